package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;

/**
 * The visitor adapter implements all <code>visit()</code> methods from {@link EntityVisitor} with trivial
 * implementations. This class is meant to be subclassed by classes that need to override only some of the
 * <code>visit()</code> implementations.
 *
 * @see EntityVisitor
 *
 */
public abstract class EntityVisitorAdapter implements EntityVisitor {
  /**
   * Visits a DXF file.
   * This implementation does nothing at all.
   * Override if need be.
   * @param file file to visit
   */
  @Override
  public void visit(DxfFile file) {
    // default implementation: empty
  }
  /**
   * Visits a 3DFACE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final Dxf3DFACE p, final Object parent) {
  }
  
  /**
   * Visits an ARC.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfARC p, final Object parent) {
  }
  
  /**
   * Visits a BLOCK.
   * This implementation does nothing at all.
   * Override if need be.
   * @param file block to visit
   */
  @Override
  public void visit(DxfBLOCK file, Object parent) {
    // default implementation: empty
  }

  /**
   * Visits a CIRCLE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfCIRCLE p, final Object parent) {
  }
  
  /**
   * Visits a DIMENSION.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfDIMENSION p, final Object parent) {
  }
  
  /**
   * Visits an INSERT.
   * This implementation does nothing at all.
   * Override if need be.
   * @param insert insert to visit
   */
  @Override
  public void visit(DxfINSERT insert, Object parent) {
    // default implementation: empty
  }

  /**
   * Visits a WIPEOUT.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfWIPEOUT p, final Object parent) {
  }
  
  /**
   * Visits a LINE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfLINE p, final Object parent) {
  }
  
  /**
   * Visits a POINT.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfPOINT p, final Object parent) {
  }
  
  /**
   * Visits a POLYLINE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfPOLYLINE p, final Object parent) {
  }
  
  /**
   * Visits a SHAPE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfSHAPE p, final Object parent) {
  }
  
  /**
   * Visits a SOLID.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfSOLID p, final Object parent) {
  }
  
  /**
   * Visits a TEXT.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfTEXT p, final Object parent) {
  }
  
  /**
   * Visits a TRACE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfTRACE p, final Object parent) {
  }
  
  /**
   * Visitor pattern: visits a ATTDEF.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public void visit(final DxfATTDEF p, final Object parent) {
  }
  
  /**
   * Visitor pattern: visits a ATTRIB.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public void visit(final DxfATTRIB p, final Object parent) {
  }

  /**
   * Lets all objects of the container accept this visitor.
   */
  @Override
  public final void visit(final ObjectContainer container, final Object parent) {
    // A null container is ignored instead of raising an exception.
    if (container != null) {
      // Unchecked cast: every element of getObjects() is treated as a DxfEntity, and any other
      // element type throws ClassCastException during iteration.
      for (final DxfEntity e : (Collection<DxfEntity>) container.getObjects()) {
        // Entities are visited in the container's iteration order, each with the caller's parent
        // rather than the container as parent.
        e.accept(this, parent);
      }
    }
  }

  /**
   * Visits a LWPOLYLINE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfLWPOLYLINE p, final Object parent) {
  }

  /**
   * Visits a ELLIPSE.
   * <br>
   * This implementation does nothing at all.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfELLIPSE p, final Object parent) {
  }

  /**
   * Visitor pattern: visits a SPLINE.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfSPLINE p, final Object parent) {
  }
  
  /**
   * Visitor pattern: visits a MTEXT.
   * @param parent context parent
   * @param p the item to visit
   */
  @Override
  public final void visit(final DxfMTEXT p, final Object parent) {
  }

  /**
   * Like most overloads here, this one is final and empty, so subclasses cannot react to HATCH.
   * Only the visits for the file, BLOCK, INSERT, ATTDEF, ATTRIB and ACIDBLOCKREFERENCE can be
   * overridden.
   */
  @Override
  public final void visit(final DxfHATCH p, final Object parent) {
  }

  /**
   * IMAGE entities are ignored, and this final no-op cannot be replaced in a subclass.
   */
  @Override
  public final void visit(final DxfIMAGE p, final Object parent) {
  }

  /**
   * LEADER entities are ignored in the same fixed way.
   */
  @Override
  public final void visit(final DxfLEADER p, final Object parent) {
  }
  

  /**
   * VIEWPORT entities are ignored, and subclasses cannot change that.
   */
  @Override
  public final void visit(final DxfVIEWPORT p, final Object parent) {
  }
  
  @Override
  public final void visit(final DxfREGION p, final Object parent) {
  }
  
  @Override
  public final void visit(final DxfTOLERANCE p, final Object parent) {
  }
  
  @Override
  public final void visit(final DxfMLINE p, final Object parent) {
  }
  
  /**
   * ACAD_TABLE entities are ignored, and subclasses cannot change that.
   */
  @Override
  public final void visit(final DxfACAD_TABLE p, final Object parent) {
  }
  
  /**
   * Unlike its neighbours, this overload is not final, so subclasses may override it.
   */
  @Override
  public void visit(final DxfACIDBLOCKREFERENCE p, final Object parent) {
  }
  
  /**
   * OLEFRAME and OLE2FRAME both end in final no-ops.
   */
  @Override
  public final void visit(final DxfOLEFRAME p, final Object parent) {
  }

  @Override
  public final void visit(final DxfOLE2FRAME p, final Object parent) {
  }

  /**
   * For simple entities.
   * This implementation only emits a debug message.
   * @param entity the entity to visit
   * @param parent context parent
   */
  @Override
  public final void visit(final DxfEntity entity, final Object parent) {
    // This method is final, so subclasses cannot handle plain entities, and every call emits the
    // same debug message.
    Debug.warning("Converting simple ENTITY!");
  }
}
