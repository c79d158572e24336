package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolygonShape;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Class implementing a "generic" DXF LEADER.
 */

public class DxfLEADER extends DxfEntity
{
  /**
   * Entity type name used to identify this entity in DXF output.
   */
  public static final String ENTITY_TYPE         = "LEADER";

  public static final String AUTOCAD_CLASS_NAME = "AcDbLeader";

  /**
   * Values of group 73. setLeaderCreationFlag only accepts these four, but reading group 73 from a
   * file keeps any value.
   */
  public static final short LEADER_CREATED_WITH_TEXT_ANNOTATION            = 0;
  public static final short LEADER_CREATED_WITH_TOLERANCE_ANNOTATION       = 1;
  public static final short LEADER_CREATED_WITH_BLOCK_REFERNCE_ANNOTATION  = 2;
  public static final short LEADER_CREATED_WITHOUT_ANNOTATION              = 3;


  /* Group 3 */
  private String dimensionStyleName = null;

  /* Group 71 - default true */
  private boolean arrowHead = true;

  /* Group 72 - default false */
  private boolean splinePath = false;

  /* Group 73 - default LEADER_CREATED_WITHOUT_ANNOTATION */
  private short leaderCreationFlag = LEADER_CREATED_WITHOUT_ANNOTATION;

  /* Group 74 - default true */
  private boolean hooklineDirHorizontal = true;

  /* Group 75 - default true */
  private boolean hookline = true;

  /* Group 40 */
  private double annotationHeight = 0;

  /* Group 41 */
  private double annotationWidth = 0;

  /* Group 10 */
  private List/*Point3D*/ vertices;

  /* Group 77 */
  private short specialColor = 0;

  /* Group 340 */
  private DxfHandle annotationHandle = null;

  /* Group 211,221,231 - default (1, 0, 0) */
  private de.torrino.trafo.Vector3D horizontalDirection = new de.torrino.trafo.Vector3D(1d, 0d, 0d);

  /* Group 212,222,232 */
  private de.torrino.trafo.Vector3D offsetFromBlockReference = new de.torrino.trafo.Vector3D();

  /* Group 213,223,233 */
  private de.torrino.trafo.Vector3D offsetFromAnnotationPoint = new de.torrino.trafo.Vector3D();



  public DxfLEADER()
  {
    super();
  }


  /**
   * Deep copy: vertices and the three direction or offset vectors get new objects. The annotation
   * handle reference is shared with the other leader.
   */
  public DxfLEADER(DxfLEADER other)
  {
    super(other);

    this.dimensionStyleName = other.dimensionStyleName;
    this.arrowHead = other.arrowHead;
    this.splinePath = other.splinePath;
    this.leaderCreationFlag = other.leaderCreationFlag;
    this.hooklineDirHorizontal = other.hooklineDirHorizontal;
    this.hookline = other.hookline;
    this.annotationHeight = other.annotationHeight;
    this.annotationWidth = other.annotationWidth;
    if (other.vertices != null)
    {
      vertices = new ArrayList(other.vertices.size());
      for(Iterator i = other.vertices.iterator(); i.hasNext();)
        vertices.add(new Point3D((Point3D)i.next()));
    }
    this.specialColor = other.specialColor;
    this.annotationHandle = other.annotationHandle;
    this.horizontalDirection = new Vector3D(other.horizontalDirection);
    this.offsetFromBlockReference = new Vector3D(other.offsetFromBlockReference);
    this.offsetFromAnnotationPoint = new Vector3D(other.offsetFromAnnotationPoint);
  }


  /**
   * Set the leader creation flag.
   * @param val the leader creation flag
   */
  public void setLeaderCreationFlag(short val)
  {
    // Values outside 0..3 are silently ignored and the previous flag is kept.
    switch(val)
    {
      case LEADER_CREATED_WITH_TEXT_ANNOTATION:
      case LEADER_CREATED_WITH_TOLERANCE_ANNOTATION:
      case LEADER_CREATED_WITH_BLOCK_REFERNCE_ANNOTATION:
      case LEADER_CREATED_WITHOUT_ANNOTATION:
        leaderCreationFlag = val;
    }
  }

