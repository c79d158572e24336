/*
 * Maps a boolean to one of two tag words, the first for false and the second for true, and back
 * again; any other word fails with AcisException.
 */
package unnamed;

public final class BoolTagCodec implements BinaryChoice {
	private final String[] strs;

	public BoolTagCodec(String s1, String s2) {
		strs = new String[] { s1, s2 };
	}

	@Override
	public final String toText(boolean b) {
		return strs[(b ? 1 : 0)];
	}

	@Override
	public final boolean parse(String str) throws AcisException {
		if (str.equals(strs[0]))
			return false;
		if (str.equals(strs[1]))
			return true;
		throw new AcisException(
			String.format("Unknown tag %s, expected %s or %s!", str, strs[0], strs[1]));
	}

}
