package de.torrino.dxf.view.swing;

import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.i18n.I18n;
import de.torrino.i18n.swing.RJButton;
import unnamed.WindowBoundsSetting;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;

/**
 * A modeless dialog to display the result of a previous pick action.
 */
public class PickResultDialog extends JDialog implements ActionListener {

    private static final WindowBoundsSetting boundsProperty;

    static {
        // Runs once when the class loads, so the button's resource key can be resolved when the
        // first dialog is built.
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");

        // One static property for all instances, so every dialog reads and writes the same stored
        // bounds.
        boundsProperty = new WindowBoundsSetting("DIA_PICK_BOUNDS");
    }

    /** the main display of this dialog */
    private PickResultDisplay display;

    private Preferences preferences;

    /**
     * Creates a new modeless dialog to show a selection of
     * <code>PickResultFileNode</code>s.
     *
     * @param pickResults the <code>PickResultFileNode</code>s to show
     * @param preferences the preference object to use for saving the
     *                    frame size etc.
     */
    public PickResultDialog(PickResultFileNode[] pickResults, Preferences preferences) {
        super();
        getContentPane().setLayout(new BorderLayout());
        display = new PickResultDisplay(pickResults);
        getContentPane().add(display, BorderLayout.CENTER);

        Box buttons = Box.createHorizontalBox();
        getContentPane().add(buttons, BorderLayout.SOUTH);
        buttons.add(Box.createHorizontalGlue());
        RJButton button = new RJButton("PickResult.ButtonOk");
        button.addActionListener(this);
        buttons.add(button);
        buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.preferences = preferences;
        // When no stored bounds can be applied, the dialog falls back to 480 by 300.
        boundsProperty.load(preferences);
        if (!boundsProperty.applyTo(this)) {
            setSize(480, 300);
        }
        display.loadPreferences(preferences);
    }

    /**
     * Creates a new modeless dialog to show selected <code>PickResultFileNode</code>s.
     * The current user's preferences are used as a preferences object.
     * @param pickResults the <code>PickResultFileNode</code>s to show
     */
    public PickResultDialog(PickResultFileNode[] pickResults) {
        // Uses the current user's preference node for this class's package.
        this(pickResults, Preferences.userNodeForPackage(PickResultDialog.class));
    }

    /**
     * Saves all preferences.
     */
    private void saveSettings() {
        display.storePreferences(preferences);
        boundsProperty.saveFromWindow(preferences, this);
    }

    /**
     * Events are triggered if the user clicks the OK button.
     * @param event this action event
     */
    public void actionPerformed(ActionEvent event) {
        // OK only hides the dialog; saving and clearing happen in setVisible.
        setVisible(false);
    }

    public void setVisible(boolean show) {
        // Settings are saved before the results are cleared, so a hidden dialog holds no results.
        if (!show) {
            saveSettings();
            display.showPickResults(new PickResultFileNode[]{});
        }
        super.setVisible(show);
    }

    public void dispose() {
        // Closing the window also lands here via DISPOSE_ON_CLOSE, so bounds are saved even
        // without OK. Hiding and then disposing saves twice.
        saveSettings();
        super.dispose();
    }

    /**
     * Shows a collection of <code>PickResultFileNode</code>s.
     * @param pickResults the new <code>PickResultFileNode</code>s to show
     */
    public void showPickResults(PickResultFileNode[] pickResults) {
        display.showPickResults(pickResults);
        // Reuses the same dialog; toFront raises it if it was already showing behind other
        // windows.
        setVisible(true);
        toFront();
    }
}