  /**
   * Get the leader creation flag
   * @return the current setting
   */
  public short getLeaderCreationFlag()
  {
    return leaderCreationFlag;
  }

  
  /**
   * Get the dimension style name
   * @return the dimension style name
   */
  public String getDimensionStyleName()
  {
    return dimensionStyleName;
  }
  
  /**
   * Set the dimension style name
   * @param val the dimension style name (or <TT>null</TT>)
   */
  public void setDimensionStyleName(String val)
  {
    dimensionStyleName = val;
  }


  /**
   * Is there a arrow head ...
   * @return <TT>true</TT> if so
   */
  public boolean hasArrowHead()
  {
    return arrowHead;
  }

  /**
   * Sets the arrow head flag
   * @param arrHeadFlag the arrow head flag
   */
  public void setArrowHead(boolean arrHeadFlag)
  {
    arrowHead = arrHeadFlag;
  }


  /**
   * Is the spline path ...
   * @return <TT>true</TT> if so
   */
  public boolean isSplinePath()
  {
    return splinePath;
  }

  /**
   * Sets the spline path flag
   * @param val the spline path indicator
   */
  public void setSplinePath(boolean val)
  {
    splinePath = val;
  }


  /**
   * Is the hook line direction horizontal?
   * @return <TT>true</TT> if so
   */
  public boolean isHooklineDirHorizontal()
  {
    return hooklineDirHorizontal;
  }

  /**
   * Sets the hook line direction
   * @param val the horizontal direction indicator
   */
  public void setHooklineDirHorizontal(boolean val)
  {
    hooklineDirHorizontal = val;
  }


  /**
   * Is there a hook line?
   * @return <TT>true</TT> if so
   */
  public boolean hasHookline()
  {
    return hookline;
  }

  /**
   * Sets the hook line presence
   * @param val the hook line indicator
   */
  public void setHookline(boolean val)
  {
    hookline = val;
  }


  /**
   * Get the annotation height
   * @return annotation height
   */
  public double getAnnotationHeight()
  {
    return annotationHeight;
  }

  /**
   * Set the annotation height
   * @param ver the new annotation height
   */
  public void setAnnotationHeight(double ver)
  {
    annotationHeight = ver;
  }


  /**
   * Get the annotation width
   * @return annotation width
   */
  public double getAnnotationWidth()
  {
    return annotationWidth;
  }

  /**
   * Set the annotation width
   * @param ver the new annotation width
   */
  public void setAnnotationWidth(double ver)
  {
    annotationWidth = ver;
  }


  /**
   * Get the number of vertices
   * @return the number of vertices
   */
  public int getNumberOfVertices()
  {
    // A null vertex list means no vertices, which is the same as an empty list.
    if (vertices == null) return 0;
    return vertices.size();
  }


  /**
   * Get all vertices
   * @return copies of all vertices (a zero-length array if there are none)
   */
  public Point3D[] getVertices()
  {
    // Callers get copies, so changing the returned points does not change this leader.
    if (vertices == null)
      return new Point3D[0];

    Point3D[] ret = new Point3D[vertices.size()];
    for(int i=0; i<ret.length; i++)
      ret[i] = new Point3D((Point3D)vertices.get(i));
    return ret;
  }


  /**
   * Set the vertices
   * @param newVertices the new vertices
   */
  public void setVertices(Point3D[] newVertices)
  {
    // The points are copied in. A null array throws a NullPointerException here.
    vertices = new ArrayList(newVertices.length);
    for(int i=0; i<newVertices.length; i++)
      vertices.add(new Point3D(newVertices[i]));
  }


  /**
   * Get the special color
   * @return the special color
   */
  public short getSpecialColor()
  {
    return specialColor;
  }

  /**
   * Set the special color
   * @param val the new special color
   */
  public void setSpecialColor(short val)
  {
    specialColor = val;
  }


  /**
   * Get annotation handle
   * @return annotation handle
   */
  public DxfHandle getAnnotationHandle()
  {
    return annotationHandle;
  }

  /**
   * Set the annotation handle
   * @param val new annotation handle
   */
  public void setAnnotationHandle(DxfHandle val)
  {
    annotationHandle = val;
  }



  /**
   * Get the horizontal direction
   * @return horizontal direction
   */
  public de.torrino.trafo.Vector3D getHorizontalDirection()
  {
    // Getter and setter both copy, so no caller can share the stored vector.
    return new de.torrino.trafo.Vector3D(horizontalDirection);
  }

