package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CountingGroupWriter;
import unnamed.Pair;
import unnamed.ParseListener;
import unnamed.Config;

/**
 * Implementation of the DXF SORTENTSTABLE object.
 *
 */
public class DxfSORTENTSTABLE extends PlotStyle {
  /**
   * Whether or not the entries are sorted when written.
   */
  private static final boolean sortEnabled = Config.getBoolean("SET.sort", false);

  /**
   * The owner block record.
   */
  DxfBLOCK_RECORD blockRecord;

  /**
   * The map from entity handles to drawing order handles.
   */
  final Map entityOrderMap;

  /**
   * Helper which completes a copy of this table; released on activation.
   */
  private SortEntsTableCloner ownerListener;

  /**
   * Constructor.
   *
   * @param in_Document the owner document
   */
  DxfSORTENTSTABLE(final DxfFile in_Document) {
    super(in_Document);
    // Keys are entity Handles and values are order handles as Long, filled from 331/5 pairs while
    // parsing.
    this.entityOrderMap = new HashMap();
  }

  /**
   * Creates a new entity table for the given block record.
   *
   * @param in_Layout the owning block record
   */
  public DxfSORTENTSTABLE(final DxfBLOCK_RECORD in_Layout) {
    this(in_Layout.getDocument());
    this.blockRecord = in_Layout;
  }

  /**
   * Copy Constructor.
   *
   * @param copyOf      the object to create a copy of
   * @param objectCache the reference cache
   */
  protected DxfSORTENTSTABLE(final DxfSORTENTSTABLE copyOf, final DocumentResolver objectCache) {
    super(copyOf, objectCache);

    // The block record is not copied here. A setter is registered with the cache under the
    // original record's handle.
    if (copyOf.blockRecord != null) {
      final DxfHandle handle = copyOf.blockRecord.getHandle2();
      objectCache.register(handle, CreateMode.SharedCreate, new SortEntsBlockRecordSetter(this));
    }

    // The map is only sized here. Its entries are added by the cloner, which finishes on
    // activation.
    this.entityOrderMap = new HashMap(copyOf.entityOrderMap.size());

    this.ownerListener = new SortEntsTableCloner(this, copyOf, objectCache, (byte) 0);
    // Kept until onActivate() so the copy can be completed once the document is available.
    objectCache.register(copyOf.getHandle2(), this.ownerListener);
  }

  @Override
  protected final boolean acceptsFilter(final DxfEntityFlag in_Filter) {
    return in_Filter.isEnabled();
  }

  @Override
  public final String getObjectType() {
    return "SORTENTSTABLE";
  }

  @Override
  public final String getSubclassMarker() {
    return "AcDbSortentsTable";
  }

  @Override
  public final boolean acceptString(final short in_ID, final String in_Value, final ParseListener in_Listener) {
    // These codes are handled only inside the AcDbSortentsTable subclass; everything else goes to
    // the superclass.
    if ("AcDbSortentsTable".equals(in_Listener.getCurrentSubclass())) {
      switch (in_ID) {
        case 330:
          final Long handle = DxfHandle.parseHandle(in_Value);
          // A zero handle is ignored, and no block record setter is registered for it.
          if (handle != 0) {
            in_Listener.addHandleListener(handle, new SortEntsBlockRecordSetterAlt(this));
          }
          return true;
        case 331: {
          // The handle to an entity
          final Long entityHandle = DxfHandle.parseHandle(in_Value);
          // The resolved entity handle is stored for the following code 5. If it cannot be
          // resolved, the stored property keeps its previous value.
          final DxfHandle resolvedEntityHandle = in_Listener.findHandle(entityHandle);
          if (resolvedEntityHandle != null) {
            in_Listener.putProperty("DxfSORTENTSTABLE:EntityHandle", resolvedEntityHandle);
          }
          return true;
        }
        case 5: {
          // A code 5 is taken as an order handle only when a 331 entity handle is pending.
          // Otherwise it falls through to the superclass.
          final DxfHandle entityHandle = (DxfHandle) in_Listener.getProperty("DxfSORTENTSTABLE:EntityHandle");
          if (entityHandle != null) {
            final Long orderHandle = DxfHandle.parseHandle(in_Value);
            if (this.entityOrderMap.containsKey(entityHandle)) {
              // A duplicate key is only logged; the later order handle replaces the earlier one.
              Debug.error("Duplicate key %0 in SORTENTSTABLE!", entityHandle);
            }
            this.entityOrderMap.put(entityHandle, orderHandle);
            return true;
          }
          break;
        }
      }
    }
    return super.acceptString(in_ID, in_Value, in_Listener);
  }

