/*
 * Steps through DxfViewPane.entities, one entry per action, and zooms the spatial view to it. For
 * the chosen entry it collects the DxfLayerGroup nodes of its path and the file of its layer node,
 * then renders those groups into a BoundsRecorder through the view's spatial model. It zooms to an
 * area built from the recorded bounds, and the status label shows the position or '?/?'.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.spatial.DxfLayerGroup;
import de.torrino.dxf.model.standard.spatial.TransformingVisitor;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.Bounds;
import unnamed.EntityNode;
import unnamed.LayerNode;
import unnamed.LayerStyle2;
import unnamed.Point3;
import unnamed.Vector3;

final class ZoomToSelectionAction
    extends ResourcedAction {
    private DxfViewPane owner;

    ZoomToSelectionAction(DxfViewPane owner, String key) {
        super(key);
        this.owner = owner;
        setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // There is nothing to zoom to without entries or a spatial view.
        if (owner.entities == null || owner.view == null) {
            owner.statusLabel.setText("?/?");
            return;
        }

        // Advances in a cycle: with three entries and the index at -1, the sequence is 0, 1, 2, 0
        // and so on.
        owner.entityIndex = (owner.entityIndex + 1) % owner.entities.length;

        final DxfLayerGroup                             layer;
        final EntityNode[]                                entities;
        final List<DxfLayerGroup>                       groups;
        DxfFile file;

        groups = new ArrayList<DxfLayerGroup>((entities =
                (layer = owner.entities[owner.entityIndex]).getPath()).length);
        file = null;

        // Groups keep their path order; when the path holds several LayerNodes, the file comes
        // from the last one.
        for (final EntityNode entity : entities) {
            if (entity instanceof DxfLayerGroup) {
                groups.add((DxfLayerGroup)entity);
            }
            else if (entity instanceof LayerNode) {
                file = entity.getBlock();
            }
        }

        // Without a file or any group there is nothing to measure, so the status falls back to
        // '?/?' even though the index has already advanced.
        if (file == null || groups.isEmpty()) {
            owner.statusLabel.setText("?/?");
            return;
        }

        final de.torrino.dxf.model.standard.spatial.BoundsRecorder         recorder;
        final TransformingVisitor                           transformer;

        recorder = new de.torrino.dxf.model.standard.spatial.BoundsRecorder();
        transformer = owner.view.getSpatialModel().wrap(recorder);
        transformer.setHit(true);

        // This render draws nothing on screen; it only drives the transformer so the recorder sees
        // the groups' coordinates.
        DxfLayerGroup.renderList(groups, LayerStyle2.BLACK_THAWED_STYLE,
                transformer, file.getDefaultLayer(), Color2.WHITE);

        final Bounds bounds;

        // Invalid bounds leave the zoom unchanged, but the label still shows the position with the
        // localized no-bounds text, for example '2/3 [...]'.
        if (!(bounds = recorder.getBounds()).isValid()) {
            Debug.warning("Empty bounds for selected item %0!", groups.get(groups.size() - 1).getTarget());
            owner.statusLabel.setText(String.format("%d/%d [%s]",
                    owner.entityIndex + 1, owner.entities.length,
                    I18n.getString("msgNoBounds")));
            return;
        }

        final Point3 minPoint;
        final Point3 maxPoint;
        final Point3 sizePoint;

        final Vector3 off;
        final Point3 zeroPoint;
        final Point3 farPoint;

        minPoint = bounds.getMin();
        maxPoint = bounds.getMax();
        sizePoint = bounds.getCenter();
        // off is the full extent from min to max. The zoom rectangle starts at the center moved by
        // translateBy(off) and spans the x and y distance to the center moved by translate(off).
        off = maxPoint.vectorFrom(minPoint);
        zeroPoint = sizePoint.translateBy(off);
        farPoint = sizePoint.translate(off);
        owner.view.getSpatialModel().zoomToArea(new Rectangle2D.Double(zeroPoint.getX(), zeroPoint.getY(),
                farPoint.getX() - zeroPoint.getX(), farPoint.getY() - zeroPoint.getY()),
                false, true);
        owner.statusLabel.setText(String.format("%d/%d",
                owner.entityIndex + 1, owner.entities.length));
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
