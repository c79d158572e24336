package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Config;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Pair;

/**
 * SORT ENTITY TABLE object.
 */
public class DxfSORTENTSTABLE extends EntityBase {

  /**
   * If true, the handle order entries are written sorted.
   */
  private static final boolean sortEnabled = Config.getBoolean("SET.sort", false);

  /**
   * Owner BLOCK_RECORD.
   */
  DxfBLOCK_RECORD blockRecord;

  /**
   * Used while reading the file
   */
  final Map handleOrder;

  /**
   * Cloner for the owner handle (if needed)
   */
  private SortEntsTableCloner ownerListener;

  /**
   * Constructor
   *
   * @param document Document
   */
  /*package*/
  DxfSORTENTSTABLE(DxfFile document) {
    super(document);
    // Maps DxfHandle keys to Long sort ordinates read from group 5.
    handleOrder = new HashMap();
  }

  /**
   * Constructor for BLOCK_RECORD
   *
   * @param blockRecord owner object
   */
  public DxfSORTENTSTABLE(DxfBLOCK_RECORD blockRecord) {
    this(blockRecord.getDocument());
    this.blockRecord = blockRecord;
  }

  /**
   * Copy constructor
   *
   * @param entity          source entity to clone
   * @param resolverContext the DocumentResolver context
   */
  protected DxfSORTENTSTABLE(DxfSORTENTSTABLE entity, DocumentResolver resolverContext) {
    super(entity, resolverContext);

    // add this object to update owner block record
    if (entity.blockRecord != null) {
      // The copy registers itself so the copied owner BLOCK_RECORD can be linked to it once it
      // exists.
      resolverContext.emitTo(entity.blockRecord.getHandle2(), CreateMode.SharedCreate, new SortEntsTableBlockRecordSetter(this));
    }

    // now clone and add the content
    handleOrder = new HashMap(entity.handleOrder.size());
    // The map starts empty. Its content is cloned by the listener, which is finished in
    // onActivate.
    ownerListener = new SortEntsTableCloner(this, entity, resolverContext, (byte) 0);
    resolverContext.accept(entity.getHandle2(), ownerListener);
  }

  @Override
  protected final boolean isAccepted(AcadVersion version) {
    // Only versions after 1009 accept this object.
    return version.isPost1009();
  }

  /**
   * Gets the DXF name, i.e. the type value for ENTITIES and other SECTIONs.
   * Enables referencing sections and subclasses by an "unique" name
   *
   * @return The DXF name
   */
  @Override
  public final String getTypeName() {
    return "SORTENTSTABLE";
  }

  @Override
  public final String getSubclassName() {
    return "AcDbSortentsTable";
  }

  @Override
  public final boolean visitString(short code, String value, DxfParseContext rd) {
    // Entry groups are handled only inside the AcDbSortentsTable subclass section. Group 5
    // elsewhere is the object's own handle.
    if ("AcDbSortentsTable".equals(rd.getCurrentSection())) {
      switch (code) {
        case 5:
          // Group 331 stores the entity handle, and the next group 5 removes it, so each 5 pairs
          // with the latest 331. A group 5 without a pending 331 falls through to the base class.
          DxfHandle currentHandle = (DxfHandle) rd.removeVariable("DxfSORTENTSTABLE:EntityHandle");
          if (currentHandle != null) {
            Long ordinate = DxfHandle.parseHandle(value);
            if (handleOrder.containsKey(currentHandle)) {
              Debug.error("Duplicate key %0 in SORTENTSTABLE!", currentHandle);
            }
            // On a duplicate key, the later ordinate replaces the earlier one after the message is
            // logged.
            handleOrder.put(currentHandle, ordinate);
            return true;
          }
          break;

        case 330: {
          Long ownerRef = Long.valueOf(DxfHandle.parseHandle(value));
          // A zero owner reference is ignored.
          if (ownerRef.longValue() != 0) {
            rd.addReference(ownerRef, new SortEntsTableBlockRecordSetterAlt(this));
          }
        }
        return true;

        case 331: {
          DxfHandle entityHandle = rd.getObject(Long.valueOf(DxfHandle.parseHandle(value)));
          if (entityHandle != null) {
            rd.setVariable("DxfSORTENTSTABLE:EntityHandle", entityHandle);
          }
        }
        return true;

        default:
          break;
      }
    }
    return super.visitString(code, value, rd);
  }

