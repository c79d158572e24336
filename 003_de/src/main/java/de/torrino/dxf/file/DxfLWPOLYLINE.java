/*
 * Models a lightweight polyline whose vertices, widths and bulges are filled from DXF group codes
 * during parsing: group 10 creates a vertex and the following 20/40/41/42 groups fill in that last
 * vertex. On validation a width shared by all vertices is found and pushed back onto every vertex.
 * That same check decides, when writing or listing properties, whether one constant width (group
 * 43) or per-vertex widths are emitted. Vertices can also be added at runtime with a change event
 * for listeners, and applyTransform feeds the outline, plus extruded points when thickness is
 * nonzero, into a curve sink.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Function;
import unnamed.Point33;
import unnamed.Transform2;

/**
 * Models a lightweight polyline.
 */
public class DxfLWPOLYLINE extends DxfExtrudedEntity
{

  /**
   * Shared mapping function that the copy constructor uses to build each copied vertex.
   */
  private static Function copier = new VertexCopier();
  private int flags;
  /**
   * NaN means no common width is known; once set, it is given to each vertex created by group 10
   * or addVertex.
   */
  private double constantWidth = Double.NaN;
  List vertices;
  /**
   * Becomes true once any start, end or constant width above zero is read; it only gates what
   * addProperties reports.
   */
  private boolean hasWidth;

  public DxfLWPOLYLINE(DxfFile file)
  {
    super(file);
    vertices = new LinkedList();
  }

  protected DxfLWPOLYLINE(DxfLWPOLYLINE original, DocumentResolver context)
  {
    super(original, context);

    flags = original.flags;
    constantWidth = original.constantWidth;
    vertices = (List) CollectionUtils.addAllMapped(
      new ArrayList(original.vertices.size()),
        original.vertices, copier);
    this.hasWidth = original.hasWidth;
  }

  @Override
  public final String getTypeName()
  {
    return "LWPOLYLINE";
  }

  @Override
  protected final boolean isAccepted(AcadVersion version)
  {
    // Accepted only for versions after 1009 and not newer than R2013.
    return version.isPost1009() && !version.isNewerThan(AcadVersion.R2013);
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver context)
  {
    return new DxfLWPOLYLINE(this, context);
  }

  private LwVertex getLastVertex()
  {
    if (vertices.isEmpty())
    {
      // Reached when a 20, 40, 41 or 42 group arrives before any group 10 has created a vertex.
      throw new ModelBackReferenceLostException("Cannot access last vertex as there are no vertices defined!");
    }
    return (LwVertex) vertices.get(vertices.size() - 1);
  }

  @Override
  public final boolean visitDouble(final short code, final double value, DxfParseContext context)
  {
    switch (code)
    {
      case 10:
        vertices.add(new LwVertex(value, 0.0, constantWidth));
        break;
      case 20:
        getLastVertex().setY(value);
        break;
      case 40:
        getLastVertex().setStartWidth(value);
        if (value > 0.0)
        {
          hasWidth = true;
        }
        break;
      case 41:
        getLastVertex().setEndWidth(value);
        if (value > 0.0)
        {
          hasWidth = true;
        }
        break;
      case 42:
        getLastVertex().setBulge(value);
        break;
      case 43:
        constantWidth = value;
        if (constantWidth > 0.0)
        {
          hasWidth = true;
        }
        break;
      default:
        return super.visitDouble(code, value, context);
    }
    return true;
  }

  @Override
  public final boolean visitShort(final short code, final short value, DxfParseContext context)
  {
    switch (code)
    {
      // polyline flags
      case 70:
        this.flags = value;
        break;
      // number of vertices
      case 90:
        if (vertices.isEmpty() && value > 0)
        {
          // Replaces the initial linked list with a list sized to the announced count, but only
          // while it is still empty, so vertices already read are kept.
          vertices = new ArrayList(value);
        }
        break;
      default:
        return super.visitShort(code, value, context);
    }
    return true;
  }

  @Override
  public final boolean isValid(DxfParseContext context)
  {
    if (! context.hasOption(AcadVersion.R13))
    {
      context.getDocument().reportFutureEntity(this);
    }
    // Called for its effect: constantWidth is recomputed from the vertices, replacing any group-43
    // value, before being copied back onto each vertex below.
    hasConstantWidth();
    if(!Double.isNaN(constantWidth))
    {
      final double width =constantWidth;
      for (final Iterator i = vertices.iterator(); i.hasNext(); )
      {
        final LwVertex vertex = (LwVertex) i.next();
        vertex.setWidths(width);
      }
    }
    return super.isValid(context);
  }    

  @Override
  public final void accept(final EntityVisitor visitor, final Object parameter)
  {
    visitor.visit(this, parameter);
  }

  /**
   * Get the polyline flags.
   * Bit 1 marks a closed polyline, bit 128 a continuous line type pattern.
   */
  public final int getFlags()
  {
    return flags;
  }

  public final LwVertex[] getVertices()
  {
    final LwVertex[] result = new LwVertex[vertices.size()];
    return (LwVertex[]) vertices.toArray(result);
  }

