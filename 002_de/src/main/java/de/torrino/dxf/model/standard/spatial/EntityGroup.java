/*
 * Groups spatial nodes under one local transform and forwards rendering, bounds, resolve, cull and
 * offset calls to the children after combining that transform with the parent's. Children live in
 * a growable array whose capacity may exceed size. Once collectPoints counts more than clipLimit
 * segments, the group builds a bounding box of its children in local coordinates. render,
 * renderFirst, renderWithContext and renderTo then test that box and skip the whole group when the
 * clip or page rejects it. Each render method sets the transform on the StateStack first and pops
 * it in a finally block, so every push is matched by one pop.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.BoundingBox;
import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.ColorStyle;
import unnamed.ColorStyleBase;
import unnamed.CollectionHelper;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.ProgressListener;
import unnamed.PropertyResolver;
import unnamed.Config;
import unnamed.Vector3;
import unnamed.Vector32;

/**
* Performs a transform on all contained entities.
*/
public class EntityGroup extends SpatialBase implements ContainerGroup, Iterable<SpatialNode>
{
  /**
   * Segment count above which collectPoints builds a bounding clip box; it is read once from
   * configuration and defaults to 8.
   */
  private static int clipLimit = Config.getInt("drawset.clip.limit", 8);

  // === Instance Fields === //

  private Transform2 transform;
  /**
   * Allocated lazily; only the first size slots hold children.
   */
  private SpatialNode[] children;
  private int size;
  /**
   * Bounding box of all children in this group's own coordinates, or null until collectPoints or
   * copyPrefix creates it.
   */
  private CurveSink clipPath;
  /**
   * Sum of the segment counts the children reported while filling clipPath, returned by the
   * collectPoints shortcut instead of visiting children again.
   */
  private int clipCost;


  /**
  * Creates a new EntityGroup, with a given transform.
  * @param transform the group's transform
  * @param sizeEstimate an estimate of how many children the group will have, or <tt>0</tt>.
  * To save space, the optimal result would have a size estimate exactly matching the size.
  */
  public EntityGroup(Transform2 transform, int sizeEstimate)
  {
    // The transform is stored simplified. A positive estimate preallocates the array; otherwise
    // addChild allocates it on first use.
    this.transform = transform.simplify();
    if(sizeEstimate > 0) children = new SpatialNode[sizeEstimate];
  }

  /**
  * Creates an empty group with the identity transform.
  */
  public EntityGroup()
  {
    this(Transform2.IDENTITY);
  }

  /**
   * Leaves children null so the array is created on demand.
   */
  private EntityGroup(Transform2 transform)
  {
    this.transform = transform.simplify();
  }

  public EntityGroup(int sizeEstimate) {
    this();
    if(sizeEstimate > 0) children = new SpatialNode[sizeEstimate];
  }

  @Override
  public final Transform2 getTransform()
  {
    return this.transform;
  }

  public final int getSize()
  {
    return size;
  }

  /**
   * Indexes the raw array, so only indices 0 to size-1 hold children.
   */
  public final SpatialNode getChild(int i)
  {
    return children[i];
  }

  @Override
  public final void render(ColorStyleBase style, StateStack gfxTarget, EntityAttributes attrs)
  {
    boolean wasActive;
    // Pushes this group's transform; the finally block pops it even when the clip ends rendering
    // early.
    gfxTarget.setTransform(transform);
    wasActive = gfxTarget.isActive();
    try
    {
      // An already active target skips the clip test. An Unclipped result marks the target active,
      // so nested groups skip their own tests as well.
      if(!wasActive)
      {
        if(clipPath != null)
        {
          ClipResult clip = gfxTarget.clipTo(clipPath, Transform2.IDENTITY);
          switch(clip)
          {
            // Nothing of the group lies inside the clip, so no child is drawn; the finally block
            // still restores state.
            case ClippedAway: // end here
            return;
            case Unclipped: // clip is gone
            gfxTarget.setActive(true);
            break;
          }
        }
      }
      // Attributes are resolved against this group once and shared by every child.
      attrs = attrs.resolve(this);
      for(int i=0; i<size; i++)
      {
        children[i].render(style, gfxTarget, attrs);
      }
    }
    finally
    {
      // Restoring the flag keeps an Unclipped result here from leaking to the siblings of this
      // group.
      gfxTarget.setActive(wasActive);
      gfxTarget.pop();
    }
  }

