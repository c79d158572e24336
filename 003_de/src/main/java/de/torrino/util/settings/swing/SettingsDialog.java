package de.torrino.util.settings.swing;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import unnamed.DisplayFrameButton;
import unnamed.WindowBoundsSetting;

/**
 * A dialog showing an editor for an entity
 */
public final class SettingsDialog extends JDialog
{
  final Editor panel;

  /**
   * Creates a new SettingsDialog
   *
   * @param parent   the parent of the dialog
   * @param title    the title of the dialog
   * @param settings the settings to get the window bounds
   * @param comp     the panel with the editor components
   */
  public SettingsDialog(JComponent parent, String title, WindowBoundsSetting settings, Editor comp)
  {
    // Only a Frame ancestor becomes owner; inside a Dialog or with no window the dialog has no
    // owner. It is modal.
    super(SwingUtilities.getWindowAncestor(parent) instanceof Frame ? (Frame) SwingUtilities.getWindowAncestor(parent) : null, title, true);
    this.panel = comp;
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(comp.getComponent(), BorderLayout.CENTER);
    JButton okButton = new DisplayFrameButton("Ok");
    JButton cancelButton = new DisplayFrameButton("Cancel");
    Box box = Box.createHorizontalBox();
    box.add(Box.createHorizontalGlue());
    box.add(okButton);
    box.add(cancelButton);
    box.add(Box.createHorizontalGlue());
    getContentPane().add(box, BorderLayout.SOUTH);
    okButton.addActionListener(new SettingsOkListener(this, settings));
    cancelButton.addActionListener(new SettingsCancelListener(this, settings));
    addWindowListener(new SettingsWindowListener(this, settings));
    // Closing from the window frame is left to the registered window listener instead of disposing
    // directly.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Saved bounds are used when applyTo reports success; otherwise the dialog is packed and
    // placed relative to the parent.
    if(!settings.applyTo(this))
    {
      pack();
      setLocationRelativeTo(parent);
    }
  }

  /**
   * Detaches the panel, updates the window settings and closes the window
   *
   * @param settings the window bounds setting
   */
  final void close(WindowBoundsSetting settings)
  {
    // Bounds are saved before dispose while the window still has its size; the panel is detached
    // before the window goes.
    settings.updateBounds(this);
    panel.detach();
    super.dispose();
  }
}
