package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * A DXF SEQEND. This class is used to indicate the end of the vertex list of a
 * polyline. Therefore this class implements the "erased" flag, but does not
 * accept any filter.
 */
public class DxfSEQEND extends DxfEntity {
  /**
   * Creates an entity that carries no data of its own beyond the common entity data.
   */
  public DxfSEQEND(final DxfFile in_Document) {
    super(in_Document);
  }

  protected DxfSEQEND(final DxfSEQEND copyOf, final DocumentResolver objectCache) {
    super(copyOf, objectCache);
  }

  /**
   * No entity flag filter ever applies to a SEQEND.
   */
  @Override
  protected final boolean acceptsFilter(final DxfEntityFlag in_Filter) {
    return false;
  }

  @Override
  public final boolean isErased() {
    // Always reported as erased, so code that skips erased entities never handles a SEQEND on its
    // own.
    return true;
  }

  @Override
  public final void accept(final EntityVisitor in_Visitor, final Object in_UserData) {
    // Only logs an error; the visitor is never called for a SEQEND.
    Debug.error("OOPS. Trying to convert SEQEND!");
  }

  @Override
  public final String getSubclassMarker() {
    return "";
  }

  @Override
  public final void writeDxf(final CountingGroupWriter u) {
    // Only the common entity data and the extended data are written
    writeEntity(u, true);
    writeExtendedData(u);
  }

  @Override
  public final String getEntityName() {
    return "SEQEND";
  }

  @Override
  public final void writeGeometry(final CurveSink in_Renderer, final Transform2 transform) {
    // Do nothing
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver objectCache) {
    return new DxfSEQEND(this, objectCache);
  }
}
