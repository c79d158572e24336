/*
 * Builds a layer panel with a title label on top, a scrollable LayerListSwing tree in the middle,
 * and two buttons below that invert or turn on every layer's visibility. Only the list keeps the
 * manager, so both buttons and manager changes are passed through to it, and the list rebuilds its
 * tree.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.view.LayerVisibilityManager;
import unnamed.DrawingDefaults;
import de.torrino.i18n.swing.RJButton;
import de.torrino.i18n.swing.RJLabel;
import de.torrino.i18n.swing.RJPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays a Layer Visibility List plus buttons
 */
public class LayerPanelSwing extends RJPanel implements DrawingDefaults {

    LayerListSwing list;

    public LayerPanelSwing(LayerVisibilityManager manager) {
        RJLabel l;
        JButton btInvert, btSelectAll;
        JPanel pn;

        l = new RJLabel("lbLayers");
        l.setFont(DEFAULT_FONT);
        // The list registers itself with the manager and builds its tree. A null manager leaves
        // the tree without a model.
        list = new LayerListSwing(manager);
        pn = new RJPanel();
        btInvert = new RJButton("lbInvert");
        btSelectAll = new RJButton("lbSelectAll");

        btInvert.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ev) {
                // This does nothing while the list has no manager.
                list.invertSelections();
            }
        });

        btSelectAll.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ev) {
                list.selectAll();
            }
        });

        setLayout(new BorderLayout());
        add("North", l);
        add("Center", new JScrollPane(list));
        add("South", pn);
        // Zero rows with two columns places both buttons side by side at equal width.
        pn.setLayout(new GridLayout(0, 2));
        pn.add(btInvert);
        pn.add(btSelectAll);
    }

    /**
     * Sets a new <CODE>LayerVisibilityManager</CODE> to the list.
     * @param manager the new <CODE>LayerVisibilityManager</CODE> to be used from now on
     */
    public void setLayerVisibilityManager(LayerVisibilityManager manager) {
        list.setLayerVisibilityManager(manager);
    }

}