  /**
   * Set the horizontal direction
   * @param val horizontal direction
   */
  public void setHorizontalDirection(de.torrino.trafo.Vector3D val)
  {
    horizontalDirection = new de.torrino.trafo.Vector3D(val);
  }


  /**
   * Get the offset (if there is a block reference annotation)
   * @return the offset
   */
  public de.torrino.trafo.Vector3D getOffsetFromBlockReference()
  {
    return new Vector3D(offsetFromBlockReference);
  }

  /**
   * Set the offset (of there is a block reference annotation)
   * @param val the offset
   */
  public void setOffsetFromBlockReference(de.torrino.trafo.Vector3D val)
  {
    offsetFromBlockReference = new Vector3D(val);
  }


  /**
   * Get the offset (if there is a annotation)
   * @return the offset
   */
  public de.torrino.trafo.Vector3D getOffsetFromAnnotationPoint()
  {
    return new Vector3D(offsetFromAnnotationPoint);
  }

  /**
   * Set the offset (of there is a annotation point)
   * @param val the offset
   */
  public void setOffsetFromAnnotationPoint(de.torrino.trafo.Vector3D val)
  {
    offsetFromAnnotationPoint = new Vector3D(val);
  }


  @Override
  public boolean setGroup(short code, String val, DxfFile dxf)
  {
    boolean ret = true;
    switch(code)
    {
      case 3:
        dimensionStyleName = val;
        break;

      case 340:
        // Group 340 holds the handle of the annotation object. It is kept as a handle, not
        // resolved to an object.
        annotationHandle = handleFromString(val);
        break;

      default:
        ret = super.setGroup(code, val, dxf);
    }
    return ret;
  }


  @Override
  public boolean setGroup(short code, short val, DxfFile dxf)
  {
    boolean ret = true;
    switch(code)
    {
      // Group 76 only presizes the list; the points themselves come from group 10. If 76 arrives
      // after some 10 groups, the vertices read so far are replaced by an empty list. A count of
      // zero or less leaves the list as it is.
      case 76:   /* Number of vertices */
        if (val > 0)
          vertices = new ArrayList(val);
        break;

      case 71:   /* Arrow head flag */
        // Any nonzero value counts as true, not just 1.
        arrowHead = (val != 0);
        break;

      case 72:   /* Spline path flag */
        splinePath = (val != 0);
        break;

      case 73:   /* Leader creation flag */
        // Unlike setLeaderCreationFlag, there is no range check here. Unknown values show up as
        // valUNKNOWN in collectProperties.
        leaderCreationFlag = (short) val;
        break;

      case 74:   /* Hookline dir flag */
        hooklineDirHorizontal = (val != 0);
        break;

      case 75:   /* Hookline flag */
        hookline = (val != 0);
        break;

      case 77:   /* Special color */
        specialColor = val;
        break;

      default:
        ret = super.setGroup(code, val, dxf);
    }
    return ret;
  }


  @Override
  public boolean setGroup(short code, double val, DxfFile dxf)
  {
    Point3D vert;

    boolean ret = true;
    switch(code)
    {
      // Each group 10 appends a vertex at (x, 0, 0). The following 20 and 30 groups fill in y and
      // z of that last vertex. Group 10 must therefore come first for each vertex.
      case 10:  /* x (default), always starts a new vertex */
        if (vertices == null)
          vertices = new ArrayList();
        vertices.add(new Point3D(val, 0, 0));
        break;

      case 20:  /* y */
        vert = null;
        if (vertices == null)
          vertices = new ArrayList();
        else
          if (vertices.size() != 0)
            vert = (Point3D) vertices.get(vertices.size()-1);
        // A 20 that arrives with no vertex yet creates one at the origin rather than being
        // dropped.
        if (vert == null)
        {
          vert = new Point3D(0, 0, 0);
          vertices.add(vert);
        }
        vert.y = val;
        break;

      case 30:  /* z */
        vert = null;
        if (vertices == null)
          vertices = new ArrayList();
        else
          if (vertices.size() != 0)
            vert = (Point3D) vertices.get(vertices.size()-1);
        // Same fallback for z: with no vertex yet, one is created at the origin.
        if (vert == null)
        {
          vert = new Point3D(0, 0, 0);
          vertices.add(vert);
        }
        vert.z = val;
        break;

      case 40:   /* Annotation height */
        annotationHeight = val;
        break;

      case 41:   /* Annotation width */
        annotationWidth = val;
        break;


      case 211: /* horizontal dir x */
      case 221: /* horizontal dir y */
      case 231: /* horizontal dir z */
        // The index is 1 for x, 2 for y and 3 for z. For example, 211 gives (211-201)/10 = 1 and
        // 231 gives 3.
        setCoord(horizontalDirection, (code-201)/10, val);
        break;

      case 212: /* offset from block reference x */
      case 222: /* offset from block reference y */
      case 232: /* offset from block reference z */
        // Same mapping, shifted by one: 222 gives (222-202)/10 = 2, which is y.
        setCoord(offsetFromBlockReference, (code-202)/10, val);
        break;

      case 213: /* offset from annotation x */
      case 223: /* offset from annotation y */
      case 233: /* offset from annotation z */
        // 233 gives (233-203)/10 = 3, which is z.
        setCoord(offsetFromAnnotationPoint, (code-203)/10, val);
        break;

      default:
        ret = super.setGroup(code, val, dxf);
    }
    return ret;
  }


