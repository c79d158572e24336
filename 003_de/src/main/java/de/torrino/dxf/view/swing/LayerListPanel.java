package de.torrino.dxf.view.swing;

import de.torrino.i18n.I18n;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import unnamed.AcadColor;
import unnamed.BasePanel;
import unnamed.DrawingDefaults;
import unnamed.LayerGroupSource;

/**
 * The panel displaying the drawing's layers. Users can select which layers
 * should be displayed
 *
 * @noinspection ClassWithMultipleLoggers
 */
public final class LayerListPanel extends BasePanel
        implements DrawingDefaults
{
    static {
        // Registers the resource bundle before any instance looks up keys such as
        // LayerListSwing:tiBorder.
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
    }

    private LayerTree layerTree;

    /**
     * creates a new LayerListPanel
     *
     * @param source the layer source
     * @param showF  should displayed frozen layers be displayed in frozen color?
     * @param showH  should hidden geometry be displayed in seperate colors?
     */
    public LayerListPanel(LayerGroupSource source, boolean showF, boolean showH) {
        // This convenience form always has the titled border.
        this(source, true, showF, showH);
    }

    /**
     * creates a new LayerListPanel
     *
     * @param source    the layer source
     * @param hasBorder does this panel have a border?
     * @param showF     should displayed frozen layers be displayed in frozen color?
     * @param showH     should hidden geometry be displayed in seperate colors?
     */
    public LayerListPanel(LayerGroupSource source, boolean hasBorder, boolean showF, boolean showH) {
        // hasBorder false passes a null border, and no border is then set.
        this(
                source,
                hasBorder ? BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        I18n.getString("LayerListSwing:tiBorder")
                ) : null, showF, showH
        );
    }

    private LayerListPanel(LayerGroupSource source, Border b, boolean showF, boolean showH) {
        // The tree receives the hidden flag before the frozen flag.
        LayerTree tree = new LayerTree(source, showH, showF);
        // Toolbar items in display order: selection actions, bulk state changes, inversions, then
        // revert. The null entries sit between groups and are handed to addItem like any other
        // item.
        Object[]  compo = new Object[]{
                tree.getSelectAllAction(),
                tree.getSelectOnAction(),
                tree.getSelectOffAction(),
                tree.getSelectFrozenAction(),
                tree.getSelectThawedAction(),
                null,
                tree.getAllVisibleAction(),
                tree.getTurnAllOnAction(),
                tree.getTurnAllOffAction(),
                tree.getAllFrozenAction(),
                tree.getAllThawedAction(),
                null,
                tree.getInvertOnAction(),
                tree.getInvertFrozenAction(),
                null,
                tree.getRevertAction()
        };

        create(b, tree, compo);
    }

    private void create(Border b, LayerTree tree, Object[] compo) {
        LayerTree t = tree;
        layerTree = t;
        setLayout(new BorderLayout());
        // The tree scrolls in the center and the toolbar sits above it.
        add(new JScrollPane(layerTree), BorderLayout.CENTER);
        SearchToolBar toolBar = new SearchToolBar();
        for (Object aCompo : compo)
            toolBar.addItem(aCompo);
        add(toolBar, BorderLayout.NORTH);
        // Only a non-null border replaces the panel's default.
        if (b != null) {
            setBorder(b);
        }
    }

    /**
     * sets the layer source to display
     *
     * @param src the new layer source
     */
    public final void setLayerSource(LayerGroupSource src) {
        // Replaces the layer source shown by the tree.
        layerTree.setLayerSource(src);
    }

    /**
     * sets the display flags
     *
     * @param showF should frozen layers be displayed
     * @param showH should hidden geometry be displayed
     */
    public final void setDisplayFlags(boolean showF, boolean showH) {
        // Forwarded in the same frozen-then-hidden order.
        layerTree.setShowFlags(showF, showH);
    }

    /**
     * sets the icon source
     *
     * @param iconSource the new icon source
     */
    public final void setIconSource(AcadColor iconSource) {
        // The icon source becomes the tree's view settings.
        layerTree.setViewSettings(iconSource);
    }
}
