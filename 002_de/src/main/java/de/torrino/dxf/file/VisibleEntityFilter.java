package de.torrino.dxf.file;

import unnamed.ObjectFilter;

/**
* Accepts all visible entities.
*/
final class VisibleEntityFilter implements ObjectFilter {
	@Override
	public final boolean accept(Object object) {
		// Visible here means exactly that the paper space flag is set.
		return ((DxfEntity) object).isPaperSpace();
	}
}
