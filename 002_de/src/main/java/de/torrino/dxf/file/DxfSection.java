package de.torrino.dxf.file;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupReader;
import unnamed.DxfValue;
import unnamed.ObjectVisitor;

/**
 * This class represents a DXF section (TABLES, ENTITIES etc.).
 *
 */
public class DxfSection
        implements ObjectVisitor, PropertyCollector {

    /** The file we are part of. */
    private final DxfFile owner;
    /** The name of this section. */
    private final String name;

    /** The groups of this section, if the file is read for writing. */
    private List groups;

    /**
     * Create a new <code>DxfSection</code> associated to a <code>DxfFile</code>.
     * @param owner    the file that will hold this section
     * @param name     the name of the section
     */
    DxfSection(final DxfFile owner, final String name) {
        this.owner = owner;
        this.name = name;
    }

    // ///////////////////////////////////////////////////////////////////
    //
    // Access methods
    //
    // ///////////////////////////////////////////////////////////////////

    public final String getName() {
        return this.name;
    }

    public final DxfFile getOwner() {
        return this.owner;
    }


    // ///////////////////////////////////////////////////////////////////
    //
    // Private section methods
    //
    // ///////////////////////////////////////////////////////////////////

    /**
     * Reads the groups of this unknown section up to its end.
     *
     * @param groupReader    the group reader to use for processing the entities
     * @throws DxfFileException if some parse error occurs
     */
    void readEntities(final DxfGroupReader groupReader) throws DxfFileException {
        // we default-process our entities
        owner.warnFormat("warnUnknownSection", groupReader.readString());
        // Groups are kept only in ReadForWriting mode. Otherwise the body is skipped and not
        // stored.
        if (groupReader.getDocument().getAccessMode() == AccessMode.ReadForWriting) {
            // store the objects for later serialization
            DxfValue dxf;
            // Only the pair code 0 with ENDSEC ends the loop. Other code-0 groups are stored,
            // while the closing pair itself is not.
            while ((dxf = groupReader.readObject()).getCode() != 0 ||
                    !"ENDSEC".equals(dxf.getString())) {
                // The list is created lazily, so an empty section leaves groups null and writeTo
                // emits only start and end.
                if (this.groups == null) {
                    this.groups = new LinkedList<>();
                }
                this.groups.add(dxf);
            }
        } else {
            // just read to the end of section
            do {
                // Reads at least one group before the end test.
                groupReader.readNext();
            } while (groupReader.getGroupCode() != 0 ||
                    !"ENDSEC".equals(groupReader.readText()));
        }
        // we have read in the current (0, ENDSEC) group pair anyway, so we skip
    }

    /** Skips the entities. Does nothing by default. */
    void skipEntities() {
    }

    /** Finishes the section. Does nothing by default. */
    void finish() {
    }

    /**
     * Write the section start groups <code>(0, SECTION)</code> and <code>(2, name)</code>.
     * @param writer   the counted group writer
     */
    protected final void writeSectionStart(final CountingGroupWriter writer) {
        writer.writeString(0, "SECTION");
        writer.writeString(2, this.name);
    }


    // ///////////////////////////////////////////////////////////////////
    //
    // DxfFile writing
    //
    // ///////////////////////////////////////////////////////////////////

    /**
     * Writes the section to the given file.
     * @param writer   the counted group writer
     */
    @Override
    public void writeTo(final CountingGroupWriter writer) {
        writeSectionStart(writer);

        if (this.groups != null) {
            // write the groups
            for (Iterator it = this.groups.iterator(); it.hasNext(); ) {
                writer.writeValue((DxfValue) it.next());
            }
            writer.writeInt(this.groups.size());
        }

        // ENDSEC is written here because the stored groups never include it.
        writer.writeString(0, "ENDSEC");
    }


    // ///////////////////////////////////////////////////////////////////
    //
    // Methods from interface PropertyCollector
    //
    // ///////////////////////////////////////////////////////////////////

    /** Collects the information. */
    @Override
    public void addProperties(final Collection result) {
        DxfValue dxf;

        // name
        result.add(DescribedValue.of("infSectionName", this.name));

        // groups
        if (this.groups != null) {
            // The pre-increment makes indices 1-based, so the first group is reported as 1.
            int index = 0;
            for (Iterator it = this.groups.iterator(); it.hasNext(); ) {
                dxf = (DxfValue) it.next();
                result.add(DescribedValue.of("infGroup", new Object[]{++index}, dxf.getValue(), dxf.getCode()));
            }
        }
    }
}
