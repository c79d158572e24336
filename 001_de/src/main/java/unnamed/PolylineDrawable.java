/*
 * Draws a 3D polyline taken from a ProtoLine, either as its original point list or, for a
 * non-continuous line, as separate fit strips. Transformation, extrusion, drawing and bounds all
 * read the same points array and the optional strips array. A null strips array selects the plain
 * path throughout. Color and layer are resolved from the parent at draw time. An empty point list
 * compiles to null.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import unnamed.DrawMode;
import de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D;
import de.torrino.dxf.model.standard.spatial.DrawLines3D;
import de.torrino.dxf.model.standard.spatial.DrawSet3D;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.util.Collection;

/**
 * Drawable for a 3D polyline, optionally refined into fit strips.
 */
public final class PolylineDrawable extends AbstractDrawAble3D {
  public PolylineDrawable(ProtoLine proto) {
    Collection col = proto.getOriginalPoints();
    points = new Point3D[col.size()];
    col.toArray(points);
    // Strips exist only for non-continuous lines, so strips being non-null marks a refined line
    // everywhere below.
    strips = proto.isNonContinouus() ? proto.getFitStrips() : null;
    closed = proto.isClosed();
  }

  @Override
  public final void transformBy(Transformation3D trans) {
    // Points and strips are both transformed so that the plain and refined forms stay in the same
    // space.
    for (int i = 0; i < points.length; i++) {
      trans.transform(points[i]);
    }
    if (strips != null) {
      for (int i = 0; i < strips.length; i++) {
        strips[i].transformBy(trans);
      }
    }
  }

  @Override
  public final AbstractDrawAble3D extrude(double thickness, Vector3D direction) {
    // The result nests this line and a copy translated by direction times thickness, for example
    // thickness 2 along (0,0,1) gives offset (0,0,2), plus one connector per vertex.
    Vector3D trans = direction.mult(thickness);
    DrawSet3D left = new DrawSet3D();
    DrawSet3D right = new DrawSet3D(Matrix4X3.createTranslation(trans), 1);

    left.setColorIndex(color);
    left.setLayer(layer);

    left.addDrawAble(this);
    right.addDrawAble(this);
    left.addDrawAble(right);

    // Connectors start at the strip points when the line is refined, otherwise at the original
    // points.
    if (strips != null) {
      for (int i = 0; i < strips.length; i++) {
        Point3D[] spoints = strips[i].getPoints();
        for (int j = 0; j < spoints.length; j++) {
          DrawLines3D line = new DrawLines3D(2);
          line.addPoint(spoints[j]);
          line.addPoint(spoints[j].plus(trans));
          line.setColorIndex(color);
          line.setLayer(layer);
          left.addDrawAble(line);
        }
      }
    } else {
      for (int i = 0; i < points.length; i++) {
        DrawLines3D line = new DrawLines3D(2);
        line.addPoint(points[i]);
        line.addPoint(points[i].plus(trans));
        line.setColorIndex(color);
        line.setLayer(layer);
        left.addDrawAble(line);
      }
    }
    return left;
  }


  public final void draw(ViewTraits traits, Drawer3D drawer, Transformation3D transformation, DxfLAYER parentLayer, short parentColor) {
    if (strips == null) {
      // not refined
      if (!isVisible(traits, parentLayer)) {
        return;
      }
      short trueColor = calcColor(parentColor, parentLayer);
      DxfLAYER effLayer = getCorrectLayer(parentLayer);

      // The closed flag is honoured only here, because strips are always drawn open.
      drawer.drawPolyline(this.points, this.points.length, transformation, traits.getColor(trueColor, effLayer), closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
    } else {
      // refined
      if (!isVisible(traits, parentLayer)) {
        return;
      }
      short trueColor = calcColor(parentColor, parentLayer);
      DxfLAYER effLayer = getCorrectLayer(parentLayer);
      Color col = traits.getColor(trueColor, effLayer);

      for (int i = 0; i < strips.length; i++) {
        Point3D[] spoints = strips[i].getPoints();
        drawer.drawPolyline(spoints, spoints.length, transformation, col, DrawMode.DrawOpen);
      }
    }
  }

  public final void draw(ViewTraits traits, Drawer3D drawer, Transformation3D transformation, DxfLAYER parentLayer, short parentColor, int partNo, int totalParts) {
    // Only part 0 draws, so a caller iterating over several parts draws the line once.
    if (partNo == 0) {
      draw(traits, drawer, transformation, parentLayer, parentColor);
    }
  }

  public final int calcBounds(LayerVisibilityInitiate traits, Bounds bounds, Transformation3D transformation, DxfLAYER parentLayer, boolean visibleOnly) {
    // When visibleOnly is set and the line is invisible, bounds stay untouched and 0 is returned.
    if (!visibleOnly || isVisible(traits, parentLayer)) {
      int numPoints;
      // A null transformation adds the points unchanged.
      if (transformation == null) {
        for (int i = 0; i < points.length; i++) {
          bounds.add(points[i]);
        }
      } else {
        for (int i = 0; i < points.length; i++) {
          bounds.add(transformation.mult(points[i]));
        }
      }
      // The return value is the segment count: five points give 4 when open and 5 when closed,
      // while one point gives 1 and zero points give 0. Strip points are not counted.
      if (points.length > 1) {
        numPoints = points.length - (closed ? 0 : 1);
      } else {
        numPoints = points.length;
      }
      return numPoints;
    } else {
      return 0;
    }
  }

  @Override
  public final AbstractDrawAble3D compile(Transformation3D trafo, LineStyle parentStyle, StyleCache cache) {
    // An empty polyline yields no compiled drawable.
    if (points.length == 0) {
      return null;
    }

    return super.compile(trafo, parentStyle, cache);
  }

  // data
  private final Point3D points[];
  private final ProtoLine.LineStrip strips[];
  private final boolean closed;
}
