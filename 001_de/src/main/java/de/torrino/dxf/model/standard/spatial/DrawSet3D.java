/*
 * Groups child drawables under an optional own matrix and hands each child the combined
 * transformation plus the layer and color resolved at this level, for drawing, bounds, picking,
 * extrusion and compilation. Once calcBounds counts more points than CLIP_COMPLEXITY_LIMIT, it
 * caches a bounding box of all children in their local coordinates, that is, below the own matrix.
 * Drawing later uses that box to skip the whole set when the target reports it clipped. calcBounds
 * and pickAt use it as a shortcut when the transformation does not rotate. addDrawAble extends the
 * box, extrude discards it, and compile builds a new set only when some child compiles to a
 * different object.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.MinimalistLayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeometryTool;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import unnamed.Config;

import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import unnamed.StyleCache;

public class DrawSet3D extends AbstractDrawAble3D
{
    /**
     * Possible configuration entry of the complexity limit for establishing a clipping bounding box.
     * The constant contains the default limit used when the parameter is not set.
     */
    public static final int CLIP_COMPLEXITY_LIMIT = Config.getInt("drawset.clip.limit", 8);
    /** Transformation applied to the component DrawAbles of this set */
    private Matrix4X4 trafo; // allow multiplications without creating a new matrix
    /**
     * Child storage; only the first nrDrawAbles entries are used, and the array stays null until
     * the first add unless a constructor received a positive size.
     */
    private AbstractDrawAble3D[] drawAbles;
    private int nrDrawAbles;

    /**
     * Box of all children computed with the identity transformation and without visibility checks;
     * null until calcBounds first exceeds the limit. clipBoundsCount holds the summed calcBounds
     * results of the children that fed the box.
     */
    private Bounds clipBounds;
    private int clipBoundsCount;


    public DrawSet3D(Transformation3D trafo, int size)
    {
        // The given transformation is wrapped in a Matrix4X4 owned by this set, which transformBy
        // later modifies in place with multLeftBy.
        this.trafo = new Matrix4X4(trafo);
        if (size > 0)
            drawAbles = new AbstractDrawAble3D[size];
    }

    public DrawSet3D()
    {
    }

    public DrawSet3D(Transformation3D trafo)
    {
        this.trafo = new Matrix4X4(trafo);
    }

    public DrawSet3D(int size)
    {
        if (size > 0)
            drawAbles = new AbstractDrawAble3D[size];
    }

    protected Transformation3D getTrafo()
    {
        return trafo;
    }

    public int getNrDrawAbles()
    {
        return nrDrawAbles;
    }

    protected AbstractDrawAble3D getDrawAble(int i)
    {
        return drawAbles[i];
    }

    public void draw(ViewTraits viewTraits,
                     Drawer3D target,
                     Transformation3D inputTrafo,
                     DxfLAYER defaultLayer,
                     short parentColor)
    {
        // calculate the correct trafo
        Transformation3D inner;
        // Children see the caller's transformation combined with this set's own; inputTrafo must
        // not be null when an own matrix exists.
        if (trafo != null)
        {
            inner = inputTrafo.mult(trafo);
        }
        else
        {
            inner = inputTrafo;
        }
        if (clipBounds != null)
        {
            // The cached box is in local coordinates, so it is tested under the combined
            // transformation; a clipped box skips every child at once.
            if (target.isClipped(inner, clipBounds))
                return;
        }
        DxfLAYER layer = getCorrectLayer(defaultLayer);
        // Layer and color are resolved once here and become the defaults every child inherits.
        short nativeColor = calcColor(parentColor, defaultLayer);

        for (int i=0; i<nrDrawAbles; i++)
        {
            drawAbles[i].draw(viewTraits, target, inner, layer, nativeColor);
        }
    }

    public void draw(final ViewTraits viewTraits,
                     final Drawer3D target,
                     final Transformation3D inputTrafo,
                     DxfLAYER defaultLayer,
                     short parentColor,
                     ProgressShower progress)
    {
        // Without a progress display this falls back to the plain draw.
        if (progress == null)
        {
            draw(viewTraits, target, inputTrafo, defaultLayer, parentColor);
        }
        else
        {
            // calculate the correct trafo
            Transformation3D inner;
            if (trafo != null)
            {
                inner = inputTrafo.mult(trafo);
            }
            else
            {
                inner = inputTrafo;
            }
            if (clipBounds != null)
            {
                if (target.isClipped(inner, clipBounds))
                    return;
            }
            DxfLAYER layer = getCorrectLayer(defaultLayer);

            final short color = calcColor(parentColor, defaultLayer);
            final int cnt = nrDrawAbles;
            for (int i = 0; i < cnt; i++)
            {
                drawAbles[i].draw(viewTraits, target, inner, layer, color);
                // Progress is reported after each child as (index, count), so the last report is
                // cnt-1 of cnt.
                progress.showProgress(i, cnt);
            }
        }
    }

    /**
     * DrawSets must override this method in order to skip not-visible DrawAbles.
     */
    public void draw(final ViewTraits viewTraits,
                     final Drawer3D target,
                     final Transformation3D inputTrafo,
                     DxfLAYER defaultLayer,
                     short parentColor,
                     int stillToSkip,
                     int everyNth)
    {
        // calculate the correct trafo
        Transformation3D inner;
        if (trafo != null)
        {
            inner = inputTrafo.mult(trafo);
        }
        else
        {
            inner = inputTrafo;
        }
        if (clipBounds != null)
        {
            if (target.isClipped(inner, clipBounds))
                return;
        }
        DxfLAYER layer = getCorrectLayer(defaultLayer);

        final short nativeColor = calcColor(parentColor, defaultLayer);
        final int cnt = nrDrawAbles;
        // Each child receives the current counter, which then drops by one and wraps to everyNth
        // below zero. Example with stillToSkip 0 and everyNth 2: children get 0, 2, 1, 0, 2, so a
        // DrawLines3D child, drawing only on 0, draws for children 0 and 3.
        for (int i = 0; i < cnt; i++)
        {
            drawAbles[i].draw(viewTraits, target, inner, layer, nativeColor, stillToSkip, everyNth);
            stillToSkip --;
            if (stillToSkip < 0)
                stillToSkip = everyNth;
        }
    }

    public void addDrawAble(AbstractDrawAble3D drawable)
    {
        // Null is ignored, so nrDrawAbles counts only real children.
        if (drawable == null)
            return;
        if (drawAbles == null)
        {
            // Capacity starts at 4 and doubles when full.
            drawAbles = new AbstractDrawAble3D[4];
        }
        else if (nrDrawAbles == drawAbles.length)
        {
            AbstractDrawAble3D[] nl = new AbstractDrawAble3D[2* drawAbles.length];
            System.arraycopy(drawAbles, 0, nl, 0, drawAbles.length);
            drawAbles = nl;
        }
        drawAbles[nrDrawAbles ++] = drawable;
        // An existing box is extended the same way calcBounds builds it (identity transformation,
        // no layer, no visibility check), keeping box and count in step with the children.
        if (clipBounds != null)
        {
            clipBoundsCount += drawable.calcBounds(MinimalistLayerVisibilityInitiate.INSTANCE, clipBounds, Transformation3D.IDENTITY, null, false);
        }
    }

    public void setTrafo(Transformation3D trafo)
    {
        this.trafo = new Matrix4X4(trafo);
    }

    public int calcBounds(LayerVisibilityInitiate lvi, Bounds bounds, Transformation3D inputTrafo,
            DxfLAYER defaultLayer, boolean checkVisible)
    {
        int points = 0;
        Transformation3D inner;
        // A null caller transformation counts as identity, so the own matrix alone is applied.
        if (inputTrafo == null)
        {
            inner = (trafo == null) ? Transformation3D.IDENTITY : trafo;
        }
        else
        {
            inner = (trafo == null) ? inputTrafo : inputTrafo.mult(trafo);
        }
        DxfLAYER layer = getCorrectLayer(defaultLayer);
        // Without rotation, the transformed minimal and maximal corners of the axis-aligned box
        // still enclose all children, so the children are not visited and the cached count is
        // returned. When visibility must be checked, the box cannot be used, because it includes
        // hidden children.
        if (!checkVisible && GeometryTool.isNonRotating(inner) && clipBounds != null)
        {
            // An invalid box adds no points, but its count is still reported.
            if (clipBounds.isValid())
            {
                bounds.add(inner.mult(clipBounds.getMinimalCorner()));
                bounds.add(inner.mult(clipBounds.getMaximalCorner()));
            }
            points += clipBoundsCount;
        }
        else
        {
            for (int i=0; i<nrDrawAbles; i++)
            {
                points += drawAbles[i].calcBounds(lvi, bounds, inner, layer, checkVisible);
            }
        }
        // The box is built lazily the first time the total exceeds the limit (default 8). Example:
        // five open 3-point lines each return 2, giving 10 > 8, so the box is built here and
        // reused by later calls.
        if (points > CLIP_COMPLEXITY_LIMIT && clipBounds == null)
        {
            clipBounds = new BoundingBox();
            clipBoundsCount = 0;
            for (int i = 0; i < nrDrawAbles; i++)
            {
                clipBoundsCount += drawAbles[i].calcBounds(MinimalistLayerVisibilityInitiate.INSTANCE, clipBounds, Transformation3D.IDENTITY, defaultLayer, false);
            }
        }
        return points;
    }

    public PickResultNode3D pickAt(final Rectangle2D singleClickMarker, final ViewTraits viewTraits,
                                   final Transformation3D inputTrafo, final DxfLAYER defaultLayer)
    {
        // calculate the correct trafo
        Transformation3D inner;
        if (inputTrafo == null)
        {
            inner = (trafo == null) ? Transformation3D.IDENTITY : trafo;
        }
        else
        {
            inner = (trafo == null) ? inputTrafo : inputTrafo.mult(trafo);
        }
        DxfLAYER layer = getCorrectLayer(defaultLayer);
        // fast path: non rotating and outside visibility bounds?
        if (GeometryTool.isNonRotating(inner) && clipBounds != null && clipBounds.isValid()
                && !GeometryTool.intersects(singleClickMarker, inner, clipBounds))
        {
            return null;
        }
        else
        {
            // Children are picked recursively under the combined transformation; a node for this
            // set is returned only if at least one child was hit.
            PickResultNode3D node;
            List children = new LinkedList();
            for (int i=0; i<nrDrawAbles; i++)
            {
                if ((node = drawAbles[i].pickAt(singleClickMarker, viewTraits, inner, layer)) != null)
                    children.add(node);
            }
            if (children.isEmpty())
                return null;
            else
                return new PickResultNode3D(this, children);
        }
    }

    public void transformBy(Transformation3D trafo)
    {
        // The box needs no reset here because it lies in child coordinates below the own matrix,
        // which alone absorbs the new transformation.
        if (this.trafo != null)
        {
            // easy: add to our own trafo
            this.trafo.multLeftBy(trafo);
        }
        else
        {
            // still easy: our trafo is set to the new trafo
            this.trafo = new Matrix4X4(trafo);
        }
    }

    /**
     * Extrudes this DrawAble into the given direction to the given distance,
     * thus transforming it from 1D to 2D.
     *
     * @param distance     the distance.
     * @param normalVector the direction (must be a normalized vecor).
     * @return the resulting Drawable.
     */
    public AbstractDrawAble3D extrude(double distance, Vector3D normalVector)
    {
        // A zero distance or a direction of zero or NaN length leaves the set unchanged; the
        // negated comparison also rejects NaN.
        if (distance == 0 || !(normalVector.length() > 0))
            return this;
        Vector3D dir = new Vector3D(normalVector);
        // have to consider ourselves.
        if (trafo != null)
        {
            // Children extrude in their own coordinates, so the direction is mapped through the
            // inverse of the own matrix; a non-invertible matrix leaves it as given.
            Transformation3D itrafo = trafo.getInverse();
            if (itrafo != null)
                itrafo.transform(dir);
        }
        // normalize the transformed direction, moving its length into the distance.
        double len = dir.length();
        if (len > 0)
        {
            dir.scale(1.0/len);
            // The length lost or gained by the mapping moves into the distance. Example: own
            // matrix scales by 2, direction (0,0,1), distance 10: the inverse gives (0,0,0.5),
            // length 0.5, so children extrude 5 along (0,0,1), which the own matrix turns back
            // into 10.
            double dist = distance * len;
            for (int i = nrDrawAbles - 1; i >= 0; i --)
            {
                // Each child is replaced by its extrusion result, which may be a new DrawSet3D, as
                // DrawLines3D returns.
                drawAbles[i] = drawAbles[i].extrude(dist, dir);
            }
            // The cached box no longer covers the extruded children; it is rebuilt on demand.
            clipBounds = null;
            clipBoundsCount = 0;
        }
        return this;
    }

    public AbstractDrawAble3D compile(final Transformation3D trafo, final LineStyle nativeStyle,
                                    final StyleCache styleCache)
    {
        Transformation3D fullTrafo;
        // fullTrafo stays null when neither the caller nor this set has a transformation.
        if (trafo == null)
            fullTrafo = this.trafo;
        else
        {
            fullTrafo = (this.trafo == null) ? trafo : trafo.mult(this.trafo);
        }
        DrawSet3D clone = null;
        AbstractDrawAble3D child;
        for (int i=0; i<nrDrawAbles; i++)
        {
            child = drawAbles[i].compile(fullTrafo, nativeStyle, styleCache);
            // Results are compared by identity. The first changed child starts a clone holding the
            // unchanged children before it; every later result is copied into it, and null results
            // are dropped. Example: children A, B, C where B compiles to null gives a clone
            // holding A and C, and this set is untouched.
            if (child != drawAbles[i])
            {
                if (clone == null)
                    clone = getPartialClone(i);
                if (child != null)
                    clone.addDrawAble(child);
            }
            else
            {
                if (clone != null)
                    clone.addDrawAble(child);
            }
        }
        // if we have no clone, we just contain untouched child drawables
        if (clone == null)
            clone = this;
        // if we don't have any components, return null
        if (clone.nrDrawAbles == 0)
            return null;
        // Trims spare capacity of the set that is returned, which may be this set itself.
        clone.refitSizes();
        return clone;
    }

    public AbstractDrawAble3D compile(final Transformation3D trafo, final LineStyle nativeStyle,
                                    final StyleCache styleCache, final double accuracy)
    {
        Transformation3D fullTrafo;
        if (trafo == null)
            fullTrafo = this.trafo;
        else
        {
            fullTrafo = (this.trafo == null) ? trafo : trafo.mult(this.trafo);
        }
        DrawSet3D clone = null;
        AbstractDrawAble3D child;
        for (int i=0; i<nrDrawAbles; i++)
        {
            // Same procedure as the three-argument compile, with the accuracy passed on to each
            // child.
            child = drawAbles[i].compile(fullTrafo, nativeStyle, styleCache, accuracy);
            if (child != drawAbles[i])
            {
                if (clone == null)
                    clone = getPartialClone(i);
                if (child != null)
                    clone.addDrawAble(child);
            }
            else
            {
                if (clone != null)
                    clone.addDrawAble(child);
            }
        }
        // if we have no clone, we just contain untouched child drawables
        if (clone == null)
            clone = this;
        // if we don't have any components, return null
        if (clone.nrDrawAbles == 0)
            return null;
        clone.refitSizes();
        return clone;
    }

    protected DrawSet3D getPartialClone(final int nrDrawables)
    {
        // Capacity is the full child count, and only the first nrDrawables entries are copied. The
        // box and count are copied too, so the clone's addDrawAble keeps extending its own copy.
        DrawSet3D clone = new DrawSet3D(trafo, nrDrawAbles);
        if (nrDrawables > 0)
        {
            System.arraycopy(drawAbles, 0, clone.drawAbles, 0, nrDrawables);
            clone.nrDrawAbles = nrDrawables;
        }
        clone.setLayer(this.layer);
        clone.setColorIndex(this.color);
        clone.setSelector(this.selector);
        clone.setLineStyleName(this.lineStyleName);
        if (this.clipBounds != null)
        {
            clone.clipBounds = new BoundingBox(this.clipBounds);
        }
        clone.clipBoundsCount = this.clipBoundsCount;
        return clone;
    }

    protected void refitSizes()
    {
        // The array is only ever shrunk to the used count, never grown.
        if (drawAbles.length > nrDrawAbles)
        {
            AbstractDrawAble3D[] nl = new AbstractDrawAble3D[nrDrawAbles];
            System.arraycopy(drawAbles, 0, nl, 0, nrDrawAbles);
            drawAbles = nl;
        }
    }
}
