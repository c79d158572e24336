package de.torrino.dxf.file;

/**
 * Protocol implementation for UCS symbol table entries.
 * 
 */
public class DxfUCS extends SymbolTableRecord {

    /**
     * Creates a default UCS.
     */
    protected DxfUCS( DxfFile document ) {
        super(document);
    }

    /**
     * Creates a named UCS.
     */
    protected DxfUCS( String name , DxfFile document ) {
        super( name, document );
    }

    protected DxfUCS( DxfUCS const_ , DocumentResolver xl ) {
        super( const_, xl );
    }

    /**
     * @see DxfTableBase#getTableName
     */
    public final String getTableName() {
        return "UCS";
    }


    /**
     * @see DxfObjectBase#getSubclassName
     */
    @Override
    public final String getSubclassName() {
        return "AcDbUCSTableRecord";
    }

    /**
     * @see DxfTable#visit
     */
    @Override
    public final void visit( TableVisitor v ) {
        v.visit( this );
    }

    /**
     * @see DxfTable#accept
     */
    @Override
    public final boolean accepts( TableVisitor v ) {
        // Whether this entry is accepted is decided by the visitor.
        return v.accepts(this);
    }

    /**
     * UCS symbol table entries can be named.
     */
    @Override
    public final ClashKind getClashKind() {
        // The clash is forbidden whenever the document's UCS table already holds this entry's
        // clash name; in every other case there is no clash.
        if ( this.conflictsWith(getClashName()) ) {
            return ClashKind.ForbiddenClash;
        } else {
            return ClashKind.NoClash;
        }
    }

    @Override
    public final boolean conflictsWith( String clashName ) {
        // Only the UCS table is checked, so a name used in any other table does not count as a
        // conflict.
        return getDocument().getTables().getUcsTable().hasName( clashName );
    }

    /**
     * @see de.torrino.dxf.file.DxfObjectBase#createCopy
     */
    @Override
    protected final DxfObjectBase createCopy( DocumentResolver xl ) {
        return new DxfUCS( this, xl );
    }
}
