package de.torrino.dxf.file;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.CollectionHelper;
import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
 * Dictionary object. Contains pairs of names and handles
 * to other objects.
 */
public class DxfDICTIONARY extends PlotStyle
{
  private boolean hardOwner;
  private short duplicateRecordType;

  /**
   * Keys are case-insensitive, so "Foo" and "FOO" share one entry. Iteration, and so write order,
   * follows that case-insensitive key order, not the order read from the file.
   */
  final Map entries = new TreeMap(String.CASE_INSENSITIVE_ORDER);

  public DxfDICTIONARY(DxfFile file)
  {
    super(file);
    // The listener is built for its side effect; no reference to it is kept.
    new DictionaryListener(this);
  }

  public DxfDICTIONARY(DxfFile file, boolean hardOwner)
  {
    super(file);
    new DictionaryListener(this);
    this.hardOwner = hardOwner;
  }

  private boolean loaded;

  final void markLoaded()
  {
    loaded = true;
  }

  /**
   * Returns whether the dictionary knows an entry with the given key.
   * @param key the entry key
   * @return <code>true</code> if an entry with the given key exists
   */
  public final boolean hasEntry(String key)
  {
    return entries.containsKey(key);
  }

  final Map getEntries()
  {
    return entries;
  }


  /**
   * Protected copy constructor.
   * Copies the whole dictionary structure.
   *
   * @param original the object to copy
   * @param copy     if not <code>null</code>, the new object will be part of this copy context
   */
  protected DxfDICTIONARY(DxfDICTIONARY original, CopyContext copy)
  {
    super(original, copy);
    new DictionaryListener(this);
    loaded = original.loaded;
    hardOwner = original.hardOwner;
    duplicateRecordType = original.duplicateRecordType;

    // register each referenced entry object for shared creation in the copy
    for (Iterator iterator = original.entries.values().iterator(); iterator.hasNext(); )
    {
      final DictionaryEntry entry = (DictionaryEntry) iterator.next();
      final DxfHandle value = entry.getBinaryData();
      if (null != value && null != copy)
        copy.register(value, DxfObjectKind.SharedCreate, new DictionaryEntryWriter(this, entry));
    }
  }

  @Override
  protected boolean isSupportedOwner(AcadVersion version)
  {
    return false;
  }

  @Override
  public String getTypeName()
  {
    return "DICTIONARY";
  }

  @Override
  public final String getSubclassMarker()
  {
    return "AcDbDictionary";
  }

  @Override
  public boolean acceptString(short code, String value, ParseListener context)
  {
    switch (code)
    {
      // The key from group 3 is parked in the parse context until the next 350 or 360 pointer
      // consumes it.
      case 3:
        context.setProperty("pendingEntryName", value);
        return true;
      case 350:
      case 360:
        final String key = (String)context.getProperty("pendingEntryName");
        // A pointer with no pending key is not handled here, and false is returned.
        if (null != key)
        {
          final Long nHandle = Long.valueOf(DxfHandle.parseHandle(value));
          // A zero handle consumes the pending key without adding an entry.
          if (nHandle.longValue() != 0)
          {
            final DxfHandle handle = context.findHandle(nHandle);
            if (handle != null)
            {
              // The handle is already known, so the entry is added at once. Otherwise it is
              // deferred until the handle appears.
              addEntryByCode(key, handle.getOwner(), code);
            }
            else
            {
              // if handle not found yet, add listener
              context.addHandleListener(nHandle, new DictionaryShortEntryWriter(this, key, code));
            }
          }
          // The key is cleared, so every further pointer needs its own group 3 first.
          context.removeProperty("pendingEntryName");
          return true;
        }
        return false;
      default:
        return super.acceptString(code, value, context);
    }
  }

  @Override
  public final boolean acceptShort(short code, short value, ParseListener context)
  {
    switch (code)
    {
      case 281:
        duplicateRecordType = value;
        return true;
      case 280:
        // Any nonzero value means hard owner.
        hardOwner = value != 0;
        return true;
      default:
        return super.acceptShort(code, value, context);
    }
  }

  @Override
  public void writeEntity(CountingGroupWriter groupWriter)
  {
    writeObject(groupWriter);

    // write dictionary specific values
    groupWriter.write(280, hardOwner, false);
    // Group 281 is left out when its value is 0.
    groupWriter.writeOptional(281, duplicateRecordType, (short) 0);
    for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
    {
      final DictionaryEntry entry = (DictionaryEntry) iterator.next();
      entry.write(groupWriter);
    }
    groupWriter.markLevel(2);
    writeExtendedData(groupWriter);
  }

