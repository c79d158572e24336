/*
 * Empty English bundle that inherits every text from the default table.
 */
package de.torrino.dxf.swing.dialogs;

public class DialogsResourceBundle_en extends DialogsResourceBundle {
}
