package de.torrino.gimmicks.swing;

import de.torrino.gimmicks.ExtendedAdjustable;

import javax.swing.JScrollBar;

import unnamed.RangeAdjustable;

/**
 * A Swing scroll bar for the views.
 */
public class ScrollBarSwing extends JScrollBar implements ExtendedAdjustable, RangeAdjustable {
    public ScrollBarSwing(int orientation) {
        super(orientation);
    }
}
