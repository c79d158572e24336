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

import java.io.IOException;
import java.io.InputStream;

/**
 * This class performs access to DXF files at the group level.
 */
public class DxfGroupAccess implements DxfGroupConstants {
    /**
     * Reads always go through this stream; close() sets it to null, so close() must be the last
     * call on this object.
     */
    private DedicatedDxfFileInputStream fileStream;
    protected DxfFile dxffile;
    protected DxfReporter reporter;
    protected short code;
    protected long fileLength = -1;
    private long progressStep;
    private long progressCounter;
    /**
     * A single flag, so only one group can be pushed back: several unread() calls before the next
     * read() still replay it just once.
     */
    private boolean unreadPending = false;     // Pending unread operation

    /**
     * Initialisation work shared by the constructors.
     */
    private void initialize(DxfReporter reporter, DxfFile dxffile) {
        this.dxffile = dxffile;
        this.reporter = reporter;

        // Reads format flags from fileStream, so each constructor must assign fileStream before
        // calling initialize().
        if (reporter != null) {
            int hedvar = fileStream.getFormatFlags ();
            // Any bit of the 0x7000 mask set in the format flags leads to the msgPacked status
            // message.
            if ((hedvar & 0x7000) != 0) {
                reporter.showStatusRes ("msgPacked");
            }
            if (fileStream.isBinary ()) {
                reporter.showStatusRes ("msgBinary");
            }
        }
    }

    /**
     * Create a DxfGroupAccess object.
     * @param filename file to be opened from which groups have to be read.
     * @param dxffile DxfFile that uses this DxfGroupAccess to read a DXF file
     * @param reporter DxfReporter object to provide status messages
     * @exception DxfFileException if the file cannot be opened.
     */
    public DxfGroupAccess(String filename,
                          DxfFile dxffile,
                          DxfReporter reporter)
        throws DxfFileException {
        fileStream = new DedicatedDxfFileInputStream (filename);
        fileLength = fileStream.getFileLength ();
        if (fileLength > 0) {
            // Counts groups, not bytes: a 1,000,000-byte file gives 500. Files under 2000 bytes
            // give 0, which is raised to 1.
            progressStep = fileLength / 200 / 10;
            if (progressStep < 1) {
                progressStep = 1;
            }
            progressCounter = progressStep;
        }
        else if (reporter != null) {
            // Length unknown or zero: fileLength stays at or below 0 and the counter at 0.
            reporter.showProgress (); // set Progressbar to indefinitely pulsate
        }

        initialize (reporter, dxffile);
    }


    /**
     * Create a DxfGroupAccess object.
     * @param inputStream InputStream form which groups have to be read.
     * @param dxffile DxfFile that uses this DxfGroupAccess to read a DXF file
     * @param reporter DxfReporter object to provide status messages
     * @exception DxfFileException if the file cannot be opened.
     */
    public DxfGroupAccess(InputStream inputStream,
                          DxfFile dxffile,
                          DxfReporter reporter)
        throws DxfFileException {
        // This path never sets fileLength, so it stays -1 and progress is shown without a total.
        this (new DedicatedDxfFileInputStream (inputStream), dxffile, reporter);
    }


    /**
     * Create a DxfGroupAccess object.
     * @param fileStream DedicatedDxfFileInputStream that must be read
     * @param dxffile DxfFile that uses this DxfGroupAccess to read a DXF file
     * @param reporter DxfReporter object to provide status messages
     */
    public DxfGroupAccess(DedicatedDxfFileInputStream fileStream, DxfFile dxffile,
                          DxfReporter reporter) {
        // progressStep and progressCounter stay 0 here, so with a reporter every read() calls the
        // argument-less showProgress().
        this.fileStream = fileStream;
        initialize (reporter, dxffile);
    }


    /**
     *  Gets the current groupCode.
     *  @return short: current group code.
     */
    public short getCode() { 
        return code; 
    }

    /**
     *  Gets the current group type.
     *  @return GroupType: current group type.
     */
    public DxfGroup.GroupType type() { 
        return DxfGroup.type (code);
    }

    /**
     * Unread last group
     */
    public void unread() {
        unreadPending = true;    // Send last group once again.
    }

    /**
     * read a group from a given DXF file.
     * @exception DxfFileException if reading the file was unsuccessful.
     */
    public void read() throws DxfFileException {
        read (false);
    }