  @Override
  public final void renderFirst(ColorStyleBase style, StateStack gfxTarget, EntityAttributes attrs, int skipModulo, int skipOffset)
  {
    gfxTarget.setTransform(transform);
    try
    {
      // Same clip test as render, but without the active-flag shortcut.
      if(clipPath != null && gfxTarget.clipTo(clipPath, Transform2.IDENTITY) == ClipState.CLIPPED_AWAY) return;
      attrs = attrs.resolve(this);
      for(int i=0; i<size; i++)
      {
        children[i].renderFirst(style, gfxTarget, attrs, skipModulo, skipOffset);
        // skipModulo counts down by one per child and wraps to skipOffset once below zero: with
        // skipModulo 2 and skipOffset 3, the children receive 2, 1, 0, 3, 2.
        if(--skipModulo < 0) skipModulo = skipOffset;
      }
    }
    finally
    {
      gfxTarget.pop();
    }
  }

  @Override
  public final void renderWithContext(ColorStyleBase style, StateStack gfxTarget, EntityAttributes attrs, ProgressListener callback)
  {
    boolean wasActive;
    // Without a listener there is nothing to report, so this is plain render.
    if(callback == null)
    {
      // No need to keep track
      render(style, gfxTarget, attrs);
      return;
    }
    wasActive = gfxTarget.isActive();
    gfxTarget.setTransform(transform);
    try
    {
      if(clipPath != null)
      {
        // Code -1 means clipped away and 1 means unclipped; any other code renders with the clip
        // still in place.
        switch(gfxTarget.clipTo(clipPath, Transform2.IDENTITY).code)
        {
          case -1: // end here
          return;
          case 1: // clip is gone
          gfxTarget.setActive(true);
          break;
        }
      }
      attrs = attrs.resolve(this);
      for(int i=0; i<size; i++)
      {
        children[i].render(style, gfxTarget, attrs);
        // Reports progress after each child as index and total, so the last call reports size-1 of
        // size.
        callback.progress(i, size);
      }
    }
    finally
    {
      gfxTarget.setActive(wasActive);
      gfxTarget.pop();
    }
  }

  @Override
  public void addChild(SpatialNode child)
  {
    if(child == null) return;
    if(children == null)
    {
      // Capacity starts at 4 and then doubles: 4, 8, 16.
      children = new SpatialNode[4];
    }
    else if(size == children.length)
    {
      SpatialNode[] a = new SpatialNode[2*children.length];
      System.arraycopy(children, 0, a, 0, children.length);
      children = a;
    }
    children[size++] = child;
    // Once a clip box exists, each new child extends it so the box keeps covering all children.
    if(clipPath != null)
    {
      clipCost += child.collectPoints(ColorStyle.BLACK_STYLE, clipPath, Transform2.IDENTITY, layer, false);
    }
  }

  @Override
  public final int collectPoints(ColorStyleBase style, CurveSink bounds, Transform2 transform, DxfLAYER parentLayer, boolean layerCheck)
  {
    transform = transformed(transform);
    int count = 0;
    DxfLAYER mappedLayer = mapLayer(parentLayer);
    // Shortcut when no layer check is requested, the combined transform is identity and a box
    // exists: only the box corners and the cached clipCost are reported, since count is still 0
    // here.
    if(!layerCheck && ClipState.isIdentity(transform) && clipPath != null)
    {
      if(clipPath.hasBounds())
      {
        bounds.addPoint(transform.transformPoint(clipPath.getMin()));
        bounds.addPoint(transform.transformPoint(clipPath.getMax()));
      }
      return count + clipCost;
    }
    for(int i=0; i<size; i++)
    {
      count += children[i].collectPoints(style, bounds, transform, mappedLayer, layerCheck);
    }
    // The box is built once. For example, children reporting 12 segments exceed the default limit
    // of 8 and trigger it.
    if(count > clipLimit && clipPath == null)
    {
      // enough points to make a bounding clip worthwhile
      clipPath = new BoundingBox();
      clipCost = 0;
      for(int i=0; i<size; i++)
      {
        // The box is filled in local coordinates with the identity transform and no layer check,
        // so hidden children are counted too.
        clipCost += children[i].collectPoints(ColorStyle.BLACK_STYLE, clipPath, Transform2.IDENTITY, parentLayer, false);
      }
    }
    return count;
  }

