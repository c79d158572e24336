/*
 * Modal dialog hosting one root editor above centered OK and Cancel buttons. OK, Cancel and the
 * window's close box go to listeners that end in a close that saves the bounds. The dialog
 * restores saved bounds, or else packs beside its parent.
 */
package de.torrino.util.settings.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import unnamed.LocalizedButton;
import unnamed.WindowBoundsPreference;

public final class SettingsDialog extends JDialog {
    final Editor editor;

    public SettingsDialog(JComponent parent, String title, WindowBoundsPreference storage, Editor editor) {
        // The owner is the parent's window only if that window is a Frame; otherwise the dialog
        // has no owner.
        super(SwingUtilities.getWindowAncestor(parent) instanceof Frame ? (Frame) SwingUtilities.getWindowAncestor(parent) : null, title, true);
        this.editor = editor;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(editor.getComponent(), "Center");
        JButton okButton = new LocalizedButton("Ok");
        JButton cancelButton = new LocalizedButton("Cancel");
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(okButton);
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createHorizontalGlue());
        getContentPane().add(buttonBox, "South");
        okButton.addActionListener(new SettingsOkListener(this, storage));
        cancelButton.addActionListener(new SettingsCancelListener(this, storage));
        addWindowListener(new SettingsWindowListener(this, storage));
        // The close box does nothing by itself, so the window listener can run the same closing
        // steps as the buttons.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Saved bounds win; only when none are restored is the dialog packed and centered on the
        // parent.
        if (!storage.restoreBounds(this)) {
            pack();
            setLocationRelativeTo(parent);
        }
    }

    final void closeDialog(WindowBoundsPreference storage) {
        // Bounds are captured before dispose, while the window still has its final size and
        // position.
        storage.captureBounds(this);
        // Detaching unhooks every editor's setting listeners.
        editor.detach();
        super.dispose();
    }
}
