package de.torrino.dxf.file;

import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.AtomicCounter;
import unnamed.Counter;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * A class record of the classes section.
 */
public final class DxfClass extends DxfFileObject implements PropertyContributor {
    /**
     * Version after which the instance count is written.
     */
    public static final AcadVersion minVersion = AcadVersion.R2000;

    /*
     DXF: 1

     The DXF record name
     */
    private String dxfRecordName;

    /*
     DXF: 2

     The C++ class name
     */
    private String cppClassName;

    /*
     DXF: 3

     An application name for this class
     */
    private String appName;

    /*
     DXF: 90

     A flag indicating possible capabilities of this thing
     */
    private int capabilityFlags;

    /*
     DXF: 91

     The instance count of this class
     */
    private final Counter instanceCount;

    /*
     DXF: 280

     Was Proxy Flag set here?
     */
    private boolean wasProxy;

    /*
     DXF: 281

     Is entity
     */
    private boolean isEntity;

    /**
     * Creates a new class container.
     *
     * @param document document that owns us
     */
    public DxfClass(DxfFile document) {
        super(document);
        // Each class record has its own counter. Group 91 is read into it and written from it.
        instanceCount = new AtomicCounter();

        // Empty strings, not null, are written for groups 1 to 3 until parsing sets them.
        dxfRecordName = "";
        cppClassName = "";
        appName = "";
    }

    /**
     * Creates a new class container.
     * The proxy flag always starts as <code>false</code>.
     *
     * @param document document that owns us
     * @param dxfRecordName The DXF record name
     * @param cppClassName The C++ class name
     * @param appName An application name for this class
     * @param capabilityFlags A flag indicating possible capabilities of this thing
     * @param wasProxy ignored
     * @param isEntity Is entity
     */
    public DxfClass(DxfFile document, String dxfRecordName,
        String cppClassName, String appName, int capabilityFlags,
        boolean wasProxy, boolean isEntity) {
        super(document);
        instanceCount = new AtomicCounter();
        this.dxfRecordName = dxfRecordName;
        this.cppClassName = cppClassName;
        this.appName = appName;
        this.capabilityFlags = capabilityFlags;
        // Only group 280 read in visitShort can set the proxy flag later.
        this.wasProxy = false;
        this.isEntity = isEntity;
    }

    /**
     * Return type name. For a file object, this is the same as the dxf name.
     *
     * @return {@inheritDoc}
     */
    public final String getTypeName9() {
        return "CLASS";
    }

    /**
     * Returns the dxf record name for this class.
     *
     * @return dxf record name
     */
    public final String getDxfRecordName() {
        return dxfRecordName;
    }

    /**
     * Returns the entity flag of this class.
     *
     * @return entity flag
     */
    @Override
    public final boolean isComplex() {
        // ClassesSection passes isComplex() as the entity flag when it creates a record, so the
        // two stay paired.
        return isEntity;
    }

    /**
     * Returns the parent name for this class.
     *
     * @return always <code>null</code>
     */
    @Override
    public final String getSubclassName() {
        // With a null parent, registerObject creates no class record for a CLASS object.
        // isAccepted already returns false here as well.
        return null;
    }

    /**
     * Writes out the class record to the given output stream.
     *
     * @param writer writer to write to.
     */
    public final void writeRecord(CountingGroupWriter writer) {
        // The size mark must come before any group of the record is written.
        writer.assignHandle(this);
        writer.writeString(0, "CLASS");
        writer.writeString(1, dxfRecordName);
        writer.writeString(2, cppClassName);
        writer.writeString(3, appName);
        writer.writeInt(90, capabilityFlags);
        // instance count is only written for versions newer than minVersion
        if (getVersion().isNewerThan(minVersion)) {
            // Writes the counter's size. visitInt restores it through resize, so a read count
            // round-trips.
            writer.writeShort(91, instanceCount.getValue());
        }
        writer.writeBoolean(280, wasProxy);
        writer.writeBoolean(281, isEntity);
        writer.advance(8);
    }

    /**
     * Handle short value.
     *
     * @param groupCode dxf code
     * @param value short that occurred
     * @param context parsing context we are in right now
     * @return {@inheritDoc}
     */
    @Override
    public final boolean visitShort(short groupCode, short value,
        DxfParseContext context) {
        switch (groupCode) {
        case 280:
            // Any nonzero value counts as true.
            this.wasProxy = (value != 0);
            return true;
        case 281:
            this.isEntity = (value != 0);
            return true;
        }
        // Group codes not handled here go to the base class, which decides the return value.
        return super.visitShort(groupCode, value, context);
    }

