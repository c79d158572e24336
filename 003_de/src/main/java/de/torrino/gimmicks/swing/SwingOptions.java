package de.torrino.gimmicks.swing;

import unnamed.Config;

/**
 * Options of the Swing helpers.
 */
final class SwingOptions {

  /**
   * Whether tooltips show the resource key of their action, for checking translations. Set by the
   * debug.tooltip.keys setting, off by default.
   */
  static final boolean useTooltipKeys = Config.getBoolean("debug.tooltip.keys", false);

  private SwingOptions() {
  }
}