  @Override
  public final boolean accept(final ParseListener in_Listener) {
    Debug.trace("DxfSORTENTSTABLE.checkAndRepair() currently disabled!");
    return super.accept(in_Listener);
  }

  /**
   * Gets the entities of the block record's entity collection.
   *
   * @return a collection of entities or an empty collection if no entity
   * container is available
   */
  public final Collection getEntities() {
    getDocument();
    DxfBLOCK block;
    // A missing block record or block yields an empty list.
    final EntityContainer entityContainer =
            this.blockRecord != null && (block = this.blockRecord.getBlock()) != null ? block.getEntityContainer() : null;
    if (entityContainer != null) {
      return entityContainer.getItems();
    }
    return Collections.emptyList();
  }

  /**
   * Gets the entities of the block record's entity collection sorted according to the
   * entity order map.
   *
   * @return a collection of entities or an empty collection if no entity
   * container is available
   */
  public final Collection getSortedEntities() {
    final Collection entities = getEntities();
    return sortEntities(entities);
  }

  /**
   * Sorts a collection of entities.
   *
   * @param entities the entities
   * @return the sorted collection of entities
   */
  public final Collection sortEntities(final Collection entities) {
    if (entities == null) {
      return Collections.emptyList();
    }

    if (this.entityOrderMap.isEmpty()) {
      // With no order entries, the same collection is returned unchanged, not a copy.
      return entities;
    }

    final List list = new ArrayList(entities.size());

    // Build a list of keyed entities
    final List processList = new ArrayList(entities.size());
    for (final Object entity1 : entities) {
      final DxfEntity entity = (DxfEntity) entity1;
      final DxfHandle entityHandle = entity.getHandle2();
      final Long orderHandle = (Long) this.entityOrderMap.get(entityHandle);

      // Unmapped entities are keyed by their own handle value, so all entities share one key
      // space. For example, order handle 0x10 gives key 16 and an unmapped handle 0x20 gives key
      // 32.
      final long key;
      if (orderHandle != null) {
        key = orderHandle.longValue();
      } else {
        // No order handle: use the entity's own handle instead
        key = entityHandle.getValue();
      }

      final Pair keyedEntity = Pair.create(Long.valueOf(key), entity);
      processList.add(keyedEntity);
    }

    // Collections.sort is stable, so entities with equal keys keep their container order.
    Collections.sort(processList, new HandleKeyComparator(this));

    for (final Object aProcessList : processList) {
      final Pair keyedEntity = (Pair) aProcessList;
      list.add(keyedEntity.second);
    }
    return list;
  }

  @Override
  public final void writeDxf(final CountingGroupWriter u) {
    super.writeObject(u);

    u.writeHandle(330, this.blockRecord);

    // Sorting depends on the "SET.sort" setting, which defaults to false. Without it, output
    // follows HashMap iteration order, which is unspecified.
    if (sortEnabled) {
      final List entrySet = new ArrayList(this.entityOrderMap.entrySet());
      Collections.sort(entrySet, new EntryValueComparator(this));
      for (final Object aList2 : entrySet) {
        final Map.Entry entry = (Map.Entry) aList2;

        final DxfHandle entityHandle = (DxfHandle) entry.getKey();
        final Long orderHandle = (Long) entry.getValue();

        u.writeHandle(331, entityHandle);
        u.writeString(5, DxfHandle.toHexString(orderHandle.longValue()));
      }
    } else {
      final Set set = this.entityOrderMap.entrySet();
      for (final Object aSet : set) {
        final Map.Entry entry = (Map.Entry) aSet;

        final DxfHandle entityHandle = (DxfHandle) entry.getKey();
        final Long orderHandle = (Long) entry.getValue();

        u.writeHandle(331, entityHandle);
        u.writeString(5, DxfHandle.toHexString(orderHandle.longValue()));
      }
    }

    // Twice the entry count, one for each 331 and each 5 group written; e.g. 3 entries give 6.
    u.writeInt(this.entityOrderMap.size() * 2);

    writeExtendedData(u);
  }

  @Override
  protected final void onActivate() {
    super.onActivate();

    if (this.ownerListener != null) {
      // Runs once per copy; the cloner is dropped afterwards.
      SortEntsTableCloner.finishClone(this.ownerListener, getDocument());
      this.ownerListener = null;
    }
  }

  @Override
  public final void accept(final ReferenceVisitorBase visitor) {
    visitor.visit(this);
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver objectCache) {
    return new DxfSORTENTSTABLE(this, objectCache);
  }
}