  @Override
  public final boolean isDrawable(ColorStyleBase style, DxfLAYER parentLayer)
  {
    // An unallocated or zero-length array means nothing to draw; otherwise the first drawable
    // child makes the result true.
    if(children == null || children.length == 0) return false;
    parentLayer = mapLayer(parentLayer);
    for(int i=0; i<size; i++)
    {
      if(children[i].isDrawable(style, parentLayer)) return true;
    }
    return false;
  }

  @Override
  public final LayerGroup renderTo(ColorStyleBase style, Bounded pageInfo, DxfLAYER parentLayer)
  {
    pageInfo.pushTransform(transform);
    try
    {
      Transform2 xf;
      // Under an identity page transform, a box that does not fit the page bounds drops the whole
      // group. Under any other transform the box is not checked.
      if(clipPath != null && clipPath.hasBounds())
      {
        // need to check for rects and then execute
        xf = pageInfo.getTransform();
        if(ClipState.isIdentity(xf) && !ClipState.fits(pageInfo.getBounds(), xf, clipPath))
        {
          return null;
        }
      }
      // Created only when a child yields a LayerGroup, so a group without output returns null.
      List layers = null;
      parentLayer = mapLayer(parentLayer);
      for(int i=0; i<size; i++)
      {
        LayerGroup sub = children[i].renderTo(style, pageInfo, parentLayer);
        if(sub != null)
        {
          if(layers == null) layers = new LinkedList();
          layers.add(sub);
        }
      }
      return layers == null ? null : new LayerGroup(this, layers);
    }
    finally
    {
      pageInfo.popTransform();
    }
  }

  @Override
  public final void applyTransform(Transform2 parent)
  {
    // Folds the parent into the stored transform with parent.multiply; the children are not
    // touched.
    transform = parent.multiply(transform);
  }

  @Override
  public SpatialNode offset(double distance, Vector3 dx)
  {
    // A zero distance, or a direction whose length is zero or NaN, leaves the group unchanged.
    if(distance == 0.0 || !(dx.length() > 0.0)) return this;
    Vector3 ndx = dx.divide(distance); // normalized
    // we need to get dpx in transformed space: Re-normalize and transform
    Vector32 certainty = new Vector32(ndx);
    // Children live in this group's coordinates, so the direction is mapped through the inverse. A
    // singular transform logs an error and returns the group unchanged.
    Transform2 inverse = transform.inverse();
    if(inverse == null)
    {
      Debug.error("No inverse for transformation: " + transform);
      return this; // skip transform...
    }
    inverse.transformInPlace(certainty);
    // The mapped length becomes the children's distance and the vector is rescaled to unit length.
    // A zero length skips the children.
    double distance2 = certainty.length();
    if(distance2 > 0.0)
    {
      certainty.scaleBy(1/distance2);
      for(int i=size-1; i>=0; i--)
      {
        // Each child is replaced in place by its offset result, so this group is mutated and then
        // returned.
        children[i] = children[i].offset(distance2, certainty);
      }
    }
    return this;
  }

  @Override
  public SpatialNode resolve(Transform2 parent, DxfLAYER parentLayer, LineTypeStyle parentLT, SpatialCache cache)
  {
    Transform2 newParent = transformed(parent);
    DxfLAYER newLayer = mapLayer(parentLayer);
    LineTypeStyle newLT = mapStyle(parentLT, newLayer);
    EntityGroup result = null;
    // Copy-on-write: while every child resolves to itself, no copy is made. The first changed
    // child at index i creates a copy holding children 0 to i-1, and later children are appended.
    // For children a, b and c where only b becomes b2, the result holds a, b2 and c. A null result
    // drops that child.
    for(int i=0; i<size; i++)
    {
      SpatialNode res = children[i].resolve(newParent, newLayer, newLT, cache);
      if(res != children[i])
      {
        if(result == null) result = copyPrefix(i);
        if(res != null) result.addChild(res);
      }
      else if(result != null)
      {
        result.addChild(res);
      }
    }
    // If nothing changed, this group itself is returned after trimming; a group left empty
    // resolves to null.
    if(result == null) result = this;
    if(result.size == 0) return null;
    result.trimChildren();
    return result;
  }

