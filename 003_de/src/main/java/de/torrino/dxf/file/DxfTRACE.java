package de.torrino.dxf.file;

/**
 * Protocol implementation for TRACE entities.
 * 
 */
public class DxfTRACE extends DxfQuadrilinearBase {

    /**
     * Creates an empty TRACE; its corner points come from the parser or the setters.
     */
    public DxfTRACE( DxfFile document ) {
        super(document);
    }

    protected DxfTRACE( DxfTRACE  const_ , DocumentResolver xl ) {
        super(const_, xl);
    }

    /**
     * @see Entity#accept
     */
    @Override
    public final void accept( EntityVisitor4 store, Object param ) {
        store.visit( this, param );
    }

    /**
     * @see Entity#getEntityType
     */
    @Override
    public final EntityType getEntityType() {
        // TRACE is reported as EntityVisitor4.SOLID, so it goes through the same handling as
        // SOLID.
        return EntityVisitor4.SOLID;
    }

    /**
     * @see DxfEntity#getTypeName2
     */
    @Override
    public final String getTypeName() {
        return "TRACE";
    }

    /**
     * This class is not accepted by any AutoCAD version.
     * @see Entity#isAccepted
     */
    @Override
    protected final boolean isAccepted( AcadVersion version ) {
        // Never accepted for any AutoCAD version.
        return false;
    }

    /**
     * @see de.torrino.dxf.file.DxfObjectBase#createCopy
     */
    @Override
    public final DxfObjectBase createCopy( DocumentResolver xl ) {
        // This override is public.
        return new DxfTRACE( this, xl );
    }
}
