/*
 * Represents a boundary path made of edges and drives the parsing of them. Group 93 sets the
 * expected edge count, and each group 72 appends a new line, arc, ellipse or spline edge. Other
 * groups go to the most recently added edge until the list is marked finished. The finished flag
 * is kept in the parse context under a key built from this object's hash, so it is state shared
 * between calls rather than a field. After parsing, writeTo, toShape, draw and addProperties walk
 * the edges in insertion order, and the base class writes the type flag and the source entities.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.ClipState;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.DxfParseContext;

/**
 * Describes a hatch boundary that consists of sub-boundaries (i.e., edges).
 */
public final class CompoundBoundary extends AbstractHatchBoundary {

  /*##########################################################################
                                 D a t a 
  ##########################################################################*/
  final DxfHATCH hatch;
  /**
   * Number of edges in the boundary; group 93
   */
  private int edgeCount;
  /**
   * The edges; elements are of type {@link de.torrino.dxf.file.HatchBoundary}
   */
  private List edges;

  public CompoundBoundary(DxfHATCH owner, int type) {
    super(type);
    this.hatch = owner;
  }
  
  /**
   * Source entities are copied through the base constructor, then each edge makes its own copy
   * with the same resolver. edgeCount is copied as read, even when it differs from the number of
   * edges.
   */
  private CompoundBoundary(DxfHATCH h, CompoundBoundary orig, DocumentResolver cc) {
    super(orig, cc);
    this.hatch = h;
    this.edgeCount = orig.edgeCount;
    if (orig.edges != null) {
      edges = new ArrayList(orig.edges.size());
      for (Iterator it = orig.edges.iterator(); it.hasNext();) {
        HatchBoundary ob = (HatchBoundary)it.next();
        edges.add(ob.copy(cc));
      }
    }
  }
  
  /**
   * The key is a fixed prefix plus super.hashCode(); no class shown overrides hashCode, so this is
   * the identity hash that ties the flag to this boundary.
   */
  private void markEdgesFinished(DxfParseContext plistener) {
    plistener.setProperty("hatch.multiboundary.finished.edges" + super.hashCode(),
      Boolean.TRUE);
  }
  
  /**
   * Returns the last edge added, or null when there are no edges or the finished flag is set,
   * which makes every visit method fall back to the boundary's own handling.
   */
  private HatchBoundary currentEdge(DxfParseContext plistener) {
    if (edges != null && plistener.getProperty("hatch.multiboundary.finished.edges" + super.hashCode()) == null) {
      int size = edges.size();
      if (size > 0) {
        return (HatchBoundary)edges.get(size-1);
      }
    }
    return null;
  }

