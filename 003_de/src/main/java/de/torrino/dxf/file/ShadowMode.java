/*
 * Shadow modes, each holding an int value that equals its position in VALUES, so fromValue(2)
 * gives ReceivesShadows.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

public enum ShadowMode {
	CastsAndReceivesShadows(0),
	CastsShadows(1),
	ReceivesShadows(2),
	IgnoresShadows(3);
	private static final ShadowMode[] VALUES;
	private final        int          value;

	ShadowMode(final int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	public static ShadowMode fromValue(final int index) {
		try {
			// An index outside 0 to 3, such as 4 or -1, is logged through Debug and yields null.
			return ShadowMode.VALUES[index];
		} catch (ArrayIndexOutOfBoundsException ex) {
			Debug.error(ex);
			return null;
		}
	}

	static {
		VALUES = new ShadowMode[]{CastsAndReceivesShadows, CastsShadows, ReceivesShadows, IgnoresShadows};
	}
}