    /**
     * read a group from a given DXF file.
     * @param allGroups boolean: true: Anything is a goup. Especially comments.
     *                           false: Only relevant groups
     * @exception DxfFileException if reading the file was unsuccessful.
     */
    public void read (boolean allGroups) throws DxfFileException {
        // Replay of the group pushed back by unread(): code and stream are left untouched, and the
        // flag is cleared so the next call advances again.
        if (unreadPending) {
            unreadPending = false;
            return;
        }

        try {
            // Unless allGroups is set, groups whose type is not useful are skipped until a useful
            // one arrives.
            do {
                code = fileStream.readGroupCode ();
                // Comments are reported in both modes and decoded with Unicode.UC_ISO_1, not with
                // the file's code page.
                if (code == 999) {
                    dxffile.encounteredComment (fileStream.getString(Unicode.UC_ISO_1));
                }
            } while (!allGroups && !DxfGroup.type(code).isUseful());

            // Post-decrement: with step 500 the report comes on every 501st group read. Replayed
            // groups do not count.
            if (reporter != null && progressCounter-- <= 0) {
                if (fileLength > 0) {
                    reporter.showProgress (fileStream.getPosition (), fileLength);
                }
                else {
                    reporter.showProgress();
                }
                progressCounter = progressStep;
            }
        } catch (IOException ioe) {
            throw new DxfFileException (ioe.getMessage() + " in line "
                                     + fileStream.getLineNr());
        } catch (NumberFormatException nfe) {
            // A group code that is not a number on the very first line means the input is not a
            // DXF file at all. Later, it is a broken group and its line is reported.
            if (fileStream.getLineNr() == 1) {
                throw new DxfFileException ("err!DxfFile");
            }
            else {
                throw new DxfFileException ("err!Group", new String[] {String.valueOf (fileStream.getLineNr())} );
            }
        }
    }

    /**
     * Reads with allGroups set, so comments and non-useful groups also come back as groups; a
     * pending unread() is honoured.
     */
    public DxfGroup readGroup() throws DxfFileException {
        read (true);
        DxfGroup g = DxfGroup.type(code).createGroup(fileStream, this.dxffile, code);
        if (g == null) {
            throw new InternalError ("Unexpected Group type constant " + type() +
                            " for group code " + code);
        }
        return g;
    }

    /**
     * Get value of current group as a String.
     *  @return Value of the group.
     *  @exception DxfFileException is thrown when the value is malformed.
     */
    public String valToString() throws DxfFileException {
        // Values are decoded with the file's code page, unlike comments in read().
        return fileStream.getString (dxffile.getCodePage().getMapper());
    }

    /**
     * Get value of current group as a keyword.
     * The value is read and converted to upper case.
     * @return Value of the group.
     * @exception DxfFileException is thrown when the value is malformed.
     */
    public String valToKeyword() throws DxfFileException {
        return fileStream.getKeyword ();
    }


    /**
     * Get value of current group as a double precision number.
     *  @return Value of the group.
     *  @exception DxfFileException is thrown when there are difficulties with
     *             the content or the format of the file.
     */
    public double valToDouble() throws DxfFileException {
        return fileStream.getDouble ();
    }

    /**
     *  Get value of current group as a short integer.
     *  @return Value of the group.
     *  @exception DxfFileException is thrown when there are difficulties with
     *             the content or the format of the file.
     */
    public short valToInt() throws DxfFileException {
        return fileStream.getInt ();
    }
    
    
    /**
     * Get a long integer value
     *  @return Value of the group.
     *  @exception DxfFileException is thrown when there are difficulties with
     *             the content or the format of the file.
     */
    public int valToLongInt() throws DxfFileException {
        return fileStream.getLongInt ();
    }


    /**
     * Get a byte array (hex)
     */
    public byte[] valToByteArray () throws DxfFileException {
        return fileStream.getByteArray ();
    }


    /**
     * Read Entities and hand them to a DxfEntityCollector.
     *
     * @param dxfec DxfEntityCollector
     * @exception DxfFileException is thrown when there are some difficulties.
     */
    public void readEntities (DxfEntityCollector dxfec) throws DxfFileException {
        // readEntityBody() returns only after the collector refused an entity. The 0 group that
        // started it is pushed back so the caller reads it next.
        readEntityBody (dxfec);
        unread ();
    }

