/*
 * Builds a modal dialog where the user chooses between writing output to a file and piping it into
 * a command, with a page setup panel below. The listener classes get the dialog and the OK button
 * and read or write its package-private fields directly, so those fields are shared state. Changes
 * to the mode or the file text end in updateOkButton, which enables OK only when the active row
 * and the page values are valid. OK keeps the settings, while Cancel or closing the window sets
 * them to null. Window bounds are restored from and saved to preferences only when a node is
 * given.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import de.torrino.gimmicks.swing.ExtensionFileFilter;
import unnamed.BasePanel;
import unnamed.DisplayFrameButton;
import unnamed.LocalizedRadioButton;
import unnamed.WindowBoundsSetting;

/**
 * A nicely formatted output dialog - lets the user choose whether to write
 * to a file or to pipe output into a given program.<br>
 * Also queries bounds.
 *
 */
public final class PsOutputDialog extends JDialog {
    
    static {
        // Install resource bundle
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.dialogs.DialogsResourceBundle");
    }
    /**
     * A single bounds setting under one fixed key, shared by every instance, so each dialog
     * restores and overwrites the same stored window bounds.
     */
    static final WindowBoundsSetting boundsStore = new WindowBoundsSetting("DIA_PSOUT_BOUNDS");
    /**
     * Light red background (255, 128, 128) that marks a field whose content keeps OK disabled.
     */
    static final Color errorColor = new Color(0xff,0x80,0x80);

    final JTextField fileField;
    final JButton browseButton;
    final JRadioButton fileRadio;

    final JTextField pipeField;
    final JButton pipeBrowseButton;
    final JRadioButton pipeRadio;

    /**
     * Edited by the listeners and set to null by Cancel or by closing the window, so a null from
     * getSettings means the dialog was not confirmed.
     */
    PsoutSettings settings;

    /**
     * Taken from the file field before any error color is applied, so both fields can later be
     * reset to their normal background.
     */
    final Color defaultColor;

    private final PageSetupPanel boundsEditor;

    /** The constructor */
    public PsOutputDialog(Frame owner,
                          PsoutSettings defaultSettings,
                          String title,
                          boolean pipeAllowed,
                          Preferences prefNode,
                          String pathToBrowse)
    {
        // The dialog is modal, and its title argument is used as a resource key rather than shown
        // as given.
        super(owner, de.torrino.i18n.I18n.getString(title), true);
        final JButton okButton;
        {
            final Container container;
            final GridBagLayout gridBag;
            final GridBagConstraints gbc;
            final BasePanel panel;
            final BasePanel buttonPanel;

            okButton = new DisplayFrameButton("Ok");
            // The working settings are built from defaultSettings before any listener is attached,
            // because FileModeListener and the caret listener write into this object.
            settings = new PsoutSettings(defaultSettings);
            container = getContentPane();
            container.setLayout(new BorderLayout());

            gridBag = new GridBagLayout();
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(4, 4, 4, 4);
            final BasePanel topPanel = new BasePanel(gridBag);
            container.add(BorderLayout.NORTH, topPanel);
            topPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 8));
            final ButtonGroup buttonGroup = new ButtonGroup();

            // Both radios share one group, so only one mode is selected. The start mode follows
            // defaultSettings.isUseCommand().
            fileRadio = new LocalizedRadioButton("Save to file:", !defaultSettings.isUseCommand());
            buttonGroup.add(fileRadio);
            // Each row is radio, field, then button. The radio and button get no extra width, the
            // field has weightx 1.0 and fills horizontally, and REMAINDER on the button ends the
            // row.
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridwidth = 1;
            gridBag.setConstraints(fileRadio, gbc);
            topPanel.add(fileRadio);
            fileRadio.addItemListener(new FileModeListener(this, okButton));

            fileField = new JTextField(defaultSettings.getFile());
            defaultColor = fileField.getBackground();
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gridBag.setConstraints(fileField, gbc);
            topPanel.add(fileField);
            fileField.setEnabled(!defaultSettings.isUseCommand());
            fileField.addCaretListener(new FileFieldCaretListener(this, okButton));
            
            // add path filter to field
            final ExtensionFileFilter pathFilter = new ExtensionFileFilter(pathToBrowse);
            // The same filter instance adds the extension when focus leaves the field and when a
            // file is picked through the browse button.
            fileField.addFocusListener(new FileFieldFocusAdapter(this, pathFilter));

            browseButton=new DisplayFrameButton("Select...");
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gridBag.setConstraints(browseButton, gbc);
            topPanel.add(browseButton);
            browseButton.setEnabled(!defaultSettings.isUseCommand());
            browseButton.addActionListener(new BrowseActionListener(this, pathFilter, owner));