  @Override
  public void addBounds(Bounds info, de.torrino.trafo.Transformation3D transform, DxfFile dxf)
  {
    // Only the vertices count toward the bounds; the arrow head and annotation are not added.
    if (vertices != null)
      for(Iterator i=vertices.iterator(); i.hasNext();)
        info.add(transform.mult((Point3D)i.next()));
  }


  @Override
  public DxfHandledObject getClone()
  {
    return new DxfLEADER(this);
  }


  public String getMainAutocadClassName()
  {
    return AUTOCAD_CLASS_NAME;
  }


  @Override
  public int prepareWrite(DxfFile dxf)
  {
    int ret;
    // Before R13 nothing is written, so the count is 0. Otherwise the count grows by one per
    // vertex.
    if (dxf.isR13orNewer())
      ret = super.prepareWrite(dxf)
            + ((vertices == null) ? 11 : 11 + vertices.size());
    else
      ret = 0;

    return ret;
  }


  public void write(ExtendedDxfWriter out, DxfFile dxf)
    throws DxfFileException
  {
    // Files older than R13 get no LEADER output at all; this must match the 0 from prepareWrite.
    if (dxf.isR13orNewer())
    {
      writePreamble(out, dxf, true);

      if (dimensionStyleName != null)
        out.write(3, dimensionStyleName);

      out.write(71, arrowHead);
      out.write(72, splinePath);
      out.write(73, leaderCreationFlag);
      out.write(74, hooklineDirHorizontal);
      out.write(75, hookline);
      out.write(40, annotationHeight);
      out.write(41, annotationWidth);
      // With no vertices, a count of 0 is written and no group 10 follows.
      if (vertices == null)
        out.write(76, 0);
      else
      {
        out.write(76, vertices.size());
        for(Iterator i=vertices.iterator(); i.hasNext();)
          out.write(10, (Point3D)i.next());

        // Counts every vertex as a written point, in step with the vertex count in prepareWrite.
        out.addWritePoints(vertices.size());
      }

      out.write(77, specialColor, 0);
      out.write(340, annotationHandle, null);

      // Group order is kept as 340, then the upward direction, then 211/212/213.
      writeUpward(out);

      out.write(211, horizontalDirection);
      out.write(212, offsetFromBlockReference);
      out.write(213, offsetFromAnnotationPoint);
    }
  }


  @Override
  public void convert(Dxf14Converter conv, DxfFile dxf, Object obj)
  {
    conv.convert(this, dxf, obj);
  }

  @Override
  public DxfConverter.EntityTypeEnum getEntityTypeEnum()
  {
    return Dxf14Converter.ENTITY_TYPE_LEADER;
  }

