package de.torrino.dxf.file;

/**
 * The object representing the END TAB entity.
 *
 */
public class DxfENDTAB extends SymbolTableRecord {

    /**
     * Creates an DxfENDTAB object.
     *
     */
    public DxfENDTAB(final DxfFile doc) {
        super(doc);
    }

    protected DxfENDTAB(final DxfENDTAB source, DocumentResolver ctx) {
        super(source, ctx);
    }

    /**
     * Returns <code>true</code> because this entity is skipped during processing.
     *
     * @return <code>true</code>
     */
    public final boolean isSkipped() {
        return true;
    }

    /**
     * Gets the table name of this record.
     *
     * @return A non-null String.
     */
    public final String getTableName() {
        return "ENDTAB";
    }

    /**
     * Gets the class name of this <CODE>SymbolTableRecord</CODE>.
     *
     * @return <CODE>null</CODE>
     */
    public final String getSubclassName() {
        return null;
    }

    /**
     * Does nothing.
     *
     * @param tv The {@link TableVisitor} visiting this EntityBase.
     */
    public final void visit(TableVisitor tv) {
    }

    /**
     * Checks if the vistitor accept this EntityBase.
     *
     * @param handler The {@link TableVisitor} to test
     *        against this EntityBase.
     *
     * @return <code>true</code>
     */
    public final boolean accepts(TableVisitor handler) {
        return true;
    }

    /**
     * Check for potential name clash.
     *
     * @return <CODE>NoClash</CODE>
     */
    public final ClashKind getClashKind() {
        // ENDTAB carries no name, so it can never clash.
        return ClashKind.NoClash;
    }

    /**
     * Checks whether this <CODE>SymbolTableRecord</CODE> conflicts with
     * the given name.
     *
     * @param nameToTest the name to check for duplicates.
     *
     * @return <code>false</code>
     */
    public final boolean conflictsWith(String nameToTest) {
        // Always false, in line with getClashKind returning NoClash.
        return false;
    }

    /**
     * Returns an empty copy of this <CODE>SymbolTableRecord</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> of the current copy operation.
     * @param newDoc the <CODE>DxfFile</CODE> to copy to.
     *
     * @return <CODE>null</CODE>
     */
    protected final SymbolTableRecord copyForBlock(DocumentResolver ctx, DxfFile newDoc) {
        // No empty copy is made for ENDTAB in another document.
        return null;
    }

    /**
     * Creates a copy of this <CODE>EntityBase</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> associated with the current copy operation.
     *
     * @return the created copy.
     */
    protected final DxfObjectBase createCopy(final DocumentResolver ctx) {
        // Copies keep the marker, even though no empty copy is made.
        return new DxfENDTAB(this, ctx);
    }
}