            pipeRadio=new LocalizedRadioButton("Pipe to command:", defaultSettings.isUseCommand());
            buttonGroup.add(pipeRadio);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridwidth = 1;
            gridBag.setConstraints(pipeRadio, gbc);
            topPanel.add(pipeRadio);
            pipeRadio.addItemListener(new ToggleItemListener(this, okButton));

            pipeField = new JTextField(defaultSettings.getCommand());
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gridBag.setConstraints(pipeField, gbc);
            topPanel.add(pipeField);
            pipeField.setEnabled(defaultSettings.isUseCommand());
            pipeField.addCaretListener(new PathCaretListener(this, okButton));

            pipeBrowseButton=new DisplayFrameButton("Select...");
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gridBag.setConstraints(pipeBrowseButton,gbc);
            topPanel.add(pipeBrowseButton);
            pipeBrowseButton.setEnabled(defaultSettings.isUseCommand());
            pipeBrowseButton.addActionListener(new BrowseFileListener(this, owner));

            // Forcing file mode fires FileModeListener, which updates the settings and the OK
            // button before boundsEditor is assigned. Disabling pipeRadio then stops the user from
            // switching back.
            if (!pipeAllowed) {
                // Pipe operation not allowed
                fileRadio.setSelected(true);
                pipeRadio.setEnabled(false);
            }

            panel=new BasePanel(new BorderLayout());
            container.add(BorderLayout.CENTER, panel);
            panel.setBorder(BorderFactory.createEtchedBorder());

            boundsEditor = new PageSetupPanel(settings);
            boundsEditor.addChangeListener(new ValidityListener(this, okButton));
            
            panel.add(boundsEditor);

            buttonPanel = new BasePanel(new FlowLayout());
            final BasePanel panel2 = new BasePanel(new GridLayout(1, 0, 10, 10));

            okButton.addActionListener(new ConfirmActionListener(this, prefNode));
            // Sets the first OK state once every field and the page panel exist.
            updateOkButton(okButton);

            final DisplayFrameButton cancelButton=new DisplayFrameButton("Cancel");
            cancelButton.addActionListener(new CancelActionListener(this, prefNode));

            container.add(buttonPanel, BorderLayout.SOUTH);
            buttonPanel.add(panel2);
            panel2.add(okButton);
            panel2.add(cancelButton);
        }

        // Closing from the title bar takes the same path as Cancel.
        this.addWindowListener(new CloseWindowAdapter(this, prefNode));

        // Stored bounds are used only when a node is given and applyTo succeeds; otherwise pack
        // sizes the dialog to its preferred size.
        if (prefNode != null) {
            // We use settings
            boundsStore.load(prefNode);
            if (!boundsStore.applyTo(this)) {
                // Could not restore
                pack();
            }
        } else {
            // No settings
            pack();
        }
    }
    
    /**
     * Validity depends on the selected mode. In file mode, any non-blank trimmed text is enough.
     * In pipe mode, the text must name an existing, readable regular file; for example, /bin is a
     * directory, so isFile is false and OK stays disabled. The inactive field is reset to the
     * default color so that only the active row can show red. Page values are checked last.
     */
    final void updateOkButton(final JButton okButton) {
        boolean valid;
        String filename;
        if (fileRadio.isSelected()) {
            filename = fileField.getText().trim();
            valid = !"".equals(filename);
            fileField.setBackground(valid ? defaultColor : errorColor);
            pipeField.setBackground(defaultColor);
        } else {
            filename = pipeField.getText().trim();
            valid = !"".equals(filename);
            if (valid) {
                // may not be a directory
                File pipeFile = new File(filename);
                valid = pipeFile.isFile() && pipeFile.canRead();
            }
            pipeField.setBackground(valid ? defaultColor : errorColor);
            fileField.setBackground(defaultColor);
        }
        // boundsEditor can still be null when this runs from the forced file selection during
        // construction, so the page check is skipped in that case.
        if (valid && boundsEditor != null) {
            valid = boundsEditor.areValuesValid();
        }
        okButton.setEnabled(valid);
    }
    
    /**
     * Returns the object the listeners edited, or null if the dialog was cancelled or closed from
     * the window frame.
     */
    public final PsoutSettings getSettings() {
        return settings;
    }

    /**
     * Attached to the OK button. Keeps the dialog's settings, saves its bounds if a preference
     * node exists, then disposes it.
     */
    static final class ConfirmActionListener implements java.awt.event.ActionListener {
        private PsOutputDialog dialog;
        private Preferences preferences;

        ConfirmActionListener(PsOutputDialog dialog, Preferences preferences) {
            this.dialog = dialog;
            this.preferences = preferences;
        }

        @Override
        public final void actionPerformed(java.awt.event.ActionEvent e) {
            // Unlike Cancel and window closing, this leaves settings in place, and that is how
            // getSettings tells a confirmation apart.
            if (preferences != null)
                PsOutputDialog.boundsStore.saveFromWindow(preferences, dialog);
            dialog.dispose();
        }
    }
}
