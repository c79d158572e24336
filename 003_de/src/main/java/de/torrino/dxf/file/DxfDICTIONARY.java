package de.torrino.dxf.file;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * A DICTIONARY object.
 * <br>
 * Entries are kept in a map with case-insensitive names.
 */
public class DxfDICTIONARY extends EntityBase {
    // instance data ----------------------------------------------------
    private boolean hardOwner;
    private short duplicateRecordType;
    /**
     * Keys compare case-insensitively, so "Foo" and "FOO" are one entry. Iteration, writing and
     * display follow this sorted order, not the order in which entries were read. Replacing a
     * value keeps the key spelling already stored.
     */
    final Map entries = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    private boolean dirty;

    // constructor(s) ---------------------------------------------------

    /**
     * Constructor.
     * @param document the document
     */
    public DxfDICTIONARY(DxfFile document) {
     super(document);
     new DictionaryKeyRenamer(this);
    }

    /**
     * Constructor
     * @param document the document containing the object
     * @param hardOwner {@code true} if this should be treated as the owner of its contents
     */
    public DxfDICTIONARY(DxfFile document, final boolean hardOwner) {
        super(document);
        new DictionaryKeyRenamer(this);
        this.hardOwner = hardOwner;
    }

    final void markDirty() {
        dirty = true;
    }

    /**
     * Checks whether an entry with the given name exists.
     */
    public final boolean containsEntry(String name) {
        return entries.containsKey(name);
    }

    final Map getEntries() {
        return entries;
    }

    /**
     * Copy constructor.
     * @param that the object to copy from
     * @param context the DocumentResolver to do the copy in
     */
    protected DxfDICTIONARY(DxfDICTIONARY that, DocumentResolver context) {
        super(that, context);
        new DictionaryKeyRenamer(this);
        this.dirty = that.dirty;
        this.hardOwner = that.hardOwner;
        this.duplicateRecordType = that.duplicateRecordType;
        for (NamedEntry entry : (Collection<NamedEntry>) that.entries.values()) {
            final DxfHandle record = entry.getRecord();
            if (record == null) {
                continue;
            }

            // The copy's map is never filled directly. Each record is requested from the context,
            // and DictionaryEntryAdder receives it together with the original entry. Entries
            // without a record are dropped.
            context.emitTo(record, CreateMode.SharedCreate,
                      new DictionaryEntryAdder(this, entry));
        }
    }


    /**
     * Returns false.
     * @param acadVersion the AutoCAD version
     * @return false
     */
    @Override
    protected boolean isAccepted(AcadVersion acadVersion) {
        return false;
    }

    /**
     * Gets the object type
     */
    @Override
    public String getTypeName() {
        return "DICTIONARY";
    }

    /**
     * Gets the object subclass name.
     */
    @Override
    public final String getSubclassName() {
        return "AcDbDictionary";
    }

    /**
     * Checks for pending dictionary entry name.
     * @param code the group code
     * @param value the string value
     * @param context the parse context
     * @return {@code true} if the group was accepted
     */
    @Override
    public boolean visitString(short code, String value, DxfParseContext context) {
        switch (code) {
         case 3:   // entry name
            // Group 3 only remembers the name in the parse context. The following 350 or 360
            // handle pairs with it, so a name without a later handle never becomes an entry.
            context.setVariable("pendingEntryName", value);
            return true;

            case 350:   // entry handle (soft owner)
            case 360:   // entry handle (hard owner)
                String name = (String) context.getVariable("pendingEntryName");
                if (name != null) {
                    Long handle = Long.valueOf(DxfHandle.parseHandle(value));
                    // Handle 0 is a null reference and adds no entry, but the pending name is
                    // still cleared below.
                    if (handle.longValue() != 0L) {
                        final DxfHandle recordHandle = context.getObject(handle);
                        if (recordHandle != null) {
                            addEntry(name, recordHandle.getOwner(), code);
                        } else {
                            // The referenced object has not been read yet, so the name and code
                            // are registered with the context against the handle instead of adding
                            // the entry now.
                            context.addReference(handle, new DictionaryCodeEntryWriter(this, name, code));
                        }
                    }
                    // Cleared so the next handle cannot reuse this name.
                    context.removeVariable("pendingEntryName");
                    return true;
                }
                // A handle with no pending name is rejected here and not passed to the superclass.
                return false;
         default:
            return super.visitString(code, value, context);
        }
    }

    @Override
    public final boolean visitShort(short code, short value, DxfParseContext context) {
        switch (code) {
         case 280:   // "Hard-owner flag"
            hardOwner = (value != 0);
            return true;
         case 281:   // "Duplicate Record Type"
            duplicateRecordType = value;
            return true;
         default:
            return super.visitShort(code, value, context);
        }
    }

