/*
 * Layer table record: it reads and writes a layer's color, linetype, plotting, lineweight, plot
 * style, material, visual style, true color and transparency, with later groups gated by the
 * target version. Visibility lives in two places. The inherited standardFlags use bit 0x4000 for
 * "off", and isOn also tests bit 1. The private flags mask holds bit 1 visible, bit 2, bit 4 for
 * layer "0" and bit 8 for DEFPOINTS. Color index, frozen and locked setters recompute isOn and
 * push any change into setVisible, which fires a property change. Linked objects arrive through
 * resolver or copy callbacks. attach/detach keep the linetype reference count and a linetype-table
 * listener in step with context membership.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.Comparator;

import unnamed.DxfReader;
import unnamed.DxfWriter;

public class DxfLAYER extends DxfFlaggedTable
    implements Visitable
{
    /**
     * Shared comparator instances for ordering layers by name or by color.
     */
    public static final Comparator SORT_BY_NAME = new LayerNameComparator();

    public static final Comparator SORT_BY_COLOR = new LayerColorComparator();

    /**
     * A null first layer yields the second one. Otherwise pickOther replaces layer "0" with the
     * second layer when the second is non-null.
     */
    public static DxfLAYER pickFirstNonNull(DxfLAYER layer, DxfLAYER layer1)
    {
        if(layer == null)
            return layer1;
        else
            return layer.pickOther(layer1);
    }

    /**
     * color index for this layer, always stored positive;
     * the sign in the file stands for visibility
     */
    private short colorIndex = 7;

    /**
     * linetype of this layer
     */
    protected DxfLTYPE linetype;

    /**
     * plotting flag
     */
    private boolean plotting = true;

    /**
     * lineWeight is a GroupCode.SHORT (sort of enum)
     */
    private short lineWeight;

    /**
     * Plot style, material and visual style are package-visible so that the resolver and copy
     * callbacks can set them. Each may stay null when its handle was 0 or absent.
     */
    PlotStyle plotStyle;

    DxfMATERIAL material;

    DxfVISUALSTYLE visualStyle;

    /**
     * Bit mask: 1 visible, 2 (reported by isLocked), 4 named "0", 8 named DEFPOINTS.
     */
    private short flags;

    DxfLAYER(final DxfContext context)
    {
        super(context);
        // New layers start visible with bit 2 set and use the context's default linetype.
        flags = 1 | 2;
        linetype = context.getDefaultLinetype();
    }

    /**
     * @param lName name of the layer
     */
    DxfLAYER(String lName, DxfContext context)
    {
        super(lName, context);
        flags = 1 | 2;

        linetype = context.getDefaultLinetype();
    }

    protected DxfLAYER(final DxfLAYER source, final CopyContext copyContext)
    {
        super(source, copyContext);
        colorIndex = source.colorIndex;

        // The source linetype must be non-null here, since its handle is read unconditionally. The
        // copy receives its linetype later through the callback.
        copyContext.copyReference(source.linetype.getHandle(), CopyMode.SharedCreate,
                new LinetypeCopyCallback(this));

        flags = source.flags;

        plotting = source.plotting;
        lineWeight = source.lineWeight;
        if(source.plotStyle != null)
            copyContext.copyReference(source.plotStyle.getHandle(), CopyMode.SharedCreate, new PlotStyleCopyCallback(this));
        if(source.material != null)
            copyContext.copyReference(source.material.getHandle(), CopyMode.SharedCreate, new MaterialCopyCallback(this));
        if(source.visualStyle != null)
            copyContext.copyReference(source.visualStyle.getHandle(), CopyMode.SharedCreate, new VisualStyleCopyCallback(this));

        trueColor = source.trueColor;
        plotStyleName = source.plotStyleName;
        transparency = source.transparency;
        flags = source.flags;
        description = source.description;
    }

    @Override
    public final boolean handleShortCode(final short code, final short value, final DxfReader reader)
    {
        switch(code)
        {
            case 62: // color index, negative if the layer is off
                // A negative index stores its magnitude, marks the layer off in standardFlags and
                // clears visibility. For example, -5 gives colorIndex 5, off, and not visible.
                if(value < 0)
                {
                    colorIndex = (short)(- value);
                    standardFlags |= 0x4000;
                    flags &= ~1;
                }
                else
                {
                    colorIndex = value;
                    standardFlags &= ~0x4000;
                    flags |= 1;
                }
                return true;

            case 290: // plotting flag
                plotting = value != 0;
                return true;

            case 370: // lineWeight
                // An invalid lineweight only triggers a warning. The value is still stored and
                // written back.
                if (!LineWeights.isValid(value))
                    Debug.warn("Not allowed line weight enum value: %0", value);
                lineWeight = value;
                return true;

            default: return super.handleShortCode(code, value, reader);
        }
    }

    @Override
    public final boolean handleStringCode(final short code, final String value, final DxfReader reader)
    {
        switch(code)
        {
            case 6:
                // the linetype
                {
                    // The trimmed name is looked up in the linetype table. If there is no table or
                    // no such entry, the lookup is deferred to a name resolver and the linetype
                    // stays null until then.
                    final String linetypeName = value.trim();
                    final Registry linetypeRegistry =
                            getContext().getTables().getLinetypeTable();
                    linetype = (DxfLTYPE)(linetypeRegistry != null
                            ? linetypeRegistry.lookup(linetypeName)
                            : null);
                    if(linetype == null)
                    {
                        reader.addResolver(new LinetypeNameCallback(this, linetypeName));
                    }
                    return true;
                }

            case 347:
                final Long material;
                // Handle 0 means no reference, so no resolver is registered. The same holds for
                // codes 348 and 390.
                if((material = HandleParser.parse(value)).longValue() != 0)
                    reader.addResolver(material, new MaterialHandleCallback(this));
                return true;

            case 348:
                final Long visualStyle;
                if((visualStyle = HandleParser.parse(value)).longValue() != 0)
                    reader.addResolver(visualStyle, new VisualStyleHandleCallback(this));
                return true;

            case 390:
                // PlotStyle
                final Long plotStyle;
                if((plotStyle = HandleParser.parse(value)).longValue() != 0)
                    reader.addResolver(plotStyle, new PlotStyleHandleCallback(this));
                return true;

            case 430:
                plotStyleName = value;
                return true;

            default: return super.handleStringCode(code, value, reader);
        }
    }

    @Override
    public final boolean handleIntCode(final short code, final int value, final DxfReader reader)
    {
        switch(code)
        {
            // Code 420 is the true color and code 440 the transparency. Both are stored raw,
            // without validation.
            case 420:
                this.trueColor = value;
                return true;

            case 440:
                this.transparency = value;
                return true;

            default: return super.handleIntCode(code, value, reader);
        }
    }

    @Override
    public final boolean finishRead(final DxfReader reader)
    {
        // A visible layer becomes invisible when it is off or frozen. A layer that is already
        // invisible stays invisible.
        if(isVisible()) setVisible(isOn());

        // Bit 2, which isLocked reports, is set or cleared to match the final visibility.
        if(isVisible())
            flags |= 2;
        else
            flags &= ~2;

        return super.finishRead(reader);
    }

    @Override
    public final void setName(final String name)
    {
        super.setName(name);
        // "0" is matched exactly, while DEFPOINTS is matched ignoring case. Renaming clears a bit
        // that no longer applies.
        if("0".equals(name))
        {
            flags |= 4;
        }
        else
        {
            flags &= ~4;
        }

        if("DEFPOINTS".equalsIgnoreCase(name))
        {
            flags |= 8;
        }
        else
        {
            flags &= ~8;            
        }        
    }

    public final LinetypePattern getLinetypeDef()
    {
        // Requires a linked linetype; this throws if the linetype is still null.
        return linetype.getPattern();
    }

    // flag methods
    public final boolean isVisible()   { return (flags & 1) != 0; }
    public final boolean isLocked()    { return (flags & 2) != 0; }

    public final void setVisible(final boolean vis)
    {
        final boolean old = isVisible();
        if(vis)
            flags |= 1;
        else
            flags &= ~(1);

        // The event fires only on an actual change, passing the old value and its negation.
        if(old != isVisible())
            firePropertyChange("DXF.LAYER.visible", old, !old);
    }

    @Override
    public final void setFrozenFlag(final short flag)
    {
        // The "on" state (neither off bit 0x4000 nor bit 1) is compared before and after the
        // change. When it flips, visibility follows the new state.
        final boolean old = isOn();
        super.setFrozenFlag(flag);
        if(old != isOn())
            setVisible(!old);
    }

    private boolean isOn()
    {
        // Bit 0x4000 is the off marker and bit 1 is tested with it. The layer is on only when both
        // are clear.
        return (standardFlags & 0x4001) == 0;
    }

    @Override
    public final short getColorIndex()
    {
        // Masks the inherited index with 0x3fff, clearing the two highest bits of the 16-bit
        // value, including the 0x4000 off marker. For example, 0x4005 becomes 5.
        return (short)(super.getColorIndex() & 0x3fff);
    }

    @Override
    public final void setLockedFlag(final short flag)
    {
        // Same pattern as setFrozenFlag: visibility changes only if the on state tested by isOn
        // changes.
        final boolean old = isOn();
        super.setLockedFlag(flag);
        if(old != isOn())
            setVisible(!old);
    }

    /**
     * Integer.MIN_VALUE means no true color, so writeDxf omits code 420 while the value keeps this
     * default.
     */
    private int trueColor = Integer.MIN_VALUE;

    private String plotStyleName;

    /**
     * Zero is the default, and writeDxf does not write code 440 while the value stays zero.
     */
    private int transparency = 0;

    @Override
    public final int getTrueColor()
    {
        return trueColor;
    }

    @Override
    public final void setTrueColor(int trueColor)
    {
        // The setter compares the resolved DxfColor before and after the change and fires
        // "dxf.color" only when the effective color differs. setPlotStyleName and setTransparency
        // do the same.
        if(trueColor != this.trueColor)
        {
            final DxfColor oldColor = DxfColor.of(this);
            this.trueColor = trueColor;
            DxfColor newColor;

            if(!(newColor = DxfColor.of(this)).equals(oldColor))
                firePropertyChange("dxf.color", oldColor, newColor);
        }
    }

    @Override
    public final String getPlotStyleName()
    {
        return plotStyleName;
    }

    @Override
    public final void setPlotStyleName(String plotStyleName)
    {
        // Compares the strings by reference, so an equal but distinct string still goes on to the
        // color comparison.
        if(plotStyleName != this.plotStyleName)
        {
            final DxfColor oldColor = DxfColor.of(this);
            this.plotStyleName = plotStyleName;
            DxfColor newColor;

            if(!(newColor = DxfColor.of(this)).equals(oldColor))
                firePropertyChange("dxf.color", oldColor, newColor);
        }
    }

    public final DxfColor getColor()
    {
        return DxfColor.of(this);
    }

    @Override
    public final int getTransparency()
    {
        return transparency;
    }

    @Override
    public final void setTransparency(int transparency)
    {
        if(transparency != this.transparency)
        {
            final DxfColor oldColor = DxfColor.of(this);
            this.transparency = transparency;
            DxfColor newColor;

            if(!(newColor = DxfColor.of(this)).equals(oldColor))
                firePropertyChange("dxf.color", oldColor, newColor);
        }
    }

    /**
     * indicate whether this is the layer named "0"
     * @return layer flag
     */
    public final boolean isPlottable()
    {
        // Despite its name, it reports bit 4, which setName sets only for the layer named "0".
        return (flags & 4) != 0;
    }

    public final boolean isDefpoints()
    {
        return (flags & 8) != 0;
    }

    @Override
    public final short getColorIndexValue()
    {
        return colorIndex;
    }

    /**
     * set color index; a negative value marks the layer as off
     * @param color the color to set
     */
    @Override
    public final void setColorIndex(final short color)
    {
        // Stores the magnitude, sets or clears the off marker from the sign, then syncs visibility
        // if the on state flipped. For example, -3 on a visible layer that is on gives colorIndex
        // 3, off, and not visible.
        final short cflags = (color < 0) ? (short)0x4000 : 0;
        final boolean old = isOn();
        colorIndex = (short)Math.abs(color);
        if(cflags != 0)
            standardFlags |= 0x4000;
        else
            standardFlags &= ~0x4000;
        if(old != isOn())
            setVisible(!old);
    }

    /**
     * @param ltyp set the linetype def and implicitly the name
     */
    public final void setLinetype(final DxfLTYPE ltyp)
    {
        // The old linetype loses a reference before the swap and the new one gains one after the
        // event fires. ltyp must be non-null, since addReference is called on it.
        if(ltyp != linetype)
        {
            final DxfLTYPE oldValue = linetype;
            if(linetype != null) linetype.removeReference();
            linetype = ltyp; // swap references
            firePropertyChange("DXF.LTYPE", oldValue, ltyp);
            ltyp.addReference();
        }
    }

    public final short getLineWeight()
    {
        return lineWeight;
    }

    public final DxfLTYPE getLinetype()
    {
        return linetype;
    }

    //
    // writing
    @Override
    public final String getTableName()
    {
        return "LAYER";
    }

    @Override
    public final String getSubclassMarker()
    {
        return "AcDbLayerTableRecord";
    }

    @Override
    public final void writeDxf(final DxfWriter writer)
    {
        writeTableHeader(writer);

        // The sign of code 62 encodes visibility, the reverse of how handleShortCode reads it.
        if(isVisible())
            writer.write(62, colorIndex);
        else
            writer.write(62, -colorIndex);

        // A default linetype writes no code 6.
        if(!linetype.isDefault())
            writer.write(6, linetype.getName());

        final ObjectType targetVersion = getVersion();

        if(targetVersion.isAtLeast(ObjectType.WITH_LINEWEIGHT))
        {
            writer.write(290, plotting, true);
            writer.write(370, lineWeight);
            // Code 390 is written when a plot style is linked or when the target version allows
            // null handles.
            if(plotStyle != null || targetVersion.isAtLeast(ObjectType.WITH_NULL_HANDLES))
                writer.write(390, plotStyle);
        }
        if(targetVersion.isAtLeast(WITH_TRUE_COLOR))
        {
            writer.writeIfNotDefault(420, trueColor, Integer.MIN_VALUE);
            writer.write(430, plotStyleName, null);
            writer.writeIfNotDefault(440, transparency, 0);
        }
        if(targetVersion.isAtLeast(ObjectType.WITH_MATERIAL))
        {
            // Versions with null-handle support write the material and visual style codes
            // unconditionally. Older versions pass false, as writeDxf in DxfImageBase does for its
            // references.
            if(targetVersion.isAtLeast(ObjectType.WITH_NULL_HANDLES))
            {
                writer.write(347, material);
                writer.write(348, visualStyle);
            }
            else
            {
                writer.write(347, material, false);
                writer.write(348, visualStyle, false);
            }
        }

        writeTableTrailer(writer);

        writer.write(2);
    }

    private String description;

    public final String getDisplayName()
    {
        // Prefers the description and falls back to the layer name.
        if(description != null)
            return description;
        else
            return getName();
    }

    public final DxfLAYER pickOther(final DxfLAYER other)
    {
        // Only the layer named "0" defers to a non-null other layer. Any other layer returns
        // itself.
        if(isPlottable() && other != null)
            return other;
        else
            return this;
    }

    @Override
    public final void addInfo(final Collection c)
    {
        super.addInfo(c);
        c.add(InfoFactory.create("infLAYERcolor", DxfColor.of(this),62));
        c.add(InfoFactory.create("infLAYERvisible", isVisible(),62));
        c.add(InfoFactory.create("infLAYERltype", linetype.getName(), linetype,6));
        if(getVersion().isAtLeast(ObjectType.WITH_LINEWEIGHT))
        {
            c.add(InfoFactory.create("infLAYERplotting", plotting,290));
            c.add(InfoFactory.create("infLAYERlineWeight", lineWeight,370));
            if(plotStyle != null)
                c.add(InfoFactory.create("infLAYERPlotStyle", plotStyle.getHandle(),390));
        }
        if(getVersion().isAtLeast(ObjectType.WITH_MATERIAL))
        {
            if(material != null)
                c.add(InfoFactory.create("infLAYERMaterial", material.getHandle(),347));
            if(visualStyle != null)
                c.add(InfoFactory.create("infLAYERVisualStyle", visualStyle.getHandle(),348));
        }
    }

    @Override
    public final void accept(final Visitor visitor)
    {
        visitor.visit(this);
    }

    @Override
    public final boolean acceptVisitor(final Visitor visitor)
    {
        return visitor.visitAndCheck(this);
    }

    @Override
    public final ClashState getClashState()
    {
        // A name already taken in the context is a forbidden clash.
        return isNameClashing(getName())
                ? ClashState.ForbiddenClash
                : ClashState.NoClash;
    }

    @Override
    public final boolean isNameClashing(final String name)
    {
        return getContext().isLayerNameTaken(name);
    }

    @Override
    protected final void attach()
    {
        super.attach();

        // A missing linetype is replaced by the context default through setLinetype, which adds
        // the reference. An existing linetype gains one reference directly.
        if(linetype == null)
            setLinetype(getContext().getDefaultLinetype());
        else
            linetype.addReference();

        // Versions with lineweights get the context's default plot style when none is linked.
        if(getVersion().isAtLeast(ObjectType.WITH_LINEWEIGHT) && plotStyle == null)
            plotStyle = getContext().getDefaultPlotStyle();

        // Only layers inside a table register a listener on the linetype table.
        if(isInTable())
        {
            Registry registry = getContext().getTables()
                    .getLinetypeTable();

            registry.add(new LinetypeTableListener(this));
        }
    }

    @Override
    protected final void detach()
    {
        // Undoes attach: it removes this layer from the linetype registry, releases its linetype
        // reference and finally calls super.detach.
        if(isInTable())
        {
            final Registry registry = getContext().getTables()
                    .getLinetypeTable();
            registry.remove((Object)this);
        }
        if(linetype != null)
            linetype.removeReference();
        super.detach();
    }

    @Override
    protected final CopyResult copyInstance(final CopyContext copyContext)
    {
        return new DxfLAYER(this, copyContext);
    }
}
