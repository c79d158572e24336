package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClipMath;
import unnamed.ClipResult;
import unnamed.Clipper;
import unnamed.Direction;
import unnamed.DrawMode2;
import unnamed.Entity;
import unnamed.Interval;
import unnamed.LineStyle;
import unnamed.LineStyleAdapter;
import unnamed.Matrix3;
import unnamed.Model;
import unnamed.Path;
import unnamed.PathBuilder;
import unnamed.Transforms;
import unnamed.Vector3;
import unnamed.Vector3Source;

/**
 * An abstract renderer which clips lines, polygons and shapes before passing them
 * to its render target.
 */
public abstract class AbstractShapeRenderer extends BaseRenderer {
  /** The scaled line style to be rendered, defaults to Interval.SOLID. */
  protected Interval lineStyle = Interval.SOLID;

  private Direction direction = Direction.EAST;
  private Direction origin = Direction.ORIGIN;
  private double phase = 0;
  /** The phase ratio - calculated in recalculate(). */
  protected double phaseRatio = 0;
  private double period = 1;


  /** The rendered entity(ies) enabled flag (defaults to true, the entity is rendered). */
  protected boolean enabled = true;
  /** Should the shape be rendered in the opposite direction? */
  protected boolean reversed = false;

  /** The base transform of this renderer. */
  protected Model transform;


  /** The scale, defaults to 1. */
  private double scale = 1;
  /** The bounding 2D rectangle in model coordinates. */
  protected Rectangle2D bounds;


  /** The calculated unit scale - calculated in recalculate(). */
  protected double unitScale = 0;


  ////////////////////////////////////////////////////////////////////////////////////////////
  // CONTEXT CACHE SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////

  private Vector3 startVertex = new Vector3();
  private Vector3 endVertex = new Vector3();

  private Vector3[] vertexCache = new Vector3[1024];

  // more helper classes
  protected Clipper clipper = ClipMath.createClipper(0);
  protected ClipRange clipRange = new ClipRange();

  ////////////////////////////////////////////////////////////////////////////////////////////
  // BASIC INITIALIZATION SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////
  private boolean closed = true;