  @Override
  public final boolean isValid(DxfParseContext rd) {
    Debug.trace("DxfSORTENTSTABLE.checkAndRepair() currently disabled!");
    return super.isValid(rd);
  }

  /**
   * Gets the entries in their original order
   *
   * @return the original order
   */
  public final Collection getEntries() {
    getDocument();
    DxfBLOCK block;
    ObjectContainer entCollection = blockRecord == null || (block = blockRecord.getBlock()) == null ? null : block.getEntityCollection();

    // nothing to return without an entity collection
    if (entCollection == null) {
      // Returns an empty list when there is no BLOCK_RECORD, no block or no entity collection.
      return Collections.emptyList();
    }
    return entCollection.getItems();
  }

  /**
   * Gets the sorted entries
   *
   * @return either the original order, or an ID sorted one
   */
  public final Collection getSortedEntries() {
    return sortEntries(getEntries());
  }

  /**
   * Sorts the entities into the given order, return them in sorted order
   *
   * @param entities entities to sort
   * @return sorted entities
   */
  public final Collection sortEntries(Collection entities) {
    if (entities == null) {
      return Collections.emptyList();
    }
    // if there is no order, there's no order
    if (handleOrder.isEmpty()) {
      // Without entries the input collection itself is returned, unsorted.
      return entities;
    }

    List sortedEntities = new ArrayList(entities.size());
    List sortHelper = new ArrayList(entities.size());

    // pair each entity with its ordinate
    for (Iterator i = entities.iterator(); i.hasNext(); ) {
      DxfEntity e = (DxfEntity) i.next();
      DxfHandle handle = e.getHandle2();
      Long ordinate = (Long) handleOrder.get(handle);

      // if there is no entry, use the handle
      sortHelper.add(Pair.of(Long.valueOf(ordinate != null ? ordinate.longValue() : handle.getValue()), e));
    }
    Collections.sort(sortHelper, new BlockEntityComparator(this));
    // reconstruct sorted entities, ready to write
    for (Iterator i = sortHelper.iterator(); i.hasNext(); ) {
      Pair p = (Pair) i.next();
      sortedEntities.add(p.value);
    }
    return sortedEntities;
  }

  @Override
  public final void writeTo(CountingGroupWriter writer) {
    super.writeDxf(writer);
    // owner BLOCK_RECORD
    writer.writeObjectHandle(330, blockRecord);
    if (sortEnabled) {
      // sort entries before writing
      List l = new ArrayList(handleOrder.entrySet());
      // HashMap iteration order is unspecified. With "SET.sort" enabled, entries are written
      // ordered by their ordinate values.
      Collections.sort(l, new EntryValueComparator(this));
      for (Iterator j = l.iterator(); j.hasNext(); ) {
        Map.Entry entry = (Map.Entry) j.next();
        writer.writeHandle(331, (DxfHandle) entry.getKey());
        writer.writeHandle(5, ((Long) entry.getValue()).longValue());
      }
    } else {
      for (Iterator j = handleOrder.entrySet().iterator(); j.hasNext(); ) {
        Map.Entry entry = (Map.Entry) j.next();
        writer.writeHandle(331, (DxfHandle) entry.getKey());
        writer.writeHandle(5, ((Long) entry.getValue()).longValue());
      }
    }
    // Each entry writes two groups, 331 and 5.
    writer.advance(2 * handleOrder.size());
    writeExtendedData(writer);
  }

  @Override
  protected final void onActivate() {
    super.onActivate();
    // The listener is cleared after finishing, so the cloning completes only once.
    if (ownerListener != null) {
      ownerListener.setModel(getDocument());
      ownerListener = null;
    }
  }

  @Override
  public final void accept(EntityVisitor2 visitor) {
    visitor.visitSortEntsTable(this);
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver resolverContext) {
    return new DxfSORTENTSTABLE(this, resolverContext);
  }
}
