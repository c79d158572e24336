package de.torrino.dxf.fonts;

import java.io.IOException;
import java.io.InputStream;

/**
* Stuff that's in the "table" near the beginning of a TrueType
* file.  Each table record contains a type code and the offset
* of the responsible data into the file.
*/
final class TableRecord
{
    final String tag;
    final int offset;
    final int length;

    TableRecord(InputStream in)
            throws IOException
    {
        // The order of reads must follow the record layout, since each read advances the stream:
        // tag, skipped checksum, offset, length.
        tag = PhysicalTrueTypeFontInfo.readTag(in);

        // Skip "checkSum"
        PhysicalTrueTypeFontInfo.skipFully(in, 4);

        // Start of this table's data in the file; TableOffsetComparator sorts records by it.
        offset = PhysicalTrueTypeFontInfo.readInt(in);
        length = PhysicalTrueTypeFontInfo.readInt(in);
    }
}