  protected AbstractShapeRenderer(RenderTarget target, Rectangle2D bounds, Model transform) {
    super(target);

    // A zero width or height becomes 1, so later divisions by the bounds size never see zero. For
    // example, a 0 x 5 rectangle is stored as 1 x 5.
    this.bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth() == 0 ? 1 : bounds.getWidth(), bounds.getHeight() == 0 ? 1 : bounds.getHeight());
    this.transform = transform;
  }

  public AbstractShapeRenderer(Rectangle2D bounds, Model transform) {
    this(null, bounds, transform);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // RENDERING FRAMEWORK SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Returns a copy of the bounding rectangle.
   * @return a copy of the bounding rectangle in model coordinates
   */
  @Override
  public final Rectangle2D getBounds() {
    return (Rectangle2D)bounds.clone();
  }

  /**
   * Called before rendering to enable all variables to be recalculated when needed.
   */
  protected void recalculate() {
    // keep period above phase
    if (period <= phase)
      period = phase + 1;

    // This value is negative for a positive phase. For example, phase 2 with period 1 first raises
    // period to 3, giving a ratio of -2/3.
    phaseRatio = -phase / period;
    // A zero unitScale is treated as 1 here, so the division below never divides by zero.
    double previousScale;
    if (unitScale != 0)
      previousScale = unitScale;
    else {
      previousScale = 1;
      unitScale = 1;
    }
    // The old value cancels out, so unitScale always ends as half the bounds width. For example, a
    // width of 10 gives 5.
    unitScale *= (0.5 * bounds.getWidth()) / previousScale;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // TYPE CACHE SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Calculates the rotation transform defined by the reversed direction
   * and the origin direction.
   * @return the rotation transform
   */
  public final Model getRotationTransform() {
    // get the reversed direction
    Direction offset = this.direction.scale(-1.0);

    // get the rotation transformation
    Model rotationMatrix = de.torrino.dxf.file.RotationTransforms.forDirection(offset);

    // rotation by the origin direction
    Model planeOffsetMatrix = new Matrix3(
            this.origin.cosine(),
            -this.origin.sine(),
            0,
            this.origin.sine(),
            this.origin.cosine(),
            0,
            0,
            0,
            1
    );

    // The origin rotation about z is applied after the reversed-direction rotation, so the
    // multiplication order matters.
    return planeOffsetMatrix.multiply(rotationMatrix);
  }

  public final boolean isClosed() {
    return closed;
  }

  public final void setClosed(boolean closed) {
    this.closed = closed;

    recalculate();
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // CONTENT ACCESS SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////

  public final LineStyle getLineStyle() {
    return lineStyle;
  }

  public final void setLineStyle(LineStyle lineStyle) {
    this.lineStyle = new LineStyleAdapter(lineStyle);

    recalculate();
  }

  public final void setDirection(Direction direction) {
    if (direction.length() == 0)
      throw new IllegalArgumentException("Zero length vector not allowed!");
    if (direction.minus(this.direction).length() != 0)
      this.direction = direction.normalize();

    recalculate();
  }

  public final double getPhase() {
    return phase;
  }

  public final void setPhase(double phase) {
    this.phase = phase;

    recalculate();
  }

  public final double getPeriod() {
    return period;
  }

  public final void setPeriod(double period) {
    this.period = period;

    recalculate();
  }

  public final void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  /**
   * Returns the combined transform of period scaling, inverse rotation, line style and base transform.
   * @return the combined transform
   */
  public final Model getTotalTransform() {
    // The order is period scaling, then inverse rotation, then line style, then the base
    // transform. For example, period 4 scales by 0.25.
    return Transforms.scale(1.0 / period).multiply(getRotationTransform().inverse()).multiply(Transforms.fromLineStyle(lineStyle)).multiply(transform);
  }

  public final double getScale() {
    return scale;
  }

  public final void setScale(double scale) {
    this.scale = scale;
  }

  //--------------------------------------------------------------------------------------------
  // clip helper functions
  //--------------------------------------------------------------------------------------------

  /**
   * Narrows a line parameter range by a single edge.
   * @param start the directional factor of the edge
   * @param end the distance factor of the edge
   * @param clipRange the parameter range, narrowed in place
   * @return false when the segment is completely outside the edge
   */
  protected static boolean clipByEdge(double start, double end, ClipRange clipRange) {
    // A positive factor can only raise the lower parameter bound. A ratio above the upper bound
    // leaves nothing inside. For example, start 2 and end 1 give 0.5.
    if (start > 0) {
      final double ratio = end / start;
      if (ratio > clipRange.high)
        return false; // clip out
      if (ratio > clipRange.low)
        clipRange.low = ratio;
    }
    else if (start < 0) {
      // A negative factor can only lower the upper bound. A ratio below the lower bound leaves
      // nothing inside.
      final double ratio = end / start;
      if (ratio < clipRange.low)
        return false; // clip out
      if (ratio < clipRange.high)
        clipRange.high = ratio;
    }
    else if (end > 0)
      return false; // clip out

    // participate
    return true;
  }

  /**
   * The cache grows to twice the requested size and keeps the old entries for reuse. For example,
   * a request for 1500 with 1024 slots allocates 3000.
   */
  private void ensureVertexCache(int min) {
    if (vertexCache.length < min) {
      final Vector3[] cache = new Vector3[2 * min];
      System.arraycopy(vertexCache, 0, cache, 0, vertexCache.length);
      vertexCache = cache;
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // RENDERING SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////

  protected abstract boolean clipSegment(Vector3 startVertex, Vector3 endVertex);

  protected abstract Model getLineTransform();

  /**
   * Renders a line, clipping it when needed.
   * @return true if the line was rendered, false if it was clipped away
   */
  @Override
  protected final boolean renderLine(Vector3 start, Vector3 end, Color color, double weight) {
    // prepare the vertex cache
    startVertex.set((Vector3Source) start);
    // startVertex and endVertex are shared scratch fields, so two renders on one instance must not
    // overlap. clone() gives each copy its own.
    endVertex.set((Vector3Source) end);

    if (isUnclipped()) {
      // simple transform
      Model transform = getTransform();
      transform.transform(startVertex);
      transform.transform(endVertex);
    }
    else {
      // clipping transform
      Model currentTransform = getCurrentTransform();
      currentTransform.transform(startVertex);
      currentTransform.transform(endVertex);


      // try to clip the vertex
      if (!clipSegment(startVertex, endVertex))
        return false;

      // transform the vertices...
      Model lineTransform = getLineTransform();
      lineTransform.transform(startVertex);
      lineTransform.transform(endVertex);
    }

    // z is dropped only after the final transform, so clipping and transforming still see the full
    // 3D coordinates.
    startVertex.z = 0; endVertex.z = 0;
    this.target.drawLine(startVertex, endVertex, color, weight);
    return true;
  }

  protected abstract boolean fillPolygon(Vector3[] vertices, int length, Color color);

  /**
   * Renders a polygon, clipping it when needed.
   * @return true if anything was rendered
   */
  @Override
  protected final boolean renderPolygon(Vector3[] vertices, int length, Color color, double weight, DrawMode2 mode) {
    if (isUnclipped()) {
      // simple transform
      ensureVertexCache(length);
      final Model transform = getTransform();
      // Existing cache entries are overwritten in place rather than reallocated. The target gets
      // the shared cache, whose contents change on the next call.
      for (int i = length - 1; i >= 0; i--) {
        if (vertexCache[i] == null)
          vertexCache[i] = transform.transformed(vertices[i]);
        else {
          vertexCache[i].set((Vector3Source) vertices[i]);
          transform.transform(vertexCache[i]);
        }
      }

      target.drawPolygon(vertexCache, length, color, weight, mode);
      return true;
    }
    else {
      // clipping transform
      if (length == 1)
        return renderLine(vertices[0], vertices[0], color, weight);

      // A single vertex is handled above as a zero-length line. No vertices renders nothing.
      if (length <= 0)
        return false; // empty shape

      // either the color is opaque and we can draw single lines
      // or we have to collect polylines

      if (mode == DrawMode2.DrawFilled)
        return fillPolygon(vertices, length, color);
      // With a translucent colour, segment ends drawn separately would overlap and paint twice.
      // Visible segments are therefore chained into polylines.
      if (color.getAlpha() < 255) {
        // overlapping transparent lines would look wrong, so collect polylines

        // vertex cache
        final Vector3[] transformedVertices = transformVertices(vertices, length);

        // draw the lines
        List polyLine = new ArrayList(length);
        // Each finished polyline holds its own Vector3 copies, because startVertex and endVertex
        // are reused on every step.
        List polyLineList = new LinkedList();

        final int segmentEnd = mode != DrawMode2.DrawOpen ? length : length - 1;
        for (int i = 1; i <= segmentEnd; i++) {
          startVertex.set((Vector3Source) transformedVertices[i - 1]);
          endVertex.set((Vector3Source) transformedVertices[i % length]);

          // clipSegment may shorten both ends. A chain continues only when the clipped start
          // equals the previous clipped end.
          if (clipSegment(startVertex, endVertex)) {
            // the line is visible

            if (!polyLine.isEmpty()) {
              // the line is currently "on"

              if (startVertex.equals(polyLine.get(polyLine.size() - 1)))
                polyLine.add(new Vector3(endVertex)); // continue the polyline
              else {
                // the line has been interrupted
                polyLineList.add(polyLine);
                // After an interruption the list is empty, so the block below starts a new
                // polyline with this same segment.
                polyLine = new ArrayList(length);
              }
            }

            // A new polyline needs both ends. A continued one already holds the start vertex.
            if (polyLine.isEmpty()) {
              // we have to start a new polyline!
              polyLine.add(new Vector3(startVertex)); // dito
              polyLine.add(new Vector3(endVertex));
            }
          } // was visible
          else {
            if (!polyLine.isEmpty()) {
              // and reset
              polyLineList.add(polyLine);
              polyLine = new ArrayList(length);
            }
          } // was not visible
        }

        // was there a closing line?
        if (!polyLine.isEmpty())
          if (polyLineList.isEmpty()) {
            // draw the line
            drawPolyline(polyLine, color, weight, mode);
            return true;
          } // empty list
          else {
            // In closed mode the last chain merges into the first one if it ends where the first
            // begins. subList(1, ...) drops the shared vertex.
            if (mode == DrawMode2.DrawClosed) {
              // link the first and the last line segment
              List firstList = (List)polyLineList.get(0);
              if (((Vector3)firstList.get(0)).equals((Vector3)polyLine.get(polyLine.size() - 1))) {
                // yes, the first and last line segment are "connected"
                firstList = (List)polyLineList.remove(0);
                polyLine.addAll(firstList.subList(1, firstList.size()));
              }
            }

            // there has been a final (rest) polyline
            polyLineList.add(polyLine);
          } // there have been previous polylines

        // Several fragments are always drawn open, because each is only a piece of the outline.
        if (!polyLineList.isEmpty()) {
          // we have to render several polylines
          for (Object line : polyLineList)
            drawPolyline((List)line, color, weight, DrawMode2.DrawOpen);
          return true;
        } // polyLineList was not empty

        return false;
      } // draw lines
      else {
        // optimized single line draw

        // vertex cache
        final Vector3[] transformedVertices = transformVertices(vertices, length);

        boolean rendered = false;
        // An opaque colour tolerates overlapping ends, so each segment is clipped and drawn on its
        // own. The result is true if any part was visible.
        for (int i = 1; i < length; i++) {
          rendered |= drawClippedLine(transformedVertices[i - 1], transformedVertices[i], color, weight);
        }

        // Filled mode has already returned, so this closing segment is added only for closed
        // outlines.
        if (mode != DrawMode2.DrawOpen) {
          // if mode is closed, we must now render the last line segment
          rendered |= drawClippedLine(transformedVertices[length - 1], transformedVertices[0], color, weight);
        }
        return rendered;
      } // optimized single line draw
    }
  }

  /**
   * Joins adjacent line segments back to larger paths.
   * @param paths a list of open Paths (:LinkedList:ArrayList)
   * @param interestingSegments a list of segments (:Segment)
   * @return a list of joined Paths combined with the remaining original Paths as :LinkedList
   */
  protected static List joinSegments(List paths, List interestingSegments) {
    if (interestingSegments.isEmpty()) // nothing to be done
      return paths;
    // The caller's segment list is copied before sorting and removal. The paths list, however, is
    // changed in place.
    interestingSegments = new ArrayList(interestingSegments); // avoid altering the original list by sorting

    final List joinedPaths = new LinkedList(); // the joined paths to be appended to original paths

    // sort by start value
    Collections.sort(interestingSegments);

    List joinedSegment = new LinkedList();
    // Every segment needs a partner on the same path with the opposite leading flag. Otherwise the
    // error below is thrown.
    Segment segment = (Segment)interestingSegments.remove(0);
    // join the segment step by step
    while (!interestingSegments.isEmpty()) {
      // store the current path (the current segment fits at the beginning or the end)
      paths.remove(segment.path);
      joinedSegment.add(segment.vertex);

      // find a connecting line
      double distance = Double.MAX_VALUE;
      int index = -1;
      Segment other = null;
      for (int i = 0, length = interestingSegments.size(); i < length; i++) {
        Segment candidate = (Segment)interestingSegments.get(i);
        if ((candidate.path == segment.path) && (candidate.leading ^ segment.leading)) {
          // the segments are connected
          double dist = (segment.leading ? candidate.position - segment.position
                                  : segment.position - candidate.position);
          // Positions wrap around the path. For example, with size 10, leading position 8.5 and
          // candidate 2.3, the distance is 2.3 - 8.5 + 10 = 3.8.
          if (dist < 0) // round back
            dist += candidate.path.size();
          if (dist < distance) {
            distance = dist;
            index = i;
            other = candidate;
          }
        }
      }
      if (other == null)
        throw new InternalError("Algorithm failure!");

      // adjust the joined segment:
      final int length = segment.path.size();
      // For the example above this adds path vertices 9, 0 and 1, then 2, then the partner's
      // vertex.
      if (segment.leading) {
        // walk forward from this segment to the other one
        int i = (int)Math.ceil(segment.position) % length;
        int endIndex = (int)Math.floor(other.position);
        while (i != endIndex) {
          joinedSegment.add(segment.path.get(i));
          i = (i + 1) % length;
        }
        joinedSegment.add(segment.path.get(endIndex));
        joinedSegment.add(other.vertex);
      } // start is reference point
      else {
        // walk backward, inserting before the last vertex
        int i = (int)Math.floor(segment.position);
        int insertIndex = joinedSegment.size() - 1;
        int endIndex = (int)Math.ceil(other.position) % length;
        while (i != endIndex) {
          joinedSegment.add(insertIndex, segment.path.get(i));
          i = (i + length - 1) % length;
        }
        joinedSegment.add(insertIndex, segment.path.get(endIndex));
        joinedSegment.add(insertIndex, other.vertex);
      } // end is reference point

      // The removals rely on the sorted order, which places each partner next to another segment
      // of the chain.
      if ((index & 1) == 0) {
        // A match at index 0 ends this joined path. The next sorted segment starts a fresh one.
        if (index == 0) {
          // add to the result list
          joinedPaths.add(joinedSegment);
          // create a new joined segment to be joined with the remaining stuff
          joinedSegment = new LinkedList();
          interestingSegments.remove(0); // other
          if (!interestingSegments.isEmpty()) // don't remove anything from an empty list!
            segment = (Segment)interestingSegments.remove(0);
        }
        else {
          // within
          interestingSegments.remove(index);
          segment = (Segment)interestingSegments.remove(index - 1);
        }
      } // even index
      else {
        // within
        segment = (Segment)interestingSegments.remove(index + 1);
        interestingSegments.remove(index);
      } // odd index
    } // loop them all!
    // add the remaining paths to the joinedPaths list
    joinedPaths.addAll(paths);

    return joinedPaths;
  }

  /**
   * This uses the shared scratch vertices, like renderLine. It returns false when the clipped
   * segment is empty.
   */
  private boolean drawClippedLine(Vector3 start, Vector3 end, Color color, double weight) {
    startVertex.set((Vector3Source) start);
    endVertex.set((Vector3Source) end);

    if (clipSegment(startVertex, endVertex)) {
      Model lineTransform = getLineTransform();
      lineTransform.transform(startVertex);
      lineTransform.transform(endVertex);

      startVertex.z = 0; endVertex.z = 0;
      target.drawLine(startVertex, endVertex, color, weight);
      return true;
    }
    else
      return false;
  }

  /**
   * The list's Vector3 objects are transformed in place. They are the private copies made while
   * collecting polylines.
   */
  private void drawPolyline(List vertices, Color color, double weight, DrawMode2 mode) {
    final Vector3[] polyLine = (Vector3[])vertices.toArray(new Vector3[vertices.size()]);

    for (int i = polyLine.length - 1; i >= 0; i--)
      getLineTransform().transform(polyLine[i]);

    // draw the line
    target.drawPolygon(polyLine, polyLine.length, color, weight, mode);
  }

  @Override
  protected boolean renderShape(Entity entity, Color color, double weight) {
    // transformed render target
    if (isUnclipped()) {
      // simple transform
      target.drawShape(entity.transformedBy(getTransform()), color, weight);
      return true;
    }

    // Shapes that are fully inside or fully outside skip the per-vertex work below.
    final ClipResult result = classify(ClipMath.fromRectangle(entity.getShape().getBounds2D()), entity.getTransform());

    switch (result) {
      case Unclipped:
        target.drawShape(entity.transformedBy(getTransform()), color, weight);
        return true;
      case Clipped: {
        // When fillShape fails, the switch breaks and the method reports that nothing was
        // rendered.
        if (entity.isFilled()) {
          // got to fill here
          if (fillShape(entity, color))
            return true; // filled it
          break;
        }

        // get the Drawable 2D objects
        Path[] paths = PathBuilder.createPaths(entity.getShape());

        if (paths.length > 0) {
          final Model transform = entity.getTransform();

          for (int i = 0, length = paths.length; i < length; i++) {
            Path path = paths[i];

            // Each path vertex is lifted to z = 0 and moved by the entity transform before the
            // polygon clipping path runs.
            Vector3[] vertexArray = new Vector3[path.getVertexCount()];
            for (int j = vertexArray.length - 1; j >= 0; j--) {
              final Point2D p = path.getVertex(j);
              vertexArray[j] = new Vector3(p.getX(), p.getY(), 0);
              transform.transform(vertexArray[j]);
            }

            this.drawPolygon(
                    vertexArray,
                    vertexArray.length,
                    color, weight,
                    path.isClosed() ? DrawMode2.DrawClosed : DrawMode2.DrawOpen);
          }
          return true;
        } // did render the shape
        break;
      }
      case ClippedAway:
        Debug.standard("Clipped away: %0", entity.getDescription());
        break;
      default:
        break;
    }

    return false;
  }

  protected abstract boolean fillShape(Entity entity, Color color);

  @Override
  public final void beginDrawing() {
    this.target.beginDrawing();
  }

  @Override
  public final void endDrawing() {
    this.target.endDrawing();
  }

  public abstract double getLength();

  /**
   * Creates a new renderer with its own drawing context.
   * @return a new renderer
   */
  @Override
  public Object clone() {
    // Line style, direction and origin references are shared with the copy. The transform and
    // bounds are copied.
    AbstractShapeRenderer that = (AbstractShapeRenderer)super.clone();

    // all "real" context resources are recreated
    that.lineStyle = this.lineStyle;
    that.direction = this.direction;
    that.origin = this.origin;
    that.transform = this.transform.copy();
    that.bounds = (Rectangle2D)this.bounds.clone();

    // Scratch vertices, caches and clip helpers are per instance, so clones never share mutable
    // drawing state.
    that.startVertex = new Vector3();
    that.endVertex = new Vector3();

    that.vertexCache = new Vector3[1024]; // grows in ensureVertexCache(int min)

    that.clipper = ClipMath.createClipper(0);
    that.clipRange = new ClipRange();

    return that;
  }

  /**
   * This returns the shared cache, which may be longer than length. Only the first length entries
   * are valid, and only until the next call.
   */
  private Vector3[] transformVertices(Vector3[] vertices, int length) {
    final Model transform = getCurrentTransform();
    ensureVertexCache(length);
    for (int i = length - 1; i >= 0; i--) {
      if (vertexCache[i] == null)
        vertexCache[i] = transform.transformed(vertices[i]);
      else {
        vertexCache[i].set((Vector3Source) vertices[i]);
        transform.transform(vertexCache[i]);
      }
    }
    return vertexCache;
  }
}
