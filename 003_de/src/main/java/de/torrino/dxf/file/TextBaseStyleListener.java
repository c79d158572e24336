package de.torrino.dxf.file;

/**
 * An entity listener for monitoring style deletion/replacement.
 */
final class TextBaseStyleListener implements EntityListener {
	private DxfSimpleTextBase textBase;

	TextBaseStyleListener(final DxfSimpleTextBase textBase) {
		this.textBase = textBase;
	}

	/** {@inheritDoc} */
	@Override
	public final Object getKey() {
		return this.textBase;
	}

	/** {@inheritDoc}
	 * Sets the text style to {@code newObject}, if the current style was replaced. */
	@Override
	public final void onReplaced(final EntityContainer container, final DxfObjectBase oldObject, final DxfObjectBase newObject) {
		// These casts require the listener to be registered only where style objects are replaced
		// or removed.
		final DxfSTYLE oldStyle = (DxfSTYLE) oldObject;
		final DxfSTYLE newStyle = (DxfSTYLE) newObject;
		// Only reacts when the replaced style is the one this text uses; other replacements leave
		// the text unchanged.
		if (oldStyle == this.textBase.textStyle) {
			this.textBase.setStyle(newStyle);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onRemoved(final EntityContainer container, final DxfObjectBase object) {
		final DxfSTYLE style = (DxfSTYLE) object;
		//noinspection ObjectEquality
		if (style == this.textBase.textStyle) {
			// A removed style in use falls back to the document's standard style, so the text does
			// not keep pointing at the removed one.
			final DxfSTYLE standardStyle = this.textBase.getDocument().getStandardStyle();
			this.textBase.setStyle(standardStyle);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onAdded(final EntityContainer container, final DxfObjectBase object) {
		// nothing to do
	}
}