    /**
     * Writes the dictionary entries.
     * @param writer the writer to write to
     */
    @Override
    public void writeTo(CountingGroupWriter writer) {
        writeDxf(writer);
        // Written only when different from the defaults, false and 0.
        writer.writeBooleanIfChanged(280, hardOwner, false);
        writer.writeIntIfChanged(281, duplicateRecordType, 0);
        for (NamedEntry entry : (Collection<NamedEntry>) entries.values()) {
            entry.writeTo(writer);
        }
        writer.advance(2);
        writeExtendedData(writer);
    }

    @Override
    public final void addProperties(Collection list) {
        super.addProperties(list);
        list.add(DescribedValue.of("infDICTIONARYhardOwner", hardOwner, 280));
        final String duplicateRecordTypeDescription;
        // Only values 0 to 5 have texts. Any other stored value is shown as unknown but kept
        // unchanged.
        switch (duplicateRecordType) {
         case 0:
            duplicateRecordTypeDescription = I18n.getString("valDUP_NOT_APPLICABLE");
            break;
         case 1:
            duplicateRecordTypeDescription = I18n.getString("valDUP_KEEP_EXISTING");
            break;
         case 2:
            duplicateRecordTypeDescription = I18n.getString("valDUP_USE_CLONE");
            break;
         case 3:
            duplicateRecordTypeDescription = I18n.getString("valXREF_DO_NAME");
            break;
         case 4:
            duplicateRecordTypeDescription = I18n.getString("valDUP_DO_NAME");
            break;
         case 5:
            duplicateRecordTypeDescription = I18n.getString("valDUP_UNMANGLE_NAME");
            break;
         default:
            duplicateRecordTypeDescription = I18n.getString("valUNKNOWN");
            break;
        }
        list.add(DescribedValue.of("infDICTIONARYduplicateRecordType", duplicateRecordTypeDescription, new int[] { 281 }));
        for (NamedEntry entry : (Collection<NamedEntry>) entries.values()) {
            final Object[] nameArgs = { entry.getName() };
            final DxfHandle handle = entry.getRecord();
            // Group 3 holds the name and the entry's own code, 350 or 360, holds the handle.
            final int[] codes = { 3, entry.getCode() };
            list.add(DescribedValue.of("infDICTIONARYentry", nameArgs, handle, handle == null ? null : handle.getOwner(), codes));
        }
    }


    /**
     * Checks whether this DICTIONARY is hard owned.
     * @return the hard owner flag
     */
    public final boolean isHardOwner() {
        return hardOwner;
    }

    /**
     * Creates the entries as a {@code NamedEntry} array.
     * @return the entry array
     */
    public final NamedEntry[] getEntryArray() {
        return (NamedEntry[]) entries.values().toArray(new NamedEntry[entries.size()]);
    }

    /**
     * Adds another dictionary entry, owned if the code is 360.
     * @param name the entry name
     * @param item the object
     * @param code the code to use
     */
    final void addEntry(String name, DxfObjectBase item, short code) {
        // Code 360 means owned and 350 means not owned.
        addEntry(name, item, code == 360);
    }

    /**
     * Adds another dictionary entry with the specified owner flag.
     * @param name the entry name
     * @param item the object
     * @param owned {@code true} if this dictionary owns the entry
     */
    final void addEntry(String name, DxfObjectBase item, boolean owned) {
        // if an entry with that name exists
        if (entries.containsKey(name)) {
            NamedEntry existingEntry = (NamedEntry) entries.get(name);
            // Re-adding the same object under the same name is a no-op, so owner and reactor are
            // not set twice. A different object gets a warning and then replaces the old entry,
            // whose owner and reactor links are released as in removeEntry.
            if (existingEntry.getItem() == item) {
                // same object, do nothing
                return;
            } else {
                Debug.warning("Duplicate entry name '%0' in %1", name, this);
                final DxfObjectBase oldItem = existingEntry.getItem();
                if (existingEntry.isHandleBased() && oldItem != null) {
                    oldItem.setOwnerHandle((DxfHandle) null);
                    oldItem.removeReactor(getHandle2());
                }
            }
        }
        final NamedEntry entry = new NamedEntry(name, item, owned);
        entries.put(name, entry);
        // if the entry is owned
        if (owned) {
            // Only owned entries get this dictionary as owner handle and as reactor.
            item.setOwnerHandle(getHandle2());
            item.addReactor(getHandle2());
        }
        item.handleDictionary(this, name);

        //if we are active, activate the entry too
        if(isActive() && item instanceof EntityBase) {
            item.activate();
        }
    }

    /**
     * Adds another dictionary entry, setting the owner flag according to
     * {@link #hardOwner}.
     * @param name the entry name
     * @param item the object
     */
    public final void addEntry(String name, DxfObjectBase item) {
        addEntry(name, item, hardOwner);
    }

