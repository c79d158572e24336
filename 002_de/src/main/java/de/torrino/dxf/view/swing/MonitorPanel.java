package de.torrino.dxf.view.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * a task panel displaying progress entries
 */
final class MonitorPanel extends JPanel {

  private final GridBagLayout layout;
  private final GridBagConstraints labelConstraints;
  private final GridBagConstraints barConstraints;

  /**
   * create the panel
   */
  MonitorPanel() {
    super();
    setLayout(layout = new GridBagLayout());
    labelConstraints = new GridBagConstraints();
    barConstraints = new GridBagConstraints();
    // Each bar ends its grid row, so every monitor gets its own row: label first, then the bar
    // stretched over the remaining width.
    barConstraints.gridwidth = GridBagConstraints.REMAINDER;
    barConstraints.fill = GridBagConstraints.HORIZONTAL;
  }

  /**
   * add the components of a monitor to the bottom of the panel
   * @param monitor to add
   */
  final void showProgress(ProgressMonitor monitor) {
    JLabel label = monitor.getLabel();
    layout.setConstraints(label, labelConstraints);
    add(label);
    JProgressBar bar = monitor.getProgressBar();
    layout.setConstraints(bar, barConstraints);
    add(bar);
  }

  /**
   * remove a monitor's components
   * @param monitor to remove
   */
  final void hideProgress(ProgressMonitor monitor) {
    // Both components are removed by identity; repaint is called because removing components does
    // not redraw the area they leave.
    remove(monitor.getLabel());
    remove(monitor.getProgressBar());
    repaint();
  }
}
