package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.util.debug.Debug;

import unnamed.ClipState;
import unnamed.LinePath;
import unnamed.DxfParseContext;
import unnamed.Shape2;

/**
 * Loads the shape text and caches the build shape.
 */
final class ShapeTextLoader implements Runnable {
	private LinetypePattern text;
	private DxfParseContext reader;

	ShapeTextLoader(LinetypePattern text, DxfParseContext reader) {
		this.text = text;
		this.reader = reader;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		// Check if the pattern contains a shape
		DxfFont font;
		// Bit 4 marks a shape and bit 2 marks text. When both are set, the text step runs second
		// and replaces the shape representation.
		if ((text.patternType & 4) != 0) {
			// This is a shape - check if we can load it
			if (text.patternStyle != null) {
				String fontFileName = text.patternStyle.getFontFileName();
				// If no font is found, nothing is loaded and nothing is logged.
				font = DxfFontFinder.findFont(fontFileName, reader.getDocument(), null);
				if (font != null) {
					if (font instanceof ShxFont) {
						// Let's see if we can find the shape
						ShxFont shxFont = (ShxFont) font;
						// The short shape number is boxed as an Integer for the lookup.
						ShxShape shape = shxFont.findShape(Integer.valueOf(text.patternShapeNumber));
						if (shape != null) {
							// This is the shape we need
							text.loadRepresentation = new Shape2(shape.buildShape(false),
								DocumentResolver.forDocument(LinetypePattern.getPatternDocument(text)), false);
						} else {
							// Shape not found
							Debug.error("Didn't find shape with index %0 in font %1!",
								Short.valueOf(text.patternShapeNumber), fontFileName);
						}
					} else {
						Debug.error("Found non-SHX file for font %0!", fontFileName);
					}
				}
			}
		}
		// Check if the pattern contains text
		if ((text.patternType & 2) != 0) {
			// Display this as text
			DxfTEXT textE = new DxfTEXT(reader.getDocument());
			textE.setText(text.patternText);
			textE.setStyle(text.patternStyle);
			// The outline is built at unit height.
			textE.setHeight(1.0);
			// Now we have to create the text
			TextLayout tl = textE.createTextLayout(null);
			// An invalid layout leaves loadRepresentation unchanged.
			if (tl.isValid()) {
				Glyph[] glyphs = tl.getGlyphs();
				if (glyphs != null) {
					boolean isClosed = false;
					LinePath gp = ClipState.create();
					for (int i = 0; i < glyphs.length; i++) {
						Glyph glyph = glyphs[i];
						gp.addOutline(glyph.getOutline(), false);
						// Becomes true once any glyph is closed and stays true.
						if (!isClosed) {
							isClosed = glyph.isClosed();
						}
					}
					gp.finish();
					text.loadRepresentation = new Shape2(gp,
						DocumentResolver.forDocument(LinetypePattern.getPatternDocument(text)).withOffset(tl.getBounds()),
						isClosed);
				}
			}
		}
	}
}