  @Override
  public SpatialNode resolveWithClip(Transform2 parent, DxfLAYER parentLayer, LineTypeStyle parentLT, SpatialCache cache, LineWeightSpec mapper)
  {
    Transform2 newParent = transformed(parent);
    DxfLAYER newLayer = mapLayer(parentLayer);
    LineTypeStyle newLT = mapStyle(parentLT, newLayer);
    EntityGroup result = null;
    for(int i=0; i<size; i++)
    {
      // Same copy-on-write pass as resolve, with the line weight mapper passed down.
      SpatialNode res = children[i].resolveWithClip(newParent, newLayer, newLT, cache, mapper);
      if(res != children[i])
      {
        if(result == null) result = copyPrefix(i);
        if(res != null) result.addChild(res);
      }
      else if(result != null)
      {
        result.addChild(res);
      }
    }
    if(result == null) result = this;
    if(result.size == 0) return null;
    result.trimChildren();
    return result;
  }

  @Override
  public final boolean isCulled(Transform2 parent, DxfLAYER parentLayer, LineWeightSpec mapper)
  {
    Transform2 newParent = transformed(parent);
    int removed = 0;
    parentLayer = mapLayer(parentLayer);
    // Culled children are set to null and counted, then the survivors are compacted into a new
    // array of exact size.
    for(int i=size-1; i>=0; i--)
    {
      if(children[i].isCulled(newParent, parentLayer, mapper))
      {
        children[i] = null;
        removed++;
      }
    }
    if(removed > 0)
    {
      // Returning true lets the parent drop the whole group; the array is not compacted in this
      // case.
      if(removed == size)
      {
        // all children culled
        return true;
      }
      SpatialNode[] newChildren = new SpatialNode[this.size-removed];
      int j = 0;
      for(int i=0; i<this.size; i++)
      {
        if(children[i] != null)
        {
          newChildren[j++] = children[i];
        }
      }
      this.size = j;
      this.children = newChildren;
    }
    return false;
  }

  protected EntityGroup copyPrefix(int toSize)
  {
    // The copy is allocated for the full size so that resolve can append the remaining children.
    // It takes over the transform, index, properties and the first toSize children.
    EntityGroup result = new EntityGroup(transform, size);
    result.copyFrom(getIndex());
    if(toSize > 0)
    {
      System.arraycopy(children, 0, result.children, 0, toSize);
      result.size = toSize;
    }
    result.copyFrom((PropertyResolver) this);
    if(clipPath != null)
    {
      // The copy's box starts as a new BoundingBox built from this box, and its clipCost is
      // recomputed from the prefix children only.
      result.clipPath = new BoundingBox(clipPath);
    }
    for(int i=0; clipPath != null && i<toSize; i++)
    {
      result.clipCost += children[i].collectPoints(ColorStyle.BLACK_STYLE, result.clipPath, Transform2.IDENTITY, layer, false);
    }
    return result;
  }

  /**
  * Trims the underlying children array to the needed size.
  */
  private void trimChildren()
  {
    // resolve calls this only when size is above zero, so the array exists here.
    if(children.length > size)
    {
      SpatialNode[] a = new SpatialNode[size];
      System.arraycopy(children, 0, a, 0, size);
      children = a;
    }
  }

  @Override
  public final Transform2 transformed(Transform2 parent)
  {
    return parent.multiply(transform);
  }

  @Override
  public void collectInto(Transform2 transform, Collection target)
  {
    transform = transformed(transform);
    for(int i=0; i<size; i++)
    {
      children[i].collectInto(transform, target);
    }
  }

  @Override
  protected final boolean usesClipping()
  {
    // The group applies its own bounding-box test in the render methods and renderTo.
    return false; // EntityGroup is readily clipped if necessary
  }

  @Override
  public final Iterable<SpatialNode> getChildren()
  {
    return CollectionHelper.wrap(children, size);
  }

  @Override
  public final boolean isVisible()
  {
    // Any group with at least one child counts as visible, whatever the children's own visibility.
    if(size > 0)
    {
      return true;
    }
    return false;
  }


  @Override
  public final StateStack wrapTarget(StateStack gfxTarget)
  {
    // Must be paired with finish, which pops the transform pushed here.
    gfxTarget.setTransform(transform);
    return gfxTarget;
  }

  @Override
  public final void finish(StateStack gfxTarget, StateStack newGfxTarget)
  {
    newGfxTarget.pop();
  }

  @Override
  public Iterator<SpatialNode> iterator()
  {
    // Covers a group that never received a child and had no size estimate.
    if(children == null) return Collections.<SpatialNode>emptyList().iterator();
    return CollectionHelper.wrap(children, size).iterator();
  }
}