    private void readEntityBody (DxfEntityCollector dxfec)
        throws DxfFileException {
        DxfEntity currentEntity = null;

        while (true) {
            try {
                // Every failure, including a DxfFileException, is rewrapped as err!Read with the
                // message (or toString() when there is none) and the line.
                read ();
            } catch (Exception e) {
                String m = e.getMessage();
                throw new DxfFileException ("err!Read", new String[] {(m==null) ? e.toString() : m,
                                           String.valueOf (fileStream.getLineNr())});
            }

            // Group code 0 starts a new entity. Groups before the first 0 go to readGroupInto()
            // with null and are dropped.
            if (code == 0) {
                if (currentEntity != null) {
                    /*
                    * We have found a new entity. Handle the just finished
                    * previous entity and send it to the collector.
                    */

                    DxfEntityCollector edc = currentEntity.getEntityCollector ();
                    // Entities with their own collector take the following entities. The 0 group
                    // just read is replayed so the nested loop starts from it, and the nested loop
                    // runs before finishRead() so the parent is finished with its sub-entities in
                    // place. After the nested loop returns, the entity it refused becomes the next
                    // entity here.
                    if (edc != null) {
                        unread ();
                        readEntityBody (edc);
                    }
                    currentEntity.finishRead (dxffile);
                    try {
                        // false ends this loop, leaving the 0 group of the refused entity as the
                        // current group.
                        if (!dxfec.addEntity (currentEntity)) {
                            return;
                        }
                    } catch (DxfUnsupportedException eue) {
                                String msg = eue.getMessage ();
                        throw new DxfFileException("err!Read",
                        new String[] {(msg==null) ? eue.toString() : msg,
                        String.valueOf(fileStream.getLineNr())});
                    }
                }

                /*
                * Prepare the new entity that is being found
                */
                currentEntity = DxfObject.entityByName (fileStream.getKeyword(),
                                        reporter);
                // Line of the entity's 0 group, as far as the stream reports it at this point.
                currentEntity.setStartLine (fileStream.getLineNr());
            } else {
                readGroupInto (currentEntity);
            }
        }
    }

    private void readGroupInto (DxfReadInterface drai) throws DxfFileException {
        // Code 0 is handled by the callers and negative codes are ignored; values of non-useful
        // groups are not read.
        if (drai != null && code > 0) {
            DxfGroup.GroupType gt = DxfGroup.type (code);
            if (gt.isUseful()) {
                gt.readTo (fileStream, code, this.dxffile, drai);
            }
        }

    }

    /*
    * tables
    */
    public void readTables (DxfTableCollector dxftc)
        throws DxfFileException {
        // Unlike readEntities(), read failures propagate unwrapped and the terminating 0 group is
        // consumed, not pushed back.
        DxfTable currentTable = null;

        while (true) {
            read ();
            if (code == 0) {
                if (currentTable != null) {
                    currentTable.finishRead (this.dxffile);
                    try {
                        // Exceptions from the collector are swallowed, so a table it rejects is
                        // just dropped.
                        dxftc.addTable (currentTable);
                    } catch (Exception eue) {}
                }

                currentTable = DxfObject.tableByName (fileStream.getKeyword());
                currentTable.setStartLine (fileStream.getLineNr());
                currentTable.initialize (this.dxffile);
                // The terminator is initialized but never added to the collector.
                if (currentTable.isTerm()) {
                    return;
                }
            } else {
                readGroupInto (currentTable);
            }
        }
    }


    /*
    * handled objects
    */
    public void readHandledObjects (DxfHandledObjectCollector dxfoc)
        throws DxfFileException {
        DxfHandledObject currentObject = null;

        while (true) {
            read ();
            if (code == 0) {
                if (currentObject != null) {
                    currentObject.finishRead (this.dxffile);
                    // Unlike tables, collector exceptions propagate here.
                    dxfoc.addObject (currentObject);
                }

                currentObject = DxfObject.handledObjectByName (fileStream.getKeyword());
                // Checked before setStartLine(); the terminating object is neither finished nor
                // added.
                if (currentObject.isTerm()) {
                    return;
                }
                currentObject.setStartLine (fileStream.getLineNr());
            } else {
                readGroupInto (currentObject);
            }
        }
    }




    /*
    * Hilfsmethoden
    */
    @Override
    public String toString() {
        try {
            // Decodes the current value through the stream; if that fails, "???" is shown instead.
            return "#" + code + ":\t'" +
                   fileStream.getString (dxffile.getCodePage().getMapper()) + "'";
        } catch (DxfFileException de) {

        }
        return "#" + code + ":\t???";
    }

    /**
     * Returns the line number of the actual group
     */
    public int getLineNr() {
        return fileStream.getLineNr();
    }


    public DxfFile getDxfFile() {
        return dxffile;
    }

    /**
     * Close file.
     */
    public void close() {
        fileStream.close();
        fileStream = null;
    }
}
