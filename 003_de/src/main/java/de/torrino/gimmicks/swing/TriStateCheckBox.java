package de.torrino.gimmicks.swing;

import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

/**
 * A check box with a third, indeterminate state, set with {@link #setState(Boolean)}: TRUE means
 * selected, FALSE not selected and null indeterminate.
 */
public class TriStateCheckBox extends JCheckBox {

  private boolean indeterminate;

  private boolean adjusting;

  public TriStateCheckBox() {
    super();
  }

  /**
   * Sets the state without treating it as a user's choice: while it changes, {@link #isAdjusting()}
   * is true.
   *
   * @param state TRUE, FALSE or null for indeterminate
   */
  public final void setState(final Boolean state) {
    this.adjusting = true;
    try {
      this.indeterminate = (state == null);
      setSelected(state != null && state.booleanValue());
    } finally {
      this.adjusting = false;
    }
    repaint();
  }

  /**
   * @return TRUE, FALSE or null when indeterminate
   */
  public final Boolean getState() {
    return this.indeterminate ? null : Boolean.valueOf(isSelected());
  }

  public final boolean isIndeterminate() {
    return this.indeterminate;
  }

  /**
   * @return whether the state is being set by {@link #setState(Boolean)}
   */
  public final boolean isAdjusting() {
    return this.adjusting;
  }

  @Override
  public void setSelected(final boolean b) {
    // A choice made on the box itself ends the indeterminate state.
    if (!this.adjusting) {
      this.indeterminate = false;
    }
    super.setSelected(b);
  }

  @Override
  protected void fireItemStateChanged(final ItemEvent event) {
    // A click or key press toggles the model directly and also ends the indeterminate state.
    if (!this.adjusting) {
      this.indeterminate = false;
    }
    super.fireItemStateChanged(event);
  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    if (this.indeterminate) {
      // A bar across the box marks the indeterminate state.
      final int h = getHeight();
      g.setColor(getForeground());
      g.fillRect(h / 4, h / 2 - 1, h / 2, 2);
    }
  }
}
