package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfEntityCollector;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHandledObject;
import de.torrino.dxf.file.DxfHandledObjectCollector;
import de.torrino.dxf.file.DxfObject;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.DxfTable;
import de.torrino.dxf.file.DxfTableCollector;
import de.torrino.dxf.file.DxfUnsupportedException;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfGroupConstants;
import de.torrino.dxf.fonts.Unicode;

import unnamed.DxfFileReader;
import unnamed.LocalFileResolver;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class to access and read a dxf file group by group.
 */
public class DxfGroupAccess implements DxfGroupConstants {

    /**
     * Set to null by close(), so any later call that touches the stream throws
     * NullPointerException.
     */
    private DxfFileReader dxfStream;
    protected short         code;
    protected DxfFile       dxffile;
    protected DxfReporter   reporter;

    protected long          fileLength = -1;
    /**
     * Number of groups between two progress updates. Only the file-name constructor sets it; the
     * other constructors leave it at 0, so progress is reported after every group.
     */
    private   long          steps;
    /**
     * Counts down from steps; progress is shown when it has run out.
     */
    private   long          step;
    /**
     * When true, the next read() returns at once and leaves code and the stream's current value
     * unchanged. There is only this one flag, so unreading twice has the same effect as unreading
     * once.
     */
    private   boolean       reRead = false;

    /**
     * Status about packed or binary input is only sent when a reporter is given.
     */
    private void init(DxfReporter report, DxfFile file) {
        dxffile = file;
        reporter = report;
        if (report != null) {
            int type = dxfStream.getFileType();
            // packed file type bits
            if ((type & 0x7000) != 0)
                report.showStatusRes("msgPacked");
            if (dxfStream.isBinary())
                report.showStatusRes("msgBinary");
        }
    }

    /**
     * Creates the dxf file grabber.
     * @param fileName the file name to read
     * @param file the dxf file object in which the contents will be stored
     * @param report the reporter error/status messages are sent to
     */
    public DxfGroupAccess(String fileName, DxfFile file, DxfReporter report) throws DxfFileException {
        dxfStream = new DxfFileReader(fileName, new LocalFileResolver());
        // lowest type bit marks a dxf file
        if ((dxfStream.getFileType() & 1) == 0) {
            dxfStream.close();
            throw new DxfFileException("err!DxfFile");
        }

        fileLength = dxfStream.getFileSize();
        if (fileLength > 0) {
            // One progress update per 2000 bytes of file, counted in groups. For example, a
            // 1,000,000 byte file gives 500, and files under 2000 bytes are clamped to 1.
            steps = fileLength / 200 / 10;
            if (steps < 1)
                steps = 1;
            step = steps;
        } else if (report != null)
            report.showProgress();
        init (report, file);
    }

    /**
     * Creates the dxf file grabber.
     * @param is the inputstream to read from
     * @param file the dxf file object in which the contents will be stored
     * @param report the reporter error/status messages are sent to
     */
    public DxfGroupAccess(InputStream is, DxfFile file, DxfReporter report) throws DxfFileException {
        this(new DxfFileReader(is), file, report);
    }

    /**
     * Creates the dxf file grabber.
     * @param dedicatedStream the dedicated input stream to read from
     * @param file the dxf file object in which the contents will be stored
     * @param report the reporter error/status messages are sent to
     */
    public DxfGroupAccess(DxfFileReader dedicatedStream, DxfFile file, DxfReporter report) {
        dxfStream = dedicatedStream;
        init(report, file);
    }

    /**
     * Returns the current group code.
     * @return the current group code
     */
    public short getCode() { return code; }

    /**
     * Returns the current group type.
     * @return the current group type
     */
    public DxfGroup.GroupType type() { return DxfGroup.type(code); }

    /**
     * Unreads the latest group read. Note: You cannot unread twice.
     */
    public void unread() { reRead = true; }

    /**
     * Reads the next and presently supported group.
     */
    public void read() throws DxfFileException {
        read(false);
    }

    /**
     * Reads the next group.
     * @param everything set to <tt>true</tt> to report even unsupported groups to handler
     */
    public void read(boolean everything) throws DxfFileException {
        // Consumes an unread(): the previous group is returned again without touching the stream.
        if (reRead) { reRead = false; return; }
        try {
            // Unless everything is set, groups whose type is not useful are skipped. 999 comments
            // reach the file object even when they are skipped.
            do {
                code = dxfStream.readShort2();
                // comment group
                if (code == 999)
                    dxffile.encounteredComment(dxfStream.readString(Unicode.ISO8859_1));
            } while (!everything && !DxfGroup.type(code).isUseful());
            // Post-decrement, so an update comes every steps + 1 groups (501 for steps = 500).
            // Skipped groups are not counted.
            if (reporter != null && step-- <= 0) {
                if (fileLength > 0)
                    reporter.showProgress(dxfStream.getPosition(), fileLength);
                else
                    reporter.showProgress();
                step = steps;
            }
        } catch (IOException x) {
            throw new DxfFileException(x.getMessage() + " in line " + dxfStream.getLineCount());
        } catch (NumberFormatException x) {
            // A number error on the very first line means the input is not a dxf file at all.
            // Later it is reported as a bad group with its line.
            if (dxfStream.getLineCount() == 1)
                throw new DxfFileException("err!DxfFile");
            else
                throw new DxfFileException("err!Group", new String[] { String.valueOf(dxfStream.getLineCount()) });
        }
    }

    /**
     * Reads the next group and wraps it to a <tt>dxfGroup</tt> object.
     * @return the corresponding dxfGroup object
     */
    public DxfGroup readGroup() throws DxfFileException {
        // Reads with everything=true, so unsupported groups are wrapped as well.
        read(true);
        DxfGroup group = DxfGroup.type(code).createGroup(dxfStream, dxffile, code);
        if (group == null)
            throw new InternalError("Unexpected Group type constant "+type()+" for group code "+code);
        return group;
    }

