/*
 * Immutable holder of an entity's three colour values: an index, a true colour and a book colour.
 * Each with-method returns this when the value is unchanged, and otherwise a new instance that
 * differs in that one field, so callers must reassign the result. equals and hashCode compare all
 * three fields.
 */
package de.torrino.dxf.file;

public final class EntityColor {
	private final short colorIndex;
	private final int   trueColor;
	private final int   bookColor;

	public EntityColor(final short colorIndex, final int trueColor, final int bookColor) {
		this.colorIndex = colorIndex;
		this.trueColor = trueColor;
		this.bookColor = bookColor;
	}

	public final short getColorIndex() {
		return colorIndex;
	}

	public final int getTrueColor() {
		return trueColor;
	}

	public final int getBookColor() {
		return bookColor;
	}

	public final EntityColor withColorIndex(final short colorIndex) {
		if (colorIndex == this.colorIndex) {
			return this;
		}
		return new EntityColor(colorIndex, trueColor, bookColor);
	}

	public final EntityColor withTrueColor(final int trueColor) {
		if (trueColor == this.trueColor) {
			return this;
		}
		return new EntityColor(colorIndex, trueColor, bookColor);
	}

	public final EntityColor withBookColor(final int bookColor) {
		if (bookColor == this.bookColor) {
			return this;
		}
		return new EntityColor(colorIndex, trueColor, bookColor);
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		final EntityColor that = (EntityColor) o;
		return this.colorIndex == that.colorIndex && this.trueColor == that.trueColor &&
			   this.bookColor == that.bookColor;
	}

	@Override
	public final int hashCode() {
		// Example: index 1 with true and book colour 0 gives 1, then 31, then 961.
		int result = colorIndex;
		result = 31 * result + trueColor;
		result = 31 * result + bookColor;
		return result;
	}
}
