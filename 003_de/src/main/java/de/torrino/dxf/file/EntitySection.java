package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CurveSink;
import unnamed.DxfReader;
import unnamed.CountingGroupWriter;
import unnamed.Transform2;

/**
 * The ENTITIES section of a DXF file.
 */
public final class EntitySection extends Section implements ObjectHolder {
  /** Creates an EntitySection in a file. */
  static EntitySection create(DxfFile parent) {
    return new EntitySection(parent);
  }

  private DxfObjectGroup store;
  private ObjectContainer forwardView;
  private ObjectContainer reverseView;
  
  EntitySection(DxfFile parent) {
    super(parent, "ENTITIES");
    // The store is created with the owning file as its parent.
    store = new DxfObjectGroup(parent);
  }

  @Override
  public final boolean accepts(DxfEntity o) {
    // Whether an entity is accepted is decided by the store alone.
    return store.accepts(o);
  }
  public final boolean removeEntity(DxfEntity o) {
    return store.remove(o);
  }
  
  @Override
  public final void read(DxfReader r) throws DxfFileException {
    // Parsing is delegated entirely to the reader, which receives this section.
    r.read(this);
  }
  
  public final Collection getForwardEntities() {
    return getForwardView().getObjects();
  }
  public final Collection getReverseEntities() {
    return getReverseView().getObjects();
  }
  /** @return a view of the store that iterates forward over its content*/
  public final ObjectContainer getForwardView() {
    // Each view is created on first use and reused on every later call.
    if (forwardView == null) {
      // The flag selects direction: false gives forward iteration, true gives reverse.
      forwardView = new FilteredContainer(store, false);
    }
    return forwardView;
  }
  /** @return a view of the store that iterates backward over its content*/
  public final ObjectContainer getReverseView() {
    if (reverseView == null) {
      reverseView = new FilteredContainer(store, true);
    }
    return reverseView;
  }
  
  public final ObjectContainer getStore() {
    return store;
  }
  
  public final int size() {
    return store.size2();
  }

  /** @return the model space entities (those not in paper space), in file order */
  public final Collection getModelSpaceEntities() {
    final Collection result = new java.util.ArrayList();
    for (Object entity : getForwardEntities()) {
      if (!((DxfEntity) entity).isPaperSpace()) {
        result.add(entity);
      }
    }
    return result;
  }

  /** @return the paper space entities, in file order */
  public final Collection getPaperSpaceEntities() {
    final Collection result = new java.util.ArrayList();
    for (Object entity : store.getObjects()) {
      if (((DxfEntity) entity).isPaperSpace()) {
        result.add(entity);
      }
    }
    return result;
  }

  /** @return the number of model space entities */
  public final int getNrOfModelSpaceEntities() {
    return getModelSpaceEntities().size();
  }

  /** @return the number of paper space entities */
  public final int getNrOfPaperSpaceEntities() {
    return getPaperSpaceEntities().size();
  }

  /** @return the bounds of all entities, model and paper space */
  public final unnamed.BoundingBox getBoundingBox() {
    final unnamed.BoundingBox bounds = new unnamed.BoundingBox();
    for (Object entity : store.getObjects()) {
      ((DxfEntity) entity).applyTransform(bounds, Transform2.IDENTITY);
    }
    return bounds;
  }

  /** @return the bounds of the model space entities */
  public final unnamed.BoundingBox getModelBoundingBox() {
    final unnamed.BoundingBox bounds = new unnamed.BoundingBox();
    for (Object entity : getModelSpaceEntities()) {
      ((DxfEntity) entity).applyTransform(bounds, Transform2.IDENTITY);
    }
    return bounds;
  }
  @Override
  public final void writeTo(CountingGroupWriter out) {
    // The order is fixed: the section header, then the stored entities, then the group 0 ENDSEC
    // that closes the section.
    writeHeader(out);
    this.store.writeTo(out);
    out.writeString(0, "ENDSEC");  // end section
  }
  
  /**
   * Traverses the entities section and passes its content to the given sink.
   * @param target the target curve sink
   * @param transform the transformation to perform
   */
  public final void traverse(CurveSink target, Transform2 transform) {
    // Traversal goes over the store itself, not through the forward or reverse views.
    this.store.writeWith(target, transform);
  }

  /** Calls the superclass method, then finishes loading of the store. */
  @Override
  final void addInfoHook(Collection d) {
    // The superclass hook runs first. Only then is loading of the store finished.
    super.addInfoHook(d);
    store.attach();
  }
}
