package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Point33;

/**
 * Representation of an ATTDEF (attribute definition) object.
 */
public class DxfATTDEF extends DxfAttributeBase
{
    // Text used as prompt question string.
    private String prompt;
    // Flag if this ATTDef is constant or not
    private boolean constant;

    /**
     * Creates a new DxfATTDEF object
     */
    public DxfATTDEF(final DxfFile fileData)
    {
        super(fileData);
    }

    /**
     * Copy constructor.
     *
     * @param that the original object.
     * @param resolver the resolver that resolves symbol table references
     */
    protected DxfATTDEF(final DxfATTDEF that, final DocumentResolver resolver)
    {
        super(that, resolver);
        // The prompt and the constant flag are copied here.
        this.prompt      = that.prompt;
        this.constant    = that.constant;
    }

    /**
     * Handles String groups: 3 is the prompt, everything else is
     * passed to the base class.
     *
     * @return true if the group was handled
     */
    @Override
    public final boolean visitString(final short codeType, final String strVal, final DxfParseContext ctx)
    {
        switch (codeType)
        {
            case 3:
                this.prompt = strVal;
                return true;
        }
        return super.visitString(codeType, strVal, ctx);
    }

    /**
     * Answers the text string of this attribute, taking
     * into account if this object is constant or not.
     *
     * @return the primary text if this attribute is constant,
     * otherwise the value
     */
    @Override
    public final String getText()
    {
        // A constant definition shows its primary text (group 1); any other shows its value.
        if (constant) return getPrimaryText();
        return value;
    }

    /**
     * Accept a visitor to this object.
     * This method is needed for proper dispatching.
     *
     * @param f the visitor to accept.
     */
    @Override
    public final void accept(final EntityVisitor4 f, final Object clsArg)
    {
        f.visit(this, clsArg);
    }

    /**
     * Writes this ATTDEF to the given writer.
     */
    @Override
    public final void writeTo(final CountingGroupWriter dxf)
    {
        final boolean useSubclassMarker = getDocument().isHandlingFlag();
        // The "AcDbText" part is written first; with the handling flag, the attribute definition
        // marker separates it from the attribute groups.
        writeEntity(dxf, "AcDbText", true, null);
        dxf.writePoint3(10, getPosition());
        dxf.writeDouble(40, getHeight());
        dxf.writeString(1, getPrimaryText());
        dxf.writeDoubleIfChanged(50, getRotation(AngleUnit.Degrees), 0.0);
        dxf.writeDoubleIfChanged(41, getWidthFactor(), 1.0);
        dxf.writeDoubleIfChanged(51, getObliqueAngle(AngleUnit.Degrees), 0.0);
        dxf.writeStringIfChanged(7, getTextStyle().getClashName(),
                "STANDARD");
        dxf.writeIntIfChanged(71, getGenerationFlags(), 0);
        dxf.writeIntIfChanged(72, getHorizontalJustification(), 0);
        final Point33 ap = getAlignmentPoint();
        // The alignment point is written only when it is set and not at the origin.
        if (ap != null
            &&
            (ap.x != 0.0 || ap.y != 0.0 || ap.z != 0.0))
        {
            dxf.writePoint3(11, ap);
        }
        if (useSubclassMarker)
        {
            writeStringIfPresent(dxf, "AcDbAttributeDefinition");
        }
        // The prompt is left out when it is null.
        dxf.writeStringIfChanged(3, this.prompt, null);
        dxf.writeString(2, this.value);
        // The flags are always written, even when 0.
        dxf.writeShort(70, this.flags);
        dxf.writeIntIfChanged(73, this.fieldLength, 0);
        dxf.writeIntIfChanged(74, getVerticalJustification(), 0);
        writeExtrusion(dxf);
        writeExtendedData(dxf);
        dxf.advance(11);
    }

    @Override
    public final void addProperties(final Collection c)
    {
        super.addProperties(c);
        c.add(DescribedValue.of("infATTDEFquestionText", this.prompt, new int[] { 3 }));
    }

    /**
     * Returns the entity type of this ATTDEF.
     */
    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor4.ATTDEF;
    }

    /**
     * Return the Type string of the
     * <CODE>EntityProperties</CODE> object.
     */
    @Override
    public final String getTypeName()
    {
        return "ATTDEF";
    }

    final void setConstant(final boolean c)
    {
        this.constant = c;
    }

    /**
     * Returns false only for constant definitions whose flags lack bit value 2.
     */
    public final boolean isPromptValid()
    {
        // For example, constant with flags 2 gives true, and constant with flags 1 gives false. A
        // non-constant definition is always true.
        if (!constant || (this.getFlags() & 2) != 0)
        {
            return true;
        }
        else return false;
    }

    /**
     * @return always false
     */
    @Override
    protected final boolean isAccepted(final AcadVersion version)
    {
        return false;
    }

    /**
     * Makes a copy of this object, associated with the
     * document of the given resolver.
     */
    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfATTDEF(this, resolver);
    }
}
