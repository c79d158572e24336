package de.torrino.dxf.view.swing;

import de.torrino.util.debug.Debug;

/**
 * Task that shows a search match in the drawing.
 */
final class ShowMatchTask implements Runnable {

  /**
   * The match to show.
   */
  private SearchMatch match;

  /**
   * The panel to operate on.
   */
  private TextSearchToolBar owner;

  /**
   * Constructor. Sets the match.
   * @param owner the toolbar to operate on
   * @param match the match to show
   */
  ShowMatchTask(TextSearchToolBar owner, SearchMatch match) {
    super();
    this.owner = owner;
    this.match = match;
  }

  public final void run() {
    Debug.standard("Next search match...");
    // Runs on the event thread and hands the whole match, entity and text position, to the host
    // for selection.
    owner.searchHost.selectEntity(match);
  }
}
