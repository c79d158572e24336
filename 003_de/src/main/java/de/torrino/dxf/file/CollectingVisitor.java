/*
 * Appends each entity reported through onReference to the list the caller supplies, in the order
 * they are reported.
 */
package de.torrino.dxf.file;

import java.util.List;

/**
 * This visitor implementation fills a collection.
 */
final class CollectingVisitor extends ReferenceFollowingVisitor
{
	private List collected;

	CollectingVisitor(final ObjectsSection s, final List dest) {
		collected = dest;
	}

	protected final void onReference(final EntityBase target) {
		collected.add(target);
	}
}
