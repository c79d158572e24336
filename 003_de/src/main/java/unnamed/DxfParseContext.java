package unnamed;

import de.torrino.dxf.file.AcadVersion;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileObject;
import de.torrino.dxf.file.DxfHandle;
import de.torrino.dxf.file.ReadMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parse state: context variables, waiters per visitor and group tag, the handle table, and
 * references waiting for handles not yet read.
 */
public class DxfParseContext {

  /**
   * The file dealt with.
   */
  private final DxfFile document;

  /**
   * Table for context variables.
   */
  private final Map variables = new HashMap();

  /**
   * Table for user defined properties.
   */
  private final Map properties = new HashMap();

  /**
   * Name of the current section.
   */
  private String currentSection;

  /**
   * Waiter handlers.
   */
  private final Map waiters = new HashMap();

  /**
   * the table of objects keyed by handle.
   */
  private final Map objectsByHandle = new HashMap();

  /**
   * waiting handlers keyed with {@link java.lang.Long} handle references (ID).
   */
  private final Map pendingReferences = new HashMap();

  /**
   * tasks that are run by {@link #runCleanupTasks()}.
   */
  private final List cleanupTasks = new LinkedList();

  /**
   * Creates a new instance of <CODE>DxfParseContext</CODE>
   *
   * @param document
   */
  public DxfParseContext(final DxfFile document) {
    this.document = document;
  }

  /**
   * Get the dealt document.
   *
   * @return
   */
  public DxfFile getDocument() {
    return document;
  }

  /**
   * Get the name of the section currently dealt with.
   *
   * @return
   */
  public String getCurrentSection() {
    return currentSection;
  }

  /**
   * Set the name of the section currently dealt with.
   *
   * @param sectionName
   */
  public void setCurrentSection(final String sectionName) {
    this.currentSection = sectionName;
  }

  /**
   * Check if the given section is the current section.
   *
   * @param sectionName the name of the section that should be checked.
   * @return <code>true</code> if the section name matches
   */
  public boolean isCurrentSection(final String sectionName) {
    return sectionName.equals(currentSection);
  }

  /**
   * Set a context variable.
   *
   * @param key
   * @param value
   */
  public void setVariable(final String key, final Object value) {
    variables.put(key, value);
  }

  /**
   * Get a context variable.
   *
   * @param key
   */
  public Object getVariable(final String key) {
    return variables.get(key);
  }

  public Object removeVariable(final String key) {
    return variables.remove(key);
  }

  /**
   * Set a property.
   *
   * @param key
   * @param value
   */
  public void setProperty(final String key, final Object value) {
    properties.put(key, value);
  }

  /**
   * Get a property.
   *
   * @param key
   */
  public Object getProperty(final String key) {
    return properties.get(key);
  }

  /**
   * Attach the given object.
   *
   * @param object
   */
  public void attach(final DxfFileObject object) {
    object.accepts(this);
  }

  /**
   * Detach the given object.
   *
   * @param object
   */
  public void detach(final DxfFileObject object) {
    final Map map;
    // Waiters registered under this object run once and are removed before the validity check.
    if ((map = (Map)waiters.remove(object)) != null) {
      for (final Runnable runnable : (Collection<Runnable>)map.values()) {
        Runnable task;
        (task = runnable).run();
      }
    }

    object.isValid(this);
  }

  /**
   * Reset the context: clears the current section and the variables and runs all waiters.
   */
  public void reset() {
    currentSection = null;
    variables.clear();

    // Pending waiters run before being dropped; properties, the handle table and cleanup tasks
    // survive a reset.
    for (Iterator i = waiters.values().iterator(); i.hasNext();) {
      final Map m = (Map)i.next();
      for (Iterator j = m.values().iterator(); j.hasNext();) {
        ((Runnable)j.next()).run();
      }
    }
    waiters.clear();
  }

  public void runCleanupTasks() {
    // Waiters run before any cleanup task. Tasks run in the order added, and tasks added while
    // running are run too.
    reset();

    while (!cleanupTasks.isEmpty()) {
      Runnable task;
      (task = (Runnable)cleanupTasks.remove(0)).run();
    }
  }

  public void addCleanupTask(final Runnable task) {
    cleanupTasks.add(task);
  }

  /**
   * Set the waiting runnable.
   *
   * @param visitor
   * @param groupTag
   * @param task
   */
  public void setWaiter(final DxfGroupVisitor visitor, final String groupTag, final Runnable task) {
    Runnable oldTask;

    Map map;

    // A waiter already set for the same visitor and tag runs before it is replaced.
    if ((map = (Map)waiters.get(visitor)) != null) {
      if ((oldTask = (Runnable)map.get(groupTag)) != null) {
        oldTask.run();
      }
    } else {
      waiters.put(visitor, map = new HashMap());
    }

    map.put(groupTag, task);
  }

  /**
   * Get a waiting runnable
   *
   * @param visitor
   * @param groupTag
   */
  public Runnable getWaiter(final DxfGroupVisitor visitor, final String groupTag) {
    final Map map;

    if ((map = (Map)waiters.get(visitor)) != null) {
      return (Runnable)map.get(groupTag);
    }
    return null;
  }

  /**
   * Get the option set related to the parse document.
   *
   * @return
   */
  public AcadVersion getOptions() {
    return document.getVersion();
  }

  /**
   * Check if an option is applying for the parsed document.
   *
   * @param option the option to be tested
   * @return <code>true</code> if the feature that corresponds with the given option is available
   */
  public boolean hasOption(final AcadVersion option) {
    return document.getVersion().isNewerThan(option);
  }

  /**
   * Get the read mode of the parsed document.
   *
   * @return the read mode
   */
  public ReadMode getHeaderSection() {
    return document.getEncodingType();
  }

  /**
   * Register a new handle based object in the context.
   *
   * @param object the handle based object that shall be registered.
   * @return <code>true</code> if there are pending references for that object
   */
  public boolean registerObject(final DxfHandle object) {
    // Keys must equal the Long handles passed to getObject and addReference. A later object with
    // the same handle replaces the earlier one.
    objectsByHandle.put(object.getValue(), object);
    Collection consumers;

    // Each pending consumer is called once, then the whole list is removed.
    if ((consumers = (Collection)pendingReferences.remove(object.getValue())) != null) {

      for (final EntityConsumer c : (Collection<EntityConsumer>)consumers) {
        EntityConsumer consumer;
        (consumer = c).consume(object);
      }

      return true;
    }
    return false;
  }

  /**
   * Get an object by its handle.
   *
   * @param handle the handle that corresponds to the object instance
   * @return the requested object or <code>null</code> if none has the specified handler
   */
  public DxfHandle getObject(final Long handle) {
    return (DxfHandle)objectsByHandle.get(handle);
  }

  public void addReference(final Long handleRef, final EntityConsumer consumer) {
    Collection consumerList;

    // Handle 0 means no reference and is ignored; a null handle throws.
    if (handleRef.longValue() == 0) {
      return;
    }

    DxfHandle object;
    // Known handles are delivered at once; others are queued until registerObject sees them.
    if ((object = getObject(handleRef)) != null) {
      consumer.consume(object);
      return;
    }

    if ((consumerList = (Collection)pendingReferences.get(handleRef)) == null) {
      consumerList = new LinkedList();
      pendingReferences.put(handleRef, consumerList);
    }

    consumerList.add(consumer);
  }

  public Set getPendingHandles() {
    // Live view of the pending map's keys, not a copy.
    return pendingReferences.keySet();
  }

}
