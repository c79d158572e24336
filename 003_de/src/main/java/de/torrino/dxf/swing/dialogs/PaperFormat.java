package de.torrino.dxf.swing.dialogs;

import unnamed.PageLayout;

/**
 * Defines the paper formats, represents by standard and
 * one extra for user defined.
 *
 */
final class PaperFormat {
  /**
   * Null marks the user defined entry.
   */
  final PageLayout format;
  private String name;

  public PaperFormat(String name, PageLayout format) {
    super();
    this.name = name;
    this.format = format;
  }

  /**
   * The name serves as both the combo text and the lookup key.
   */
  @Override
  public final String toString() {
    return name;
  }
}
