package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.file.DxfLAYER;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects all shapes from a rich shape tree and groups
 * them by layers.
 * 
 *
 */

public class LayerRichShapeCollector extends AbstractBasicRichShapeCollector {
	
	//	Here we press our layers
	private Map shapesByLayer = new HashMap();
	
	/**
	 * Create a new collector
	 * @param rootLayer the layer description to create a dummy color/layer/transform frame for
	 */
	public LayerRichShapeCollector(DxfLAYER rootLayer) {
	    super(rootLayer);
    }

	/**
	 * Adds a given shape to it's layer shape.
	 * Creates the layer shape if it is new.
	 * Shapes without a layer are added to the layer currently inherited.
	 */
	public void addShape(AbstractBasicRichShape shape) {

	    DxfLAYER layer = shape.getLayer();
        if (layer == null) {
            layer = peekLayer(); // use the layer currently inherited
        }
        // Groups are keyed by layer name, so layer objects with equal names share one group; the
        // first one seen sets the group's layer.
        String name = layer.getName();
	    RichShapeGroup rsg = (RichShapeGroup) shapesByLayer.get(name);
	    
	    if (rsg == null) {
	    	rsg = new RichShapeGroup();
	    	shapesByLayer.put(name, rsg); //	press it		    	
	    	rsg.setLayer(layer); // just the same, e.g.
	    }

	    // Completed before copying, so the stored copy carries the inherited color, layer and
	    // entity.
	    completeRichShapeProperties(shape);
	    // What is stored is a copy with the current frame's transform applied, never the passed
	    // shape itself.
	    rsg.add(shape.createTransformedCopy(peekTransform()));
	}

	// **********************************************************
	// **********************************************************
	//	Layer Access
	// **********************************************************
	// **********************************************************

	/**
	 * @return the layer mapping (E.g. non-modifyable)
	 */
	public Map getLayerMapping() {
		return Collections.unmodifiableMap(shapesByLayer);
	}

	/**
	 * @return the names of the found layers, sorted alphabetically
	 */
	public String[] getLayerNames() {
		List names = new ArrayList(shapesByLayer.keySet());
		Collections.sort(names);
		return (String[]) names.toArray(new String[names.size()]);
	}
	
	/**
	 * @param name the name of the layer in question
	 * @return the shapes of the named layer
	 */
	public RichShapeGroup getShapesOfLayer(String name) {
		// Returns null for a name that was never collected.
		return (RichShapeGroup) shapesByLayer.get(name);
	}
}
