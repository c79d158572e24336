/*
 * Holds a DXF text style table record: its height, width factor, slant, text generation flags and
 * the names of its main font and big font. The visit methods fill these fields from groups 40, 41,
 * 42, 50, 71, 3 and 4, and writeTo writes them back. isValid rebuilds a TrueType descriptor from
 * the style and notifies listeners when it changes. getFontFileName builds a font key from that
 * descriptor, or uses the font name when there is no descriptor. getFont and getFontWithBigFont
 * resolve fonts through the document, wrapping a main font together with a big font when both are
 * found.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.BigFontWrapper;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;

import java.util.Collection;

import unnamed.AngleUnit;

/**
 * The class with all information necessary for the rendering of fonts.
 */
public class DxfSTYLE extends DxfFlaggedTable {
    /**
     * These defaults apply when the file has no 40, 41, 50 or 3 group.
     */
    private double height = 1.0;
    private double aspect = 1.0;
    private double slant = 0.0;
    /**
     * Filled from group 42 and written back unchanged; nothing else here reads it.
     */
    private double lastHeight;
    private short textGenerationFlags;
    private String fontName = "txt.shx";
    private String bigFontName;
    /**
     * Null until isValid first runs, after which it holds whatever TextFontStyle.fromStyle builds
     * from this style.
     */
    private TextFontStyle trueTypeDescriptor;

    /**
     * Creates a new text style named "STANDARD".
     *
     * @param doc the document.
     */
    public DxfSTYLE(final DxfFile doc) {
        this("STANDARD", doc);
    }

    /**
     * Creates a new text style with the given name.
     *
     * @param name the name this STYLE has.
     * @param doc  the document.
     */
    DxfSTYLE(final String name, final DxfFile doc) {
        super(name, doc);
    }


    /**
     * Creates a copy of a text style.
     *
     * @param other the STYLE to be copied. This is not <code>null</code>.
     * @param cc    the copy context.
     */
    protected DxfSTYLE(final DxfSTYLE other, final DocumentResolver cc) {
        super(other, cc);
        height = other.height;
        aspect = other.aspect;
        slant = other.slant;
        lastHeight = other.lastHeight;
        textGenerationFlags = other.textGenerationFlags;
        fontName = other.fontName;
        bigFontName = other.bigFontName;
        // The descriptor object is shared between the copy and the original, not duplicated.
        trueTypeDescriptor = other.trueTypeDescriptor;
    }

    @Override
    public final boolean visitDouble(final short code, final double d, final unnamed.DxfParseContext context) {
        switch (code) {
            case 40:
                height = d;
                return true;
            case 41:
                aspect = d;
                return true;
            case 42:
                lastHeight = d;
                return true;
            case 50:
                slant = d;
                return true;
        }
        return super.visitDouble(code, d, context);
    }

    @Override
    public final boolean visitString(final short code, final String s, final unnamed.DxfParseContext context) {
        switch (code) {
            case 3:
                fontName = s;
                return true;
            case 4:
                // An empty big font name is stored as null, so getFontWithBigFont does not look up
                // a big font for it.
                bigFontName = s.isEmpty() ? null : s;
                return true;
        }
        return super.visitString(code, s, context);
    }

    @Override
    public final boolean visitShort(final short code, final short s, final unnamed.DxfParseContext context) {
        switch (code) {
            case 71:
                textGenerationFlags = s;
                return true;
        }
        return super.visitShort(code, s, context);
    }

    /**
     * Retrieves the height of the text.
     *
     * @return the height of the text.
     */
    public final double getHeight() {
        return height;
    }

