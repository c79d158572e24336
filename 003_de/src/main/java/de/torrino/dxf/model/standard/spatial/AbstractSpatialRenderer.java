package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.util.Stack;

import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * Abstract base class for {@link TransformingVisitor} implementations.
 * <p/>
 * This class manages a stack of model transformations and an optional
 * {@link #target} renderer.
 * <p/>
 * This class also implements a {@link #reduceFactor} to be able to skip
 * part of the rendered objects.
 * <p/>
 * Subclasses decide with the abstract {@code accept...} methods whether
 * an object is accepted.
 */
public abstract class AbstractSpatialRenderer implements TransformingVisitor {

  /** The stack of the currently pushed transformations. */
  private Stack transformStack = new Stack();
  
  /** The number of objects that were accepted. */
  private int acceptedCount;
  /** The number of objects that were rejected by the {@code accept...} methods. */
  private int rejectedCount;
  /** The number of skipped objects. */
  private int skippedCount;
  /** The number of objects that were handed over to this {@code Renderer}. */
  private int callCount;
  /** The number of objects from which only one was handed on. */
  private int reduceFactor = 1;

  /** If set to {@code true}, clipping is disabled.  */
  private boolean clipDisabled = false;

  /**
   * The wrapped target renderer. If this field is not set, text visits
   * are skipped.
   */
  protected Renderer target;

  //------------------------------------------------------------------------
  // constructors

  /**
   * Constructor.
   */
  protected AbstractSpatialRenderer() {
    // Starts from the identity, so the transform stack always holds one base entry.
    this(Transform2.IDENTITY);
  }

  /**
   * Constructor. Allows starting with a specific transformation.
   *
   * @param initialTransformation initial local coordinate transformation
   */
  protected AbstractSpatialRenderer( final Transform2 initialTransformation) {
    // This base entry is the one popTransform refuses to remove, so currentTransform always has
    // something to peek at.
    transformStack.push(initialTransformation);
  }

  /**
   * Constructor. Initializes the target.
   *
   * @param target the render target
   */
  protected AbstractSpatialRenderer( final Renderer target) {
    // The chained constructor pushes the identity before the target is set, so no path leaves the
    // stack empty.
    this();
    this.target = target;
  }

  /**
   * Constructor. Allows starting with a specific transformation.
   * Initializes the target.
   *
   * @param target the render target
   * @param initialTransformation initial local coordinate transformation
   */
  protected AbstractSpatialRenderer( final Renderer target, final Transform2 initialTransformation) {
    this(initialTransformation);
    this.target = target;
  }

  /**
   * Drops every pushed transform and keeps only initTransform as the new base. Any pops still
   * pending for the old pushes will then throw.
   */
  protected final void resetTransform( final Transform2 initTransform) {
    this.transformStack.clear();
    this.transformStack.push(initTransform);
  }

  //------------------------------------------------------------------------
  // transformation management

  /**
   * @return Returns the current transformation.
   */
  public final Transform2 currentTransform() {
    return (Transform2) this.transformStack.peek();
  }

  //------------------------------------------------------------------------
  // Renderer implementation

  /**
   * Pushes the given transformation onto the transformation stack.
   * @param trans an affine transformation
   */
  @Override
  public final void pushTransform( final Transform2 trans) {
    // Each entry holds the combination of the current transform with the new one. Popping
    // therefore restores the previous state exactly, without inverting anything.
    transformStack.push(currentTransform().concatenate(trans));
  }

  /**
   * Pops the last pushed transformation and makes the second last one current.
   */
  @Override
  public final void popTransform() {
    // Size 1 means only the base entry is left, and removing it would make currentTransform fail.
    if (transformStack.size() <= 1) throw new UnsupportedOperationException("called popModelTransformation more often than pushModelTransformation()");
    transformStack.pop();
  }

  /**
   * Sets the reduction factor of this renderer.
   * Only each n-th drawing will make it through to the accept methods.
   * <p/>
   * The counter is <b>not</b> reset to 0 when the reduce factor is adjusted.
   * @param reduceFactor reduction factor for the renderer. Has to be greater than 0.
   */
  @Override
  public final void setDepth( final int reduceFactor) {
    // A factor of 0 would make the modulo in the draw methods throw ArithmeticException.
    if (reduceFactor <= 0) throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
    this.reduceFactor = reduceFactor;
  }

  /**
   * @return the number of objects accepted by this renderer
   */
  @Override
  public final int getDepth() {
    // Returns the accepted count, not the value passed to setDepth.
    return acceptedCount;
  }

  //------------------------------------------------------------------------
  // actual drawing implementation

  /**
   * Checks whether the clipper accepts the given line.
   *
   * @param start  the start point of the line
   * @param end    the end point of the line
   * @param color  the color of the line
   * @param width  the width of the line
   * @return {@code true} if the line is accepted, {@code false} if it should be skipped.
   */
  protected abstract boolean acceptLine( final Point33 start, final Point33 end, final Color color, final double width);

  /**
   * Hands a single line over to {@link #acceptLine}, unless the reduce factor skips it.
   */
  @Override
  public final void drawSegment( final Point33 start, final Point33 end, final Color color, final double width) {
    // One counter is shared by all four draw methods, so the skip pattern runs across object
    // types. With factor 3, calls 0, 3 and 6 go through and calls 1, 2, 4 and 5 are skipped.
    if (this.callCount++ % reduceFactor != 0) {
      // skip this line if required
      this.skippedCount++;
      return;
    }

    // Only objects that pass the reduction are counted here, so accepted + rejected + skipped
    // equals callCount.
    boolean accepted = acceptLine(start, end, color, width);
    if (accepted) {
      this.acceptedCount++;
    } else {
      this.rejectedCount++;
    }
  }

  /**
   * Checks whether the clipper accepts the given polyline.
   *
   * @param vertices   the vertices of the polyline
   * @param num        the number of points contained in the {@code vertices}
   * @param color      the color of the polyline
   * @param width      the width of the polyline
   * @param drawMode   the draw mode used to draw this thing
   * @return {@code true} if the polyline is accepted, {@code false} if it should be skipped.
   */
  protected abstract boolean acceptPolyline( final Point33[] vertices, final int num, final Color color, final double width, final DrawMode drawMode);

  /**
   * Hands a polyline over to {@link #acceptPolyline}, unless the reduce factor skips it.
   */
  @Override
  public final void drawVertices( final Point33[] vertices, final int num, final Color color, final double width, final DrawMode drawMode) {
    // Same reduction rule and shared counter as drawSegment.
    if (this.callCount++ % reduceFactor != 0) {
      // skip this line if required
      this.skippedCount++;
      return;
    }

    boolean accepted = acceptPolyline(vertices, num, color, width, drawMode);
    if (accepted) {
      this.acceptedCount++;
    } else {
      this.rejectedCount++;
    }
  }

  /**
   * Checks whether the clipper accepts the given shape.
   *
   * @param shape      the shape to be drawn
   * @param color      the color of the shape's outline
   * @param width      the width of the shape's outline
   * @return {@code true} if the shape is accepted, {@code false} if it should be skipped.
   */
  protected abstract boolean acceptShape( final Shape2 shape, final Color color, final double width);

  /**
   * Hands a shape over to {@link #acceptShape}, unless the reduce factor skips it.
   */
  @Override
  public final void drawShape( final Shape2 shape, final Color color, final double width) {
    // Same reduction rule and shared counter as drawSegment.
    if (this.callCount++ % reduceFactor != 0) {
      // skip this line if required
      this.skippedCount++;
      return;
    }

    boolean accepted = acceptShape(shape, color, width);
    if (accepted) {
      this.acceptedCount++;
    } else {
      this.rejectedCount++;
    }
  }

  /**
   * True only when a target exists and that target has a text renderer itself.
   */
  @Override
  public boolean hasTextRenderer() {
    if (target != null) {
      if (target.hasTextRenderer()) return true;
    }
    return false;
  }

  @Override
  public void visit( final String text, final Transform2 trans, final Bounds bounds) {
    // Without a target, text is dropped without any notice.
    if (target == null) return;

    AbstractSpatialRenderer that = this;

    // Once clipping is disabled through setHit(true), text goes to the target even if it lies
    // outside the clip area.
    if (!that.clipDisabled &&
        this.getTextExtent(bounds, trans) == ClipResult.ClippedAway) return;

    // The target receives this renderer's transform combined with the text's own transform, not
    // the text transform alone.
    target.visit(
      text,
      getTransform().concatenate(trans),
      bounds
    );
  }


  /**
   * Checks whether the clipper accepts the given point.
   *
   * @param entity     the point to be drawn
   * @return {@code true} if the entity is accepted, {@code false} if it should be skipped.
   */
  protected abstract boolean acceptPoint( final ShapeInstance entity);

  /**
   * Hands an entity over to {@link #acceptPoint}, unless the reduce factor skips it.
   */
  @Override
  public final void drawInstance( final ShapeInstance entity) {
    if (this.callCount++ % reduceFactor != 0) {
      // skip this point if required
      this.skippedCount++;
      return;
    }

    boolean accepted = acceptPoint(entity);
    if (accepted) {
      this.acceptedCount++;
    } else {
      this.rejectedCount++;
    }
  }

  /**
   * In this class the hit flag switches off text clipping; it is not a hit result.
   */
  @Override
  public final void setHit(final boolean hit) {
    this.clipDisabled = hit;
  }

  @Override
  public final boolean isHit() {
    return this.clipDisabled;
  }

  @Override
  public final void setTarget(final Renderer target) {
    this.target = target;
  }

  /**
   * @return the current transformation; subclasses that project (PerspectiveClipper) combine
   * it with their own.
   */
  @Override
  public Transform2 getTransform() {
    return currentTransform();
  }

  /**
   * @return the identity, as for the plain renderers, so that the effective transform of a
   * wrapping renderer equals its own transform.
   */
  @Override
  public Transform2 getIdentityTransform() {
    return Transform2.IDENTITY;
  }

  /**
   * @return Returns the effective transformation of this renderer, that is
   * {@code target.getIdentityTransform().concatenate(getTransform())},
   * or {@code getTransform()} if there is no target.
   */
  @Override
  public Transform2 getEffectiveTransform() {
    // The target's identity transform is combined in front of this renderer's own transform.
    if (target != null) {
      return target.getIdentityTransform().concatenate(getTransform());
    } else {
      return getTransform();
    }
  }

  //------------------------------------------------------------------------
  // clonable

  @Override
  public Object clone(){
    try {
      // super.clone copies fields shallowly, so the target and the counters are carried over as
      // they are.
      final AbstractSpatialRenderer that = (AbstractSpatialRenderer) super.clone();
      // The clone gets its own stack, so push and pop on the clone leave the original alone. The
      // Transform2 entries are still shared.
      that.transformStack = new Stack();
      that.transformStack.addAll(this.transformStack);
      return that;
    } catch (CloneNotSupportedException ex) {
      // Callers get null here and have to check for it.
      Debug.error(ex);
      return null;
    }
  }
}
