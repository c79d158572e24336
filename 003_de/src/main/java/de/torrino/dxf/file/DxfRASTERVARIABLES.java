/*
 * Holds the RASTERVARIABLES settings (frame display flag, quality flag, image units and class
 * version), read from DXF groups 70, 71, 72 and 90 by the visit methods and written back under the
 * same group codes by writeTo. The copy constructor carries all four fields over. Block copying
 * goes through copyToDictionary, which also registers a copy in the target document's dictionary.
 * addProperties lists each field together with its group code.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * The RASTERVARIABLES object.
 */
public class DxfRASTERVARIABLES extends EntityBase
{
    private int classVersion;
    private boolean displayingFrame;
    private boolean highQuality;
    /**
     * Stays None until group 72 is read, and is reset to None when that group holds an
     * out-of-range value.
     */
    private DrawingUnit imageUnits = DrawingUnit.None;

    public DxfRASTERVARIABLES(final DxfFile file)
    {
        super(file);
    }

    protected DxfRASTERVARIABLES(final DxfRASTERVARIABLES sourceEntity,
                                 final DocumentResolver resolver)
    {
        super(sourceEntity, resolver);

        // Every parsed field is copied, so a copy writes the same groups 90, 70, 71 and 72 as its
        // source.
        this.classVersion = sourceEntity.classVersion;
        this.displayingFrame = sourceEntity.displayingFrame;
        this.highQuality = sourceEntity.highQuality;
        this.imageUnits = sourceEntity.imageUnits;
    }

    @Override
    protected final boolean isAccepted(final AcadVersion version)
    {
        return version.isPost1009();
    }

    @Override
    public final String describe(final AcadVersion version)
    {
        return "ISM";
    }

    @Override
    public final String getDescription()
    {
        return "RASTERVARIABLES";
    }

    public final boolean isDisplayingFrame()
    {
        return this.displayingFrame;
    }

    @Override
    public final boolean visitShort(final short gc,
                                    final short value,
                                    final DxfParseContext context)
    {
        switch(gc)
        {
            case 70:
                // Any non-zero short counts as true, e.g. 1 or -1; only 0 gives false.
                this.displayingFrame = value != 0;
                break;

            case 71:
                this.highQuality = value != 0;
                break;

            case 72:
                // The group value is used directly as an index into the enum constants, e.g. 2
                // selects the third constant. A negative value or one equal to or above the
                // constant count logs a warning and falls back to None instead of throwing.
                DrawingUnit[] units = DrawingUnit.values();
                if (value >= 0 && value < units.length)
                {
                    this.imageUnits = units[value];
                }
                else
                {
                    Debug.warning("Unknown image units constant: %0", value);
                    this.imageUnits = DrawingUnit.None;
                }
                break;

            default:
                // Group codes not handled here go to the superclass, and its result tells the
                // parser whether the code was accepted.
                return super.visitShort(gc, value, context);
        }
        return true;
    }

    @Override
    public final boolean visitInt(final short gc,
                                  final int value,
                                  final DxfParseContext context)
    {
        switch(gc)
        {
            case 90:
                this.classVersion = value;
                break;

            default:
                return super.visitInt(gc, value, context);
        }
        return true;
    }

    //<editor-fold desc="write">
    /**
     * Get the name of the subclass (AutoCAD sense).
     * @return "AcDbRasterVariables"
     */
    @Override
    public final String getSubclassName()
    {
        return "AcDbRasterVariables";
    }

    @Override
    public final void writeTo(final CountingGroupWriter f)
    {
        // The common object groups come first, followed by this subclass's groups.
        writeDxf(f);
        f.writeInt(90, this.classVersion);
        f.writeBoolean(70, this.displayingFrame);
        f.writeBoolean(71, this.highQuality);
        // Writing the ordinal mirrors the lookup in visitShort, so a value read from group 72 is
        // written back unchanged.
        f.writeShort(72, this.imageUnits.ordinal());
        f.advance(4);
        writeExtendedData(f);
    }
    //</editor-fold>

    /**
     * Let this object fill the provided {@code model}.
     *
     * @param model collection to add properties to
     */
    @Override
    public final void addProperties(final Collection model)
    {
        super.addProperties(model);
        model.add(DescribedValue.of("infRASTERVARIABLESclassVersion", this.classVersion, new int[]{90}));
        model.add(DescribedValue.of("infRASTERVARIABLESdisplayingFrame", this.displayingFrame, 70));
        model.add(DescribedValue.of("infRASTERVARIABLEShighQuality", this.highQuality, 71));
        model.add(DescribedValue.of("infRASTERVARIABLESimageUnits", this.imageUnits, new int[]{72}));
    }

    private DxfRASTERVARIABLES copyToDictionary(final DocumentResolver resolver,
                                                final DxfFile targetDocument)
    {
        // This copy goes only into the dictionary. The object returned below comes from a separate
        // call to the superclass's copyForBlock, so the two are distinct copies.
        final DxfRASTERVARIABLES resultForDictionary = (DxfRASTERVARIABLES) copy(resolver);
        DxfDICTIONARY dictionary = targetDocument.getDictionary();
        // Without a dictionary in the target document, no entry is added, but a copy is still
        // returned.
        if (dictionary != null)
            dictionary.addEntry("ACAD_IMAGE_VARS", resultForDictionary);
        return (DxfRASTERVARIABLES) super.copyForBlock(resolver, targetDocument);
    }

    /**
     * Entity visitor entry.
     * Depending on the type of {@code visitor}, this will call the appropriate entry.
     * @param visitor the visitor instance
     */
    @Override
    public final void accept(final EntityVisitor2 visitor)
    {
        visitor.visitRasterVariables(this);
    }

    //<editor-fold desc="copy">

    /**
     * Create a copy on block copying.
     * A copy is also registered in the target document's dictionary.
     *
     * @param resolver The document resolver for "other" entities.
     * @param targetDocument the target document
     */
    @Override
    protected final EntityBase copyForBlock(final DocumentResolver resolver, DxfFile targetDocument)
    {
        // Overriding here routes every block copy through the dictionary registration.
        return copyToDictionary(resolver, targetDocument);
    }

    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfRASTERVARIABLES(this, resolver);
    }
    //</editor-fold>
}
