package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Transformation3D;

import unnamed.Point22;
import unnamed.Transform2;

/**
 * A text entity as the converters see it: its text in chunks of one style each, placed in text
 * space, and the transformation that puts text space into the drawing.
 * The chunks are the text's {@link TextLayout}s, the transformation is the one they are built with.
 */
public interface ComplexTextEntity extends TextLayoutLoader {

    /**
     * Returns the text chunks.
     * @param file     the file the text belongs to
     * @param listener listener for font loading, may be <code>null</code>
     * @return the chunks, empty when the text's font is not found
     */
    default ProtoText[] getProtoTextChunks(DxfFile file, DxfFontLoadListener listener) {
        final TextLayout[] layouts = load(listener);
        if (layouts == null) {
            return new ProtoText[0];
        }
        final ProtoText[] chunks = new ProtoText[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            final TextStyle style = layouts[i].getStyle();
            final ProtoText.Traits traits = new ProtoText.Traits(style.getFont(), style.getSize(),
                    style.getCharSet() != null ? style.getCharSet().getIndex() : 256);
            traits.setAspectRatio(style.getWidthFactor());
            traits.setSlantAngle(style.getSlantAngle());
            traits.setCharSpacing(layouts[i].getScaleX());
            traits.setUnderlined(style.isUnderlined());
            traits.setOverlined(style.isOverlined());
            traits.setVertical(style.isVertical());
            chunks[i] = new ProtoText(layouts[i].getText(), traits);
            final Point22 offset = layouts[i].getOffset();
            chunks[i].translate(offset.x, offset.y);
        }
        return chunks;
    }

    /**
     * Returns the transformation from text space into the drawing.
     * @param chunks the chunks of {@link #getProtoTextChunks}
     * @return the insertion transformation
     */
    default Transformation3D getInsertionTransformation(ProtoText[] chunks) {
        final Transform2 t = build(load(null));
        return new Matrix4X3(t.getM00(), t.getM01(), t.getM02(), t.getM03(),
                             t.getM10(), t.getM11(), t.getM12(), t.getM13(),
                             t.getM20(), t.getM21(), t.getM22(), t.getM23());
    }
}
