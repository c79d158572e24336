package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ByteArrayValue2;
import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DoubleGroup;
import unnamed.DxfParseContext;
import unnamed.HandleGroupValue;
import unnamed.IntGroupValue;
import unnamed.LongGroupValue;
import unnamed.ShortGroupValue;
import unnamed.StringGroupValue;

/**
 * Arbitrary data with no fixed structure.
 */
public class DxfXRECORD extends EntityBase {

    /**
     * Short.MIN_VALUE means group 280 has not been read yet. Only the first 280 becomes the
     * cloning type; later ones are kept as data.
     */
    private short duplicateCloningType = Short.MIN_VALUE;

    /** The object data list */
    final List values = new LinkedList();

    /**
     * Constructs a DxfXRECORD object
     */
    public DxfXRECORD(DxfFile file) {
        super( file );
    }

    /**
     * Creates a copy of a {@link DxfXRECORD} object.
     *
     * @param source the object to copy
     * @param resolver the document resolver
     */
    protected DxfXRECORD(DxfXRECORD source, DocumentResolver resolver) {
        super( source, resolver );

        this.duplicateCloningType = source.duplicateCloningType;
        // Each handle entry gets a string placeholder holding the handle text at the same index.
        // The position is taken before the add, so the setter later replaces exactly that entry
        // with the resolved handle. All other entries are shared with the source list.
        for ( Iterator i=source.values.iterator(); i.hasNext(); ) {
            final CodeTypes val = (CodeTypes)i.next();
            if ( val.getType() == CodeTypes.handleType ) {
                final int pos = this.values.size();
                this.values.add( new StringGroupValue( val.getCode(), val.getText() ) );
                try {
                    final DxfHandle h = (DxfHandle) val.getValue();
                    if ( h != null ) {
                        resolver.emitTo(h, CreateMode.SharedCreate, new XRecordValueSetter( this, pos, val ) );
                    }
                } catch (ClassCastException ex) {
                    Debug.error( ex );
                }
            } else {
                this.values.add( val );
            }
        }
    }

    /**
     * Gets the list with the stored {@link CodeTypes} values.
     *
     * @return the list with all stored {@link CodeTypes}
     */
    public final List getValues() {
        // Returns the live list, so changes to it change what write outputs.
        return this.values;
    }


    /**
     * Expands content handling by the ability to accept strings and/or handle references.
     *
     * @param code the group code
     * @param value the string sent to the parser
     * @param context the parse context
     * @return <code>true</code> if the value could be used in this entity, <code>false</code> otherwise
     */
    @Override
    public final boolean visitString(short code, String value, DxfParseContext context) {
        // Only groups inside the AcDbXrecord subclass section are treated as data; groups before
        // it go to the super class.
        if ( "AcDbXrecord".equals( context.getCurrentSection() ) ) {
            if ( CodeTypes.forCode( code ) == CodeTypes.handleType ) {
                // handle reference
                final long handle = DxfHandle.parseHandle( value );
                // A target that is already known is stored at once. Otherwise an empty placeholder
                // keeps the list order, and the deferred setter fills index pos when the handle is
                // resolved.
                if ( handle != 0L ) {
                    final DxfHandle dxf = context.getObject( handle );
                    if ( dxf != null ) {
                        this.values.add( new HandleGroupValue( code, dxf ) );
                    } else {
                        final int pos = this.values.size();
                        this.values.add( new StringGroupValue( code, "" ) );
                        context.addReference( handle, new XRecordShortSetter( this, pos, code ) );
                    }
                } else {
                    // A handle-typed group that parses to 0 is a null link only if its trimmed
                    // text is "0". Any other such text is kept as a plain string.
                    if ( "0".equals( value.trim() ) ) {
                        // the null reference
                        this.values.add( new HandleGroupValue( code, null ) );
                    } else {
                        // value is a string
                        this.values.add( new StringGroupValue( code, value ) );
                    }
                }
            } else {
                this.values.add( new StringGroupValue( code, value ) );
            }
            return true;
        } else {
            /* if the xdata did not handle the code, let the super do */
            return super.visitString( code, value, context );
        }
    }

