package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is the base class for all entities, objects and tables that
 * have handles for reference.
 */
public abstract class DxfHandledObject extends DxfObject
        implements HandledObject
{
    /**
     * Package-visible so classes in this package can read or set the handle without going through
     * setHandle, which would touch the file's registry.
     */
    DxfHandle handle;
    /**
     * Stays null until the first reactor handle is read; null means no reactor block is written.
     */
    private List/*<DxfHandle>*/ reactorHandles;
    /**
     * True only between the "{ACAD_REACTORS" and "}" groups while reading.
     */
    private boolean inReactorsBlock;
    private List/*<DxfHandle>*/ xDictionaryHandles;
    private boolean inXDictionaryBlock;
    private DxfHandle softOwnerHandle;

    /**
     * Default constructor.
     */
    protected DxfHandledObject() {
        super();
    }


    /**
     * Copy constructor.
     */
    protected DxfHandledObject(DxfHandledObject obj)
    {
        super(obj);
        this.handle = obj.handle;
        this.reactorHandles = flatCopy(obj.reactorHandles);
        this.xDictionaryHandles = flatCopy(obj.xDictionaryHandles);
        this.softOwnerHandle = obj.softOwnerHandle;
    }

    public DxfHandle getHandle()
    {
        return handle;
    }

    /**
     * The old handle is unregistered first so the file no longer maps it to this object. A null
     * handle leaves the object unregistered.
     */
    protected void setHandle(DxfHandle h, DxfFile f)
    {
        if (handle != null) {
            f.unregisterHandledObject(handle, this);
        }
        handle = h;
        if (h != null) {
            f.registerHandledObject(h, this);
        }
    }

    /**
     * Keeps the current handle unless there is none or the file has it registered to a different
     * object. Only then is the next free handle taken. A handle the file does not know yet is
     * kept.
     */
    protected void setDefaultHandle(DxfFile f)
    {
        DxfHandle h = getHandle();
        DxfHandledObject registered;
        if (h == null ||
            ((registered = f.getHandledObject(h)) != null &&
             registered != this)) {
            h = f.getNextFreeHandle();
            setHandle(h, f);
        }
    }

    /**
     * This method sets the handle and registers
     * the new handle with the DXF file.
     *
     * @param f the DXF file to register with
     */
    public void registerHandle(DxfFile f)
    {
        setDefaultHandle(f);
        // Needed when setDefaultHandle kept a handle that was not yet registered, because in that
        // case it registers nothing.
        f.registerHandledObject(getHandle(), this);
    }

    /**
     * This method takes care of the handle group code, 102, 330, 360
     * and <i>330</i> (soft ownership), if it is not the first.
     *
     * @param code see {@link de.torrino.dxf.file.groups.DxfGroup#getCode() DxfGroup}
     * @param value see {@link de.torrino.dxf.file.groups.DxfGroup#getContentAsString() DxfGroup}
     * @param f the DxfFile to which this object handle has been connected
     */
    @Override
    public boolean setGroup(short code, String value, DxfFile f)
    {
        // Checked before the switch because subclasses may change the handle code, and the handle
        // takes precedence over the cases below.
        if (code == getHandleGroupCode()) {
            setHandle(handleFromString(value), f);
            return true;
        }
        switch (code) {

            // Opening and closing markers for the reactor and extension dictionary blocks. A "}"
            // closes the reactor block first if both are open. Other 102 values go to the
            // superclass.
            case 102:
                if (!inReactorsBlock && "{ACAD_REACTORS".equals(value)) {
                    inReactorsBlock = true;
                    return true;
                } else if (inReactorsBlock && "}".equals(value)) {
                    inReactorsBlock = false;
                    return true;
                } else if (!inXDictionaryBlock && "{ACAD_XDICTIONARY".equals(value)) {
                    inXDictionaryBlock = true;
                    return true;
                } else if (inXDictionaryBlock && "}".equals(value)) {
                    inXDictionaryBlock = false;
                    return true;
                }
                break;

            // Inside a reactor block, 330 is a reactor handle. Outside one, it is taken as the
            // soft owner only while getCurrentAutocadClassMarker() is null. Later 330 groups go to
            // the superclass.
            case 330:
                if (inReactorsBlock) {
                    if (reactorHandles == null) {
                        reactorHandles = new LinkedList();
                    }
                    reactorHandles.add(handleFromString(value));
                    return true;
                }
                if (getCurrentAutocadClassMarker() == null) {
                    softOwnerHandle = handleFromString(value);
                    return true;
                }
                break;

            // 360 is taken only inside the extension dictionary block and is otherwise left to the
            // superclass.
            case 360:
                if (inXDictionaryBlock) {
                    if (xDictionaryHandles == null) {
                        xDictionaryHandles = new LinkedList();
                    }
                    xDictionaryHandles.add(handleFromString(value));
                    return true;
                }
                break;
        }

        return super.setGroup(code, value, f);
    }

    /**
     * Group code used for the handle, usually <code>5</code>.
     * Subclasses may override this.
     */
    protected short getHandleGroupCode()
    {
        return 5;
    }

    public int prepareWrite(DxfFile f)
    {
        registerHandle(f);
        // One write point, matching the addWritePoints(1) in writeHandles.
        return 1;
    }

    protected void writeHandles(ExtendedDxfWriter dxf, DxfFile f)
                throws DxfFileException
    {
        // Without a handle, or if the file does not use handles, no handle groups are written at
        // all.
        if (getHandle() != null && f.isUsingHandles()) {
            dxf.write(getHandleGroupCode(), getHandle());

            // Reactors, the extension dictionary and the soft owner are written only for R13 or
            // newer.
            if (f.isR13orNewer()) {
                if (reactorHandles != null) {
                    dxf.write(102, "{ACAD_REACTORS");
                    for (Iterator i = reactorHandles.iterator(); i.hasNext(); ) {
                        DxfHandle h = (DxfHandle)i.next();
                        dxf.write(330, h);
                    }
                    dxf.write(102, "}");
                }

                if (xDictionaryHandles != null) {
                    dxf.write(102, "{ACAD_XDICTIONARY");
                    for (Iterator i = xDictionaryHandles.iterator(); i.hasNext(); ) {
                        DxfHandle h = (DxfHandle)i.next();
                        dxf.write(360, h);
                    }
                    dxf.write(102, "}");
                }

                dxf.write(330, softOwnerHandle, null);
            }
        }
        // Counted even when nothing was written, so the total still matches prepareWrite.
        dxf.addWritePoints(1);
    }

    /**
     * Instances of this class do not need (and do not use)
     * their terminations (group 0, "ENDxxx")
     * to provide extra information for creating an instance
     * dependent upon the group 0 marker.
     *
     * @return <code>false</code>
     */
    public boolean isTerm()
    {
        return false;
    }

    /**
     * Get the handle of the soft owner of this object.
     */
    public DxfHandle getSoftHandleToOwnerObject()
    {
        return softOwnerHandle;
    }

    /**
     * Set the handle of the soft owner of this object.
     */
    public void setSoftHandleToOwnerObject(DxfHandle h)
    {
        softOwnerHandle = h;
    }

    /**
     * Get a clone of this object.
     * <p>
     * <b>Important note:</b> Cloning this object does <i>not</i>
     * clone the handle references!
     */
    public abstract DxfHandledObject getClone();

    public static DxfHandle handleFromString(String h) {
         return DxfHandle.parseHandle(h);
    }
}
