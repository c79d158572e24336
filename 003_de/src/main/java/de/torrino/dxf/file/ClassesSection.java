package de.torrino.dxf.file;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.DxfReader;

/**
 * A section for the custom classes in this dxf file.
 * Each class definition holds a DXF record name,
 * a C++ class name and an application name.
 */
public final class ClassesSection extends Section implements Iterable {
    /**
     * List of classes.
     * First come, first served.
     */
    private final List classes = new LinkedList();

    /**
     * Creates a new classes section.
     *
     * @param document parent document
     * @return new section
     */
    static ClassesSection create(DxfFile document) {
        // Same result as the public constructor.
        return new ClassesSection(document);
    }

    /**
     * Creates a new classes section.
     *
     * @param document parent document
     */
    public ClassesSection(DxfFile document) {
        super(document, "CLASSES");
    }

    /**
     * Return an iterator for the classes.
     *
     * @return iterator for the classes
     */
    @Override
    public final Iterator iterator() {
        // LinkedList iterators fail fast: calling addClass while iterating throws
        // ConcurrentModificationException.
        return classes.iterator();
    }

    /**
     * Reads data from the reader provided.
     *
     * @param reader reader to read from
     * @throws DxfFileException on read errors
     */
    @Override
    final void read(DxfReader reader) throws DxfFileException {
        reader.readClasses(this);
    }

    /**
     * Write all classes known to this file to the given writer.
     *
     * @param writer output stream writer
     */
    @Override
    public final void writeTo(CountingGroupWriter writer) {
        writeHeader(writer);
        // Records are written in insertion order.
        for (Iterator i = classes.iterator(); i.hasNext();) {
            DxfClass c = (DxfClass) i.next();
            c.writeRecord(writer);
        }
        writer.writeString(0, "ENDSEC");
        writer.advance(6);
    }

    /**
     * Adds a class.
     *
     * @param c class def to add
     */
    public final void addClass(DxfClass c) {
        // There is no duplicate check. Adding one record name twice keeps both, and findClass
        // returns the first.
        classes.add(c);
    }

    /**
     * Looks for a class of the given dxf record name.
     *
     * @param name dxf name to look for
     * @return the class or <code>null</code> if none found
     */
    public final DxfClass findClass(String name) {
        for (Iterator i = classes.iterator(); i.hasNext();) {
            DxfClass dc = (DxfClass) i.next();
            // The match is exact and case-sensitive, unlike block names. A null name throws
            // NullPointerException.
            if (name.equals(dc.getDxfRecordName())) {
                return dc;
            }
        }
        return null;
    }

    /**
     * Possibly register this object's name in the class definitions.
     * If it does not exist yet, we will create it.
     *
     * @param object object that exists
     * @param version target version of dxf file
     */
    final void registerObject(DxfFileObject object,
        AcadVersion version) {
        if (object.isAccepted(version)) {
            String name = object.getTypeName();
            // An object with no DXF type name has no class record and is not counted.
            if (name == null) {
                return;
            }
            DxfClass dc = findClass(name);
            if (dc == null) {
                String parent = object.getSubclassName();
                String app = object.describe(version);
                // A record is created only if the object names a parent. With a null parent
                // nothing is added and no counter is touched.
                if (parent != null) {
                    // Groups 1, 2, 3 and 90 take the type name, parent name, describe() text and
                    // options. The proxy argument is passed as false.
                    dc = new DxfClass(getDocument(), name, parent, app, object.getOptions(), // 90
                        false, object.isComplex());
                    addClass(dc);
                }
            }
            // The counter changes only for versions newer than DxfClass.minVersion, the same test
            // writeRecord uses for group 91.
            if (dc != null && version.isNewerThan(DxfClass.minVersion)) {
                dc.addInstance();
            }
        }
    }

    /**
     * Mirror of registerObject, except that it never creates a class record.
     */
    final void unregisterObject(DxfFileObject object,
        AcadVersion version) {
        if (object.isAccepted(version)) {
            String name = object.getTypeName();
            if (name == null) {
                return;
            }
            DxfClass dc = findClass(name);
            if (dc != null && version.isNewerThan(DxfClass.minVersion)) {
                dc.removeInstance();
            }
        }
    }

    /**
     * Translates AutoCAD versions to strings.
     *
     * @param version version to create the name for
     * @return the name
     */
    public static String versionName(AcadVersion version) {
        // The R14 test must come first, since any version older than R14 is also older than R2000.
        // R14 itself falls through to the next test.
        if (AcadVersion.R14.isNewerThan(version)) {
            // The quotes are part of the returned name.
            return "\"AutoCAD\"";
        }
        if (AcadVersion.R2000.isNewerThan(version)) {
            return "AutoCAD 2000";
        }
        return "ObjectDBX Classes";
    }
}
