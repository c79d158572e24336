package de.torrino.dxf.view.swing;

import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * a KeySelectionManager for JComboBox
 * <p>
 * it works as follows
 * <ul>
 * <li>hit a key
 * <li>the first item that starts with this key gets selected
 * <li>hit a second key
 * <li>the first item that starts with a string consisting of
 * the first and the second key (without space in between)
 * gets selected
 * </ul>
 */
final class TypeAheadKeySelection implements JComboBox.KeySelectionManager {
  /**
   * Digits typed so far; the buffer is never reset, only shortened by backspace.
   */
  private StringBuilder typed;
  private String[] items;

  /**
   * create manager
   * @param action owning action
   * @param items items to select from
   */
  TypeAheadKeySelection(javax.swing.Action action, String[] items) {
    this.items = items;
    typed = new StringBuilder();
  }

  @Override
  public final int selectionForKey(final char character, final ComboBoxModel model) {
    boolean gotIt = false;
    switch (character) {
      // VK_BACK_SPACE equals the backspace char code, so it can be matched against the typed char.
      case KeyEvent.VK_BACK_SPACE:
        final int l = typed.length();
        if (l > 0) {
          typed.setLength(l - 1);
          gotIt = true;
        }
        break;
      case '0':
      case '1':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
        typed.append(character);
        gotIt = true;
        break;
      // Other keys return -1 below, so the combo box keeps its current selection.
      default:
    }
    if (gotIt) {
      // find item to select
      return StructureTreePanel.findBestMatch(items, typed.toString());
    } else {
      return -1;
    }
  }
}
