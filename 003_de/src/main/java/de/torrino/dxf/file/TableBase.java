/*
 * Holds one symbol table of a DXF document. Its records are kept in insertion order in an entry
 * list, and a name index maps each clash name to the list of records sharing it. Records enter
 * through addEntry and leave through removeEntry, which keep both structures in step and attach or
 * detach a NameChangeListener that re-files a record when it is renamed. Parsing feeds header
 * groups through the visit methods, and writeTo emits the TABLE block followed by each record.
 * While the table is active, the container callbacks point each record's owner handle at this
 * table's secondary handle.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.DxfParseContext;
import unnamed.CountingGroupWriter;
import unnamed.Pair;

/**
 * A table in a dxf file
 */
public final class TableBase extends DxfObjectBase implements EntityListener
{
   /**
    * Index of all table entries by their name.
    * The list per name holds all elements of equal name.
    */
   final CaseInsensitiveMap entryIndex = new CaseInsensitiveMap();

   /**
    * Records in insertion order; this order is the write order and backs getEntries and
    * getEntryCount.
    */
   private final EntityList entryList;
   private short flags = 0;

   /**
    * Handle taken from group 340, either directly or later through OwnerBinder; it is written back
    * only in the DIMSTYLE case of writeTo.
    */
   DxfHandle owner = null;

   /**
    * Maps each standard table name to a pair: the key is a preset secondary handle value and the
    * value is the version the document must be newer than for the table to be written.
    */
   private static Map tableInfo;

   static
   {
      Map map = new HashMap();
      map.put("VPORT", Pair.of(Long.valueOf(8), AcadVersion.PREHISTORIC));
      map.put("LTYPE", Pair.of(Long.valueOf(5), AcadVersion.PREHISTORIC));
      map.put("LAYER", Pair.of(Long.valueOf(2), AcadVersion.PREHISTORIC));
      map.put("STYLE", Pair.of(Long.valueOf(3), AcadVersion.PREHISTORIC));
      map.put("VIEW", Pair.of(Long.valueOf(6), AcadVersion.PREHISTORIC));
      map.put("UCS", Pair.of(Long.valueOf(7), AcadVersion.PREHISTORIC));
      map.put("APPID", Pair.of(Long.valueOf(9), AcadVersion.PREHISTORIC));
      map.put("DIMSTYLE", Pair.of(Long.valueOf(10), AcadVersion.PREHISTORIC));
      map.put("BLOCK_RECORD", Pair.of(Long.valueOf(1), AcadVersion.R13));
      tableInfo = Collections.unmodifiableMap(map);
   }

   /**
    * Creates the table.
    * @param file the dxf file this table belongs to
    * @param tableName the name of the table
    */
   TableBase(DxfFile file, String tableName)
   {
      super(file);
      this.tableName = tableName;
      this.entryList = new EntityList(file);
      Pair pr = (Pair) tableInfo.get(tableName);
      // Only names present in tableInfo get a preset secondary handle value; unknown tables keep
      // the handle the base class set up.
      if (pr != null) this.getHandle2().setValue(((Long) pr.key).longValue());
   }

   /**
    * Copy constructor: the copy(resolver) result of each source record is added through addEntry,
    * so the new table builds its own index and registers its own name listener on those records.
    */
   private TableBase(TableBase source, DocumentResolver resolver)
   {
      super(source, resolver);
      this.tableName = source.tableName;
      this.entryList = new EntityList(this.getDocument(), source.entryList.items.size());
      this.flags = source.flags;
      this.owner = source.owner;
      for (Iterator it = source.entryList.iterator(); it.hasNext();)
      {
         SymbolTableRecord str = (SymbolTableRecord) it.next();
         this.addEntry((SymbolTableRecord) str.copy(resolver));
      }
   }

   /**
    * Reports no version as accepted.
    */
   @Override
   protected final boolean isAccepted(AcadVersion acadVersion)
   {
      return false;
   }

   public final boolean hasName(String name)
   {
      return this.entryIndex.containsKey(name);
   }

   /**
    * Files the record under its clash name and creates the list on first use; a second record of
    * an equal name is appended to the same list, not rejected. The name listener is registered so
    * that later renames move the record within this index.
    */
   final void addEntry(SymbolTableRecord entry)
   {
      List container = (List) this.entryIndex.get(entry.getClashName());
      if (container == null)
      {
         container = new LinkedList();
         this.entryIndex.put(entry.getClashName(), container);
      }
      container.add(entry);
      this.entryList.add(entry);
      entry.getChangeSupport().addPropertyChangeListener("dxf.namedObject.name", this.nameListener);
   }

