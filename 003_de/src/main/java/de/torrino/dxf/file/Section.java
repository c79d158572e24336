/*
 * Stands for a section the reader does not recognise: read warns and then either keeps every group
 * up to the closing 0/ENDSEC or skips them, depending on the document's read mode. writeTo emits
 * the SECTION header, any kept groups and ENDSEC, and addProperties lists the name and kept
 * groups. The owning document is reached through a reference, and getDocument fails once it is
 * gone.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DxfReader;
import unnamed.ObjectVisitor;
import unnamed.Reference2;

/**
 * A section in a DXF file.
 */
public class Section implements ObjectVisitor, PropertyContributor
{
    private final Reference2 modelRef;
    private final String name;
    /**
     * Null until read keeps a group, so an empty or skipped section has no list; writeTo and
     * addProperties test for that.
     */
    private List<CodeTypes> entries;

    Section(DxfFile model, String name)
    {
        this.modelRef = model.getObjectContext();
        this.name = name;
    }

    public final String getName()
    {
        return this.name;
    }

    /**
     * Throws ModelBackReferenceLostException rather than returning null when the document
     * reference is empty.
     */
    public final DxfFile getDocument()
    {
        DxfFile model = (DxfFile) modelRef.get();
        if (model==null)
            throw new ModelBackReferenceLostException();
        return model;
    }

    void read(DxfReader reader)
            throws DxfFileException
    {
        // The first value is read as a string and passed into the unknown-section warning.
        getDocument().warnFormat("warnUnknownSection", reader.readStringValue());
        // skip everything, but watch for ENDSEC
        if (reader.getDocument().getEncodingType()==ReadMode.ReadForWriting) {
            // collect all entries, if there are any
            CodeTypes code;
            // Example: groups (8, "A"), (2, "ENDSEC") and (0, "LINE") are all kept; only (0,
            // "ENDSEC") stops the loop, and it is not kept.
            while ((code = reader.readGroupObject()).getCode()!=0 || !"ENDSEC".equals(code.getString())) {
                if (entries==null)
                    entries = new LinkedList<CodeTypes>();
                entries.add(code);
            }
        } else {
            // skip everything until the next 0-group with value ENDSEC
            while (true) {
                reader.nextGroupCode();
                // Because of the short-circuit, readRawString is only called for 0-groups.
                if (reader.getGroupCode()!=0 || !"ENDSEC".equals(reader.readRawString()))
                    continue;
                break;
            }
        }
    }

    protected final void writeHeader(CountingGroupWriter entityWriter)
    {
        entityWriter.writeString(0, "SECTION");
        entityWriter.writeString(2, this.name);
    }

    @Override
    public void writeTo(CountingGroupWriter entityWriter)
    {
        // Example: kept groups (8, "A") and (10, 1.0) give 0/SECTION, 2/name, those two groups,
        // 0/ENDSEC, and advance(2).
        writeHeader(entityWriter);
        if (this.entries!=null) {
            for (CodeTypes entry : this.entries) {
                entityWriter.writeGroup(entry);
            }
            entityWriter.advance(this.entries.size());
        }
        entityWriter.writeString(0, "ENDSEC");
    }

    void onLoad()
    {
    }

    @Override
    public void addProperties(Collection properties)
    {
        properties.add(DescribedValue.of("infSectionName", this.name));
        if (this.entries!=null) {
            // Numbering starts at 1, so the first kept group is listed as group 1.
            int disp = 0;
            for (CodeTypes entry : this.entries) {
                properties.add(DescribedValue.of("infGroup", new Object[]{++disp}, entry.getValue(), entry.getCode()));
            }
        }
    }

    void addInfoHook(Collection properties)
    {
    }
}