    @Override
    public final boolean visitDouble( short code, double value, DxfParseContext context ) {
        if ( "AcDbXrecord".equals( context.getCurrentSection() ) ) {
            this.values.add(new DoubleGroup( code, value ));
            return true;
        } else {
            /* if the xdata did not handle the code, let the super do */
            return super.visitDouble( code, value, context );
        }
    }

    @Override
    public final boolean visitShort( short code, short value, DxfParseContext context ) {
        if ( "AcDbXrecord".equals( context.getCurrentSection() ) ) {
            // Only the first 280 is the cloning type; each further 280 is kept as data in order.
            if ( code == 280 && this.duplicateCloningType == Short.MIN_VALUE ) {
                this.duplicateCloningType = value;
            } else {
                this.values.add(new ShortGroupValue( code, value ));
            }
            return true;
        } else {
            /* if the xdata did not handle the code, let the super do */
            return super.visitShort( code, value, context );
        }
    }

    @Override
    public final boolean visitInt( short code, int value, DxfParseContext context ) {
        if ( "AcDbXrecord".equals( context.getCurrentSection() ) ) {
            this.values.add(new IntGroupValue( code, value ));
            return true;
        } else {
            /* if the xdata did not handle the code, let the super do */
            return super.visitInt( code, value, context );
        }
    }

    @Override
    public final boolean visitLong( short code, long value, DxfParseContext context ) {
        if ( "AcDbXrecord".equals( context.getCurrentSection() ) ) {
            this.values.add(new LongGroupValue( code, value ));
            return true;
        } else {
            /* if the xdata did not handle the code, let the super do */
            return super.visitLong( code, value, context );
        }
    }

    @Override
    public final boolean visitBytes( short code, byte[] value, DxfParseContext context ) {
        if ( "AcDbXrecord".equals( context.getCurrentSection() ) ) {
            this.values.add(new ByteArrayValue2( code, value ));
            return true;
        } else {
            /* if the xdata did not handle the code, let the super do */
            return super.visitBytes( code, value, context );
        }
    }

    /**
     * The cloning type is written before the data, and the data follow in read order.
     */
    @Override
    public final void writeTo(CountingGroupWriter writer) {
        // write the type field, handle, etc.
        this.writeDxf( writer );

        // write element specific fields
        writer.writeOptionalShort(280, this.duplicateCloningType);

        // write the data list
        for ( Iterator i = this.values.iterator(); i.hasNext(); ) {
            ((CodeTypes)i.next()).write( writer );
        }

        // advance to next record
        writer.advance( 1 + this.values.size() );
    }

    @Override
    protected final boolean isAccepted(AcadVersion version) {
        // Accepted only for versions after 1009, up to and including R2013.
        return version.isPost1009() && !version.isNewerThan( AcadVersion.R2013 );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDescription() {
        return "XRECORD";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSubclassName() {
        return "AcDbXrecord";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addProperties(Collection result) {
        super.addProperties( result );

        // We set this value to 0 if it was not read
        if ( this.duplicateCloningType == Short.MIN_VALUE ) {
            this.duplicateCloningType = 0;
        }
        result.add( DescribedValue.of( "infXRECORDduplicateCloningType", Short.valueOf( this.duplicateCloningType ), new int[]{280} ) );

        int idx = 0;
        // Entries are numbered from 0 in list order, and only handle values get their target as
        // owner.
        for (CodeTypes ct : (List<CodeTypes>) this.values) {
            final Object val = ct.getValue();
            DxfObjectBase owner = null;

            if (val instanceof DxfHandle)
                owner = ((DxfHandle) (val)).getOwner();

            result.add( DescribedValue.of( "infXRECORDgroup", new Object[]{ idx++ }, ct.getValue(), owner, new int[]{ ct.getCode() } ) );
        }
    }

    @Override
    public final void accept( EntityVisitor2 visitor ) {
        visitor.visitXRecord( this );
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver resolver) {
        return new DxfXRECORD( this, resolver );
    }
}
