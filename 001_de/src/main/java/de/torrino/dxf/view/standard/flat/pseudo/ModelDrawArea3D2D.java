/*
 * Lets a 2D draw area show spatial (3D) models by wrapping each one in a SpatialPreparedModel that
 * pairs it with a fixed 3D transformation. For drawing and picking, the area's current 2D
 * transformation is lifted to 3D with Transformation3D2DWrapper and multiplied with that stored
 * transformation. The result goes to the model's drawable root together with the model's default
 * layer. The Graphics2D and ShapeDrawer overloads all end in the Drawer3D variants, and setModel
 * clears existing model views before adding, while addModel appends.
 */
package de.torrino.dxf.view.standard.flat.pseudo;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.model.standard.spatial.ClippedIntegerGraphicsDrawer3D;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.dxf.model.standard.spatial.PickResultNode3D;
import de.torrino.dxf.model.standard.spatial.ShapeDrawerWrapper3D;
import de.torrino.dxf.model.standard.spatial.SpatialModel;
import de.torrino.dxf.view.standard.View;
import de.torrino.dxf.view.standard.ViewWithBackground;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.standard.flat.View2DConstants;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Transformation3D2DWrapper;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;

public abstract class ModelDrawArea3D2D extends ModelDrawArea2D implements View2DConstants {
    /**
     * A {@link ModelDrawArea2D.PreparedModel} implementation which takes a {@link SpatialModel}.
     */
    public static class SpatialPreparedModel implements ModelDrawArea2D.PreparedModel {
        private final SpatialModel model;
        private final Bounds bounds;
        /**
         * Line count returned by calcBounds in the constructor; it is computed once and never
         * refreshed.
         */
        private final int modelLines;
        private final Transformation3D transformation;

        public SpatialPreparedModel(SpatialModel _model, View2D _view, Transformation3D _transformation) {
            model = _model;
            bounds = new BoundingBox();
            transformation = _transformation;

            // Bounds are filled once here from the stored 3D transformation alone, so
            // getModelBounds does not follow later changes to the 2D transformation.
            modelLines = model.getDrawAbleRoot().calcBounds(_view, bounds, new Matrix4X4(transformation),
                    model.getDefaultLayer(), true);
        }

        public void drawModel(ViewWithBackground view, Drawer3D drawer, Transformation2D transformation, ProgressShower progressShower) {
            // When no 3D transformation was stored, null is passed as the combined transformation
            // instead of the 2D one.
            model.getDrawAbleRoot().draw(view, drawer,
                    (this.transformation != null
                            ? new Transformation3D2DWrapper(transformation).mult(this.transformation)
                            : null
                    ), model.getDefaultLayer(), (short) 7, progressShower);
        }

        public void drawModel(ViewWithBackground view, ShapeDrawer drawer, Transformation2D transformation, ProgressShower progressShower) {
            drawModel(view, new ShapeDrawerWrapper3D(drawer), transformation, progressShower);
        }

        public int drawModel(ViewWithBackground view, Graphics2D target, Transformation2D transformation, boolean antiAlias, ProgressShower progressShower) {
            // The drawer is limited to the target's current clip bounds, and the returned value is
            // the number of items the drawer reports as drawn.
            ClippedIntegerGraphicsDrawer3D drawer = new ClippedIntegerGraphicsDrawer3D(target, target.getClipBounds(), antiAlias);
            drawModel(view, drawer, transformation, progressShower);
            return drawer.getDrawnItemCounter();
        }

        public void drawModel(ViewWithBackground view, Drawer3D drawer, Transformation2D transformation, int treshold) {
            model.getDrawAbleRoot().draw(view, drawer,
                    (this.transformation != null
                            ? new Transformation3D2DWrapper(transformation).mult(this.transformation)
                            : null
                    ), model.getDefaultLayer(), (short) 7, 0, treshold);
        }

        public int drawModel(ViewWithBackground view, Graphics2D target, Transformation2D transformation, int reduceLevel, boolean computeOnly) {
            ClippedIntegerGraphicsDrawer3D drawer = new ClippedIntegerGraphicsDrawer3D(target, target.getClipBounds(), false);
            // In compute-only mode the level moves from the draw threshold to the drawer's reduce
            // factor (0 is treated as 1), and the threshold passed on becomes 0.
            if (computeOnly) {
                drawer.setReduceFactor(reduceLevel == 0 ? 1 : reduceLevel);
                reduceLevel = 0;
            }
            drawModel(view, drawer, transformation, reduceLevel);
            // The drawn count is scaled by the reduce factor, so a factor of 4 with 25 counted
            // items reports 100.
            return drawer.getDrawnItemCounter() * drawer.getReduceFactor();
        }

        public void drawModel(ViewWithBackground view, ShapeDrawer drawer, Transformation2D transformation, int treshold) {
            drawModel(view, new ShapeDrawerWrapper3D(drawer), transformation, treshold);
        }

        public Bounds getModelBounds() {
            return bounds;
        }

        public void addModelBounds(Bounds b, Transformation2D transformation, View _view) {
            // This matrix is built from the 2D transformation only; the stored 3D transformation
            // is not applied here, unlike in the constructor.
            model.getDrawAbleRoot().calcBounds(_view, b, new Matrix4X3(transformation), model.getDefaultLayer(), true);
        }

        public int getModelLines() {
            return modelLines;
        }

        /**
         * Reports the model as spatial to code that branches on is2D.
         */
        public boolean is2D() {
            return false;
        }

        public void addModelTo(Collection collection) {
            collection.add(model);
        }

        public DxfLAYER[] getLayers() {
            return model.getLayers();
        }

        public PickResultFileNode pickAt(Rectangle2D p, ViewWithBackground view, Transformation2D transformation) {
            if (null == model)
                return null;
            // Unlike drawModel, a missing 3D transformation falls back to a matrix from the 2D
            // transformation alone. A hit is wrapped with the model's DXF file in a one-element
            // list, and a miss yields null.
            PickResultNode3D pick = model.getDrawAbleRoot()
                    .pickAt(p, view, (this.transformation != null
                            ? new Matrix4X4(new Transformation3D2DWrapper(transformation).mult(this.transformation))
                            : new Matrix4X4(transformation)
                    ), model.getDefaultLayer());
            if (pick != null) {
                return new PickResultFileNode(model.getDxfFile(), Arrays.asList(new Object[]{pick}));
            }
            return null;
        }
    }

    public ModelDrawArea3D2D(View3D2D _view) {
        super(_view);
    }

    @Override
    public void setModel(FlatModel fm) {
        super.setModel(fm);
    }

    public void setModel(SpatialModel sm, Transformation3D transformation) {
        // Existing model views are cleared first, so this replaces rather than appends.
        clearModelViews();
        addModel(sm, transformation);
    }

    public void addModel(SpatialModel sm, Transformation3D transformation) {
        // A null model is ignored, leaving any models already added in place.
        if (null == sm)
            return;

        // Uses the superclass's view to compute the bounds when the prepared model is constructed.
        addModel(new SpatialPreparedModel(sm, view, transformation));
    }
}