  @Override
  public void collectProperties(DxfFile dxf, Collection props)
  {
    String valStr;

    super.collectProperties(dxf, props);

    props.add(EntityPropertyInfo.a("infLEADERdimStyle", dimensionStyleName, 3));
    props.add(EntityPropertyInfo.a("infLEADERarrowHead", arrowHead, 71));
    props.add(EntityPropertyInfo.a("infLEADERsplinePath", splinePath, 72));

    switch(leaderCreationFlag)
    {
      case LEADER_CREATED_WITH_TEXT_ANNOTATION:
        valStr = "valLEADER_CREATED_WITH_TEXT_ANNOTATION";
        break;

      case LEADER_CREATED_WITH_TOLERANCE_ANNOTATION:
        valStr = "valLEADER_CREATED_WITH_TOLERANCE_ANNOTATION";
        break;

      case LEADER_CREATED_WITH_BLOCK_REFERNCE_ANNOTATION:
        valStr = "valLEADER_CREATED_WITH_BLOCK_REFERENCE_ANNOTATION";
        break;

      case LEADER_CREATED_WITHOUT_ANNOTATION:
        valStr = "valLEADER_CREATED_WITHOUT_ANNOTATION";
        break;

      default:
        valStr = "valUNKNOWN";
    }

    props.add(EntityPropertyInfo.a("infLEADERcreationFlag", I18n.getString(valStr), 73));
    props.add(EntityPropertyInfo.a("infLEADERhasHookline", hookline, 75));
    props.add(EntityPropertyInfo.a("infLEADERhookLineDir",
                                   I18n.getString(hooklineDirHorizontal ? "valLEADERhooklineParallelHorizontal" : "valLEADERhooklineOppositeHorizontal"),
                                   74));
    props.add(EntityPropertyInfo.a("infLEADERannotationHeight", annotationHeight, 40));
    props.add(EntityPropertyInfo.a("infLEADERannotationWidth", annotationWidth, 41));
    props.add(EntityPropertyInfo.a("infLEADERnrVertices", getNumberOfVertices(), 76));
    if (vertices != null)
      for(Iterator i=vertices.iterator(); i.hasNext();)
        props.add(EntityPropertyInfo.a("infLEADERvertex", (Point3D)i.next(), 10));

    props.add(EntityPropertyInfo.a("infLEADERspecialColor", specialColor, 77));


    props.add(EntityPropertyInfo.a("infLEADERhorizontalDir", horizontalDirection, 211));

    // Annotation handle and offsets are only listed when the flag says an annotation exists.
    if (leaderCreationFlag != LEADER_CREATED_WITHOUT_ANNOTATION)
    {
      props.add(EntityPropertyInfo.a("infLEADERannotationHandle", annotationHandle, 340));
      props.add(EntityPropertyInfo.a("infLEADERblockRefOffset", offsetFromBlockReference, 212));
      props.add(EntityPropertyInfo.a("infLEADERannotationOffset", offsetFromAnnotationPoint, 213));
    }
  }



  /**
   * Returns a Shape describing a standard LEADER arrow head according to the <I>dimension style settings</I>
   * @param dimSettings the dimension style settings
   * @return the shape (or <CODE>null</CODE> if the LEADER has NO arrow)
   */
  public java.awt.Shape getStandardArrowHead(ExtendedDimStyleSettings dimSettings)
  {
    Shape arrow = null;
    // The arrow direction comes from the first segment, so at least two vertices are needed. A
    // size of 0 or less also yields null.
    if (hasArrowHead() && vertices != null && vertices.size() >= 2)
    {
      double size = getArrowSize(dimSettings);
      if (size > 0)
        arrow = getStandardArrowHead(0d, 0d, size, 0d);
    }
    return arrow;
  }


  /**
   * Get the arrow head transformation
   * @param size arrow head size
   * @return arrow head transformation (or <CODE>null</CODE> if there's NO arrow head)
   */
  public Transformation3D getArrowHeadTransformation(double size)
  {
    Transformation3D trafo = null;
    if (hasArrowHead() && vertices != null && vertices.size() >= 2)
    {
      double aspect;
      Matrix3X3 coord;
      Vector3D v, v2, up, diff;
      Point3D p1, p2;

      // Determine coordinate system for scaling
      v = new Vector3D(getHorizontalDirection());
      up = new Vector3D(getUpwardDirection());
      v.normalize();
      up.normalize();
      v2 = up.cross(v);
      v2.normalize();

      coord = new Matrix3X3(v.x,  v2.x, up.x,
                            v.y,  v2.y, up.y,
                            v.z,  v2.z, up.z);
      p1 = (Point3D) vertices.get(0);
      p2 = (Point3D) vertices.get(1);
      // Points from the second vertex to the tip at the first vertex.
      diff = p1.minus(p2);

      aspect = v.mult(up);

      // When v and up are (near) perpendicular, the columns are orthonormal and the transpose
      // equals the inverse. Otherwise the general inverse is used to bring diff into the local
      // frame.
      if (Math.abs(aspect) < 1E-6)
        coord.getTransposed().transform(diff);
      else
        coord.getInverse().transform(diff);

      // aspect is reused for the angle of the first segment in the local plane. For example, diff
      // = (0, 1) gives pi/2.
      aspect = Math.atan2(diff.y, diff.x);

      // Chains rotation by that angle, the local frame, scaling by size and translation to the tip
      // p1.
      trafo   = Matrix4X3.createTranslation(p1).mult(
                 Matrix3X3.createScaling(size).mult(
                 coord.mult(
                 Matrix3X3.createZRotation(aspect))));
    }
    return trafo;
  }


