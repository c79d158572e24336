package de.torrino.dxf.swing.dialogs;

import de.torrino.gimmicks.swing.ExtensionFileFilter;
import de.torrino.i18n.I18n;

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

import unnamed.DisplayFrameButton;
import unnamed.BasePanel;
import unnamed.LocalizedRadioButton;
import unnamed.WindowBoundsSetting;

/**
 * Einstellungsdialog für die PostScript-Ausgabe:
 * Ausgabe in Datei oder an ein Kommando sowie Seiteneinstellungen.
 */
public final class PsoutDialog extends JDialog {
    static {
        // Registered in the static initializer so the resources are available before the
        // constructor looks up the title.
        I18n.addAppResourceBase ("de.torrino.dxf.swing.dialogs.DialogsResourceBundle");
        }


    /**
     * Einstellungssicherung für Bounds
     */
    static final WindowBoundsSetting boundsKey = new WindowBoundsSetting ("DIA_PSOUT_BOUNDS");

    /**
     * Background for an empty or unusable file name or command.
     */
    static final Color errorColor = new Color (255, 128, 128);

    //============================================================================
    // Komponenten:
    //============================================================================
    // Filename
    final JTextField fileField;
    final JButton selectFileButton;
    final JRadioButton fileRadio;

    // Command to Pipe
    final JTextField commandField;
    final JButton selectCommandButton;
    final JRadioButton commandRadio;

    // Kopie der Einstellungen
    PsoutSettings settings;

    // Normale Hintergrundfarbe der Textfelder
    final Color defaultFieldColor;


    //============================================================================
    // Konstruktoren
    //============================================================================
    /**
     * Konstruktor erzeugt den Dialog.
     *
     * @param frm Parent-Frame
     * @param initialSettings derzeitige Einstellungen (Kopie wird erzeugt, keine Änderungen)
     * @param title Ressourcen-Schlüssel des Titels
     * @param useCommand ob die Ausgabe an ein Kommando erlaubt ist
     * @param prefs Preferences-Objekt zum Laden und Speichern der Fensterposition, null erlaubt
     * @param fileChooserDir Verzeichnis für den FileChooser
     */
    public PsoutDialog (final Frame frm, final PsoutSettings initialSettings,
                        final String title, final boolean useCommand,
                        final Preferences prefs, final String fileChooserDir) {
        super (frm, I18n.getString (title), true /* modal */);
        // Ok-Button wird früh erzeugt, da ihn die Listener brauchen.
        final JButton okButton = new DisplayFrameButton  ("Ok");

        // Settings machen
        settings = new PsoutSettings (initialSettings);

        // Content Pane
        final Container frmCntPane = getContentPane();
        frmCntPane.setLayout (new BorderLayout());

        // erster Container (GridBag): Output-Datei:
        final GridBagLayout grid = new GridBagLayout();
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets (4, 4, 4, 4);

        // Oberes Panel (Dateiname, Kommando)
        final BasePanel innerPanel = new BasePanel (grid);
        frmCntPane.add ("North", innerPanel);
        innerPanel.setBorder (BorderFactory.createEmptyBorder (12 /* top */, 12 /* left */, 4*2 /* bottom */, 4*2 /* right */));

        // ButtonGruppe für "Datei" und "Kommando"
        final ButtonGroup typeBG = new ButtonGroup();

        // Datei
        fileRadio = new LocalizedRadioButton ("Save to file:", !initialSettings.isUseCommand());
        typeBG.add (fileRadio);
        // Each row is the radio button, then the stretching text field, then the select button,
        // whose REMAINDER width closes the row.
        gbc.anchor = GridBagConstraints.WEST; gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        grid.setConstraints (fileRadio, gbc);
        innerPanel.add (fileRadio);
        fileRadio.addItemListener (new FileRadioItemListener (this, okButton));

        // Output-File
        fileField = new JTextField (initialSettings.getFile());
        // Captured from the fresh field before updateOkButton can recolor it. It is used to
        // restore both fields.
        defaultFieldColor = fileField.getBackground();
        gbc.anchor = GridBagConstraints.CENTER; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL;
        grid.setConstraints (fileField, gbc);
        innerPanel.add (fileField);
        // Enabled only when the initial settings choose file output.
        fileField.setEnabled (!initialSettings.isUseCommand());
        fileField.addCaretListener (new FileCaretListener (this, okButton));
        // FileChooser für das Dateifeld
        final ExtensionFileFilter chooser = new ExtensionFileFilter (fileChooserDir);
        // The focus listener and the select button share the same chooser.
        fileField.addFocusListener (new FileFieldFocusListener (this, chooser));

        // Zugehöriger Datei-Selektionsbutton für die Datei
        selectFileButton = new DisplayFrameButton  ("Select...");
        gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints (selectFileButton, gbc);
        innerPanel.add (selectFileButton);
        selectFileButton.setEnabled (!initialSettings.isUseCommand());
        selectFileButton.addActionListener (new SelectFileActionListener (this, chooser, frm));

        // Komando
        commandRadio = new LocalizedRadioButton ("Pipe to command:", initialSettings.isUseCommand());
        typeBG.add (commandRadio);
        gbc.anchor = GridBagConstraints.WEST; gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        grid.setConstraints (commandRadio, gbc);
        innerPanel.add (commandRadio);
        commandRadio.addItemListener (new CommandRadioItemListener (this, okButton));

        // Zeilen-Kommando
        commandField = new JTextField (initialSettings.getCommand());
        gbc.anchor = GridBagConstraints.CENTER; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL;
        grid.setConstraints (commandField, gbc);
        innerPanel.add (commandField);
        commandField.setEnabled (initialSettings.isUseCommand());
        commandField.addCaretListener (new CommandCaretListener (this, okButton));

        // Zugehöriger Selektionsbutton für das Kommando
        selectCommandButton = new DisplayFrameButton  ("Select...");
        gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints (selectCommandButton, gbc);
        innerPanel.add (selectCommandButton);
        selectCommandButton.setEnabled (initialSettings.isUseCommand());
        selectCommandButton.addActionListener (new SelectCommandActionListener (this, frm));

        // Wenn kein Kommando erlaubt, nur Datei anbieten
        if (!useCommand) {
            // Forces file output even if the initial settings chose the command. The command radio
            // stays visible but cannot be selected, and the settings copy is not changed here.
            fileRadio.setSelected (true);
            commandRadio.setEnabled (false);
            }

        ////////////////////////////////
        // PaperSetup-dialog Center-Panel
        ////////////////////////////////
        final BasePanel setupPanel = new BasePanel (new BorderLayout());
        frmCntPane.add ("Center", setupPanel);
        setupPanel.setBorder (BorderFactory.createEtchedBorder());
        // Edits the dialog's copy of the settings. It must exist before updateOkButton runs,
        // because that method asks it whether the settings are valid.
        painterPanel = new PageSetupPanel (settings);
        painterPanel.addChangeListener (new PainterChangeListener (this, okButton));
        setupPanel.add (painterPanel);

        // SouthPanel mit Ok/Cancel
        final BasePanel southPanel = new BasePanel (new FlowLayout ());
        final BasePanel buttonPanel = new BasePanel (new GridLayout (1, 0, 10, 10));
        okButton.addActionListener (new OkActionListener (this, prefs));
        // Sets the initial enabled state and field colors before the dialog is shown.
        updateOkButton (okButton);
        final JButton cancelButton = new DisplayFrameButton  ("Cancel");
        cancelButton.addActionListener (new CancelActionListener (this, prefs));
        frmCntPane.add (southPanel, "South");
        southPanel.add (buttonPanel);
        buttonPanel.add (okButton);
        buttonPanel.add (cancelButton);

        // Größe und Ort, on close: zurückspeichern
        addWindowListener (new WindowCloseListener (this, prefs));

        // Bounds aus den Preferences übernehmen, sonst packen
        if (prefs == null) pack ();
        else {
            // All dialogs share the static boundsKey. If no stored bounds can be applied, the
            // dialog is packed instead.
            boundsKey.load (prefs);
            if (!boundsKey.applyTo (this)) pack ();
            }
        }

