/*
 * A high-priority task queued by requestPreview; TaskComparator sorts it ahead of low-priority
 * loads, and running it calls the manager's load for its path.
 */
package de.torrino.dxf.view.swing;

// *-------------------------------------------------------*
//   PriorityLoadTask
// *-------------------------------------------------------*

final class PriorityLoadTask extends PrioritizedTask {
  private String path;
  private PreviewManager manager;

  PriorityLoadTask(PreviewManager manager, boolean stickyPriority, String path) {
    super(true);
    this.manager = manager;
    this.path = path;
  }

  @Override
  public final void run() {
    manager.load(path);
  }
}