    /**
     * Return the value of the current group as a String.
     * @return the value of the group
     */
    public String valToString() throws DxfFileException {
        // Decoded with the file's code page; comments in read() always use ISO-1.
        return dxfStream.readString(dxffile.getEncoding().getMapper());
    }

    /**
     * Return the value of the current group as a keyword.
     * @return the value of the group
     */
    public String valToKeyword() throws DxfFileException {
        return dxfStream.readRawString();
    }

    /**
     * Returns the value of the current group interpreted as a double value.
     * @return the double value of the current group
     */
    public double valToDouble() throws DxfFileException {
        return dxfStream.readDouble();
    }

    /**
     * Returns the value of the current group interpreted as an integer value.
     * @return the integer value of the current group
     */
    public short valToInt() throws DxfFileException {
        return dxfStream.readShort();
    }

    /**
     * Returns the value of the current group interpreted as a long integer value.
     * @return the integer value of the current group
     */
    public int valToLongInt() throws DxfFileException {
        return dxfStream.readInt();
    }

    /**
     * Returns the value of the current group interpreted as a byte array.
     * @return the byte array value of the current group
     */
    public byte[] valToByteArray() throws DxfFileException {
        return dxfStream.readBytes();
    }

    /**
     * Read the entities until the collector refuses an entity (and return with the last group unread)
     */
    public void readEntities(DxfEntityCollector cool) throws DxfFileException {
        // The internal loop returns with the group after the refused entity as current. Unreading
        // it lets the caller's next read() start from that group.
        readEntitiesInternally(cool);
        unread();
    }

    // more internal function variant
    private void readEntitiesInternally(DxfEntityCollector cool) throws DxfFileException {
        DxfEntity e = null;
        while (true) {
            try {
                read();
            } catch (Exception x) {
                String info = x.getMessage();
                throw new DxfFileException("err!Read", new String[] { info != null ? info : x.toString(), String.valueOf(dxfStream.getLineCount()) });
            }
            // A 0 group ends the entity being filled and names the next one.
            if (code == 0) {
                if (e != null) {
                    DxfEntityCollector collector = e.getEntityCollector();
                    if (collector != null) {
                        // The 0 group is pushed back so the nested collector sees it as the start
                        // of its first sub-entity. The recursion returns with the 0 group after
                        // the refused sub-entity as current, and that group becomes the next outer
                        // entity below.
                        unread();
                        readEntitiesInternally(collector);
                    }
                    e.finishRead(dxffile);
                    try {
                        if (!cool.addEntity(e))
                            return;
                    } catch (DxfUnsupportedException x) {
                        String info = x.getMessage();
                        throw new DxfFileException("err!Read", new String[] { info != null ? info : x.toString(), String.valueOf(dxfStream.getLineCount()) });
                    }
                }
                e = DxfObject.entityByName(dxfStream.readRawString(), reporter);
                e.setStartLine(dxfStream.getLineCount());
            } else
                set(e);
        }
    }

    private void set(DxfReadInterface I) throws DxfFileException {
        // Ignores groups when there is no target yet, and ignores 0 or negative codes, which are
        // structure markers.
        if (I == null || code <= 0)
            return;
        DxfGroup.GroupType type = DxfGroup.type(code);
        if (type.isUseful())
            type.readTo(dxfStream, code, dxffile, I);
    }

    /**
     * Read the tables until a terminating table is encountered.
     */
    public void readTables(DxfTableCollector cool) throws DxfFileException {
        DxfTable t = null;
        while (true) {
            read();
            if (code == 0) {
                if (t != null) {
                    t.finishRead(dxffile);
                    try {
                        cool.addTable(t);
                    } catch (Exception x) {
                    }
                }
                // A table is initialized before the terminator test. The terminator itself is
                // neither finished nor passed to the collector.
                t = DxfObject.tableByName(dxfStream.readRawString());
                t.setStartLine(dxfStream.getLineCount());
                t.initialize(dxffile);
                if (t.isTerm()) {
                    return;
                }
            } else
                set(t);
        }
    }

    /**
     * Read objects until a terminating object is encountered.
     */
    public void readHandledObjects(DxfHandledObjectCollector cool) throws DxfFileException {
        DxfHandledObject obj = null;
        while (true) {
            read();
            if (code == 0) {
                if (obj != null) {
                    obj.finishRead(dxffile);
                    cool.addObject(obj);
                }
                // The terminating object is returned without a start line and is never added to
                // the collector.
                obj = DxfObject.handledObjectByName(dxfStream.readRawString());
                if (obj.isTerm())
                    return;
                obj.setStartLine(dxfStream.getLineCount());
            } else
                set(obj);
        }
    }

    /**
     * Returns the string representation of the current group.
     * @see Object#toString()
     */
    public String toString() {
        try {
            // Decodes the current value with the file's code page; if decoding fails, only the
            // code is shown.
            return "#"+code+":\t'"+dxfStream.readString(dxffile.getEncoding().getMapper())+"'";
        } catch (DxfFileException x) {
            return "#"+code+":\t???";
        }
    }

    /**
     * Returns the group start line number.
     * @return the group start line number
     */
    public int getLineNr() { return dxfStream.getLineCount(); }

    /**
     * Returns the targeted dxf file object representation corresponding to this group access.
     * @return the targeted dxf file object
     */
    public DxfFile getDxfFile() { return dxffile; }

    public void close() {
        dxfStream.close();
        dxfStream = null;
    }
}