   /**
    * Acts only when the record is found in the index list of its current clash name; otherwise the
    * entry list is left untouched and false is returned.
    */
   final boolean removeEntry(SymbolTableRecord entry)
   {
      List container = (List) this.entryIndex.get(entry.getClashName());
      if (container != null && container.remove(entry))
      {
         // Removes an emptied list so hasName no longer reports the name.
         if (container.isEmpty()) this.entryIndex.remove(entry.getClashName());
         this.entryList.remove(entry);
         // Detaches the record from this table before unhooking the name listener.
         entry.setOwnerHandle((DxfHandle) null);
         entry.getChangeSupport().removePropertyChangeListener("dxf.namedObject.name", this.nameListener);
         return true;
      }
      else return false;
   }

   /**
    * Among records sharing a name, the most recently added one wins. For example, with x and then
    * y added as "A", findEntry("a") uppercases the name to "A" and returns y. A missing or empty
    * list yields null.
    */
   public final SymbolTableRecord findEntry(String name)
   {
      List list = (List) this.entryIndex.get(name.toUpperCase());
      if (list != null && !list.isEmpty())
      {
         return (SymbolTableRecord) list.get(list.size() - 1);
      }
      else return null;
   }

   /**
    * Read-only view of the entry list; additions and removals go through addEntry and removeEntry.
    */
   public final List getEntries()
   {
      return Collections.unmodifiableList(this.entryList.items);
   }

   public final int getEntryCount()
   {
      return this.entryList.items.size();
   }

   public final CaseInsensitiveMap copyIndex()
   {
      return new CaseInsensitiveMap(this.entryIndex);
   }

   /**
    * Emits 0/TABLE, 2/name, the handle data when handling is on, 70/entry count, the DIMSTYLE
    * extras, each record's own groups in list order, and finally 0/ENDTAB.
    */
   @Override
   public final void writeTo(CountingGroupWriter writer)
   {
      // For BLOCK_RECORD the pair holds R13, so the table is skipped for R13 itself and any older
      // version, because isNewerThan must hold.
      Pair p = (Pair) tableInfo.get(this.tableName);
      // tables without version info are always written, others only if the current version is new enough
      if (p == null ? true : this.getVersion().isNewerThan((AcadVersion) p.value))
      {
         boolean handling = this.getDocument().isHandlingFlag();
         // Empty tables are only written when handles are written
         int entryCount = this.getEntryCount();
         if (entryCount > 0 || handling)
         {
            writer.assignHandle(this);
            writer.writeString(0, "TABLE");
            writer.writeString(2, this.tableName);
            if (handling)
            {
               this.writeHandles(writer);
               this.writeStringIfPresent(writer, "AcDbSymbolTable");
            }
            // The count comes from the current entry list, which is why visitShort discards the
            // group 70 value read from the file.
            writer.writeInt(70, this.getEntryCount());
            // DIMSTYLE tables written with handles in versions after R2000 also carry their
            // subclass marker, the flags as group 71 and the owner handle as group 340.
            if (handling && "DIMSTYLE".equals(this.tableName) &&
                this.getVersion().isNewerThan(AcadVersion.R2000))
            {
               this.writeStringIfPresent(writer, "AcDbDimStyleTable");
               writer.writeShort(71, this.flags);
               writer.writeHandleIfChanged(340, owner, null);
            }
            for (Iterator it = this.entryList.iterator(); it.hasNext();)
            {
               SymbolTableRecord entry = (SymbolTableRecord) it.next();
               entry.writeTo(writer);
            }
            writer.writeString(0, "ENDTAB");
         }
      }
   }

   @Override
   public final String getTypeName()
   {
      return "TABLE";
   }

   @Override
   public final String getSubclassName()
   {
      return "AcDbSymbolTable";
   }

   // From DxfObjectBase
   @Override
   public final boolean visitDouble(short groupCode, double value, DxfParseContext context)
   {
      return super.visitDouble(groupCode, value, context);
   }

   // From DxfObjectBase
   @Override
   public final boolean visitString(short groupCode, String value, DxfParseContext context)
   {
      switch (groupCode)
      {
         // A parsed value of zero means no owner and leaves owner unchanged. If the context does
         // not know the handle yet, an OwnerBinder is registered with it so owner is set when that
         // reference is resolved.
         case 340:
            {
               Long pointer = Long.valueOf(DxfHandle.parseHandle(value));
               if (pointer.longValue() != 0)
               {
                  DxfHandle handle = context.getObject(pointer);
                  if (handle != null)
                  {
                     this.owner = handle;
                  }
                  else
                  {
                     context.addReference(pointer, new OwnerBinder(this));
                  }
               }
            }
            // Group 340 counts as handled even when its value is zero.
            return true;
         default:
            return super.visitString(groupCode, value, context);
      }
   }

   // From DxfObjectBase
   @Override
   public final boolean visitShort(short groupCode, short value, DxfParseContext context)
   {
      switch (groupCode)
      {
         // The count in the file is not kept, since writeTo recomputes it from the entries.
         case 70:
            // Ignore table length
            return true;
         // Kept only to be written back as group 71 in the DIMSTYLE case of writeTo.
         case 71:
            // Set flags
            this.flags = value;
            return true;
         default:
            // Unknown group code
            return super.visitShort(groupCode, value, context);
      }
   }

