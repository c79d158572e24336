/*
 * Keeps child geometry elements in insertion order and passes bounds calculation, drawing and
 * compilation down to each child in turn. Every traversal gives the children an effective layer:
 * the group's own layer, or the parent's layer when the group has none or has layer 0. The group
 * adds nothing of its own to bounds or drawing.
 */
package de.torrino.dxf.model.standard.geometry.wireframe;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.geometry.GeometryElement;
import de.torrino.dxf.model.standard.geometry.GeometryElementGroup;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.dxf.model.standard.spatial.PickResultNode3D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation3D;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.HierarchicalDrawAble;

/**
 * A group inside the hierarchical geometry structure.
 */
public class WireframeGroup
        extends HierarchicalDrawAble
        implements GeometryElementGroup
{
	/**
	 * Children in insertion order; every entry is cast to HierarchicalDrawAble during traversal.
	 */
	private List elements;

	/**
	 * Constructor.
	 */
	public WireframeGroup()
	{
		elements = new LinkedList();
	}

	/**
	 * Add a new geometry element to this group.
	 * @param element the new element.
	 */
	public void addElement(GeometryElement element)
	{
		// A null element is ignored, so the list never holds null entries.
		if (element != null)
		{
			// The element must also be a HierarchicalDrawAble, because this cast sets the group as
			// its parent.
			elements.add(element);
			((HierarchicalDrawAble)element).setParent(this);
		}
	}

	public int calcBounds(LayerVisibilityInitiate layerVis,
			Bounds bounds, Transformation3D trafo, DxfLAYER parentLayer, boolean careForVisibility)
	{
		// Sums the counts the children return; an empty group returns 0.
		int counter = 0;
		// Layer inheritance: a group with no layer, or with layer 0, passes the parent's layer on
		// to its children.
		final DxfLAYER theLayer = (layer == null || layer.isLayer0()) ? parentLayer : layer;
		for (Iterator it = elements.iterator() ; it.hasNext() ; )
			counter += ((HierarchicalDrawAble)it.next()).calcBounds(layerVis, bounds, trafo, theLayer, careForVisibility);
		return counter;
	}
	
	public PickResultNode3D pickAt(Rectangle2D r, ViewTraits traits,
			Transformation3D trafo, DxfLAYER parentLayer)
	{
		return null;
	}

	public void draw(ViewTraits traits, Drawer3D drawer, Transformation3D trafo, DxfLAYER parentLayer, short parentColor)
	{
		final DxfLAYER theLayer = (layer == null || layer.isLayer0()) ? parentLayer : layer;
		// calcColor receives the parent's color and layer, not the effective layer.
		final short theColor = calcColor(parentColor, parentLayer);
		for (Iterator it = elements.iterator() ; it.hasNext() ; )
			((HierarchicalDrawAble)it.next()).draw(traits, drawer, trafo, theLayer, theColor);
	}
	
	/**
	 * Here the color rule is inline: the group's own color unless it is -1, otherwise the parent's
	 * color.
	 */
	public void draw(ViewTraits traits, Drawer3D drawer, Transformation3D trafo, DxfLAYER parentLayer,
			short parentColor, int phase, int period)
	{
		for (Iterator it = elements.iterator() ; it.hasNext() ; )
		{
			((HierarchicalDrawAble)it.next()).draw(traits, drawer, trafo,
						(layer == null || layer.isLayer0()) ? parentLayer : layer,
						color != -1 ? color : parentColor, phase, period);
			
			// Each child gets the phase the previous child left behind. With phase 1 and period 2,
			// the children get 1, 0, 2, 1, 0, and so on.
			if (--phase < 0)
				phase = period;
		}
	}

	@Override
	public void compile()
	{
		// Compilation recurses depth first through every child in list order.
		for (Iterator it = elements.iterator() ; it.hasNext() ; )
			((HierarchicalDrawAble)it.next()).compile();
	}
}