  /**
   * Get the arrow head transformation for size 1
   * @return arrow head transformation (or <CODE>null</CODE> if there's NO arrow head)
   */
  public Transformation3D getArrowHeadTransformation()
  {
    // With size 1, the caller applies the real size elsewhere.
    return getArrowHeadTransformation(1d);
  }


  /**
   * Get the arrow head transformation according to <I>dimension style settings</I>
   * @param dimSettings the dimension style settings
   * @return arrow head transformation (or <CODE>null</CODE> if there's NO arrow head)
   */
  public Transformation3D getArrowHeadTransformation(ExtendedDimStyleSettings dimSettings)
  {
    return getArrowHeadTransformation(getArrowSize(dimSettings));
  }


  /**
   * Get the arrow size for some dim style settings
   * @param dimStyleSettings the dim style settings
   * @return the current LEADER arrow head size
   */
  public static double getArrowSize(ExtendedDimStyleSettings dimStyleSettings)
  {
    // Arrow size is DIMASZ times DIMSCALE; a missing DIMSCALE counts as 1 and a DIMSCALE of 0 is
    // also treated as 1. For example, DIMASZ 0.18 with DIMSCALE 2 gives 0.36, and with DIMSCALE 0
    // gives 0.18.
    double size = dimStyleSettings.getDoubleValue("DIMASZ");
    double dimScale = dimStyleSettings.getDoubleValue("DIMSCALE", 1d);
    if (dimScale == 0d)
      dimScale = 1d;
    return size * dimScale;
  }


  /**
   * Get the dim style settings for a dxf file
   * @param dxf the dxf file containing us
   * @return dim style settings
   */
  public ExtendedDimStyleSettings getDimStyleSettings(DxfFile dxf)
  {
    DxfDIMSTYLE dim = dxf.getDimStyle(dimensionStyleName);
    // The entity's extended data and the file version are passed along with the style.
    return new DimStyleOverride(dim, getEED(), dxf.getVersion());
  }



  /**
   * Creates a Shape describing a standard LEADER arrow head
   * @param x x-position of arrow tip
   * @param y y-position of arrow tip
   * @param size size of arrow head
   * @param angle angle of arrow head (in radians)
   * @return the shape
   */
  public static java.awt.Shape getStandardArrowHead(double x, double y, double size, double angle)
  {
    PolygonShape arrow = GeometryTool.createPolygon(3);

    double cosa = Math.cos(angle);
    double sina = Math.sin(angle);
    // The base width is size/3, split evenly on both sides of the axis.
    double halfWidth = size / 6d;

    // Triangle with the tip at (x, y) and the base centre at (x - size*cos, y + size*sin).
    // Positive angles therefore turn the body towards +y. For example, size 6 and angle 0 at the
    // origin gives (0,0), (-6,-1), (-6,1).
    arrow.addVertex(x, y);
    arrow.addVertex(x - size*cosa - halfWidth*sina,  y + size*sina - halfWidth*cosa);
    arrow.addVertex(x - size*cosa + halfWidth*sina,  y + size*sina + halfWidth*cosa);

    return arrow;
  }


  /**
   * Get the entity type
   * @return the entity type
   */
  @Override
  public String getEntityType()
  {
    return ENTITY_TYPE;
  }



  @Override
  public Transformation3D getBasicInsertionTransformation()
  {
    // No extra placement is applied; vertices are used as stored.
    return Transformation3D.IDENTITY;
  }

}