    /**
     * Panel für die Seiteneinstellungen
     */
    private final PageSetupPanel painterPanel;

    /**
     * Function looks for values in filename field or in pipecommand field and
     * and enables/disables the okButton, if filename or command are OK or not.
     *
     * @param okButton Der umzuschaltende Button
     */
    final void updateOkButton (final JButton okButton) {
        boolean enabled = true;

        // Get current pipemodestate
        if (fileRadio.isSelected()) {
            // File output mode is selected
            final String filename = fileField.getText().trim();
            // Only surrounding whitespace is ignored, so a name made only of blanks disables OK.
            if (filename.equals ("")) {
                enabled = false;
                fileField.setBackground (errorColor);
                }
            else fileField.setBackground (defaultFieldColor);
            commandField.setBackground (defaultFieldColor);
            }
        else {
            // Pipe output mode is selected
            final String command = commandField.getText().trim();
            if (command.equals ("")) {
                enabled = false;
                commandField.setBackground (errorColor);
                }
            else {
                // The whole trimmed text must name a readable regular file, so a command followed
                // by arguments is rejected.
                final File pipeFile = new File (command);
                if (pipeFile.isFile() && pipeFile.canRead())
                    commandField.setBackground (defaultFieldColor);
                else {
                    enabled = false;
                    commandField.setBackground (errorColor);
                    }
                }
            // The inactive field never keeps the error color.
            fileField.setBackground (defaultFieldColor);
            }

        // The page setup panel is only consulted when the output target is valid.
        if (enabled) enabled = painterPanel.isSettingsValid();

        okButton.setEnabled (enabled);
        }

    /**
     * Kopie der Settings, nach einem Abbruch irrelevant, im Übrigen jedoch OK
     *
     * @return Settings
     */
    public final PsoutSettings getSettings() {
        return settings;
        }

    /**
     * Speichert die Fenstergrenzen (falls Preferences vorhanden) und schließt den Dialog.
     *
     * @param dialog zu schließender Dialog
     * @param prefs Preferences, null erlaubt
     */
    static void closeDialog (final PsoutDialog dialog, final Preferences prefs) {
        if (prefs != null) {
            // Bounds are stored before dispose, while the window still has them.
            boundsKey.store (prefs, dialog);
            }
        dialog.dispose();
        }

    /**
     * Verwirft die Settings des Dialogs.
     *
     * @param dialog betroffener Dialog
     * @param ignored wird nicht verwendet
     *
     * @return immer null
     */
    static PsoutSettings clearSettings (final PsoutDialog dialog, final PsoutSettings ignored) {
        // After this, getSettings returns null. The second argument is not used.
        dialog.settings = null;
        return null;
        }
    }
