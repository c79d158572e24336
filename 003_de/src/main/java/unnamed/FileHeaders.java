package unnamed;

/**
 * Signatures of binary DXF and shape font files
 */
public interface FileHeaders
{
	// signatures
	byte[] HEADER_BINARY = {
		// Text is "AutoCAD Binary DXF" in ASCII 7 format
		'A', 'u', 't', 'o', 'C', 'A', 'D', ' ', 'B', 'i', 'n', 'a', 'r', 'y', ' ', 'D', 'X', 'F', (byte) 0xd,
		(byte) 0xa, (byte) 0x1a, (byte) 0x0
	};

	byte[] HEADER_SHAPE_V10 = {
		// Text is "AutoCAD-86 shapes 1.0" in ASCII 7 format
		'A', 'u', 't', 'o', 'C', 'A', 'D', '-', '8', '6', ' ', 's', 'h', 'a', 'p', 'e', 's', ' ', '1', '.', '0', (byte) 0xd, (byte) 0xa, (byte) 0x1a
	};

	byte[] HEADER_SHAPE_V11 = {
		// Text is "AutoCAD-86 shapes 1.1" in ASCII 7 format
		'A', 'u', 't', 'o', 'C', 'A', 'D', '-', '8', '6', ' ', 's', 'h', 'a', 'p', 'e', 's', ' ', '1', '.', '1', (byte) 0xd, (byte) 0xa, (byte) 0x1a
	};

	/**
	 * Unlike the other shape signatures, this one has two more bytes after 0x1a, 27 bytes in all.
	 */
	byte[] HEADER_BIGFONT = {
		// Text is "AutoCAD-86 bigfont 1.0" in ASCII 7 format
		'A', 'u', 't', 'o', 'C', 'A', 'D', '-', '8', '6', ' ', 'b', 'i', 'g', 'f', 'o', 'n', 't', ' ', '1', '.', '0', (byte) 0xd, (byte) 0xa, (byte) 0x1a, 8, 0
	};

	byte[] HEADER_UNIFONT = {
		// Text is "AutoCAD-86 unifont 1.0" in ASCII 7 format
		'A', 'u', 't', 'o', 'C', 'A', 'D', '-', '8', '6', ' ', 'u', 'n', 'i', 'f', 'o', 'n', 't', ' ', '1', '.', '0', (byte) 0xd, (byte) 0xa, (byte) 0x1a
	};
}
