package de.torrino.dxf.applet;

public enum PrintMode {
	/**
	 * Fit view to printable paper area.
	 */
	FitView("fitview"),
	/**
	 * Print with fixed scale.
	 */
	FixedScale("fixscale"),
	/**
	 * Print with fixed scale relative to paper.
	 */
	PaperFixScale("paperfix");

	private final String tag;

	PrintMode(String tag) {
		// Tags are stored in lower case and fromTag lowers its input, so matching ignores case.
		this.tag = tag.toLowerCase();
	}

	public final String getTag() {
		return tag;
	}

	/**
	 * Returns null for a null tag or an unknown one.
	 */
	public static PrintMode fromTag(String tag) {
		if (tag == null)
			return null;
		tag = tag.toLowerCase();
		for (PrintMode p : values()) {
			if (tag.equals(p.tag)) {
				return p;
			}
		}
		return null;
	}
}
