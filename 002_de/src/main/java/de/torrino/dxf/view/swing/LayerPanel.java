package de.torrino.dxf.view.swing;

import de.torrino.i18n.i18n;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import unnamed.IndexedColor;
import unnamed.LayerDisplay;
import unnamed.LayerSource;
import unnamed.LocalizedButton;
import unnamed.PlainPanel;

/**
 * Layer tree in a scroll pane, with optional invert, select-all and revert buttons below it.
 */
public final class LayerPanel extends PlainPanel implements LayerDisplay
{
    /**
     * Creates a fully initialized <tt>LayerPanel</tt> instance.
     * @param source the layer information
     * @param selectable may layers be selected
     * @param allowMultiSelect may multiple layers be selected at the same time
     */
    public LayerPanel(LayerSource source, boolean selectable, boolean allowMultiSelect) {
        // This form is always framed and always shows all three localized buttons.
        this(source, true, selectable, allowMultiSelect);
    }

    /**
     * Creates a fully initialized <tt>LayerPanel</tt> instance.
     * @param source the layer information
     * @param frame is a frame displayed around the instance
     * @param selectable may layers be selected
     * @param allowMultiSelect may multiple layers be selected at the same time
     */
    public LayerPanel(LayerSource source, boolean frame, boolean selectable, boolean allowMultiSelect) {
        this(source, frame ? BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                               i18n.getString("lbLayers-NAME[ACTION]")) : null,
             new LocalizedButton("lbInvert"), new LocalizedButton("lbSelectAll"), new LocalizedButton("lbRevert"),

                selectable, allowMultiSelect);
    }

    /**
     * Creates a <tt>LayerPanel</tt> instance without framing and no <tt>Revert</tt> button..
     * @param source the layer information
     * @param frame ignored, the instance is never framed
     * @param selectable may layers be selected
     * @param allowMultiSelect may multiple layers be selected at the same time
     * @param selectAllText what to write on the 'select all' button (If this is <tt>null</tt>, no button will be shown.
     * @param invertText what to write on the 'invert' button (If this is <tt>null</tt>, no button will be shown.
     */
    public LayerPanel(LayerSource source, boolean frame, String invertText, String selectAllText, boolean selectable, boolean allowMultiSelect) {
        this(source, false, invertText, selectAllText, null, selectable, allowMultiSelect);
    }

    /**
     * Creates a <tt>LayerPanel</tt> instance without <tt>Revert</tt> button..
     * @param source the layer information
     * @param frame is a frame displayed around the instance
     * @param selectable may layers be selected
     * @param allowMultiSelect may multiple layers be selected at the same time
     * @param selectAllText what to write on the 'select all' button (If this is <tt>null</tt>, no button will be shown.
     * @param invertText what to write on the 'invert' button (If this is <tt>null</tt>, no button will be shown.
     * @param revertText unused, no 'revert' button is shown
     */
    private LayerPanel(LayerSource source, boolean frame, String invertText, String selectAllText,
            String revertText, boolean selectable, boolean allowMultiSelect) {
        this(source, frame ?
                           BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                               i18n.getString("lbLayers-NAME[ACTION]")) : null,
                invertText != null? new JButton(invertText): null,
                selectAllText != null? new JButton(selectAllText): null, null,
                selectable, allowMultiSelect);
    }

    /**
     * The tree is built from the source and owns the selection options.
     */
    private LayerPanel(LayerSource source, Border border,
                       JButton invertButton, JButton selectAllButton, JButton revertButton,
                       boolean selectable, boolean allowMultiSelect) {
        this(new LayerTree(source, selectable, allowMultiSelect), border,
                invertButton, selectAllButton, revertButton);
    }

    /**
     * Every other constructor ends here; a null button is simply left out, and a null border keeps
     * the default.
     */
    private LayerPanel(LayerTree tree, Border border,
                       JButton invertButton, JButton selectAllButton, JButton revertButton) {
        super();
        // Package-visible so the button actions can reach the tree.
        this.layerList = tree;
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(tree), BorderLayout.CENTER);
        // The button row is added only when at least one button exists.
        if (invertButton != null || selectAllButton != null || revertButton != null) {
            int buttons = 0;
            if (invertButton != null)
                ++buttons;
            if (selectAllButton != null)
                ++buttons;
            if (revertButton != null)
                ++buttons;
            // Two or three buttons go into a three-column grid; a single button fills the row
            // through BorderLayout.
            final JPanel buttonPane = new PlainPanel(buttons > 1? new GridLayout(0, 3): new BorderLayout());
            // The order invert, select all, revert fixes their left-to-right position.
            if (invertButton != null) {
                invertButton.addActionListener(new InvertAction(this));
                buttonPane.add(invertButton);
            }
            if (selectAllButton != null) {
                selectAllButton.addActionListener(new SelectAllAction(this));
                buttonPane.add(selectAllButton);
            }
            if (revertButton != null) {
                revertButton.addActionListener(new RevertAction(this));
                buttonPane.add(revertButton);
            }
            this.add(buttonPane, BorderLayout.SOUTH);
        }
        if (border != null)
            this.setBorder(border);
    }

    /**
     * This and the next two setters only forward to the tree.
     */
    public final void setLayers(LayerSource source) {
        this.layerList.setLayerSource(source);
    }

    public final void setSelectionOptions(boolean selectable, boolean allowMultiSelect) {
        this.layerList.setDisplayOptions(selectable, allowMultiSelect);
    }

    public final void setLayerFilter(IndexedColor filter) {
        this.layerList.setColorMapping(filter);
    }


    // -------------------------------------------------------------------------
    // Instance data
    // -------------------------------------------------------------------------

    final LayerTree layerList;

    // -------------------------------------------------------------------------
    // Static initialization
    // -------------------------------------------------------------------------

    static {
        // Runs at class load, before any constructor looks up "lbLayers-NAME[ACTION]" or the
        // button keys.
        i18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
    }
}