    /**
     * Handle integer value.
     *
     * @param groupCode dxf code
     * @param value integer that occurred
     * @param context parsing context we are in right now
     * @return {@inheritDoc}
     */
    @Override
    public final boolean visitInt(short groupCode, int value, DxfParseContext context) {
        switch (groupCode) {
        case 90:
            this.capabilityFlags = value;
            return true;
        case 91:
            // The count is held as the counter's size, so it is resized rather than stored.
            instanceCount.setValue(value);
            return true;
        }
        return super.visitInt(groupCode, value, context);
    }

    /**
     * Handle string value.
     *
     * @param groupCode dxf code
     * @param value string that occurred
     * @param context parsing context we are in right now
     * @return {@inheritDoc}
     */
    @Override
    public final boolean visitString(short groupCode, String value, DxfParseContext context) {
        switch (groupCode) {
        case 1: // Text
            // Groups 1 to 3 may repeat, and the last value read wins.
            this.dxfRecordName = value;
            return true;
        case 2: // Text
            this.cppClassName = value;
            return true;
        case 3: // Text
            this.appName = value;
            return true;
        }
        return super.visitString(groupCode, value, context);
    }

    /**
     * Adds our properties to the collection.
     *
     * @param p collection of properties
     */
    @Override
    public final void addProperties(Collection p) {
        p.add(DescribedValue.of("infCLASSdxfRecordName", dxfRecordName, new int[]{1}));
        p.add(DescribedValue.of("infCLASScppClassName", cppClassName, new int[]{2}));
        p.add(DescribedValue.of("infCLASSappName", appName, new int[]{3}));

        String capflags;
        // Zero gets its own text. Otherwise each known set bit adds one localized label in the
        // fixed order below, which is not ascending bit order.
        if (capabilityFlags == 0) {
            capflags = I18n.getString("valCLASScapNone");
        } else {
            StringBuilder sb = new StringBuilder();
            if ((capabilityFlags & 0x80) != 0) {
                sb.append(I18n.getString("valCLASScapCloning"));
            }
            if ((capabilityFlags & 4) != 0) {
                sb.append(I18n.getString("valCLASScapColor"));
            }
            if ((capabilityFlags & 1) != 0) {
                sb.append(I18n.getString("valCLASScapErase"));
            }
            if ((capabilityFlags & 8) != 0) {
                sb.append(I18n.getString("valCLASScapLayer"));
            }
            if ((capabilityFlags & 0x100) != 0) {
                sb.append(I18n.getString("valCLASScapLineweight"));
            }
            if ((capabilityFlags & 0x10) != 0) {
                sb.append(I18n.getString("valCLASScapLtype"));
            }
            if ((capabilityFlags & 0x20) != 0) {
                sb.append(I18n.getString("valCLASScapLtypeScale"));
            }
            if ((capabilityFlags & 0x200) != 0) {
                sb.append(I18n.getString("valCLASScapPlotStyle"));
            }
            if ((capabilityFlags & 2) != 0) {
                sb.append(I18n.getString("valCLASScapTransform"));
            }
            if ((capabilityFlags & 0x40) != 0) {
                sb.append(I18n.getString("valCLASScapVisibility"));
            }
            if ((capabilityFlags & 0x400) != 0) {
                sb.append(I18n.getString("valCLASScapNoDialog"));
            }
            if ((capabilityFlags & 0x8000) != 0) {
                sb.append(I18n.getString("valCLASScapR13Proxy"));
            }
            // Only labels that meet as "><" get the " | " separator. Example: flags 5 give the
            // Color label, then the Erase label. Flags 0x800 alone match no test and give an empty
            // string.
            capflags = sb.toString().replace("><", "> | <");
        }
        p.add(DescribedValue.of("infCLASScapabilityFlags", capflags, new int[]{90}));
        // The counter object itself is passed, not a number.
        p.add(DescribedValue.of("infCLASSinstanceCount", instanceCount, new int[]{91}));
        p.add(DescribedValue.of("infCLASSwasAProxy", wasProxy, 280));
        p.add(DescribedValue.of("infCLASSisAnEntity", isEntity, 281));
    }

    /**
     * Called when an object of this class is registered.
     */
    final void addInstance() {
        // Invoked by ClassesSection.registerObject, but only for versions newer than
        // DxfClass.minVersion.
        instanceCount.increment();
    }

    /**
     * Called when an object of this class is unregistered.
     */
    final void removeInstance() {
        // Invoked by ClassesSection.unregisterObject under the same version condition as the
        // register side.
        instanceCount.decrement();
    }

    /**
     * Return type name.
     *
     * @return CLASS
     * @see #getTypeName
     */
    @Override
    public final String getTypeName() {
        return "CLASS";
    }

    /**
     * Don't use this - we are meant to be in the classes section.
     *
     * @param version version to check for
     * @return <code>false</code>
     */
    @Override
    protected final boolean isAccepted(AcadVersion version) {
        // Returning false keeps ClassesSection from creating or counting a class record for a
        // CLASS object itself.
        return false;
    }
}
