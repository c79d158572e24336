/*
 * Passes entities whose paper-space flag is true; FilteredEntityList uses it when visibleOnly is
 * set.
 */
package de.torrino.dxf.file;

import unnamed.Predicate;

/**
* Accepts all visible entities.
*/
final class VisibleEntityFilter implements Predicate {
	@Override
	public final boolean test(Object object) {
		return ((DxfEntity) object).isPaperSpace();
	}
}
