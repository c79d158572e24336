package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Iterator;

/**
 * An incomplete basic (i.e.: dumb) implementation of the converter interface.
 * Useful for restricting the implementation to a subset of the converter methods.
 *
 * @see EmptyConverter
 */
public abstract class AbstractBasicDxf14Converter implements Dxf14Converter
{
  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfFile)
   */
  public void convert(DxfFile dxffile)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(Dxf3DFACE, DxfFile, Object)
   */
  public void convert(Dxf3DFACE face3d, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfARC, DxfFile, Object)
   */
  public void convert(DxfARC arc, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   * (Remember: BLOCK cannot be expanded!).
   *
   * @see DxfConverter#convert(DxfBLOCK, DxfFile, Object)
   */
  public void convert(DxfBLOCK block, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfCIRCLE, DxfFile, Object)
   */
  public void convert(DxfCIRCLE circle, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfDIMENSION, DxfFile, Object)
   */
  public void convert(DxfDIMENSION dxfdimension, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   * (Remember: INSERT cannot be expanded!)
   *
   * @see DxfConverter#convert(DxfINSERT, DxfFile, Object)
   */
  public void convert(DxfINSERT insert, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfLINE, DxfFile, Object)
   */
  public void convert(DxfLINE line, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfPOINT, DxfFile, Object)
   */
  public void convert(DxfPOINT dxfpoint, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   * Note that a DxfPOLYLINE intentionally contains a set of entities! A converter is expected to handle
   * that correctly, if necessary.
   *
   * @see DxfConverter#convert(DxfPOLYLINE, DxfFile, Object)
   */
  public void convert(DxfPOLYLINE poly, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfSOLID, DxfFile, Object)
   */
  public void convert(DxfSOLID solid_, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfTEXT, DxfFile, Object)
   */
  public void convert(DxfTEXT text, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfTRACE, DxfFile, Object)
   */
  public void convert(DxfTRACE trace, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfATTDEF, DxfFile, Object)
   */
  public void convert(DxfATTDEF attdef, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see DxfConverter#convert(DxfATTRIB, DxfFile, Object)
   */
  public void convert(DxfATTRIB attrib, DxfFile dxffile, Object o)
  {
  }

  /**
   * A method to address the problem that POLYLINES intentionally do not contain entities directly,
   * but instead refer to a DxfEntitySet.
   * This method provides a default implementation for handling these sets. No need to override it,
   * as long as all entity specific methods have been implemented.
   *
   * @see DxfConverter#convert(DxfEntitySet, DxfFile, Object)
   */
  public void convert(DxfEntitySet ents, DxfFile dxffile, Object o)
  {
    // A null set is treated like an empty one, so nothing is converted and no exception is raised.
    if (ents != null)
    {
      // Each entity calls back into this converter with itself, so the overload for its own type
      // is chosen; subclasses that override only some entity methods get the others as no-ops.
      // Every element must be a DxfEntity or the cast throws ClassCastException.
      Iterator e = ents.getEntities().iterator();
      while (e.hasNext())
        ((DxfEntity) e.next()).convert(this, dxffile, o);
    }
  }

  /**
   * Intentionally does nothing.
   *
   * @see Dxf14Converter#convert(DxfLWPOLYLINE, DxfFile, Object)
   */
  public void convert(DxfLWPOLYLINE poly, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see Dxf14Converter#convert(DxfELLIPSE, DxfFile, Object)
   */
  public void convert(DxfELLIPSE ell, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see Dxf14Converter#convert(DxfSPLINE, DxfFile, Object)
   */
  public void convert(DxfSPLINE spl, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see Dxf14Converter#convert(DxfMTEXT, DxfFile, Object)
   */
  public void convert(DxfMTEXT mtext, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see Dxf14Converter#convert(DxfHATCH, DxfFile, Object)
   */
  public void convert(DxfHATCH hatch, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see Dxf14Converter#convert(DxfLEADER, DxfFile, Object)
   */
  public void convert(DxfLEADER dxfLeader, DxfFile dxffile, Object o)
  {
  }

  /**
   * Intentionally does nothing.
   *
   * @see Dxf14Converter#convert(DxfVIEWPORT, DxfFile, Object)
   */
  public void convert(DxfVIEWPORT viewport, DxfFile dxffile, Object o)
  {
  }

  /**
   * Only warns that a plain entity is being converted.
   *
   * @see DxfConverter#convert(DxfEntity, DxfFile, Object)
   */
  public void convert(DxfEntity entity, DxfFile dxffile, Object o)
  {
    // Only a warning, so a conversion run goes on when a plain entity arrives instead of one of
    // the specific types.
    Debug.warning("Converting simple ENTITY!");
  }
}
