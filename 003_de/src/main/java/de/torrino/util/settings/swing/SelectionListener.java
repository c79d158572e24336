package de.torrino.util.settings.swing;

/**
 * Used for the recent files menu
 */
public interface SelectionListener
{

  /**
   * An item has been selected
   *
   * @param filename the item that has been selected
   */
  public void select(String filename);
}
