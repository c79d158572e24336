package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Point2;
import unnamed.Point32;
import unnamed.Transform2;

/**
 * Base class to share functionality between TRACE and SOLID,
 * both of which have up to four points.
 */
public abstract class DxfQuadrilinearBase extends DxfEntity
{
    /**
     * Always four slots, indexed 0 to 3. A null marks a missing corner.
     */
    private Point2[] corners;

    protected DxfQuadrilinearBase(final DxfFile file)
    {
        super(file);
        this.corners = new Point2[4];
    }

    protected DxfQuadrilinearBase(final DxfQuadrilinearBase sourceEntity,
                                  final DocumentResolver resolver)
    {
        super(sourceEntity, resolver);
        // The array itself is cloned, so setting a corner on the copy leaves the source's array
        // unchanged.
        this.corners = sourceEntity.corners.clone();
    }

    /**
     * Only the z value of group 30 is stored, the ones of groups 31 to 33 are just compared with it.
     * @param gc the group code
     * @param value the value
     * @param context the parsing context
     * @return {@code true} if the parameter has been accepted
     */
    @Override
    public final boolean visitDouble(final short gc,
                                     final double value,
                                     final DxfParseContext context)
    {
        switch (gc)
        {
            case 10:
            case 11:
            case 12:
            case 13:
            case 20:
            case 21:
            case 22:
            case 23:
                // The last digit selects the corner, e.g. group 22 is the y of corner 2.
                final int pointNumber = gc % 10;
                this.corners[pointNumber] = CoordinateHelper.withCoordinate(this.corners[pointNumber],
                                                                            gc,
                                                                            value);
                break;

            case 30:
                Debug.warning("Setting implicit elevation for %0!", this);
                // Only group 30 sets the elevation. Groups 31 to 33 are compared with it and never
                // stored.
                this.elevation = value;
                break;

            case 31:
            case 32:
            case 33:
                if (this.elevation != value)
                    Debug.error("Z values differ for %0: %1 vs %2", this, this.elevation, value);
                break;

            default:
                return super.visitDouble(gc, value, context);
        }
        return true;
    }

    @Override
    public final boolean visitShort(final short gc,
                                    final short value,
                                    final DxfParseContext context)
    {
        return super.visitShort(gc, value, context);
    }

    /**
     * Normalizes the corner sequence by dropping trailing corners which repeat their predecessor.
     * @param context the parsing context
     * @return {@code false} if there is no first corner, otherwise the result of the super method
     */
    @Override
    public final boolean isValid(final DxfParseContext context)
    {
        if (this.corners[0] == null)
        {
            Debug.error("No corners for %0!", this);
            return false;
        }
        // Trailing duplicates collapse from the end, e.g. A,B,C,C becomes A,B,C and A,A becomes A.
        // A,B,B,C stays unchanged, because corner 3 differs from corner 2.
        if (this.corners[3] != null && this.corners[3].equals(this.corners[2]))
            this.corners[3] = null;
        if (this.corners[3] == null)
        {
            if (this.corners[2] != null && this.corners[2].equals(this.corners[1]))
                this.corners[2] = null;
            if (this.corners[2] == null && this.corners[1] != null && this.corners[1].equals(this.corners[0]))
                this.corners[1] = null;
        }
        return super.isValid(context);
    }

    /**
     * Returns the corner list in DXF format.
     * @param trim whether to have a trimmed list
     * @return the list of corners
     * @see #reorderCorners(java.util.List)
     */
    public final List getCornerList(final boolean trim)
    {
        // lastIndex is the last non-null corner. Nulls before it stay in the list.
        int lastIndex = 3;
        while (lastIndex >= 0 && this.corners[lastIndex] == null)
            lastIndex--;
        if (lastIndex == -1)
            return Collections.emptyList();

        if (trim)
            return CollectionUtils.listRange(this.corners,
                                             0,
                                             lastIndex+1);
        else if (lastIndex == 3)
            return CollectionUtils.listOf(this.corners);

        final List result = new ArrayList(4);
        for (int i = 0; i <= lastIndex; i++)
            result.add(this.corners[i]);
        // The untrimmed list is padded with the last corner up to four entries, e.g. A,B,C becomes
        // A,B,C,C.
        for (int i = lastIndex+1; i < this.corners.length; i++)
            result.add(this.corners[lastIndex]);

        return result;
    }

    /**
     * Reorders the corners from DXF format to intuitive format.
     * @param corners the corner points
     * @return the reordered list
     * @see #getCornerList(boolean)
     */
    public static List reorderCorners(final List corners)
    {
        // Lists shorter than four are returned as the same instance. Otherwise DXF order 0,1,2,3
        // becomes 0,1,3,2, which walks the outline.
        if (corners.size() < 4)
            return corners;
        final ArrayList result = new ArrayList(4);
        result.add(corners.get(0));
        result.add(corners.get(1));
        result.add(corners.get(3));
        result.add(corners.get(2));
        return result;
    }

    /**
     * Get the subclass name (AutoCAD sense).
     * @return "AcDbTrace"
     */
    @Override
    public final String getSubclassName()
    {
        return "AcDbTrace";
    }

    /**
     * Sets a corner.
     * @param cornerIndex the corner index
     * @param corner the corner point (may not be {@code null})
     */
    public final void setCorner(final int cornerIndex, final Point2 corner)
    {
        // Setting an equal point fires no event.
        if (GeometryFactory.pointsEqual(this.corners[cornerIndex], corner))
            return;

        // The old list is built before the corner is overwritten, and only when someone listens.
        final Object oldValue;
        if (getChangeSupport().hasListeners("Quadrilinear.corners"))
            oldValue = getCornerList(false);
        else
            oldValue = null;

        // A copy is stored, so later changes to the caller's point do not leak in. A null corner
        // fails here.
        this.corners[cornerIndex] = (Point2) corner.copy();

        if (oldValue != null)
            fireChange("Quadrilinear.corners", oldValue, getCornerList(false));
    }

    @Override
    public final void writeDxf(final CountingGroupWriter f)
    {
        writeEntity(f, true);

        int gc = 10;
        // The untrimmed list always yields four points, so groups 10 to 13 are written. After
        // R11/R12 they are written as 3D with z 0.0, otherwise as 2D.
        if (getVersion().isNewerThan(AcadVersion.R11_R12))
        {
            // write full 3D information
            for (final Point2 corner : (List<Point2>) getCornerList(false))
            {
                f.writePoint3(gc++, new Point32(corner.getX(), corner.getY(), 0.0));
            }
        }
        else
        {
            // write 2D information only
            for (final Iterator itCorners = getCornerList(false).iterator(); itCorners.hasNext();)
                f.writePoint2(gc++, (Point2) itCorners.next());
        }
        writeExtrusion(f);
        writeExtendedData(f);
    }

    @Override
    public final void applyTransform(final CurveSink output,
                                     final Transform2 basicTransform)
    {
        final Transform2 transform = transform(basicTransform);

        for (Point2 corner : this.corners)
        {
            // Output stops at the first missing corner, so corners after a gap are not drawn.
            if (corner == null)
                break;
            output.addShape(transform.transformMatrixFromSource(corner));
        }
    }

    @Override
    public final void addProperties(final Collection model)
    {
        super.addProperties(model);
        int pointId = 0;
        for (Point2 corner : this.corners)
        {
            if (corner == null)
                break;
            model.add(DescribedValue.of("infSOLIDpoint" + pointId,
                                            this.corners[pointId],
                    pointId + 10));
            pointId++;
        }
    }
}