  // -- GroupHandler implementation ---------------------------------------

  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext plistener) {
    HatchBoundary hb = currentEdge(plistener);
    if (hb != null) {
      // A group the edge rejects is still consumed here, and the rejection ends the edge list only
      // once at least edgeCount edges exist, so a stray group before the last edge cannot end the
      // list early.
      if (!hb.visitDouble(code, value, plistener) && edges.size() >= edgeCount) {
        markEdgesFinished(plistener);
      }
      return true;
    }
    return false;
  }

  @Override
  public final boolean visitShort(short code, short value, DxfParseContext plistener) {
    switch (code) {
      // Group 72 always starts a new edge, even while an earlier edge is current; an unknown edge
      // type returns false and adds nothing.
      case 72:
        switch (value) {
          case 1: // line
            edges.add(new LineEdge(this));
            break;
          case 2: // circle arc
            edges.add(new ArcEdge(this));
            break;
          case 3: // elliptic arc
            edges.add(new EllipseEdge(this));
            break;
          case 4: // spline
            edges.add(new SplineBoundary(this));
            break;
          default:
            return false;
        }
        break;
      default:
        HatchBoundary hb = currentEdge(plistener);
        if (hb != null) {
          if (!hb.visitShort(code, value, plistener) && edges.size() >= edgeCount) {
            markEdgesFinished(plistener);
          }
          return true;
        } else {
          return false;
        }
    }
    return true;
  }
  
  @Override
  public final boolean visitInt(short code, int value, DxfParseContext plistener) {
    switch (code) {
      case 93:
        // The list is created only for a positive count; with 0 or a negative count edges stays
        // null and currentEdge keeps returning null.
        edgeCount = value;
        if (value > 0) {
          edges = new ArrayList();
        }
        break;

      default:
        HatchBoundary hb = currentEdge(plistener);
        if (hb != null) {
          if (!hb.visitInt(code, value, plistener) && edges.size() >= edgeCount) {
            markEdgesFinished(plistener);
          }
        }
        else {
          return super.visitInt(code, value, plistener);
        }
        break;
      case 97:
        // the number of source entities ends the edge list unless the current edge takes it
        if ((hb = currentEdge(plistener)) != null) {
          // Example: with edgeCount 2 and a line and an arc parsed, a 97 that the arc rejects
          // finds 2 edges, so the list is marked finished and the base class reads 97 as the
          // source entity count; with only one edge parsed the 97 is consumed and nothing ends.
          if (hb.visitInt(code, value, plistener) || edges.size() < edgeCount) {
            return true;
          }
          markEdgesFinished(plistener);
        }
        // This also covers the case with no current edge, so the list is closed before the base
        // class runs; a second call sets the same value again.
        markEdgesFinished(plistener);
        return super.visitInt(code, value, plistener);
    }
    return true;
  }
  
  @Override
  public final boolean visitLong(short code, long value, DxfParseContext plistener) {
    return false;
  }

  @Override
  public final boolean visitString(short code, String value, DxfParseContext plistener) {
    HatchBoundary hb = currentEdge(plistener);
    if (hb != null) {
      if (!hb.visitString(code, value, plistener) && edges.size() >= edgeCount) {
        markEdgesFinished(plistener);
      }
    } else {
      return super.visitString(code, value, plistener);
    }
    return true;
  }

  @Override
  public final boolean visitBytes(short code, byte[] bytes, DxfParseContext plistener) {
    HatchBoundary hb = currentEdge(plistener);
    if (hb != null) {
      if (!hb.visitBytes(code, bytes, plistener) && edges.size() >= edgeCount) {
        markEdgesFinished(plistener);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final boolean visitObject(DxfParseContext plistener) {
    // Stops at the first edge that returns false; with no edges the result is true.
    if (edges != null) {
      for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
        HatchBoundary hb = (HatchBoundary)iterator.next();
        if (!hb.visitObject(plistener)) return false;
      }
    }
    return true;
  }

  @Override
  public final void writeTo(CountingGroupWriter cgw) {
    writeTypeFlag(cgw);
    if (edges != null) {
      // The count written is the actual number of edges that follow, not the edgeCount that was
      // read.
      cgw.writeInt((short)93, edges.size());
      for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
        HatchBoundary hb = (HatchBoundary)iterator.next();
        hb.writeTo(cgw);
      }
    } else {
      cgw.writeInt((short)93, 0);
    }
    writeSourceEntities(cgw);
  }

  @Override
  public final void addProperties(Collection c) {
    super.addProperties(c);
    c.add(DescribedValue.of("infHATCHboundsType", I18n.getString("valHATCHboundsCompound")));
    if (edges != null) {
      c.add(DescribedValue.of("infHATCHboundsNrEdges",
        Integer.valueOf(edges.size()), new int[]{93}));
      for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
        HatchBoundary hb = (HatchBoundary)iterator.next();
        hb.addProperties(c);
      }
    } else {
      c.add(DescribedValue.of("infHATCHboundsNrEdges", Integer.valueOf(0), new int[]{93}));
    }
  }

  @Override
  public final HatchBoundary copy(DocumentResolver cc) {
    return new CompoundBoundary(hatch, this, cc);
  }

  @Override
  public final Shape toShape() {
    if (edges != null) {
      // Bit 0x20 of the type flag decides whether the path is closed: type 1 gives 1 & 0x20 = 0,
      // so closeShapes is true, while 0x21 leaves it false. Edges whose toShape returns null, such
      // as a zero-extent ellipse arc, are skipped.
      boolean closeShapes = (getBoundaryType() & 0x20) == 0;
      final LinePath ha = ClipState.create(0);
      for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
        HatchBoundary hb = (HatchBoundary) iterator.next();
        Shape s = hb.toShape();
        if (s != null) {
          ha.append(s, closeShapes);
        }
      }
      // When the edge shapes add nothing, null is returned, the same as when there are no edges.
      if (!ha.isEmpty()) {
        if (closeShapes) ha.close();
        return ha;
      }
    }
    return null;
  }

  @Override
  public final void draw(CurveSink renderer, Transform2 m4) {
    // Each edge draws itself with the same transform; unlike toShape, nothing here closes the
    // path.
    if (edges != null) {
      for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
        HatchBoundary hb = (HatchBoundary)iterator.next();
        hb.draw(renderer, m4);
      }
    }
  }
}
