/*
 * Lays out one row per running task, a label followed by its progress bar, in a GridBagLayout;
 * TaskProgress supplies both components.
 */
package de.torrino.dxf.view.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Displays progress bars.
 */
final class ProgressRowPanel extends JPanel
{
  private final GridBagLayout layout;
  private final GridBagConstraints labelConstraints;
  private final GridBagConstraints barConstraints;

  ProgressRowPanel()
  {
    super();

    layout = new GridBagLayout();
    setLayout(layout);

    labelConstraints = new GridBagConstraints();
    barConstraints = new GridBagConstraints();
    // REMAINDER ends the row after each bar and HORIZONTAL stretches the bar, so every label
    // starts a new row.
    barConstraints.gridwidth = GridBagConstraints.REMAINDER;
    barConstraints.fill = GridBagConstraints.HORIZONTAL;
  }


  final void addRow(final TaskProgress task)
  {
    JLabel label = task.getLabel();
    layout.setConstraints(label, labelConstraints);
    add(label);
    JProgressBar progressBar = task.getProgressBar();
    layout.setConstraints(progressBar, barConstraints);
    add(progressBar);
  }


  final void removeRow(final TaskProgress task)
  {
    remove(task.getLabel());
    remove(task.getProgressBar());
    // Removing both components of one task leaves the other tasks' rows in place.
    repaint();
  }
}
