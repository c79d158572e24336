package de.torrino.gimmicks.swing;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A tool bar button for an action.
 */
final class ActionButton extends JButton {

  ActionButton(Action action) {
    super(action);
  }
}