  public final void addVertex(final double x, final double y)
  {
    final LwVertex vertex = new LwVertex(x, y);
    final int newIndex = vertices.size();

    // The vertex gets the common width, if any, before insertion, so listeners only ever see the
    // finished vertex.
    final LwVertex copy = new LwVertex(vertex);
    if (!Double.isNaN(constantWidth))
    {
      copy.setWidths(constantWidth);
    }
    final Runnable inserter = new VertexInserter(this, newIndex, copy);
    if (getChangeSupport().hasListeners("DXF.LWPOLYLINE.vertices"))
    {
      // The old list is snapshotted only when someone listens; without listeners the insert runs
      // with no copying.
      final List oldVertices = Collections.unmodifiableList(new ArrayList(vertices));
      inserter.run();
      final List newVertices = Collections.unmodifiableList(vertices);
      fireChange("DXF.LWPOLYLINE.vertices", oldVertices, newVertices);
    }
    else
    {
      inserter.run();
    }
  }

  // sets the constant width if all vertices share the same start and end width
  private boolean hasConstantWidth()
  {
    // Vertices are compared in order: each start width must equal the first one and each end width
    // must equal its own start. With 2/2 and 2/2 the result is constantWidth 2 and true; with 2/2
    // and 3/3 it is NaN and false.
    final LwVertex[] vertices = getVertices();
    double width = Double.NaN; 
    boolean defined = true;
    boolean first = true;
    for (int j = 0; j < vertices.length; j++)
    {
      final LwVertex vertex = vertices[j];
      if (first)
      {
        first = false;
        width = vertex.startWidth;
      }
      else if (width != vertex.startWidth)
      {
        defined = false;
        break;
      }
      if (vertex.endWidth == vertex.startWidth)
      {
        continue;
      }
      if (Double.isNaN(width))
      {
        width = vertex.endWidth;
      }
      defined = false;
      break;
    }
    // With no vertices, or when the first start width is NaN, the width stays NaN and 0.0 is
    // stored as the common width.
    if (Double.isNaN(width))
    {
      constantWidth = 0.0;
      return true;
    }
    else
    {
      constantWidth = defined ? width : Double.NaN;
      return defined;
    }
  }

  @Override
  public final String getSubclassName()
  {
    return "AcDbPolyline";
  }

  @Override
  public final void writeTo(final CountingGroupWriter writer)
  {
    // Lightweight polylines are written only when the document's handling flag is set.
    if (!getDocument().isHandlingFlag())
    {
      return;
    }
    final boolean def = hasConstantWidth();
    final LwVertex[] lw = getVertices();
    writeEntity(writer, false);

    // vertex count
    writer.writeShort(90, lw.length);
    // flags
    writer.writeInt(70, flags);
    // constant width
    if (def)
    {
      // Group 43 is written only when one width is common to all vertices; each vertex gets !def,
      // so it is true only when that group is missing.
      writer.writeDouble(43, constantWidth);
    }

    // elevation
    writer.writeDoubleIfChanged(38, getElevation(), 0.0);
    // thickness
    writer.writeDoubleIfChanged(39, getThickness(), 0.0);

    for (int j = 0; j < lw.length; j++)
    {
      final LwVertex vertex = lw[j];
      vertex.writeTo(writer, !def);
    }

    writer.advance(3 + lw.length);

    writeExtrusion(writer);
    writeExtendedData(writer);
  }

  @Override
  public final void applyTransform(final CurveSink builder, final Transform2 obj2world)
  {
    final Transform2 t = transform(obj2world);

    final double thickness = getThickness();
    final Point33 p = new Point33();
    for (final Iterator i = vertices.iterator(); i.hasNext();)
    {
      final LwVertex vertex = (LwVertex) i.next();
      p.x = vertex.getX();
      p.y = vertex.getY();
      builder.addPoint(t.transformPoint(p));
      // Nonzero thickness adds a second point raised to z = thickness for each vertex; z is reset
      // because the same point object is reused for the next vertex.
      if (thickness != 0.0)
      {
        p.z = thickness;
        builder.addPoint(t.transformPoint(p));
        p.z = 0.0;
      }
    }
  }

  @Override
  public final void addProperties(final Collection properties)
  {
    super.addProperties(properties);

    final boolean def = hasConstantWidth();

   // flags 70
    final StringBuilder tmpBuf = new StringBuilder();
    tmpBuf.append(I18n.getString((flags & 0x01) != 0 ? "valPOLY_CLOSED" : "valPOLY_OPEN"));
    tmpBuf.append(" / ");
    tmpBuf.append(I18n.getString((flags & 0x80) != 0 ? "valPOLY_CONT_LTYPE" : "valPOLY_SEGMENT_LTYPE"));
    properties.add(DescribedValue.of("infLWPOLYtype", tmpBuf.toString(), new int[]{70}));

    //- constant width 43
    if (hasWidth && def)
    // only, if hasWidth has been true
    {
      properties.add(DescribedValue.of("infLWPOLYconstantWidth", Double.valueOf(constantWidth),
          new int[]{43}));
    }

    properties.add(DescribedValue.of("infLWPOLYvertices", new Integer(vertices.size())));
    int i = 0;
    for (final Iterator iter = vertices.iterator(); iter.hasNext();)
    {
      final LwVertex vtx = (LwVertex) iter.next();
      // Vertices are numbered from 1 and flagged for their own widths only when widths exist but
      // are not common.
      vtx.appendTo(properties, ++i, hasWidth && !def);
    }
  }

  @Override
  public final EntityType getEntityType()
  {
    return EntityVisitor.lwPolylineType;
  }

}
