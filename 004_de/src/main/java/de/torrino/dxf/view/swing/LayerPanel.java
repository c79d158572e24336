package de.torrino.dxf.view.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import de.torrino.i18n.I18n;

import unnamed.BasePanel;
import unnamed.AcadColor;
import unnamed.DrawingDefaults;
import unnamed.LayerGroupSource;
import unnamed.LocalizedButton;

/**
 * The layer management panel.
 *
 */
public final class LayerPanel extends BasePanel implements DrawingDefaults
{
    static
    {
        // Registers the bundle holding "lbLayers-NAME[ACTION]" and the button label keys.
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
    }

    final LayerTree layerTree;

    /**
     * Creates a new layer panel.
     *
     * @param layers     the layer source for the panel
     * @param extended   the <code>extended</code> flag
     * @param showBlocks the <code>showBlocks</code> flag
     */
    public LayerPanel(LayerGroupSource layers, boolean extended, boolean showBlocks)
    {
        // Always creates the titled border and all three buttons.
        this(layers, true, extended, showBlocks);
    }

    /**
     * Creates a new layer panel.
     *
     * @param layers     the layer source for the panel
     * @param createInverse_selectionButtons currently unused, the buttons are always created
     * @param extended   the <code>extended</code> flag
     * @param showBlocks the <code>showBlocks</code> flag
     */
    private LayerPanel(LayerGroupSource layers, boolean createInverse_selectionButtons, boolean extended, boolean showBlocks)
    {
        this(layers,
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        I18n.getString("lbLayers-NAME[ACTION]")),
                new LocalizedButton("lbInvert"),
                new LocalizedButton("lbSelectAll"),
                new LocalizedButton("lbRevert"),
                extended, showBlocks);
    }

    /**
     * Creates a new layer panel.
     *
     * @param layers       the layer source for the panel
     * @param border       the border for the panel (may be {@code null})
     * @param invertButton the invert button (may be {@code null})
     * @param selectButton the select all button (may be {@code null})
     * @param revertButton the revert button (may be {@code null})
     * @param expanded     the <code>expanded</code> flag
     * @param blocks       the <code>blocks</code> flag
     */
    private LayerPanel(LayerGroupSource layers,
                       Border border,
                       JButton invertButton,
                       JButton selectButton,
                       JButton revertButton,
                       boolean expanded, boolean blocks)
    {
        this(new LayerTree(layers, expanded, blocks), border,
                invertButton, selectButton, revertButton);
    }

    private LayerPanel(LayerTree layerTree,
                       Border border,
                       JButton invertButton,
                       JButton selectButton,
                       JButton revertButton)
    {
        this.layerTree = layerTree;
        setLayout(new BorderLayout());
        JScrollPane scroller = new JScrollPane(layerTree);

        add(scroller, BorderLayout.CENTER);

        // The button row is added only when at least one button is given.
        if ((invertButton != null) || (selectButton != null) || (revertButton != null))
        {
            int buttonCount = 0;
            if (invertButton != null)
            {
                buttonCount++;
            }
            if (selectButton != null)
            {
                buttonCount++;
            }
            if (revertButton != null)
            {
                buttonCount++;
            }
            // Several buttons share a three-column grid with rows as needed; a single button gets
            // a BorderLayout and, added without a constraint, fills its center.
            JPanel buttonPanel = new BasePanel
                    (
                            buttonCount > 1 ? new GridLayout(0, 3) : new BorderLayout()
                    );

            if (invertButton != null)
            {
                // Each button gets its own listener, attached before the button is added.
                invertButton.addActionListener(new InvertAction(this));
                buttonPanel.add(invertButton);
            }
            if (selectButton != null)
            {
                selectButton.addActionListener(new SelectAllAction(this));
                buttonPanel.add(selectButton);
            }
            if (revertButton != null)
            {
                revertButton.addActionListener(new RevertAction(this));
                buttonPanel.add(revertButton);
            }
            add(buttonPanel, BorderLayout.SOUTH);
        }


        // With a null border, whatever border BasePanel sets is kept.
        if (border != null)
        {
            setBorder(border);
        }
    }

    /**
     * Changes the underlying layers for this panel.
     *
     * @param layers the new layer source
     * @see LayerTree#setLayerSource(LayerGroupSource)
     */
    public final void setLayers(LayerGroupSource layers)
    {
        // Replaces the layer source of the existing tree; the panel keeps the same LayerTree.
        this.layerTree.setLayerSource(layers);
    }

    public final void setOptions(boolean expanded, boolean show)
    {
        // Passed straight to the tree as its display flags.
        this.layerTree.setShowFlags(expanded, show);
    }

    public final void setFilter(AcadColor filter)
    {
        this.layerTree.setViewSettings(filter);
    }
}
