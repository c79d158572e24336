package de.torrino.dxf.file;

import unnamed.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A converter interface for AutoCAD 14 and newer objects.
 *
 * @see DxfConverter
 */
public interface Dxf14Converter extends DxfConverter
{
  /**
   * Entity types that exist from R14 on, in addition to those of DxfConverter.
   */
  public final static EntityTypeEnum ENTITY_TYPE_LWPOLYLINE = new EntityTypeEnum("LWPOLYLINE");
  public final static EntityTypeEnum ENTITY_TYPE_ELLIPSE = new EntityTypeEnum("ELLIPSE");
  public final static EntityTypeEnum ENTITY_TYPE_SPLINE = new EntityTypeEnum("SPLINE");
  public final static EntityTypeEnum ENTITY_TYPE_MTEXT = new EntityTypeEnum("MTEXT");
  public final static EntityTypeEnum ENTITY_TYPE_HATCH = new EntityTypeEnum("HATCH");
  public final static EntityTypeEnum ENTITY_TYPE_LEADER = new EntityTypeEnum("LEADER");
  public final static EntityTypeEnum ENTITY_TYPE_VIEWPORT = new EntityTypeEnum("VIEWPORT");

  /**
   * Union of the base entity types and the R14 ones. Wrapped as unmodifiable, so add or remove
   * throws UnsupportedOperationException; being a HashSet, iteration does not follow the listed
   * order.
   */
  public final static Set SUPPORTED_ENTITIY_TYPES = Collections.unmodifiableSet(
    new HashSet(Config.asList
      (
        new DxfConverter.EntityTypeEnum[]{
          ENTITY_TYPE_3DFACE,
          ENTITY_TYPE_ARC,
          ENTITY_TYPE_ATTDEF,
          ENTITY_TYPE_ATTRIB,
          ENTITY_TYPE_BLOCK,
          ENTITY_TYPE_CIRCLE,
          ENTITY_TYPE_DIMENSION,
          ENTITY_TYPE_INSERT,
          ENTITY_TYPE_LINE,
          ENTITY_TYPE_POINT,
          ENTITY_TYPE_POLYLINE,
          ENTITY_TYPE_SOLID,
          ENTITY_TYPE_TEXT,
          ENTITY_TYPE_TRACE,
          ENTITY_TYPE_LWPOLYLINE,
          ENTITY_TYPE_ELLIPSE,
          ENTITY_TYPE_SPLINE,
          ENTITY_TYPE_MTEXT,
          ENTITY_TYPE_HATCH,
          ENTITY_TYPE_LEADER,
          ENTITY_TYPE_VIEWPORT
        }
      )
    ));

  /**
   * Standard VIEW method for LWPOLYLINE.
   */
  public void convert(DxfLWPOLYLINE poly, DxfFile dxffile, Object o);

  /**
   * Standard VIEW method for ELLIPSE.
   */
  public void convert(DxfELLIPSE ell, DxfFile dxffile, Object o);

  /**
   * Standard VIEW method for SPLINE.
   */
  public void convert(DxfSPLINE spl, DxfFile dxffile, Object o);

  /**
   * Standard VIEW method for MTEXT.
   */
  public void convert(DxfMTEXT mtext, DxfFile dxffile, Object o);

  /**
   * Standard VIEW method for HATCH.
   */
  public void convert(DxfHATCH hatch, DxfFile dxffile, Object o);

  /**
   * Standard VIEW method for LEADER.
   */
  public void convert(final DxfLEADER dxfLeader, final DxfFile dxffile, final Object o);

  /**
   * Standard VIEW method for VIEWPORT.
   */
  public void convert(final DxfVIEWPORT viewport, final DxfFile dxffile, final Object o);

  /**
   * The entities of release 14 come to a converter as plain entities (their accept takes the
   * full EntityVisitor): each is handed to its convert method here.
   */
  default void visit(DxfEntity e, Object usage)
  {
    if (e instanceof DxfLWPOLYLINE)
      convert((DxfLWPOLYLINE) e, e.getDocument(), usage);
    else if (e instanceof DxfELLIPSE)
      convert((DxfELLIPSE) e, e.getDocument(), usage);
    else if (e instanceof DxfSPLINE)
      convert((DxfSPLINE) e, e.getDocument(), usage);
    else if (e instanceof DxfMTEXT)
      convert((DxfMTEXT) e, e.getDocument(), usage);
    else if (e instanceof DxfHATCH)
      convert((DxfHATCH) e, e.getDocument(), usage);
    else if (e instanceof DxfLEADER)
      convert((DxfLEADER) e, e.getDocument(), usage);
    else if (e instanceof DxfVIEWPORT)
      convert((DxfVIEWPORT) e, e.getDocument(), usage);
  }
}
