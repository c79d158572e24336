/*
 * A queued low-priority task that asks its PreviewManager to load one path's preview;
 * TaskComparator orders it behind every high-priority PriorityLoadTask in the manager's queue.
 */
package de.torrino.dxf.view.swing;

// *-------------------------------------------------------*
//   LowPriorityLoadTask
// *-------------------------------------------------------*

final class LowPriorityLoadTask extends PrioritizedTask
{
  private String path;
  private PreviewManager manager;

  LowPriorityLoadTask(PreviewManager manager, boolean stickyPriority, String path)
  {
    super(false);
    this.manager = manager;
    this.path = path;
  }

  @Override
  public final void run()
  {
    manager.load(path);
  }
}
