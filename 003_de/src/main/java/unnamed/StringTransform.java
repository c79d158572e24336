package unnamed;

import de.torrino.dxf.fonts.Unicode;

/**
 * Turns the text of a DXF group into the text it stands for.
 */
public interface StringTransform {
	/** Leaves the text as it is. */
	StringTransform PLAIN = new StringTransform() {
		public String convert(final String encoded) {
			return encoded;
		}
	};

	/** Replaces the escapes \U+XXXX by their characters. */
	StringTransform UNICODE_DECODING = new StringTransform() {
		public String convert(final String encoded) {
			return Unicode.decode(encoded);
		}
	};

	String convert(String encoded);
}
