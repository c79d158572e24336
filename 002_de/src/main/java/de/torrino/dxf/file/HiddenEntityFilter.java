/*
 * Passes entities whose paper-space flag is false, the complement of VisibleEntityFilter.
 */
package de.torrino.dxf.file;

import unnamed.Predicate;

/**
* Accepts all hidden entities.
*/
final class HiddenEntityFilter implements Predicate {
	@Override
	public final boolean test(Object object) {
		return !((DxfEntity) object).isPaperSpace();
	}
}
