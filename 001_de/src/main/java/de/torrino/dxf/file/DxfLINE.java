/*
 * Models a straight line between two endpoints held in a two-element array. While parsing,
 * setGroup fills the endpoints from group codes 10/20/30 and 11/21/31, and write emits them again
 * as groups 10 and 11. The same array feeds bounds, properties and the proto line. Getters hand
 * out the stored points themselves, while setters store a new Point3D built from the argument.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.Collection;

/**
 * Class implementing a "generic" DXF LINE.
 */

public class DxfLINE extends DxfEntity
{
  public static final String ENTITY_TYPE = "LINE";

  public static final String AUTOCAD_CLASS_NAME = "AcDbLine";

  protected Point3D[] end = new Point3D[2];

  public DxfLINE()
  {
    super();

    // Both endpoints start as points so that setGroup can set single coordinates without null
    // checks.
    end[0] = new Point3D();
    end[1] = new Point3D();
  }

  public DxfLINE(DxfLINE other)
  {
    super(other);

    end[0] = copy(other.end[0]);
    end[1] = copy(other.end[1]);
  }


  @Override
  public boolean setGroup(short code, double val, DxfFile dxf)
  {
    boolean ret = true;
    switch(code)
    {
      case 10: /* x - 1st end  */
      case 20: /* y */
      case 30: /* z */
      case 11: /* x - 2nd end  */
      case 21: /* y */
      case 31: /* z */
        // code%10 picks the endpoint and code/10 picks the axis: 10, 20 and 30 give end[0], 11, 21
        // and 31 give end[1], and x, y, z map to 1, 2, 3; for example, 21 sets axis 2 of end[1].
        setCoord(end[code%10], code/10, val);
        break;

      default:
        ret = super.setGroup(code, val, dxf);
    }
    return ret;
  }


  @Override
  public void convert(DxfConverter conv, DxfFile dxf, Object obj)
  {
    conv.convert(this, dxf, obj);
  }

  /**
   * Returns the stored element rather than a new point, so a caller that changes it changes this
   * line.
   */
  public final Point3D getStartPoint()
  {
    return end[0];
  }

  public final Point3D getEndPoint()
  {
    return end[1];
  }

  public void setStartPoint(Point3D point)
  {
    end[0] = new Point3D(point);
  }

  public void setEndPoint(Point3D point)
  {
    end[1] = new Point3D(point);
  }

  public String getMainAutocadClassName()
  {
    return AUTOCAD_CLASS_NAME;
  }

  @Override
  public int prepareWrite(DxfFile dxf)
  {
    // The added 2 matches the two points written by write and its addWritePoints(2) call, so
    // change both together.
    return super.prepareWrite(dxf) + 2;
  }


  public void write(ExtendedDxfWriter out, DxfFile dxf)
    throws DxfFileException
  {
    writePreamble(out, dxf, true);

    out.write(10, getStartPoint());
    out.write(11, getEndPoint());
    out.addWritePoints(2);

    writeUpward(out);

    writeEED(out, dxf);
  }


  @Override
  public DxfHandledObject getClone()
  {
    return new DxfLINE(this);
  }



  @Override
  public void addBounds(Bounds info, Transformation3D transform, DxfFile dxf)
  {
    info.add(transform.mult(end[0]));
    info.add(transform.mult(end[1]));

    double thickness = getThickness();
    if (thickness != 0)
    {
      // With a nonzero thickness, both endpoints shifted along the upward direction by that
      // thickness are also added, so the bounds cover the extruded side.
      Vector3D v = getUpwardDirection().mult(thickness);
      info.add(transform.mult(end[0].plus(v)));
      info.add(transform.mult(end[1].plus(v)));
    }
  }

  
  @Override
  public void collectProperties(DxfFile dxf, Collection props)
  {
    super.collectProperties(dxf, props);

    props.add(EntityPropertyInfo.a("infLINEpoint1", end[0], 10));
    props.add(EntityPropertyInfo.a("infLINEpoint2", end[1], 11));
  }

  @Override
  public DxfConverter.EntityTypeEnum getEntityTypeEnum()
  {
    return DxfConverter.ENTITY_TYPE_LINE;
  }

  /**
   * Creates a proto line out of the LINE
   * @return the proto line
   */
  public ProtoLine toProtoLine()
  {
    ProtoLine proto = new ProtoLine();
    proto.addVertex(getStartPoint());
    proto.addVertex(getEndPoint());
    return proto;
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
    return Transformation3D.IDENTITY;
  }

}
