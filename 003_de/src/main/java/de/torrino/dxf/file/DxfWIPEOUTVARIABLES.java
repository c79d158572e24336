package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * Wipeout variables object.
 * A copy is registered in the file's dictionary under the name "ACAD_WIPEOUT_VARS".
 */
public class DxfWIPEOUTVARIABLES extends EntityBase {

    /** Class version */
    private int classVersion;

    /** Flag if the frame is displayed (default false) */
    private boolean displayingFrame;


    /**
     * Constructs a DxfWIPEOUTVARIABLES object
     */
    public DxfWIPEOUTVARIABLES(DxfFile file) {
        super( file );
    }

    /**
     * Creates a copy of a {@link DxfWIPEOUTVARIABLES} object.
     *
     * @param source the object to copy
     * @param resolver the document resolver
     */
    protected DxfWIPEOUTVARIABLES(DxfWIPEOUTVARIABLES source, DocumentResolver resolver) {
        super( source, resolver );

        this.classVersion = source.classVersion;
        this.displayingFrame = source.displayingFrame;
    }

    /**
     * Accepted only for versions reported as post-1009.
     */
    @Override
    protected final boolean isAccepted(AcadVersion version) {
        return version.isPost1009();
    }

    @Override
    public final String describe(AcadVersion currentVersion) {
        return "ISM";
    }

    /**
     * Gets the flag if the frame have to be drawn.
     * @return the flag if the frame have to be drawn
     */
    public final boolean isDisplayingFrame() {
        return this.displayingFrame;
    }

    @Override
    public final boolean visitShort( short code, short value, DxfParseContext context ) {
        switch ( code ) {
            case 70:
                // Any nonzero value in group 70 turns frame display on.
                this.displayingFrame = value != 0;
                return true;
            default:
                return super.visitShort( code, value, context );
        }
    }

    @Override
    public final boolean visitInt( short code, int value, DxfParseContext context ) {
        switch ( code ) {
            // Group 90 holds the class version, stored as read without a range check.
            case 90:
                this.classVersion = value; return true;
            default:
                return super.visitInt( code, value, context );
        }
    }

    /**
     * Registers a copy in the file's dictionary.
     *
     * @return the copy created by the base class
     */
    private DxfWIPEOUTVARIABLES registerInDictionary(DocumentResolver resolver, DxfFile file) {
        // The object added to the dictionary is the same copy that is returned to the caller.
        final DxfWIPEOUTVARIABLES obj = (DxfWIPEOUTVARIABLES) super.copyForBlock( resolver, file );
        /* save the copied object in the top level dictionary */
        DxfDICTIONARY dict;
        // Files without a top-level dictionary get no ACAD_WIPEOUT_VARS entry, but the copy still
        // goes ahead.
        if ( (dict = file.getDictionary()) != null ) {
            dict.addEntry("ACAD_WIPEOUT_VARS", obj);
        }

        return obj;
    }

    @Override
    public final String getDescription() {
        return "WIPEOUTVARIABLES";
    }

    @Override
    public final String getSubclassName() {
        return "AcDbWipeoutVariables";
    }

    @Override
    public final void writeTo( CountingGroupWriter writer ) {
        // write the type field, handle, etc.
        this.writeDxf( writer );

        // write element specific fields
        writer.writeInt( 90, this.classVersion );    // classVersion
        writer.writeOptionalBoolean( 70, this.displayingFrame );
        writer.advance( 4 );

        // write the extended Data
        writeExtendedData( writer );
    }

    @Override
    public final void addProperties( Collection result ) {
        super.addProperties( result );

        result.add( DescribedValue.of( "infRASTERVARIABLESclassVersion", Integer.valueOf( classVersion ), new int[]{90} ) );    // class version
        result.add( DescribedValue.of( "infRASTERVARIABLESdisplayingFrame", displayingFrame, 70 ) ); // frame display flag
    }

    @Override
    public final void accept( EntityVisitor2 visitor ) {
        visitor.visitWipeoutVariables( this );
    }

    @Override
    protected final EntityBase copyForBlock( DocumentResolver resolver, DxfFile file ) {
        // Every copy into another file goes through dictionary registration first.
        return registerInDictionary(resolver, file);
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver resolver) {
        return new DxfWIPEOUTVARIABLES( this, resolver );
    }
}
