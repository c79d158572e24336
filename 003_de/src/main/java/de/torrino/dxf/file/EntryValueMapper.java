/*
 * Function used by DictionaryView to turn each NamedEntry into its item as the view's valueClass.
 */
package de.torrino.dxf.file;

import unnamed.Function;

final class EntryValueMapper implements Function {
	private DictionaryView owner;

	EntryValueMapper(final DictionaryView dictionaryView) {
		this.owner = dictionaryView;
	}

	@Override
	public final Object apply(final Object o) {
		return ((NamedEntry) o).getItemAs(owner.valueClass);
	}
}
