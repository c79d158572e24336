package de.torrino.i18n.awt;

import de.torrino.i18n.Localizable;

import java.awt.Choice;

/**
 * An AWT choice that can take part in a change of locale.
 */
public class RChoice extends Choice implements Localizable {
    public RChoice() {
        super();
    }
}
