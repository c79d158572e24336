/*
 * Models a single-line text entity on top of the shared simple-text base. The constructors set the
 * text and then either a plain location or, when any justification is non-zero, both justification
 * codes plus an alignment point. The overrides supply fixed type names, visitor dispatch and copy
 * construction through the resolver.
 */
package de.torrino.dxf.file;

import unnamed.Point32;

/**
 * Protocol implementation for TEXT entities.
 * 
 * @see   DxfMTEXT
 * 
 */
public class DxfTEXT extends DxfSimpleTextBase {

    public DxfTEXT( DxfFile document ) {
        super(document);
    }

    public DxfTEXT( DxfSTYLE style, String text, double x, double y) {
        // Passes justification 0/0 and z 0, so the point becomes the plain location.
        this(style, text, (short) 0, (short) 0, x,y,0.0);
    }

    public DxfTEXT( DxfSTYLE style, String text, short horiz, short vert, double x, double y) {
        this(style, text, horiz, vert, x,y,0);
    }

    public DxfTEXT( DxfSTYLE style, String text, short horiz, short vert, double x, double y, double z) {
        super(style.getDocument());
        setText(text);
        // A non-zero code on either axis stores both codes and puts the point into the alignment
        // point; for example horiz 1, vert 0 at (5,2,0) leaves the location untouched.
        if ( horiz != 0 || vert != 0 ) {
            setHorizontalJustification(horiz);
            setVerticalJustification(vert);
            setAlignmentPoint(new Point32(x,y,z));
        } else {
            setLocation(x,y,z);
        }
    }

    protected DxfTEXT( DxfTEXT const_ , DocumentResolver xl ) {
        super(const_, xl);
    }

    /**
     * @see Entity#isAccepted
     */
    @Override
    protected final boolean isAccepted( AcadVersion version ) {
        return false;
    }

    /**
     * @see Entity#accept
     */
    @Override
    public final void accept( EntityVisitor4 store, Object param ) {
        store.visit( this, param );
    }

    /**
     * @see DxfObjectBase#getSubclassName
     */
    @Override
    public final String getSubclassName() {
        return "AcDbText";
    }

    /**
     * @see Entity#getEntityType
     */
    @Override
    public final EntityType getEntityType() {
        return EntityVisitor4.TEXT;
    }

    /**
     * @see DxfEntity#getTypeName
     */
    @Override
    public final String getTypeName() {
        return "TEXT";
    }

    /**
     * @see de.torrino.dxf.file.DxfObjectBase#createCopy
     */
    @Override
    protected final DxfObjectBase createCopy( DocumentResolver xl ) {
        return new DxfTEXT( this, xl );
    }
}
