/*
 * Steps through the panel's selected layer groups, zooming the projection to each one in turn. The
 * selection label then shows the position and the total count. Each step collects the group's
 * child layer groups and its file, and renders them into a geometry collector attached to the
 * drawing controller. The zoom rectangle is built from the bounds that the collector gathered.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.spatial.GeometryCollector;
import de.torrino.dxf.model.standard.spatial.LayerGroup;
import de.torrino.dxf.model.standard.spatial.StateStack;
import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.ColorStyle;
import unnamed.DocumentNode;
import unnamed.Drawable;
import unnamed.Bounds;
import unnamed.Point33;
import unnamed.Vector32;

final class ZoomToSelectionAction extends LocalizedAction {

    private CombinedPanel panel;

    ZoomToSelectionAction(CombinedPanel combinedPanel, String actionName) {
        super(actionName);
        this.panel = combinedPanel;
        this.setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Without groups or a projection, the label shows ?/? and the index is left unchanged.
        if (this.panel.entities == null || this.panel.projection == null) {
            this.panel.selectionLabel.setText("?/?");
            return;
        }
        // Advances cyclically, starting from -1: with 3 groups the steps visit 0, 1, 2, then 0
        // again. The array must hold at least one group, because its length is the modulus.
        this.panel.selectionIndex = (this.panel.selectionIndex + 1) % this.panel.entities.length;

        final LayerGroup entity;
        final Drawable[] children;
        final List entities;
        DxfFile file;
        entity = this.panel.entities[this.panel.selectionIndex];
        children = entity.getChildren();
        entities = new ArrayList(children.length);
        file = null;
        // Layer group children are collected for rendering, and a document node child supplies the
        // file; if there are several, the last one found wins.
        for (Drawable h : children) {
            if (h instanceof LayerGroup) {
                entities.add((LayerGroup) h);
            } else if (h instanceof DocumentNode) {
                file = h.getFile();
            }
        }
        // Both a file and at least one layer group are needed; otherwise the label shows ?/?.
        if (file != null && !entities.isEmpty()) {
            final GeometryCollector k;
            final StateStack context;
            final Bounds eb;
            k = new GeometryCollector();
            // The collector attached here gathers the geometry that renderList produces, and its
            // bounds are read afterwards.
            context = this.panel.projection.getDrawingController().attach(k);
            context.setActive(true);
            LayerGroup.renderList(entities, ColorStyle.BLACK_VISIBLE_STYLE, context, file.getDefaultLayer(), Color2.WHITE);
            if ((eb = k.getGeometry()).isValid()) {
                final Point33 min = eb.getMin();
                final Point33 max;
                final Point33 p2;
                final Point33 p3;
                final Point33 p4;
                final Vector32 v4;
                max = eb.getMax();
                p2 = eb.getCenter();
                v4 = max.subtract(min);
                p3 = p2.translate(v4);
                p4 = p2.shiftBy(v4);

                // The zoom rectangle starts at p3 and spans p4 minus p3 in each axis; both points
                // come from the bounds' center and the extent max minus min.
                this.panel.projection.getDrawingController().zoomTo(new Rectangle2D.Double(p3.x, p3.y, p4.x - p3.x, p4.y - p3.y), false, true);
                // The label shows a one-based position: index 0 of 3 reads 1/3.
                this.panel.selectionLabel.setText(String.format("%d/%d", this.panel.selectionIndex + 1, this.panel.entities.length));
            } else {
                // With invalid bounds, a warning names the last collected group's node, and the
                // label adds the localized no-bounds message.
                Debug.warning("Empty bounds for selected item %0!", ((LayerGroup) entities.get(entities.size() - 1)).getNode().getName());
                this.panel.selectionLabel
                        .setText(String.format("%d/%d [%s]", this.panel.selectionIndex + 1, this.panel.entities.length, de.torrino.i18n.I18n.getString("msgNoBounds")));
            }
        } else {
            this.panel.selectionLabel.setText("?/?");
        }
    }

    @Override
    public final Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }
}
