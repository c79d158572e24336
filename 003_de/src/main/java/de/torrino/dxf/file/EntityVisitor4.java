/*
 * Declares the visitor callbacks for the entities of a DXF file. It also holds one shared
 * EntityType constant per supported entity kind and a configuration switch that is read once.
 * Implementations receive the whole file through visit(DxfFile), and each entity through its own
 * call that carries an opaque usage object. Java picks the overload from the static type of the
 * argument, so an entity known only as DxfEntity reaches the generic method.
 */
package de.torrino.dxf.file;

import java.util.Collections;
import java.util.HashSet;

import unnamed.CollectionUtils;
import unnamed.Config;

public interface EntityVisitor4
{
  /**
   * Read from the configuration once, when the interface is initialized, with true passed as the
   * default.
   */
  public static final boolean USE_INSERT_POINT = Config.getBoolean("dim.use.insert.point", true);

  /**
   * EntityType equality is identity, so each of these instances is equal only to itself; code
   * comparing entity kinds must use these constants.
   */
  public static final EntityType FACE3D = new EntityType("3DFACE");
  public static final EntityType ARC = new EntityType("ARC");
  public static final EntityType BLOCK = new EntityType("BLOCK");
  public static final EntityType CIRCLE = new EntityType("CIRCLE");
  public static final EntityType DIMENSION = new EntityType("DIMENSION");
  public static final EntityType INSERT = new EntityType("INSERT");
  public static final EntityType LINE = new EntityType("LINE");
  public static final EntityType POINT = new EntityType("POINT");
  public static final EntityType POLYLINE = new EntityType("POLYLINE");
  public static final EntityType SHAPE = new EntityType("SHAPE");
  public static final EntityType SOLID = new EntityType("SOLID");
  public static final EntityType TEXT = new EntityType("TEXT");
  public static final EntityType TRACE = new EntityType("TRACE");
  public static final EntityType ATTDEF = new EntityType("ATTDEF");
  public static final EntityType ATTRIB = new EntityType("ATTRIB");

  /**
   * Initializing this constant forces checkTypes to run during interface initialization; its value
   * is always true.
   */
  public static final boolean typesChecked = checkTypes();

  static boolean checkTypes()
  {
    // the resulting set of all entity types is not kept
    Collections.unmodifiableSet(new HashSet<>(CollectionUtils.listOf(new EntityType[] {
      FACE3D,
      ARC,
      ATTDEF,
      ATTRIB,
      BLOCK,
      CIRCLE,
      DIMENSION,
      INSERT,
      LINE,
      POINT,
      POLYLINE,
      SHAPE,
      SOLID,
      TEXT,
      TRACE
    })));
    return true;
  }

  /**
   * @param file current file
   */
  void visit(DxfFile file);

  void visit(Dxf3DFACE e, Object usage);

  void visit(DxfARC e, Object usage);

  void visit(DxfBLOCK e, Object usage);

  void visit(DxfCIRCLE e, Object usage);

  void visit(DxfDIMENSION e, Object usage);

  void visit(DxfINSERT e, Object usage);

  void visit(DxfLINE e, Object usage);

  void visit(DxfPOINT e, Object usage);

  void visit(DxfPOLYLINE e, Object usage);

  void visit(DxfSHAPE e, Object usage);

  void visit(DxfSOLID e, Object usage);

  void visit(DxfTEXT e, Object usage);

  void visit(DxfTRACE e, Object usage);

  void visit(DxfATTDEF e, Object usage);

  void visit(DxfATTRIB e, Object usage);

  /**
   * Generic method for container visiting.
   *
   * @param container a container
   * @param usage     a custom object
   */
  void visit(ObjectContainer container, Object usage);

  /**
   * @param e     an entity
   * @param usage a custom object
   */
  void visit(DxfEntity e, Object usage);

}
