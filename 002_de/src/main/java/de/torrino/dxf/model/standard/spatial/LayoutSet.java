/*
 * Builds the document's model, paper and named layout spaces from a spatial converter and serves
 * them through the DocumentView accessors. Until initialize runs, the space getters return null
 * and the layout list is empty.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;
import unnamed.DocumentSpace;
import unnamed.DocumentView;
import unnamed.SpaceType;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class LayoutSet extends DocumentView implements SpatialDrawable {
	
	private DocumentSpace                  modelSpace;
	private DocumentSpace                  paperSpace;
	/**
	 * Immutable empty list until initialize swaps in a LinkedList; addLayouts adds to this field,
	 * so it may only run after that swap.
	 */
	private Collection                     layouts  = Collections.EMPTY_LIST;
	private DocumentSpace                  activeLayout;
	
	public LayoutSet(DxfFile file) {
		super(file);
	}

	/* ====================================
	 * Extending getLayouts()
	 * ==================================== */
	
	private void addLayouts(SpaceType type, Collection layouts, LayoutEntry active) {
		for (Iterator i = layouts.iterator(); i.hasNext();) {
			LayoutEntry entry = (LayoutEntry) i.next();
			NamedLayout nl = new NamedLayout(entry.getName(), this, entry.getNode(), type, entry.getViewports(), entry.getLayer());
			DocumentSpace ds = new FlatteningWrapper(nl);
			this.layouts.add(ds);
			// The active entry is matched by identity; if no entry matches, activeLayout stays as
			// it was, and if several groups hold the same entry the last one added wins.
			if (entry == active) {
				activeLayout = ds;
			}
		}
	}
	
	/* ====================================
	 * Initializing
	 * ==================================== */
	
	protected final void initialize(SpatialConverter converter) {
		SpatialNode node = converter.getModelNode();
		// A missing node becomes NULL_NODE, so the space is still created around a non-null node.
		if (node == null) node = SpatialNode.NULL_NODE;
		modelSpace = new FlatteningWrapper(new NamedLayout("Model", this, node, SpaceType.MODEL, null, null));

		node = converter.getPaperNode();
		if (node == null) node = SpatialNode.NULL_NODE;
		// Unlike the model space, the paper space is not wrapped in a FlatteningWrapper.
		paperSpace = new PaperLayout("Paper", this, node, SpaceType.PAPER, null);
		
		layouts = new LinkedList();
		// Groups are appended in this order, so getLayouts lists layout entries first, then paper
		// fallbacks, viewports and views.
		addLayouts(SpaceType.LAYOUT, converter.getLayouts(), converter.getActiveLayout());
		addLayouts(SpaceType.PAPER, converter.getFallbackEntries(), converter.getActiveLayout());
		addLayouts(SpaceType.VPORT, converter.getVportEntries(), converter.getActiveLayout());
		addLayouts(SpaceType.VIEW, converter.getViewEntries(), converter.getActiveLayout());
	}
	
	@Override
	public final DocumentSpace getModelSpace() {
		return modelSpace;
	}

	@Override
	public final DocumentSpace getPaperSpace() {
		return paperSpace;
	}

	@Override
	public final DocumentSpace[] getLayouts() {
		return (DocumentSpace[]) layouts.toArray(new DocumentSpace[layouts.size()]);
	}

	@Override
	public final DocumentSpace getActiveLayout() {
		return activeLayout;
	}
}
