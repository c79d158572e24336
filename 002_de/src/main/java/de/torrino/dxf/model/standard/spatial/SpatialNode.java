/*
 * Defines what every element of the spatial tree supports: drawing through a state stack, and
 * computing bounds and content. It also resolves transform, layer and linetype into a ready node,
 * and maps the layer, color source and target handed to children. The property accessors come from
 * PropertyResolver. NULL_NODE supplies a shared node that draws nothing and passes inherited
 * values through.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.ProgressListener;
import unnamed.PropertyResolver;
import unnamed.Vector3;

/**
 * A node in the spatial tree.
 */
public interface SpatialNode extends PropertyResolver {

    /** Node which does nothing. */
    public static final SpatialNode NULL_NODE = new NullSpatialNode();

    // ==================================================
    // Drawing methods
    // --------------------------------------------------

    void draw(ColorStyleBase colorSelection, StateStack stateStack,
              EntityAttributes attributeStack);

    void renderFirst(ColorStyleBase colorSelection, StateStack stateStack,
                     EntityAttributes attributeStack, int stencilId, int result);

    void renderWithContext(ColorStyleBase colorSelection, StateStack stateStack,
                           EntityAttributes attributeStack, ProgressListener range);

    /**
     * Returns an int; NULL_NODE returns 0 and leaves the sink untouched.
     */
    int extendBounds(ColorStyleBase colorSelection, CurveSink renderer, Transform2 paintMatrix,
        DxfLAYER baseLayer, boolean allComplete);

    /**
     * May return null, as NULL_NODE does.
     */
    DxfLayerGroup renderArea(Rectangle2D area, ColorStyleBase colorSelection, SpatialFactory factory,
        DxfLAYER baseLayer);

    /**
     * NULL_NODE answers here and in computeDefaultGeometry with a new empty box.
     */
    BoundingBox computeGeometry(Transform2 ocsToDcs, DxfLAYER baseLayer);

    BoundingBox computeDefaultGeometry(DxfLAYER baseLayer);

    boolean hasContent(ColorStyleBase colorSelection, DxfLAYER baseLayer);

    // ==================================================
    // Resolving methods
    // --------------------------------------------------

    SpatialNode resolve(Transform2 base, DxfLAYER baseLayer, LineTypeDefinition2 linetype, SpatialCache factory);

    /**
     * Takes the same arguments as resolve plus a LineWeightSpec; NULL_NODE returns itself from
     * both.
     */
    SpatialNode resolveWithClip(Transform2 base, DxfLAYER baseLayer, LineTypeDefinition2 linetype, SpatialCache factory,
        LineWeightSpec culler);

    boolean isCulled(Transform2 ocsTransform, DxfLAYER baseLayer, LineWeightSpec culler);

    /**
     * Two overloads share this name: this one returns a node, the one taking a Transform2 returns a
     * matrix.
     */
    SpatialNode transformed(double thickness_scale, Vector3 extrusion);

    void applyTransform(Transform2 transform);

    /**
     * May return null, as NULL_NODE does.
     */
    DxfLayerGroup renderTo(ColorStyleBase colorSelection, Bounded bounds, DxfLAYER baseLayer);

    void collectInto(Transform2 get, Collection c);

    /**
     * Redeclared from PropertyResolver; the result may be null, as it is for NULL_NODE.
     */
    @Override
    Iterable getChildren();

    // ==================================================
    // Features and properties
    // --------------------------------------------------

    @Override
    boolean isVisible();

    /**
     * NULL_NODE returns the identity matrix here, whatever it is given.
     */
    Transform2 transformed(Transform2 matrix4);

    /**
     * These mapping methods take an inherited value and return the one for children; NULL_NODE
     * returns each unchanged.
     */
    DxfLAYER mapLayer(DxfLAYER baseLayer);

    ColorStyleBase transformSource(ColorStyleBase colorSelection);

    StateStack wrapTarget(StateStack stateStack);

    /**
     * NULL_NODE does nothing here.
     */
    void connect(StateStack renderer, StateStack stateStack);
}
