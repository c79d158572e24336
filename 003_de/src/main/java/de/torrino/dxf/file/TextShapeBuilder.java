package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.util.debug.Debug;

import unnamed.Areas;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.LinePath;
import unnamed.Shape2;

/**
 * Helper class to build text shapes when necessary.
 */
final class TextShapeBuilder
implements Runnable {
    private LTypePattern target;
    private DxfParseContext document;

    /**
     * Initializes this builder.
     *
     * @param outputTarget  pattern element for which this building process will be executed
     * @param sourceDoc     source document to use
     */
    TextShapeBuilder(final LTypePattern outputTarget, final DxfParseContext sourceDoc) {
        this.target = outputTarget;
        this.document = sourceDoc;
    }

    /**
     * Bit 4 of patternType selects an SHX shape and bit 2 selects text. The two checks are
     * independent, so when both bits are set the text result replaces the shape result.
     */
    public final void run() {
        // A shape needs a style, because the style names the font file that holds the shape.
        if ((target.patternType & 4) != 0 && target.style != null) {
            String fontName = target.style.getFontFileName();
            DxfFont font = this.document.getDocument().getFont(fontName);
            // If the font cannot be found, representation keeps its previous value.
            if (font != null) {
                // check for shx
                if (font instanceof ShxFont) {
                    ShxFont shxFont = (ShxFont)font;
                    // Shapes are looked up by their numeric code. A missing code is only logged.
                    ShxShape shape = shxFont.getShapeByCode(Integer.valueOf(target.shapeNumber));
                    if (shape != null) {
                        target.representation = new Shape2(shape.getShape(false), GeometryFactory.matrixFromTransform(target.getShapeTransform()), false);
                    } else {
                        Debug.error("Didn't find shape with index %0 in font %1!", target.shapeNumber, fontName);
                    }
                } else {
                    Debug.error("Found non-SHX file for font %0!", fontName);
                    // since the font didn't contain the shape information, ignore this entry
                }
            }
        }
        // Text patterns go through a temporary DxfTEXT so that the normal text loading and outline
        // code builds the glyphs.
        if ((target.patternType & 2) != 0) {
            // build fake text object so that we can use the existing text processing framework
            DxfTEXT text = new DxfTEXT(this.document.getDocument());
            text.setText(target.text == null ? "" : target.text);
            // The standard style fallback is stored on the pattern itself, so later runs reuse it.
            if (target.style == null) target.style = target.ltype.getDocument().getStandardStyle();
            text.setStyle(target.style);
            text.setWidthFactor(1.0); // no width factor in pattern dash
            FontLoadResult load;
            TextLayout[] fonts;
            // If no fonts load, representation is left as it was.
            if ((load = new FontLoadResult(text, null)).hasFonts()) {
                boolean symbolFont = false;
                if ((fonts = load.getFonts()) != null) {
                    LinePath shape = Areas.newPath();
                    for (TextLayout f : fonts) {
                        shape.append(f.toShape(), false);
                        // One symbol font is enough to mark the whole combined shape as symbol.
                        if (!symbolFont) symbolFont = f.isSymbolFont();
                    }
                    // Finish only after every layout's outline has been appended.
                    shape.trimToSize();
                    // build alignment
                    target.representation = new Shape2(shape, GeometryFactory.matrixFromTransform(target.getShapeTransform()).concatenate(load.getFontInfo()), symbolFont);
                }
            }
        }
    }
}
