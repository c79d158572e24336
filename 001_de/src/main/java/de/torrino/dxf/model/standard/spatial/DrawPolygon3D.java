package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.ViewTraits;
import unnamed.DrawMode;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;

/**
 * Closed polyline that is drawn filled, with an optional unit normal; both constructors force
 * isClosed.
 */
public class DrawPolygon3D extends DrawLines3D
{
    /**
     * Null until calcNormal finds non-collinear neighbours or setNormal is called.
     */
    protected Vector3D normal = null;

    static
    {
        // unit vector, created but not kept
        new Vector3D(0.5, 0.4, 0.76811457);
    }

    public DrawPolygon3D()
    {
        isClosed = true;
    }

    /**
     * Creates a new polygon. Initially, space is reserved for the specified amount of points,
     * but more points can be added.
     *
     * @param nrPoints the number of points for which space shall initially be reserved.
     */
    public DrawPolygon3D(int nrPoints)
    {
        super(nrPoints);
        isClosed = true;
    }

    protected void drawPolygon(final Drawer3D target, final Transformation3D transformation, Color drawColor)
    {
        target.drawPolyline(line, nrPoints, transformation, drawColor, DrawMode.DrawFilled);
    }

    public void draw(final ViewTraits viewTraits,
                     final Drawer3D target,
                     final Transformation3D transformation,
                     final DxfLAYER defaultLayer,
                     final short parentColor)
    {
        super.draw(viewTraits, target, transformation, defaultLayer, parentColor);
    }

    /**
     * The normal is rebuilt from the moved points and then turned to the side of the transformed
     * old normal, so its orientation survives the transformation.
     */
    public void transformBy(Transformation3D trafo)
    {
        super.transformBy(trafo);
        if (normal != null)
        {
            calcNormal(trafo.mult(normal)); // this sets normal vector.
        }
    }

    /**
     * Extrudes this DrawAble into the given direction to the given distance,
     * thus transforming it from 2D to 3D.
     * @param distance the distance.
     * @param normalVector the direction (must be a normalized vector).
     * @return the resulting Drawable.
     */
    public AbstractDrawAble3D extrude(double distance, Vector3D normalVector)
    {
        if (distance == 0)
            return this;
        Vector3D dir = new Vector3D(
                distance*normalVector.x,
                distance*normalVector.y,
                distance*normalVector.z);

        // assure that our normal vector is set.
        if (normal == null)
            calcNormal();

        // If the normal points along the extrusion, it is flipped so that the base faces away from
        // the top.
        boolean reverse = normal != null && normal.mult(dir) > 0;
        if (reverse)
        {
            // use opposite normal vector
            normal.scale(-1.0);
        }

        DrawSet3D set = new DrawSet3D(2 + nrPoints);
        DrawPolygon3D top = new DrawPolygon3D(nrPoints);
        set.setLayer(layer);
        set.setColorIndex(color);
        top.setLayer(layer);
        top.setColorIndex(color);

        set.addDrawAble(this);

        for (int i=0; i<nrPoints; i++)
        {
            top.addPoint(
                    line[i].x + dir.x,
                    line[i].y + dir.y,
                    line[i].z + dir.z);
        }
        if (normal != null)
        {
            // use opposite normal vector
            Vector3D opposite = new Vector3D(normal);
            opposite.scale(-1.0);
            top.setNormal(opposite);
        }

        set.addDrawAble(top);

        for (int i=0; i<nrPoints; i++)
        {
            DrawPolygon3D side = new DrawPolygon3D(4);
            side.setLayer(layer);
            side.setColorIndex(color);
            side.addPoint(line[i]);
            // The order of each side quad is switched together with the base normal, so the
            // normals calcNormal derives for the sides turn with it.
            if (reverse)
            {
                // The modulo wraps the last side back to vertex 0, closing the ring.
                side.addPoint(line[(i+1)%nrPoints]);
                side.addPoint(top.line[(i+1)%nrPoints]);
                side.addPoint(top.line[i]);
            }
            else
            {
                side.addPoint(top.line[i]);
                side.addPoint(top.line[(i+1)%nrPoints]);
                side.addPoint(line[(i+1)%nrPoints]);
            }
            side.calcNormal();
            set.addDrawAble(side);
        }

        return set;
    }

    public void calcNormal()
    {
        // With fewer than three points the previous normal is left as it was.
        if (nrPoints < 3)
            return;
        // Vertices are tried in turn until two neighbours are not collinear; if every vertex is
        // collinear, normal ends as null.
        for (int i = 0; i < nrPoints; i++)
        {
            int im1 = (i + nrPoints - 1) % nrPoints;
            int ip1 = (i + nrPoints + 1) % nrPoints;
            // the next two vectors are not the same for sure. They're at least
            // one Segment apart. Calculate their cross product to get the polygon's normal vector.
            Vector3D v1 = line[ip1].minus(line[i]);
            Vector3D v2 = line[im1].minus(line[i]);
            normal = v1.cross(v2);
            double len = normal.length();
            if (len != 0)
            {
                // length is == 0 if both vectors are collinear
                normal.scale(1.0/len);
            }
            else
                normal = null;
            if (normal != null)
                break;
        }
    }

    public void calcNormal(Vector3D reference)
    {
        calcNormal();
        // A reference perpendicular to the normal (dot product 0) leaves the normal unflipped.
        if (normal != null && normal.mult(reference) < 0)
        {
            normal.scale(-1.0);
        }
    }

    public void setNormal(final Vector3D vec)
    {
        // Copied here and in getNormal, so callers cannot change the stored normal.
        normal = new Vector3D(vec);
    }

    public Vector3D getNormal()
    {
        if (normal != null)
        {
            return new Vector3D(normal);
        }
        return null;
    }
}
