/*
 * Builds a task's label, progress bar and message pane, adds them to the owning TaskPanel, counts
 * the task and shows the progress card.
 */
package de.torrino.dxf.view.swing;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Creates UI elements for TaskProgress.
 */
final class InitProgressUi
    implements Runnable
{
  private String title;
  private TaskProgress monitor;


  InitProgressUi(final TaskProgress monitor,
                 final TaskPanel panel,
                 final String title)
  {
    this.monitor = monitor;
    this.title = title;
  }


  @Override
  public final void run()
  {
    String t = title;
    // Keeps only the text after the last backslash, slash or colon, e.g. C:\plans\a.dxf becomes
    // a.dxf; the message pane still gets the full title.
    int i = Math.max(Math.max(t.lastIndexOf('\\'), t.lastIndexOf('/')),
                     t.lastIndexOf(':'));
    if (i >= 0)
      t = t.substring(i + 1);
    monitor.label = new JLabel(t);
    // A range of 0 to 1000 lets UpdateProgressRunnable set tenths of a percent.
    monitor.progressBar = new JProgressBar(0, 1000);
    monitor.progressBar.setBorder(BorderFactory.createEtchedBorder());
    monitor.progressBar.setStringPainted(true);
    monitor.progressBar.setString(" ");
    monitor.messages = new LogPane(title);
    monitor.owner.progressPanel.addRow(monitor);
    monitor.owner.contentBox.add(monitor.messages);
    monitor.owner.taskCount++;
    monitor.owner.cardLayout.show(monitor.owner.cards, "progress");
  }
}
