/*
 * Immutable font description read from a text style's ACAD application data, made of a font name
 * and an int of flags. fromStyle is the only code that creates instances, and it decodes the flags
 * into italic, bold, pitch, family and charset. It returns null when the data is missing or is not
 * exactly a 1000 string followed by a 1071 int. equals, hashCode and hasName call methods on name,
 * so these need a non-null name.
 */
package de.torrino.dxf.file;

import unnamed.CodeTypes;

public final class TextFontStyle {
	private final String     name;
	private final boolean    bold;
	private final boolean    italic;
	/**
	 * True when either the italic bit or the bold bit is set.
	 */
	private final boolean    hasStyle;
	private final FontPitch  pitch;
	private final FontFamily family;
	private final int        charset;

	private TextFontStyle(final String name, final int flags) {
		// 0x1000000 sets italic and 0x2000000 sets bold, and either one sets hasStyle. The charset
		// is bits 8 to 15: flags 0x2200 give charset 0x22 = 34.
		this(name, (flags & 0x1000000) != 0x0, (flags & 0x2000000) != 0x0, (flags & 0x3000000) != 0x0,
			 pitchFromFlags(flags), familyFromFlags(flags), flags >> 8 & 0xFF);
	}

	private TextFontStyle(final String name, final boolean italic, final boolean bold, final boolean hasStyle,
						  final FontPitch pitch, final FontFamily family, final int charset) {
		this.name = name;
		this.italic = italic;
		this.bold = bold;
		this.hasStyle = hasStyle;
		this.pitch = pitch;
		this.family = family;
		this.charset = charset;
	}

	private static FontPitch pitchFromFlags(final int flags) {
		FontPitch fontPitch;
		// The low two bits are read, so flags 0x22 give 2, which is Variable, and the unused value
		// 3 falls back to Default.
		switch (flags & 0x3) {
			case 0:
				fontPitch = FontPitch.Default;
				break;
			case 1:
				fontPitch = FontPitch.Fixed;
				break;
			case 2:
				fontPitch = FontPitch.Variable;
				break;
			default:
				fontPitch = FontPitch.Default;
				break;
		}
		return fontPitch;
	}

	private static FontFamily familyFromFlags(final int flags) {
		FontFamily fontFamily;
		// Bits 4 to 7 are read, so flags 0x22 give 0x20 = 32, which is Swiss, and values from 96
		// up fall back to DontCare.
		switch (flags & 0xF0) {
			case 0:
				fontFamily = FontFamily.DontCare;
				break;
			case 16:
				fontFamily = FontFamily.Roman;
				break;
			case 32:
				fontFamily = FontFamily.Swiss;
				break;
			case 48:
				fontFamily = FontFamily.Modern;
				break;
			case 64:
				fontFamily = FontFamily.Script;
				break;
			case 80:
				fontFamily = FontFamily.Decorative;
				break;
			default:
				fontFamily = FontFamily.DontCare;
				break;
		}
		return fontFamily;
	}

	public final String getName() {
		return name;
	}

	public final boolean isItalic() {
		return italic;
	}

	public final boolean isBold() {
		return bold;
	}

	public final int getCharset() {
		return charset;
	}

	/**
	 * An empty name gives false.
	 */
	public final boolean hasName() {
		return !name.isEmpty();
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		final TextFontStyle that = (TextFontStyle) o;
		return this.italic == that.italic && this.charset == that.charset && this.bold == that.bold &&
			   this.hasStyle == that.hasStyle && this.family == that.family && this.name.equals(that.name) &&
			   this.pitch == that.pitch;
	}

	@Override
	public final int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (bold ? 1 : 0);
		result = 31 * result + (italic ? 1 : 0);
		result = 31 * result + (hasStyle ? 1 : 0);
		result = 31 * result + pitch.hashCode();
		result = 31 * result + family.hashCode();
		result = 31 * result + charset;
		return result;
	}

	public static TextFontStyle fromStyle(final DxfSTYLE dxfSTYLE) {
		// the ACAD application data holds the font name (1000) and the font flags (1071)
		final unnamed.EedAppEntry appData = dxfSTYLE.getAppData("ACAD");
		if (appData != null) {
			final CodeTypes[] values = appData.getValues(false);
			// Both the count and the order are checked, so two values with the codes swapped give
			// null.
			if (values.length == 2 && values[0].getCode() == 1000 && values[1].getCode() == 1071) {
				return new TextFontStyle(values[0].getString(), values[1].getInt());
			}
		}
		return null;
	}
}