    public final double getAspect() {
        return aspect;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(final String fName) {
        // fName must not be null, because equals is called on it. No event is fired when the name
        // is unchanged, and the event is fired after the field is set, so listeners that read the
        // style already see the new name.
        if (!fName.equals(fontName)) {
            final String old = fontName;
            fontName = fName;
            fireChange("DXF.STYLE.fontName", old, fName);
        }
    }

    @Override
    public final boolean isValid(final unnamed.DxfParseContext context) {
        // The descriptor is replaced on every call, but a change event is built only when someone
        // listens for it.
        final TextFontStyle oldDescriptor = trueTypeDescriptor;
        trueTypeDescriptor = TextFontStyle.fromStyle(this);
        if (getChangeSupport().hasListeners("DXF.STYLE.trueTypeFontDescriptor")) {
            // An event fires when the descriptor goes from null to a value, or when the old
            // descriptor does not equal the new one, which covers a change to null as well.
            if (oldDescriptor == null ? trueTypeDescriptor != null : !oldDescriptor.equals(trueTypeDescriptor)) {
                fireChange("DXF.STYLE.trueTypeFontDescriptor", oldDescriptor, trueTypeDescriptor);
            }
        }

        return super.isValid(context);
    }

    /**
     * Returns the file name of the font.
     *
     * @return the file name of the font.
     */
    public final String getFontFileName() {
        String fileName;
        // Example: a descriptor named "Arial", bold, not italic, with charset 0, gives
        // "Arial|b1|i0|c0" before normalization. Without a named descriptor, the plain font name
        // such as "txt.shx" is normalized instead.
        if (trueTypeDescriptor != null && trueTypeDescriptor.hasName()) {
            fileName = String.format("%s|b%d|i%d|c%d",
                    trueTypeDescriptor.getName(),
                    trueTypeDescriptor.isBold() ? 1 : 0,
                    trueTypeDescriptor.isItalic() ? 1 : 0,
                    trueTypeDescriptor.getCharset());

        } else {
            fileName = fontName;
        }
        return DxfFontFinder.normalizeFontName(fileName);
    }


    @Override
    public final String getTypeName() {
        return "STYLE";
    }

    @Override
    public final String getSubclassName() {
        return "AcDbTextStyleTableRecord";
    }

    /**
     * Writes the DXF subsection of this STYLE.
     *
     * @param f the writer to write to.
     */
    @Override
    public final void writeTo(final unnamed.CountingGroupWriter f) {
        writeDxf(f);
        f.writeDouble(40, height);
        f.writeDouble(41, aspect);
        f.writeDouble(50, AngleUnit.Degrees.convertTo(slant, AngleUnit.Degrees));
        f.writeShort(71, textGenerationFlags);
        f.writeDouble(42, lastHeight);
        f.writeString(3, fontName);
        f.writeString(4, bigFontName);

        writeExtendedData(f);
        f.advance(7);
    }

    public final DxfSTYLE copy() {
        // The copy is made through a new DocumentResolver over this style's own document.
        return new DxfSTYLE(this, new DocumentResolver(getDocument()));
    }

    public final boolean isShapeFile() {
        // Bit 0x04 of the table record flags marks a style that is a shape file.
        return (getFlags() & 0x04) != 0;
    }

    @Override
    public final void addProperties(final Collection c) {
        super.addProperties(c);
        c.add(DescribedValue.of("infSTYLEfontName", fontName, new int[]{3}));
        c.add(DescribedValue.of("infSTYLEbigFontName", bigFontName, new int[]{4}));
        c.add(DescribedValue.of("infSTYLEheight", new Double(height), new int[]{40}));
        c.add(DescribedValue.of("infSTYLEaspect", new Double(aspect), new int[]{41}));
        c.add(DescribedValue.of("infSTYLEslant", new Double(slant), new int[]{50}));
        c.add(DescribedValue.of("infSTYLEdirection", textGenerationFlags, new int[]{71}));
    }

    @Override
    public final void visit(final TableVisitor v) {
        v.visit(this);
    }

    @Override
    public final boolean accepts(final TableVisitor v) {
        return v.accepts(this);
    }

    @Override
    public final ClashKind getClashKind() {
        // A clash is forbidden whenever the document's style table already contains the clash
        // name.
        return conflictsWith(getClashName()) ? ClashKind.ForbiddenClash : ClashKind.NoClash;
    }

    @Override
    public final boolean conflictsWith(final String newName) {
        return getDocument().getTables().getStyleTable().hasName(newName);
    }

    public final boolean isStandard() {
        // The comparison ignores case, so a style named "Standard" also counts as the standard
        // style.
        return "STANDARD".equalsIgnoreCase(getClashName());
    }

    public final DxfFont getFontWithBigFont() {
        // Returns null when there is no main font. The big font is added only when a big font name
        // is set and the document resolves it; otherwise the main font is returned alone.
        final DxfFont font = getFont();
        if (font == null) {
            return null;
        }
        if (bigFontName != null) {
            final DxfFont big = getDocument().getShapeFont(bigFontName);
            if (big != null) {
                return new BigFontWrapper(font, big);
            }
        }
        return font;
    }

    public final DxfFont getFont() {
        // A null font name returns null without asking the document.
        if (fontName == null) {
            return null;
        }
        return getDocument().getFont(fontName);
    }

    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver copyContext) {
        return new DxfSTYLE(this, copyContext);
    }
}
