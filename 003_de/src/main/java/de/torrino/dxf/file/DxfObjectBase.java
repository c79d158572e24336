/*
 * Base for DXF objects that carry a handle. It reads the handle, owner, reactor and
 * extension-dictionary groups while a file is parsed, writes them back in DXF group order, and
 * copies them between documents. References to objects not yet read are queued on the parse
 * context with small callback objects that fill in the field later. The active flag, switched by
 * activate and deactivate2, decides whether the object and its extension dictionary are registered
 * with the document and listened to. Property changes, including DXF.ACTIVE, are published through
 * changeSupport.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.beans.PropertyChangeListener;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.EedAppEntry;
import unnamed.EedList;
import unnamed.Function;
import unnamed.SuspendablePropertyChangeSupport;

public abstract class DxfObjectBase extends DxfFileObject implements PropertyContributor {

    /**
     * Maps an object to its handle, and null to null.
     */
    public static final Function handleMapper = new ObjectToHandle();

    /**
     * Orders objects by comparing their handles.
     */
    public static final Comparator handleComparator = new HandleComparator();

    /**
     * Publishes this object's property changes, including the DXF.ACTIVE flag; listenTo attaches
     * other objects' forwarders to it.
     */
    final SuspendablePropertyChangeSupport changeSupport = new SuspendablePropertyChangeSupport(this);

    /**
     * Created with the object; the copy constructor keeps the source's handle value, and copy
     * checks that the two match.
     */
    private final DxfHandle handle2;

    /**
     * Registered with the document and listened to only while this object is active; see
     * setExtensionDictionary.
     */
    private DxfDICTIONARY extensionDictionary;

    /**
     * Set by activate and cleared by deactivate2; a repeated call to either only warns or reports
     * an error.
     */
    private boolean active;

    /**
     * Created lazily by getActiveListener and then reused, so listenTo and stopListeningTo add and
     * remove the same instance.
     */
    private PropertyChangeListener activeListener;

    /**
     * Handle of the owning object, read from group 330 outside any brace section; cleared when the
     * object is deactivated.
     */
    DxfHandle ownerHandle;
    /**
     * Reactor handles in a TreeSet, kept in the handles' natural order and written in that order.
     * Null until the first reactor, and set back to null by removeReactor when its last entry is
     * removed.
     */
    Set reactors;

    /**
     * Gives a new object a fresh handle bound to it.
     */
    protected DxfObjectBase(DxfFile file1) {
        super(file1);
        handle2 = new DxfHandle(this);
    }

    /**
     * Builds the copy inside the resolver's target document. The extension dictionary is copied
     * through the same resolver, so a dictionary reached from several copied objects is copied
     * once. The owner and each reactor are passed to emitTo with CreateMode.DontCreate and a
     * callback that stores the counterpart handle it is given.
     */
    protected DxfObjectBase(DxfObjectBase s, DocumentResolver cy) {
        super(s, cy.getDocument());
        handle2 = new DxfHandle(this, s.handle2.getValue());

        // Copy extension dictionary
        if (s.extensionDictionary != null)
            extensionDictionary = (DxfDICTIONARY) s.extensionDictionary.copy(cy);

        if (s.ownerHandle != null) {
            cy.emitTo(s.ownerHandle, CreateMode.DontCreate, new OwnerHandleSetter(this));
        }

        if (s.reactors != null) {
            for (Iterator i = s.reactors.iterator(); i.hasNext();) {
                DxfHandle q = (DxfHandle) i.next();
                cy.emitTo(q, CreateMode.DontCreate, new ReactorAdder(this));
            }
        }
    }

    public final SuspendablePropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    protected final void fireChange(String s, Object obj, Object obj1) {
        changeSupport.firePropertyChange(s, obj, obj1);
    }

    public final DxfHandle getHandle2() {
        return handle2;
    }

    /**
     * Consumes the group codes that belong to this base and hands every other one to the
     * superclass. The parse context's current section records whether the reader is inside a
     * {ACAD_REACTORS or {ACAD_XDICTIONARY brace block, and group 330 means a reactor, the
     * dictionary or the owner depending on that section. A handle of zero is ignored, and a handle
     * the context does not know yet is queued with a callback. Returns true when the group was
     * used here.
     */
    @Override
    public boolean visitString(short code1, String arg, DxfParseContext ctx) {
        // Check for special group codes
        switch (code1) {
            case 102: // {ACAD_REACTORS or }
                // A brace block opens only when no section is active; an opener seen inside a
                // section, or an unknown one, falls through to the superclass.
                if ((ctx.getCurrentSection() == null) && "{ACAD_REACTORS".equals(arg)) {
                    ctx.setCurrentSection("InAcadReactors");
                    return true;
                } else if ("InAcadReactors" == ctx.getCurrentSection()) {
                    // Inside a section only the closing brace is taken; any other 102 value falls
                    // through.
                    if ("}".equals(arg)) {
                        ctx.setCurrentSection(null);
                        return true;
                    }
                } else if ((ctx.getCurrentSection() == null) && "{ACAD_XDICTIONARY".equals(arg)) {
                    ctx.setCurrentSection("InAcadXDict");
                    return true;
                } else if ("InAcadXDict" == ctx.getCurrentSection()) {
                    if ("}".equals(arg)) {
                        ctx.setCurrentSection(null);
                        return true;
                    }
                }
                break;
            case 330:
                // Handle reactor
                if ("InAcadReactors" == ctx.getCurrentSection()) {
                    // Created before any deferred reference is queued, since ReactorCollector adds
                    // to the set without a null check.
                    if (reactors == null)
                        reactors = new TreeSet();
                    final Long handleVal = Long.valueOf(DxfHandle.parseHandle(arg));
                    if (handleVal.longValue() != 0) {
                        DxfHandle val = ctx.getObject(handleVal);
                        if (val != null) {
                            reactors.add(val);
                        } else {
                            // Queues ReactorCollector on the context for this handle, which is not
                            // known yet.
                            ctx.addReference(handleVal, new ReactorCollector(this));
                        }
                    }
                    return true;
                } else if ("InAcadXDict" == ctx.getCurrentSection()) {
                    final Long handleVal = Long.valueOf(DxfHandle.parseHandle(arg));
                    if (handleVal.longValue() != 0) {
                        DxfHandle val = ctx.getObject(handleVal);
                        if (val != null) {
                            // The DxfDICTIONARY owning the handle becomes the extension
                            // dictionary; setExtensionDictionary registers it only if this object
                            // is already active.
                            setExtensionDictionary((DxfDICTIONARY) val.findInOwner(DxfDICTIONARY.class));
                        } else {
                            ctx.addReference(handleVal, new ExtDictionarySetter(this));
                        }
                    }
                    return true;
                } else if (ctx.getCurrentSection() == null) {
                    final Long handleVal = Long.valueOf(DxfHandle.parseHandle(arg));
                    if (handleVal.longValue() != 0) {
                        DxfHandle val = ctx.getObject(handleVal);
                        if (val != null) {
                            ownerHandle = val;
                        } else {
                            ctx.addReference(handleVal, new OwnerHandleResolver(this));
                        }
                    }
                    return true;
                }
                // A 330 inside some other section goes on to the superclass.
                break;
            case 360: // HardOwner Object Handle value
                // Extension dictionary
                if ("InAcadXDict" == ctx.getCurrentSection()) {
                    final Long handleVal = Long.valueOf(DxfHandle.parseHandle(arg));
                    if (handleVal.longValue() != 0) {
                        DxfHandle val = ctx.getObject(handleVal);
                        if (val != null) {
                            setExtensionDictionary((DxfDICTIONARY) val.findInOwner(DxfDICTIONARY.class));
                        } else {
                            // DictionaryLoader is queued here, where the 330 form of the same
                            // block queues ExtDictionarySetter.
                            ctx.addReference(handleVal, new DictionaryLoader(this));
                        }
                    }
                    return true;
                }
                break;
        }

        // Checked after the switch; with the default code 5 it reads the object's own handle and
        // registers it with the context.
        if (code1 == getGroupCode()) {
            handle2.setValue(DxfHandle.parseHandle(arg));
            ctx.registerObject(handle2);
            return true;
        }
        return super.visitString(code1, arg, ctx);
    }

    /**
     * Group code of the object's own handle, used both when reading and when writing; subclasses
     * may override it.
     */
    protected short getGroupCode() {
        return 5;
    }

    /**
     * Writes nothing when handling is disabled in the document. Otherwise the own handle comes
     * first; with the handling flag set, the extension-dictionary block (102 {ACAD_XDICTIONARY,
     * 360, 102 }) follows, then the reactor block in set order, and last the owner handle as group
     * 330.
     */
    protected final void writeHandles(CountingGroupWriter f) {
        final DxfFile file = getDocument();
        if (file.isHandlingEnabled()) {
            f.writeHandle(getGroupCode(), handle2);
            if (file.isHandlingFlag()) {
                if (extensionDictionary != null) {
                    f.writeString(102, "{ACAD_XDICTIONARY");
                    f.writeHandle(360, ((DxfObjectBase) extensionDictionary).handle2);
                    f.writeString(102, "}");
                }

                if (reactors != null) {
                    f.writeString(102, "{ACAD_REACTORS");
                    for (Iterator i = reactors.iterator(); i.hasNext();)
                        f.writeHandle(330, (DxfHandle) i.next());
                    f.writeString(102, "}");
                }

                f.writeHandle(330, ownerHandle);
            }
        }
    }

    /*
    * Description: Gets the entity/object name as string from its full Java classname.
    */
    public String getDescription() {
        String classname = this.getClass().getName();
        // Example: de.torrino.dxf.file.DxfDICTIONARY gives DICTIONARY, while DxfObjectGroup gives
        // ObjectGroup, which has lower-case letters and so yields null. The match is
        // case-sensitive, so the lower-case dxf package segment is not hit.
        int p = classname.lastIndexOf(".Dxf");
        if (p < 0)
            return null;
        classname = classname.substring(p + 4);
        // return classname only if it is all-caps
        StringCharacterIterator sit = new StringCharacterIterator(classname);
        // A class named exactly Dxf leaves an empty string, which passes the loop and is returned.
        for (char c = sit.first(); c != StringCharacterIterator.DONE; c = sit.next()) {
            if (Character.isUpperCase(c) || (c == '_')) {
                // ok...
            } else {
                return null;    // Don't return anything, if we are no DXF object class
            }
        }
        // ok, everything must be in uppercase
        return classname;
    }

    public final DxfHandle getOwnerHandle() {
        return ownerHandle;
    }

    /**
     * A null owner clears the owner handle.
     */
    final void setOwner(DxfObjectBase s) {
        ownerHandle = s == null ? null : s.handle2;
    }

    final void setOwnerHandle(DxfHandle q) {
        ownerHandle = q;
    }

    /**
     * Creates the set on first use; a handle already present is not added twice.
     */
    final void addReactor(DxfHandle q) {
        if (reactors == null)
            reactors = new TreeSet();
        reactors.add(q);
    }

    /**
     * Drops the set when this removal empties it; removing an absent handle changes nothing.
     */
    final void removeReactor(DxfHandle q) {
        if ((reactors != null) && reactors.remove(q) && reactors.isEmpty()) {
            reactors = null;
        }
    }

    /**
     * Returns the copy this resolver already made, if any, so an object reached more than once is
     * copied once. A new copy must carry the same handle value, which assertSame checks.
     */
    public final DxfObjectBase copy(DocumentResolver cy) {
        // Check, if it has already been copied
        DxfObjectBase s = cy.resolveEntity(this);
        if (s == null) {
            s = createCopy(cy);
            cy.assertSame(handle2, s.handle2);
        }
        return s;
    }

    /**
     * Must build a copy of the concrete type; the copy constructor here supplies the handle,
     * owner, reactor and dictionary state.
     */
    protected abstract DxfObjectBase createCopy(DocumentResolver cy);

    /**
     * Copies into the resolver's own document.
     */
    final DxfObjectBase copyToDocument(DocumentResolver cy) {
        return copyForBlock(cy, cy.getDocument());
    }

    /** Copies this object into the document of a block definition; by default a complete copy. */
    protected DxfObjectBase copyForBlock(DocumentResolver copyContext, DxfFile file) {
        return copy(copyContext);
    }

    public final DxfDICTIONARY getExtensionDictionary() {
        return extensionDictionary;
    }

    /**
     * Order matters. The old dictionary is unregistered and no longer listened to before the field
     * changes, and the new one is registered afterwards. While inactive only the field changes,
     * and onActivate registers whatever dictionary is set by then.
     */
    void setExtensionDictionary(DxfDICTIONARY dict) {
        if ((extensionDictionary != null) && isActive()) {
            getDocument().unregisterObject(extensionDictionary);
            stopListeningTo(extensionDictionary);
        }
        extensionDictionary = dict;
        if ((dict != null) && isActive()) {
            getDocument().registerObject(dict);
            listenTo(dict);
        }
    }

    @Override
    public void addProperties(Collection objs) {
        // Adds, in this order, the type description, the file position, each extended-data entry
        // by application name, the own handle if handling is enabled, and the owner, dictionary
        // and reactor handles with their group codes when the handling flag is set.
        objs.add(DescribedValue.of("infObjectType", getDescription()));
        objs.add(DescribedValue.of("infFilePos", new Integer(getHandle())));
        EedList extData = getExtendedData();
        if (extData != null) {
            for (EedAppEntry q : extData.toArray()) {
                objs.add(DescribedValue.of("infEED", q.getAppName(), q));
            }
        }
        final DxfFile file = getDocument();
        if (file.isHandlingEnabled()) {
            objs.add(DescribedValue.of("infHandle", handle2, getGroupCode()));
        }
        // This test stands alone, not nested inside the isHandlingEnabled test as in writeHandles.
        if (file.isHandlingFlag()) {
            if (ownerHandle != null) {
                objs.add(DescribedValue.of("infSoftHandleToOwnerObject", ownerHandle, 330));
            }
            if (extensionDictionary != null) {
                objs.add(DescribedValue.of("infHardHandleToOwnerDict", ((DxfObjectBase) extensionDictionary).handle2, 360));
            }
            if (reactors != null) {
                // Reactors are numbered from zero in set order for their formatted labels.
                int count = 0;
                for (Iterator i = reactors.iterator(); i.hasNext();) {
                    DxfHandle q = (DxfHandle) i.next();
                    objs.add(DescribedValue.ofFormattedContributed(
                            "infSoftHandleToOwnerDict", new Object[]{count++}, q, q == null ? null : q.getOwner(), new int[]{330}));
                }
            }
        }
    }

    @Override
    public String getTypeName() {
        // Try to get the entity name from the class name
        String n = getDescription();
        // Classes without an all-caps Dxf name use the superclass's type name.
        return n != null ? n : super.getTypeName();
    }

    /**
     * Hook run when the object has been read completely, to register it where it belongs; the
     * base does nothing.
     */
    public void update() {
    }

    /**
     * Writes this object to a DXF stream; by default through {@link #writeDxf}.
     */
    public void writeTo(CountingGroupWriter f) {
        writeDxf(f);
    }

    /**
     * The handle is assigned before anything is written; the 0 group with the type name starts the
     * record and the handle groups follow.
     */
    protected void writeDxf(CountingGroupWriter f) {
        f.assignHandle(this);
        f.writeString(0, getTypeName());
        writeHandles(f);
    }

    /**
     * Warns and does nothing on a second call. Otherwise it sets the flag before onActivate runs,
     * and fires DXF.ACTIVE only when changeSupport reports listeners for it.
     */
    final void activate() {
        if (active) {
            Debug.warning("Object activated twice: %0", this);
        } else {
            active = true;
            onActivate();
            if (changeSupport.hasListeners("DXF.ACTIVE"))
                changeSupport.firePropertyChange("DXF.ACTIVE", false, true);
        }
    }

    /**
     * Synchronized so that concurrent callers get one forwarder; that forwarder is what other
     * objects' change supports hold.
     */
    protected final synchronized PropertyChangeListener getActiveListener() {
        if (activeListener == null)
            activeListener = new PropertyForwarder(this);
        return activeListener;
    }

    /**
     * Registers this object and its extension dictionary with the document, and forwards the
     * dictionary's changes when live editing is on.
     */
    protected void onActivate() {
        final DxfFile file = getDocument();
        file.registerObject(this);
        if (extensionDictionary != null) {
            final DxfDICTIONARY d = extensionDictionary;
            file.registerObject(d);
            listenTo(d);
        }
    }

    /**
     * Reports an error and does nothing if not active. Unlike activate, it fires DXF.ACTIVE
     * without checking for listeners.
     */
    final void deactivate2() {
        if (!active) {
            Debug.error("deactivate() called more than once for %0", this);
        } else {
            active = false;
            onDeactivate();
            changeSupport.firePropertyChange("DXF.ACTIVE", true, false);
        }
    }

    /**
     * Undoes onActivate and also forgets the owner and every reactor, so a reactivated object
     * starts without them.
     */
    protected void onDeactivate() {
        final DxfFile file = getDocument();
        file.unregisterObject(this);
        ownerHandle = null;

        if (extensionDictionary != null) {
            final DxfDICTIONARY d = extensionDictionary;
            file.unregisterObject(d);
            stopListeningTo(d);
        }
        if (reactors != null) {
            // Iterate over a copy while removing from the set
            List rs = new ArrayList(reactors);
            for (Iterator i = rs.iterator(); i.hasNext();) {
                final DxfHandle r = (DxfHandle) i.next();
                // The last removal sets reactors back to null.
                removeReactor(r);
            }
        }
    }

    /**
     * Acts only in live-editing mode; stopListeningTo removes the forwarder only if isLiveEditing
     * gives the same answer then.
     */
    protected final void listenTo(DxfObjectBase s) {
        final DxfFile file = getDocument();
        if (file.isLiveEditing()) {
            s.changeSupport.addPropertyChangeListener(getActiveListener());
        }
    }

    protected final void stopListeningTo(DxfObjectBase s) {
        final DxfFile file = getDocument();
        if (file.isLiveEditing()) {
            s.changeSupport.removePropertyChangeListener(getActiveListener());
        }
    }

    /**
     * Returns true, if this object is currently active.
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Returns this when it is an instance of type, else null, so callers can test and cast in one
     * step.
     */
    public final DxfObjectBase asType(Class type) {
        return type.isInstance(this) ? this : null;
    }

    void handleDictionary(DxfDICTIONARY dict, String name) {
        // Does nothing by default.
    }

    @Override
    public String toString() {
        // Appends a # and the handle to the superclass text.
        return super.toString() + "#" + handle2;
    }
}
