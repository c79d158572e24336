package de.torrino.dxf.file;

import unnamed.ObjectFilter;

/**
* Accepts all hidden entities.
*/
final class HiddenEntityFilter implements ObjectFilter {
	@Override
	public final boolean accept(Object object) {
		// Exact complement of VisibleEntityFilter.
		return !((DxfEntity) object).isPaperSpace();
	}
}
