package de.torrino.dxf.model.standard.spatial;

import java.awt.geom.Rectangle2D;

import unnamed.Transform2;

/**
 * Renderer with a transform stack; every pushTransform needs a matching popTransform.
 */
public interface TransformingVisitor extends Renderer, Cloneable {
    void pushTransform(Transform2 transform);

    void popTransform();

    Transform2 getTransform();

    /** The transform into the target's space: the target's identity transform, then this one. */
    Transform2 getEffectiveTransform();

    int getDepth();

    void setDepth(int depth);

    boolean isHit();

    void setHit(boolean hit);

    void setTarget(Renderer delegate);

    Rectangle2D getClipBounds();

    Object clone();
}