    /**
     * Removes an entry from this dictionary.
     * @param name the name of the entry
     * @return the handle of the removed object, or {@code null} if no
     * such entry existed
     */
    public final DxfHandle removeEntry(String name) {
        // Lookup is case-insensitive, so any spelling of the name removes the entry.
        final NamedEntry entry = (NamedEntry) entries.remove(name);
        if (entry == null) {
            return null;
        }
        final DxfHandle handle = entry.getRecord();
        final DxfObjectBase item = entry.getItem();
        if (entry.isHandleBased() && (item != null)) {
            item.setOwnerHandle((DxfHandle) null);
            item.removeReactor(getHandle2());
        }
        // Every removed item is deactivated while this dictionary is active, whether or not it was
        // owned.
        if(isActive() && item != null) {
            item.deactivate2();
        }
        return handle;
    }

    /**
     * Finds the name of an entry by its object.
     * @param object the object to find
     * @return the entry's name, or {@code null} if the object was not found
     */
    public final String findEntryName(DxfObjectBase object) {
        NamedEntry entry = findEntry(object);
        if (entry != null) {
            return entry.getName();
        }
        return null;
    }

    /**
     * Finds an entry by its object.
     * @param object the object to find
     * @return the object's entry, or {@code null} if the object was not found
     */
    public final NamedEntry findEntry(DxfObjectBase object) {
        // A linear scan that compares objects by identity. It returns the first match in name
        // order.
        for (Map.Entry e : (Set<Map.Entry>) entries.entrySet()) {
            if (((NamedEntry) e.getValue()).getItem() == object) {
                return (NamedEntry) e.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the entry object or {@code null} if there was none.
     * @param key the entry's name
     * @return the entry object as a handle
     */
    public DxfHandle getEntryObject(String key) {
        final NamedEntry entry = (NamedEntry) entries.get(key);
        if (entry != null) {
            return entry.getRecord();
        } else {
            return null;
        }
    }

    /**
     * Returns the entry value or {@code null} if there was none.
     * @param name the entry's name
     * @return the entry value as an object
     */
    public final DxfObjectBase getEntryValue(String name) {
        final NamedEntry entry = (NamedEntry) entries.get(name);
        if (entry != null) {
            return entry.getItem();
        } else {
            return null;
        }
    }

    /**
     * Returns the entry value typed as the specified type.
     * @param name the entry's name
     * @param theClass the class type
     * @return the entry value as an object of the specified type
     */
    public final DxfObjectBase getEntryAs(String name, Class theClass) {
        DxfObjectBase reference = getEntryValue(name);
        if (reference != null) {
            return reference.asType(theClass);
        } else {
            return null;
        }
    }

    @Override
    protected DxfDICTIONARY createCopy(DocumentResolver context) {
        return new DxfDICTIONARY(this, context);
    }

    final void clearEntries() {
        entries.clear();
    }

    @Override
    protected final void onActivate() {
        super.onActivate();
        DxfFile document = getDocument();
        // Entries are activated only once the document is finished, not while it is still being
        // read.
        if( document.isFinished()) {
            boolean doCompression = document.isLiveEditing();
            // iterate over a copy of the entries
            List<NamedEntry> activeObjects = new ArrayList<NamedEntry>(entries.values());

            for (final NamedEntry namedEntry : activeObjects) {
                EntityBase activeObject = (EntityBase) namedEntry.getItemAs(EntityBase.class);

                //activate
                if(activeObject != null) {
                    activeObject.activate();
                }
                // In live editing this dictionary listens to each item's changes. onDeactivate
                // removes the same listener.
                if(doCompression) {
                    DxfObjectBase itemObject = namedEntry.getItem();
                    if(itemObject != null)
                    itemObject.getChangeSupport().addPropertyChangeListener(getActiveListener());
                }
            }
        }
    }

    @Override
    protected final void onDeactivate() {
        //check if we are still referenced by the document
        ObjectsSection section = getDocument().getObjects();
        assert section != null;
        List<DxfObjectBase> objectList = section.getObjectList();
        // A hash set of all object handles, so the membership check per entry is constant time.
        Set<DxfHandle> set = new HashSet<DxfHandle>(objectList.size());
        CollectionUtils.addAllMapped(set, objectList, DxfObjectBase.handleMapper);

        boolean doCompression = isCompressed();
        // iterate over a copy of the entries
        List<NamedEntry> activeObjects = new ArrayList<NamedEntry>(entries.values());
        for (final NamedEntry namedEntry : activeObjects) {
            EntityBase activeObject = (EntityBase) namedEntry.getItemAs(EntityBase.class);

            // Objects still listed in the objects section are left for the section to deactivate.
            if(activeObject != null && !set.contains(activeObject.getHandle2())) {
                //deactivate if not already done by section
                activeObject.deactivate2();
            }
            if(doCompression) {
                DxfObjectBase itemObject = namedEntry.getItem();
                if(itemObject != null)
                itemObject.getChangeSupport().removePropertyChangeListener(getActiveListener());
            }
        }
        
        // The superclass is deactivated last. Entries go down before this object, mirroring
        // onActivate, which activates the superclass first.
        super.onDeactivate();
    }

    @Override
    public void accept(EntityVisitor2 visitor) {
        visitor.visitDictionary(this);
    }
}
