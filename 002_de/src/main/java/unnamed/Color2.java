/*
 * Packs colors into ints as 0xAARRGGBB and reads single channels back out. rgb always sets alpha
 * to 255, and the channel helpers compare or combine the red, green and blue bytes.
 */
package unnamed;

public final class Color2 {
	public static final int RED = Color2.rgb(255, 0, 0);

	public static final int GREEN = Color2.rgb(0, 255, 0);

	public static final int BLUE = Color2.rgb(0, 0, 255);

	public static final int YELLOW = Color2.rgb(255, 255, 0);

	public static final int CYAN = Color2.rgb(0, 255, 255);

	public static final int MAGENTA = Color2.rgb(255, 0, 255);

	/**
	 * The unsigned shift keeps the result in 0..255 even when the top bit is set, so 0xFF000000
	 * yields 255.
	 */
	public static int alpha(final int c) {
		return c >>> 24;
	}

	private static int red(final int c) {
		return (c >> 16) & 0xFF;
	}

	private static int green(final int c) {
		return (c >> 8) & 0xFF;
	}

	public static int maxChannel(final int c) {
		return Math.max(Math.max(red(c), green(c)), c & 0xFF);
	}

	public static int minChannel(final int c) {
		return Math.min(Math.min(red(c), green(c)), c & 0xFF);
	}

	public static int gray(final int value) {
		return rgb(value, value, value);
	}

	public static int rgb(final int r, final int g, final int b) {
		// Each channel is masked to 8 bits, so rgb(256, 0, 0) gives red 0.
		return 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	/**
	 * Ties set several masks: for yellow, red and green are both 255, giving 0xFFFF00.
	 */
	public static int dominantMask(final int c) {
		final int maxColor = maxChannel(c);

		int result = 0;
		if (maxColor == red(c)) {
			result |= 0xFF0000;
		}
		if (maxColor == green(c)) {
			result |= 0xFF00;
		}
		if (maxColor == (c & 0xFF)) {
			result |= 0xFF;
		}
		return result;
	}

	/**
	 * The result is the largest of the red, green and blue differences; maxChannel does not read
	 * the top byte where alphaDiff is packed.
	 */
	public static int difference(final int a, final int b) {
		final int alphaDiff = Math.abs(alpha(a) - alpha(b));
		final int rDiff = Math.abs(red(a) - red(b));
		final int gDiff = Math.abs(green(a) - green(b));
		final int bDiff = Math.abs((a & 0xFF) - (b & 0xFF));

		return maxChannel(((alphaDiff & 0xFF) << 24) | ((rDiff & 0xFF) << 16) | ((gDiff & 0xFF) << 8) | (bDiff & 0xFF));
	}
}