   // From DxfObjectBase
   @Override
   public final boolean visitInt(short groupCode, int value, DxfParseContext context)
   {
      return super.visitInt(groupCode, value, context);
   }

   // From DxfObjectBase
   @Override
   public final boolean visitBytes(short groupCode, byte[] bytes, DxfParseContext context)
   {
      return super.visitBytes(groupCode, bytes, context);
   }

   /**
    * Validates each record against the context and ignores their results; the table itself always
    * reports valid.
    */
   @Override
   public final boolean isValid(DxfParseContext context)
   {
      for (Iterator it = this.entryList.iterator(); it.hasNext();)
      {
         SymbolTableRecord str = (SymbolTableRecord) it.next();
         str.isValid(context);
      }
      return true;
   }

   // The name of the table, as in group 2
   public final String getTableName()
   {
      return tableName;
   }

   private final String tableName;
   /**
    * One listener per table, shared by all of its records, so removeEntry can detach the same
    * instance that addEntry registered.
    */
   private final PropertyChangeListener nameListener = new NameChangeListener(this);

   /// From DxfObjectBase
   @Override
   public final void addProperties(Collection infHook)
   {
      super.addProperties(infHook);
      infHook.add(DescribedValue.of("infTableName", this.tableName, new int[]{2}));
   }

   /// From DxfObjectBase
   @Override
   protected final void onActivate()
   {
      // Attaches the entry list before listening to it, so that onAdded, onRemoved and onReplaced
      // maintain owner handles. onDeactivate undoes these steps in reverse order.
      super.onActivate();
      this.entryList.attach();
      this.entryList.addListener(this);
   }

   @Override
   protected final void onDeactivate()
   {
      this.entryList.removeListener(this);
      this.entryList.detach();
      super.onDeactivate();
   }

   /**
    * Extra observers are registered on the entry list itself, alongside this table.
    */
   public final void addObserver(EntityListener observer)
   {
      this.entryList.addListener(observer);
   }

   public final boolean removeListenersFor(Object o)
   {
      return this.entryList.removeListenersFor(o);
   }

   @Override
   public final Object getKey()
   {
      return this;
   }

   @Override
   public final String toString()
   {
      return String.format("TABLE %s", tableName);
   }

   /**
    * Merges this table into the target document. If the target already has a table of the same
    * name, searched first among all its tables and then among its unknown tables, each record is
    * copied in through its own copyForBlock. Otherwise a copy of the whole table is added to the
    * target's unknown tables. The result is whatever the resolver maps this table to.
    */
   @Override
   protected final DxfObjectBase copyForBlock(DocumentResolver resolver, DxfFile targetDocument)
   {
      TableBase table = null;
      for (Iterator ix = targetDocument.getTables().getAllTables().iterator(); ix.hasNext();)
      {
         TableBase t = (TableBase) ix.next();
         if (t.tableName.equals(this.tableName))
         {
            table = t;
            break;
         }
      }
      if (table == null)
      {
         for (Iterator ix = targetDocument.getTables().getUnknownTables().iterator(); ix.hasNext();)
         {
            TableBase t = (TableBase) ix.next();
            if (t.tableName.equals(this.tableName))
            {
               table = t;
               break;
            }
         }
      }
      if (table != null)
      {
         for (Iterator ix = this.entryList.iterator(); ix.hasNext();)
         {
            SymbolTableRecord rec = (SymbolTableRecord) ix.next();
            rec.copyForBlock(resolver, targetDocument);
         }
      }
      else
      {
         targetDocument.getTables().getUnknownTables().add(this.copy(resolver));
      }
      return (TableBase) resolver.resolveEntity(this);
   }

   @Override
   protected final DxfObjectBase createCopy(DocumentResolver resolver)
   {
      return new TableBase(this, resolver);
   }

   /**
    * The outgoing record loses its owner and the incoming one is pointed at this table's secondary
    * handle, the same steps as onRemoved and onAdded.
    */
   @Override
   public final void onReplaced(EntityContainer entityList, DxfObjectBase oldObj, DxfObjectBase newObj)
   {
      SymbolTableRecord oldEntity = (SymbolTableRecord) oldObj;
      SymbolTableRecord newEntity = (SymbolTableRecord) newObj;
      oldEntity.setOwnerHandle((DxfHandle) null);
      newEntity.setOwnerHandle(this.getHandle2());
   }

   @Override
   public final void onRemoved(EntityContainer container, DxfObjectBase obj)
   {
      SymbolTableRecord entity = (SymbolTableRecord) obj;
      entity.setOwnerHandle((DxfHandle) null);
   }

   @Override
   public final void onAdded(EntityContainer container, DxfObjectBase obj)
   {
      SymbolTableRecord entity = (SymbolTableRecord) obj;
      entity.setOwnerHandle(this.getHandle2());
   }
}