  @Override
  public final void collectProperties(Collection result)
  {
    super.collectProperties(result);

    result.add(DescribedValue.of("infDICTIONARYhardOwner", hardOwner, 280));

    final String duplicateRecordTypeString;
    // Only values 0 to 5 have names; anything else shows as unknown.
    switch (duplicateRecordType)
    {
      case 0:
        duplicateRecordTypeString = I18n.getString("valDUP_NOT_APPLICABLE");
        break;
      case 1:
        duplicateRecordTypeString = I18n.getString("valDUP_KEEP_EXISTING");
        break;
      case 2:
        duplicateRecordTypeString = I18n.getString("valDUP_USE_CLONE");
        break;
      case 3:
        duplicateRecordTypeString = I18n.getString("valXREF_DO_NAME");
        break;
      case 4:
        duplicateRecordTypeString = I18n.getString("valDUP_DO_NAME");
        break;
      case 5:
        duplicateRecordTypeString = I18n.getString("valDUP_UNMANGLE_NAME");
        break;
      default:
        duplicateRecordTypeString = I18n.getString("valUNKNOWN");
        break;
    }
    result.add(DescribedValue.of("infDICTIONARYduplicateRecordType", duplicateRecordTypeString, new int[]{281}));

    for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); )
    {
      final DictionaryEntry entry = (DictionaryEntry) iterator.next();
      // The owner is shown only when the entry has a handle; the entry's own group code (350 or
      // 360) is listed beside 3.
      result.add(DescribedValue.of("infDICTIONARYentry", new Object[]{entry.getName()}, entry.getBinaryData(), entry.getBinaryData() != null ? entry.getBinaryData().getOwner() : null, new int[]{3, entry.getGroupCode()}));
    }
  }

  /**
   * Returns whether this dictionary references its entries via hard pointers.
   * Otherwise, it uses soft pointers.
   * @return <code>true</code> if this dictionary uses hard pointers
   */
  public final boolean isHardOwner()
  {
    return hardOwner;
  }

  /**
   * Returns an array with all entries of this dictionary.
   * @return an array with all entries
   */
  public final DictionaryEntry[] toEntryArray()
  {
    return (DictionaryEntry[])entries.values().toArray(new DictionaryEntry[entries.size()]);
  }

  /**
   * Adds the given object, which is received with the given code
   * (alias group code), under the given key.
   * Code 360 means hard reference and makes this dictionary
   * the soft owner of the given object.
   *
   * @param key     the dictionary key of the object
   * @param owner   the object to reference via handle
   * @param code    the group code which the object received the handle in - must be 350 or 360
   */
  final void addEntryByCode(String key, DxfObjectBase owner, short code)
  {
    // Only 360 makes a hard entry; 350 and every other code give a soft one.
    putEntry(key, owner, code == 360);
  }

  final void putEntry(String key, DxfObjectBase owner, boolean hard)
  {
    if (entries.containsKey(key))
    {
      final DictionaryEntry oldEntry = (DictionaryEntry)entries.get(key);
      // Re-adding the same object under the same key is a no-op, so no reactor is added twice.
      if (oldEntry.getValue() == owner)
      {
        return;
      }
      else
      {
        // A different object under an existing key logs a warning. The new entry then
        // replaces the old one, whose soft owner and reactor links are released.
        Debug.warning("Duplicate entry name '%0' in %1", key, this);
        final DxfObjectBase oldValue = oldEntry.getValue();
        if (oldEntry.isReference() && oldValue != null)
        {
          oldValue.setSoftOwner((DxfHandle)null);
          oldValue.removeReactor(getHandle2());
        }
      }
    }
    final DictionaryEntry entry = new DictionaryEntry(key, owner, hard);
    entries.put(key, entry);
    // A hard entry makes this dictionary the object's soft owner and a reactor. removeEntry undoes
    // this only for entries whose isReference() is true.
    if (hard)
    {
      owner.setSoftOwner(getHandle2());
      owner.addReactor(getHandle2());
    }
    // The object is told its key here. A DBCOLOR, for example, takes the key as its name.
    owner.handleDictionary(this, key);
    // Adding to an active dictionary activates plot-style entries at once; other objects are left
    // as they are.
    if (isActive() && owner instanceof PlotStyle)
    {
      owner.activate();
    }
  }

  /**
   * Adds a dictionary entry for the given key.
   *
   * @param key   the dictionary key for the object
   * @param owner the referenced object
   */
  public final void addEntry(String key, DxfObjectBase owner)
  {
    // The hard or soft choice follows this dictionary's own flag.
    putEntry(key, owner, hardOwner);
  }

  /**
   * Removes an entry with the given dictionary key.
   *
   * @param key the dictionary key for the object
   * @return the handle to the referenced object, or <code>null</code>
   *         if no object with the given key was found
   */
  public final DxfHandle removeEntry(String key)
  {
    // The key is matched case-insensitively; a missing key returns null with no side effects.
    final DictionaryEntry oldEntry = (DictionaryEntry)entries.remove(key);
    if (oldEntry == null)
      return null;

    final DxfHandle result = oldEntry.getBinaryData();
    final DxfObjectBase value = oldEntry.getValue();
    if (oldEntry.isReference() && value != null)
    {
      value.setSoftOwner((DxfHandle)null);
      value.removeReactor(getHandle2());
    }
    // The removed object is only deactivated when this dictionary is active.
    if (isActive() && value != null)
    {
      value.deactivate2();
    }
    return result;
  }

  /**
   * Returns the dictionary key for the given object.
   *
   * <p>If the object is stored under several keys, the first one is found.
   *
   * @param object the object to search for
   * @return the dictionary key for the given object, or <code>null</code>
   *         if the object was not found in the dictionary
   */
  public final String findEntryName(DxfObjectBase object)
  {
    final DictionaryEntry entry = findEntry(object);
    return entry != null ? entry.getName() : null;
  }

  /**
   * Returns the {@link de.torrino.dxf.file.DictionaryEntry} for the given object.
   *
   * <p>If the object is stored under several keys, the first one is found.
   *
   * @param object the object to search for
   * @return the entry for the given object, or <code>null</code>
   *         if the object was not found in the dictionary
   */
  public final DictionaryEntry findEntry(DxfObjectBase object)
  {
    // This is a linear scan by identity, so the first match in key order wins.
    for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); )
    {
      final Map.Entry entry = (Map.Entry) iterator.next();
      if (((DictionaryEntry)entry.getValue()).getValue() == object)
        return ((DictionaryEntry)entry.getValue());
    }
    return null;
  }

  /**
   * Returns the (binary) object for the given key.
   *
   * @param key the dictionary key for the object
   * @return the handle to the referenced object, or <code>null</code>
   *         if no object with the given key was found
   */
  public DxfHandle getEntryObject(String key)
  {
    final DictionaryEntry entry = (DictionaryEntry)entries.get(key);
    return entry != null ? entry.getBinaryData() : null;
  }

  /**
   * Returns the object for the given key.
   *
   * @param key the dictionary key of the object
   * @return the object which is referenced in the dictionary,
   *         or <code>null</code> if no object with the given key was found
   *         or if the object has not yet been resolved
   */
  public final DxfObjectBase getEntryOwner(String key)
  {
    final DictionaryEntry entry = (DictionaryEntry)entries.get(key);
    return entry != null ? entry.getValue() : null;
  }

  /**
   * Returns the object for the given key, if it is of the given type.
   *
   * @param key  the dictionary key of the object
   * @param type the type of the object
   * @return the object which is referenced in the dictionary,
   *         or <code>null</code> if no object with the given key was found
   *         or if the object is of another type.
   */
  public final DxfObjectBase getEntryAs(String key, Class type)
  {
    final DxfObjectBase owner = getEntryOwner(key);
    return owner != null ? owner.castTo(type) : null;
  }


  @Override
  protected DxfDICTIONARY copy(CopyContext copy)
  {
    return new DxfDICTIONARY(this, copy);
  }

  final void clearEntries()
  {
    // Only the map is cleared; soft owners, reactors and activation of the former entries are not
    // touched.
    entries.clear();
  }

  @Override
  protected final void onActivate()
  {
    super.onActivate();
    // While the document is still loading, the entries are not activated.
    if (getDocument().isLoaded())
    {
      // The loop works on a copy because activation may change this dictionary's entries while it
      // runs.
      for (Iterator iterator = new ArrayList(entries.values()).iterator(); iterator.hasNext(); )
      {
        final DictionaryEntry entry = (DictionaryEntry) iterator.next();
        final PlotStyle plotStyle = (PlotStyle) entry.getValueAs(PlotStyle.class);
        if (null != plotStyle)
        {
          plotStyle.activate();
        }
      }
    }
  }

  @Override
  protected final void onDeactivate()
  {
    // Plot styles whose handle is still among the document's objects stay active; the rest are
    // deactivated before this dictionary itself.
    final List allObjects = this.getDocument().getObjects().getObjectList();
    final Set handles = (Set) CollectionHelper.collect(new HashSet(allObjects.size()),
        allObjects, DxfObjectBase.handleMapper);
    for (Iterator iterator = new ArrayList(entries.values()).iterator(); iterator.hasNext(); )
    {
      final DictionaryEntry entry = (DictionaryEntry) iterator.next();
      final PlotStyle plotStyle = (PlotStyle) entry.getValueAs(PlotStyle.class);
      if (null != plotStyle && !handles.contains(plotStyle.getHandle2()))
      {
        plotStyle.deactivate2();
      }
    }
    super.onDeactivate();
  }

  @Override
  public void accept(ReferenceVisitorBase visitor)
  {
    visitor.visit(this);
  }
}
