/*
 * Shows a modal dialog where the user picks whether PostScript output is written to a file or
 * piped to a command, and edits the paper format. The dialog keeps its own PostscriptOutputInfo,
 * built from the one passed in, and hands that object to PaperFormatPanel so both edit the same
 * settings. Every radio, text and validity listener ends in updateButtonState, which enables Ok
 * only when the active mode and the paper format are valid. Ok keeps the settings, while Cancel or
 * closing the window sets them to null. Callers read getOutputInfo after the blocking show
 * returns, and window bounds are saved to and restored from the given Preferences when present.
 */
package de.torrino.dxf.swing.dialogs;

import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.standard.TemporaryPainter;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.i18n.I18n;
import de.torrino.i18n.swing.RJButton;
import de.torrino.i18n.swing.RJPanel;
import de.torrino.i18n.swing.RJRadioButton;
import unnamed.PaperSize;
import unnamed.WindowBoundsSetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class SavePostscriptDialog extends JDialog {

    static {
        // Runs once when the class loads, before any constructor, so the I18n.getString(key) call
        // in the super call and the button labels can already find their texts in this bundle.
        I18n.addAppResourceBase("de.torrino.dxf.swing.dialogs.DialogsResourceBundle");
    }

    /**
     * Static, so every instance of the dialog reads and writes the same stored bounds under this
     * preference key.
     */
    private static final WindowBoundsSetting boundsProperty = new WindowBoundsSetting("DIA_PSOUT_BOUNDS");

    private JTextField          outputPathField;
    private JButton             outputBrowseButton;

    private JRadioButton        saveToFileRadio;

    private JTextField          commandField;
    private JButton             commandBrowseButton;
    private JRadioButton        pipeToCommandRadio;

    /**
     * The settings being edited. It stays non-null after Ok, and Cancel or a window close sets it
     * to null so the caller can tell the two outcomes apart.
     */
    private PostscriptOutputInfo outputInfo;
    /**
     * Taken from the path field before any error colour is applied, and used to reset both text
     * fields once their input becomes valid again.
     */
    private Color               defaultBackground;
    private PaperFormatPanel    paperFormatPanel;

    /**
     * key is an I18n key for the title. If allowCommand is false, file output is forced. If prefs
     * is null, window bounds are neither restored nor saved.
     */
    public SavePostscriptDialog(final Frame frame, PostscriptOutputInfo outputInfo, final String key,
                                boolean allowCommand, final Preferences prefs) {
        // The dialog is modal, so showing it blocks the caller until one of the handlers calls
        // dispose.
        super(frame, I18n.getString(key), true);
        // Created before the listeners below because each of them captures it to update its
        // enabled state.
        final RJButton okButton = new RJButton("Ok");
        this.outputInfo = new PostscriptOutputInfo(outputInfo);
        final Container window = getContentPane();
        window.setLayout(new BorderLayout());
        final GridBagLayout gridbag = new GridBagLayout();
        final GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(4, 4, 4, 4);

        final RJPanel selectPanel = new RJPanel(gridbag);
        window.add("North", selectPanel);
        selectPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 8));

        ButtonGroup rbg = new ButtonGroup();
        saveToFileRadio = new RJRadioButton("Save to file:", !outputInfo.isRunningCommand());
        rbg.add(saveToFileRadio);
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gridbag.setConstraints(saveToFileRadio, gc);
        selectPanel.add(saveToFileRadio);
        // This listener touches the command widgets, which are assigned further down. It first
        // fires when the allowCommand check changes the selection, and by then those widgets
        // exist.
        saveToFileRadio.addItemListener(new ItemListener() {

            public final void itemStateChanged(ItemEvent e) {
                if (saveToFileRadio.isSelected()) {
                    outputPathField.setEnabled(true);
                    outputBrowseButton.setEnabled(true);
                    commandField.setEnabled(false);
                    commandBrowseButton.setEnabled(false);
                    String path = outputPathField.getText().trim();
                    SavePostscriptDialog.this.outputInfo.setRunningCommand(false);
                } else {
                    outputPathField.setEnabled(false);
                    outputBrowseButton.setEnabled(false);
                    commandField.setEnabled(true);
                    commandBrowseButton.setEnabled(true);
                    String command = commandField.getText().trim();
                    SavePostscriptDialog.this.outputInfo.setRunningCommand(true);
                }
                updateButtonState(okButton);
            }
        });

        outputPathField = new JTextField(outputInfo.getOutputPath());
        defaultBackground = outputPathField.getBackground();
        gc.anchor = GridBagConstraints.CENTER;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(outputPathField, gc);
        selectPanel.add(outputPathField);
        outputPathField.setEnabled(!outputInfo.isRunningCommand());
        // Runs on every edit or caret move. A non-blank trimmed path is stored at once. A blank
        // path only turns the field red, so outputInfo keeps the last non-blank path.
        outputPathField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                String path = outputPathField.getText().trim();
                if (!"".equals(path)) {
                    SavePostscriptDialog.this.outputInfo.setOutputPath(path);
                    outputPathField.setBackground(defaultBackground);
                } else {
                    outputPathField.setBackground(errorBackground);
                }
                updateButtonState(okButton);
            }
        });

        outputBrowseButton = new RJButton("Select...");
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(outputBrowseButton, gc);
        selectPanel.add(outputBrowseButton);
        outputBrowseButton.setEnabled(!outputInfo.isRunningCommand());
        outputBrowseButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent arg0) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(I18n.getString("Select output file"));
                String oldPath = outputPathField.getText();
                // Opens the chooser in the folder of the current text, so "/tmp/out.ps" starts in
                // "/tmp". A bare name has no parent, and passing null makes JFileChooser fall back
                // to its default directory.
                if (!"".equals(oldPath.trim())) {
                    chooser.setCurrentDirectory(new File(oldPath).getParentFile());
                }
                // A save dialog is used because the output file may not exist yet.
                int result = chooser.showSaveDialog(frame);
                if (result == JFileChooser.APPROVE_OPTION) {
                    File selected = chooser.getSelectedFile();
                    outputPathField.setText(selected.getPath());
                }
            }
        });

        pipeToCommandRadio = new RJRadioButton("Pipe to command:", outputInfo.isRunningCommand());
        rbg.add(pipeToCommandRadio);
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gridbag.setConstraints(pipeToCommandRadio, gc);
        selectPanel.add(pipeToCommandRadio);
        pipeToCommandRadio.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                if (pipeToCommandRadio.isSelected()) {
                    outputPathField.setEnabled(false);
                    outputBrowseButton.setEnabled(false);
                    commandField.setEnabled(true);
                    commandBrowseButton.setEnabled(true);
                    String command = commandField.getText().trim();
                    SavePostscriptDialog.this.outputInfo.setRunningCommand(true);
                } else {
                    outputPathField.setEnabled(true);
                    outputBrowseButton.setEnabled(true);
                    commandField.setEnabled(false);
                    commandBrowseButton.setEnabled(false);
                    String path = outputPathField.getText().trim();
                    SavePostscriptDialog.this.outputInfo.setRunningCommand(false);
                }
                updateButtonState(okButton);
            }
        });

        commandField = new JTextField(outputInfo.getCommandPath());
        gc.anchor = GridBagConstraints.CENTER;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(commandField, gc);
        selectPanel.add(commandField);
        commandField.setEnabled(outputInfo.isRunningCommand());
        // Stores the command only when it names an existing, readable regular file. Half-typed
        // text is never stored, so outputInfo keeps the last valid command.
        commandField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                String command = commandField.getText().trim();
                if (! "".equals(command)) {
                    File commandFile = new File(command);
                    if (commandFile.isFile() && commandFile.canRead()) {
                        SavePostscriptDialog.this.outputInfo.setCommandPath(command);
                    }
                }
                updateButtonState(okButton);
            }
        });

        commandBrowseButton = new RJButton("Select...");
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(commandBrowseButton, gc);
        selectPanel.add(commandBrowseButton);
        commandBrowseButton.setEnabled(outputInfo.isRunningCommand());
        commandBrowseButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent arg0) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(I18n.getString("Select command"));
                String oldCommand = commandField.getText();
                if (!"".equals(oldCommand.trim())) {
                    chooser.setCurrentDirectory(new File(oldCommand).getParentFile());
                }
                // An open dialog is used because the command has to be an existing file.
                int result = chooser.showOpenDialog(frame);
                if (result == JFileChooser.APPROVE_OPTION) {
                    File selected = chooser.getSelectedFile();
                    commandField.setText(selected.getPath());
                }
            }
        });

        // Selecting the file radio fires the item listeners, which disable the command widgets and
        // clear the running-command flag before the pipe option is greyed out.
        if (!allowCommand) {
            saveToFileRadio.setSelected(true);
            pipeToCommandRadio.setEnabled(false);
        }

        final RJPanel paperPanel = new RJPanel(new BorderLayout());
        window.add("Center", paperPanel);
        paperPanel.setBorder(BorderFactory.createEtchedBorder());
        // Gets the dialog's own outputInfo, so paper changes end up in the same object that
        // getOutputInfo returns.
        paperFormatPanel = new PaperFormatPanel(this.outputInfo);
        paperFormatPanel.addValidityListener(new PropertyChangeListener(){
            public final void propertyChange(PropertyChangeEvent e) {
                // Only the "VALIDITY" property changes the Ok state. Other property events from
                // the panel are ignored.
                if (e.getPropertyName().equals("VALIDITY")) {
                    updateButtonState(okButton);
                }
            }
        });
        paperPanel.add(paperFormatPanel);

        final RJPanel buttonPanel = new RJPanel(new FlowLayout());
        final RJPanel gridPanel = new RJPanel(new GridLayout(1, 0, 10, 10));
        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ev) {
                // Ok leaves outputInfo set. Calling dispose ends the modal show, so the caller
                // continues.
                if (prefs != null) {
                    boundsProperty.saveFromWindow(prefs, SavePostscriptDialog.this);
                }
                dispose();
            }
        });
        // Computes the first enabled state now that both text fields and paperFormatPanel exist.
        updateButtonState(okButton);

        final RJButton cancelRButton = new RJButton("Cancel");
        cancelRButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ev) {
                // A null result tells the caller the dialog was cancelled.
                SavePostscriptDialog.this.outputInfo = null;
                if (prefs != null) {
                    boundsProperty.saveFromWindow(prefs, SavePostscriptDialog.this);
                }
                dispose();
            }
        });
        window.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(gridPanel);
        gridPanel.add(okButton);
        gridPanel.add(cancelRButton);
        // Closing the window acts like Cancel: it discards the settings and still saves the
        // bounds.
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent ev) {
                SavePostscriptDialog.this.outputInfo = null;
                if (prefs != null) {
                    boundsProperty.saveFromWindow(prefs, SavePostscriptDialog.this);
                }
                dispose();
            }
        });

        // Restores the saved size and position. If applyTo reports false, or there are no prefs,
        // pack sizes the dialog to its contents instead.
        if (prefs == null) {
            pack();
        } else {
            boundsProperty.load(prefs);
            if (!boundsProperty.applyTo(this)) {
                pack();
            }
        }
    }

    /**
     * Light red background that marks the text field of the active mode as invalid.
     */
    private static final Color errorBackground = new Color(0xFF, 0x80, 0x80);

    /**
     * Checks only the currently selected mode. File mode needs non-blank text. Command mode needs
     * non-blank text naming a readable regular file. The other field is always reset to the
     * default colour so it never stays red after a mode switch. A valid mode then also needs a
     * valid paper format, and the combined result sets Ok.
     */
    private void updateButtonState(JButton okButton) {
        boolean valid;
        if (saveToFileRadio.isSelected()) {
            String path = outputPathField.getText().trim();
            valid = !"".equals(path);
            outputPathField.setBackground(valid ? defaultBackground : errorBackground);
            commandField.setBackground(defaultBackground);
        } else {
            String command = commandField.getText().trim();
            valid = ! "".equals(command);
            if (valid) {
                File commandFile = new File(command);
                valid = commandFile.isFile() && commandFile.canRead();
            }
            commandField.setBackground(valid ? defaultBackground : errorBackground);
            outputPathField.setBackground(defaultBackground);
        }
        // The null check matters because forcing file mode runs this method before
        // paperFormatPanel is created. In that case only the path decides, for example a path
        // "out.ps" gives valid true.
        if (valid && paperFormatPanel != null) {
            valid = paperFormatPanel.isFormatValid();
        }
        okButton.setEnabled(valid);
    }


    /**
     * Returns null after Cancel or a window close, and otherwise the edited settings. Only
     * meaningful once show has returned.
     */
    public PostscriptOutputInfo getOutputInfo() {
            return outputInfo;
        }

    /**
     * Stand-alone demo that opens the dialog with an A4 paper format, an aspect ratio of 1.4 and
     * no preferences, then exits after the modal dialog closes.
     */
    public static void main(String[] args) {
        final TemporaryPainter previewPainter = new TemporaryPainter() {
            public boolean paintTemporary(final ShapeDrawer painter, final double physicalWidth, double physicalHeight, boolean outputting, int thread, ProgressShower progress) {
                // The preview ellipse spans the full physical width and height it is given, so its
                // outline touches every edge of the drawn area.
                final Ellipse2D ellipse = new Ellipse2D.Double(0, 0, physicalWidth, physicalHeight);
                painter.drawShape(ellipse, Color.black, false);
                return true;
            }
        };

        final PostscriptOutputInfo outputInfo = new PostscriptOutputInfo();
        outputInfo.setTemporaryPainter(previewPainter);
        outputInfo.setPaperFormat(PaperSize.A4);
        outputInfo.setAspectRatio(1.4);

        Frame frame = new Frame();
        SavePostscriptDialog postscriptDialog = new SavePostscriptDialog(frame, outputInfo, "Save as PDF", true, null);
        postscriptDialog.show();
        System.exit(0);
    }
}
