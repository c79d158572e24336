/*
 * Fills a shape with parallel hatch lines by a scanline sweep. The shape is flattened to polygons
 * whose edges are turned into a frame where hatch lines are horizontal, and a line stepped upward
 * by the offset vector collects edge crossings sorted by x. Consecutive crossing pairs become
 * spans inside the shape, optionally cut into dashes, mapped back, and either grouped per scanline
 * or merged into one path. Too many lines, a step along the hatch direction or an empty outline
 * yield no lines.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.ceil;
import static java.lang.Math.floor;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

public final class Hatching {
    /**
     * Uses a unit direction from alpha and an offset perpendicular to it of length lineDistance:
     * alpha 0 and distance 2 give direction (1, 0) and offset (0, 2).
     */
    public static Shape hatchWithOffset (Shape shape, Point2D origin, double alpha, double lineDistance, double offset, int maxLineCount) {
        if (lineDistance == 0) {
            throw new IllegalArgumentException ("Parameter distance must not be 0!");
        }
        final double sinA = Math.sin (alpha);
        final double cosA = Math.cos (alpha);
        return fillLines (shape, origin, cosA, sinA, -sinA * lineDistance, cosA * lineDistance, offset, null, maxLineCount);
    }

    /**
     * The direction is scaled to unit length, (3, 4) becoming (0.6, 0.8), but the offset passes
     * unchanged, so its length and slant set both spacing and dash phase.
     */
    public static Shape hatchByDirection (Shape shape, Point2D origin, double hatchDirectionX, double hatchDirectionY, double hatchOffsetX, double hatchOffsetY, double tolerance, double[] dash, int maxLineCount) {
        final double dhatch = sqrt (hatchDirectionX * hatchDirectionX + hatchDirectionY * hatchDirectionY);
        if (dhatch == 0) {
            throw new IllegalArgumentException ("Parameter dirX and dirY must not both be 0!");
        }
        if (hatchOffsetX == 0 && hatchOffsetY == 0) {
            throw new IllegalArgumentException ("Parameter offX and offY must not both be 0!");
        }
        return fillLines (shape, origin, hatchDirectionX / dhatch, hatchDirectionY / dhatch, hatchOffsetX, hatchOffsetY, tolerance, dash, maxLineCount);
    }

    /**
     * Every segment of every scanline group goes, in sweep order, into one new path.
     */
    private static Shape fillLines (Shape shape, Point2D origin, double hatchDirectionX, double hatchDirectionY, double hatchOffsetX, double hatchOffsetY, double tolerance, double[] dash, int maxLineCount) {
        final Collection/*<Line2D[]>*/ hatchLines = createHatchLines (shape, origin, hatchDirectionX, hatchDirectionY, hatchOffsetX, hatchOffsetY, tolerance, dash, maxLineCount);
        final LinePath result = Areas.newPath (0);
        for (Iterator it = hatchLines.iterator(); it.hasNext();) {
            final Line2D[] lines = (Line2D[]) it.next();
            for (int i = 0; i < lines.length; i++) {
                result.append (lines[i], false);
            }
        }
        return result;
    }

    /**
     * Same direction and perpendicular offset as hatchWithOffset with no dashes, returning one
     * segment array per scanline that met the shape.
     */
    public static Collection/*<Line2D[]>*/ hatchAtAngle (Shape shape, Point2D origin, double alpha, double lineDistance, int maxLineCount) {
        if (lineDistance == 0) {
            throw new IllegalArgumentException ("Parameter distance must not be 0!");
        }
        final double sinA = Math.sin (alpha);
        final double cosA = Math.cos (alpha);
        // This overload always uses a tolerance of 0.01.
        return createHatchLines (shape, origin, cosA, sinA, -sinA * lineDistance, cosA * lineDistance, 0.01, null, maxLineCount);
    }



    private static Collection/*<Line2D[]>*/ createHatchLines (final Shape shape, Point2D origin, final double dirX, final double dirY, final double offX, final double offY, double tolerance, final double[] dash, final int maxLineCount) {
        if (maxLineCount <= 0) {
            return Collections.EMPTY_LIST;
        }
        // Closed outlines get winding values 0, 1, 2 and open ones -1, -2, so an edge's sign tells
        // whether it came from an open outline.
        int countPositive = 0;
        int countNegative = -1;
        final Collection/*<ControlPointSequence>*/ polygons = Areas.flatten (shape, new ClipTolerance (tolerance, true));
        final double hatchAngle = atan2 (dirY, dirX);
        // unrotate is built from a translation by minus origin and a rotation by minus the hatch
        // angle, making hatch lines horizontal; rotate is built from the reverse steps.
        final Transform unrotate = GeometryFactory.rotationOf (-hatchAngle).concatenate (GeometryFactory.translation2D (-origin.getX(), -origin.getY()));
        final Transform rotate = GeometryFactory.translation2D (origin.getX(), origin.getY()).concatenate (GeometryFactory.rotationOf (hatchAngle));
        // In that frame the offset's y part is the scanline spacing and its x part the sideways
        // shift per scanline; zero y means the offset runs along the lines.
        final Vector2 offVec = unrotate.transform (new ConcreteVector2 (offX, offY));
        if (offVec.getY() == 0) {
            return Collections.EMPTY_LIST;
        }
        // The sweep raises y by ol's y each step, so a negative step is passed through rotate(-1)
        // first.
        final boolean olNegative = offVec.getY () < 0;
        final Vector2 ol = olNegative ? offVec.rotate (-1) : offVec;
        final LinkedList/*<Edge2>*/ edges = new LinkedList ();
        // Period of the dash pattern: negative entries are gaps counted by magnitude, so {4, -2}
        // gives 6; zero means solid lines.
        double gaplessLength = 0;
        if (dash != null) {
            for (int i = 0; i < dash.length; i++) {
                gaplessLength += Math.abs (dash[i]);
            }
        }
        // Add all edges to the edge list
        for (Iterator itPolygons = polygons.iterator(); itPolygons.hasNext();) {
            final ControlPointShape polygon = (ControlPointShape) itPolygons.next();
            final int winding;
            if (polygon.isClosed()) {
                winding = countPositive++;
            } else {
                winding = countNegative--;
            }
            for (int p = polygon.size() - 1; p > 0; p--) {
                edges.add (new Edge2 (winding, unrotate.transformPoint (polygon.getPointAt (p)), unrotate.transformPoint (polygon.getPointAt (p - 1))));
            }
            // Close the gap, only close if the current polygon size >= 3
            if (polygon.isClosed() && polygon.size() >= 3) {
                edges.add (new Edge2 (winding, unrotate.transformPoint (polygon.getFirstPoint()), unrotate.transformPoint (polygon.getLastPoint())));
            }
        }
        if (edges.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        // Sorting by start y lets the sweep take newly reached edges from the list head, and the
        // first edge holds the lowest y.
        Collections.sort (edges, startOrder);
        final List/*<Edge2>*/ activeEdges = new LinkedList ();
        final double minStartY = ((Edge2) edges.getFirst()).startY;
        final double maxEndY = ((Double) CollectionUtils.fold (edges, Double.NEGATIVE_INFINITY, new MaxEndFolder())).doubleValue();
        // With minStartY 0, maxEndY 10 and step 3 this is ceil(3.33) = 4, matching scanlines 0, 3,
        // 6 and 9; a shape with no height gives 0 and is rejected.
        final double estimatedLineCount = ceil ((maxEndY - minStartY) / ol.getY());
        if (estimatedLineCount > maxLineCount) {
            Debug.error ("Aborting creating %0 hatch lines (maximum is set to %1)!", new Double (estimatedLineCount), new Integer (maxLineCount));
            return Collections.EMPTY_LIST;
        }
        if (estimatedLineCount < 1) {
            Debug.error ("Aborting creation of hatch lines: no line created!");
            return Collections.EMPTY_LIST;
        }
        // Starts at the first step multiple at or above minStartY and shifts lx by the same count:
        // ol (1, 3) and minStartY 4 give k = 2, y = 6, lx = 2.
        double y = ol.getY() * ceil (minStartY / ol.getY());
        double lx = ol.getX() * ceil (minStartY / ol.getY());
        final Collection/*<Line2D[]>*/ result = new LinkedList/*<Line2D[]>*/();
        int lineCount = 0;
        while (y <= maxEndY) {
            // Edges stay active while startY <= y < endY, so an edge ending at this scanline is
            // dropped and a vertex shared with a starting edge yields one crossing.
            while (! edges.isEmpty() && ((Edge2) edges.getFirst()).startY <= y) {
                final Edge2 current = (Edge2) edges.removeFirst();
                if (current.endY > y) {
                    activeEdges.add (current);
                }
            }
            final LinkedList crossings = new LinkedList ();
            for (final ListIterator it = activeEdges.listIterator(); it.hasNext();) {
                final Edge2 edge = (Edge2) it.next();
                if (edge.endY <= y) {
                    it.remove();
                    continue;
                }
                double x;
                if (edge.startY == edge.endY) {
                    crossings.add (new Crossing (edge, edge.startX));
                    crossings.add (new Crossing (edge, edge.endX));
                } else {
                    // Linear interpolation: an edge from (0, 0) to (4, 8) at y = 2 gives x = 0 + 2
                    // * 4 / 8 = 1.
                    x = edge.startX + ((y - edge.startY) * (edge.endX - edge.startX)) / (edge.endY - edge.startY);
                    crossings.add (new Crossing (edge, x));
                }
            }
            if (crossings.size() >= 2) {
                Collections.sort (crossings);
                // Spans need crossings in pairs, so an odd count has one crossing dropped before
                // pairing.
                if (crossings.size() % 2 != 0) {
                    removeOddCrossing (crossings);
                }
                // Remove identical crossings
                final ListIterator crossingLi = crossings.listIterator();
                while (crossingLi.hasNext()) {
                    final Crossing curX = (Crossing) crossingLi.next();
                    if (crossingLi.hasNext()) {
                        final Crossing nextX = (Crossing) crossingLi.next();
                        if (curX.x == nextX.x) {
                            crossingLi.remove();
                            crossingLi.previous();
                            crossingLi.remove();
                            continue;
                        } else {
                            crossingLi.previous();
                        }
                    }
                }
                // Pairs first with second crossing, third with fourth; removals above took whole
                // pairs, so the count is even here.
                if (! crossings.isEmpty()) {
                    final int lineEndCount;
                    // Dashed spans become x intervals first, then LineMapper places them on this
                    // scanline and maps them back; a span may yield several segments or none.
                    if (gaplessLength > 0) {
                        final List/*<IterablePair>*/ lines = new LinkedList/*<IterablePair>*/();
                        final int pairCount = crossings.size() / 2;
                        for (int i = 0; i < pairCount; i++) {
                            final Crossing startX = (Crossing) crossings.remove (0);
                            final Crossing endX = (Crossing) crossings.remove (0);
                            addDashedSegments (lines, lx, startX.x, endX.x, dash, gaplessLength);
                        }
                        if (! lines.isEmpty()) {
                            final Collection mappedLines = CollectionUtils.addAllMapped (new ArrayList (lines.size()), lines, new LineMapper (rotate, y));
                            result.add (mappedLines.toArray (new Line2D[mappedLines.size()]));
                            lineEndCount = mappedLines.size();
                        } else {
                            lineEndCount = 0;
                        }
                    } else {
                        final Line2D[] lines = new Line2D [crossings.size() / 2];
                        for (int i = 0; i < lines.length; i++) {
                            final Crossing startX = (Crossing) crossings.remove (0);
                            final Crossing endX = (Crossing) crossings.remove (0);
                            final Point2 p0 = rotate.transform (new ConcretePoint2 (startX.x, y));
                            final Point2 p1 = rotate.transform (new ConcretePoint2 (endX.x, y));
                            lines[i] = new Line2D.Double (p0.getX(), p0.getY(), p1.getX(), p1.getY());
                        }
                        result.add (lines);
                        lineEndCount = lines.length;
                    }
                    // lineCount counts segments, dashes included, so a dash pattern can exceed
                    // maxLineCount after the estimate passed; all lines made so far are then
                    // discarded.
                    lineCount +=lineEndCount;
                }
                if (lineCount > maxLineCount) {
                    Debug.error ("Aborting after creating %0 hatch lines (maximum is set to %1)!", new Integer (lineCount), new Integer (maxLineCount));
                    return Collections.EMPTY_LIST;
                }
            }
            // Both advance together, shifting each scanline's dash phase by ol's x.
            y += ol.getY();
            lx += ol.getX();
        }
        return result;
    }

    /**
     * Drops the first crossing whose edge came from an open outline; when none has one, this is
     * logged and the leftmost crossing is dropped.
     */
    private static void removeOddCrossing (List/*<Crossing>*/ crossings) {
        final int count = ((Integer) CollectionUtils.fold (crossings, new Integer (0), new UnclosedCounter())).intValue();
        if (count == 0) {
            Debug.error ("Odd number of intersections although there are no unclosed boundaries!");
            crossings.remove (0);
            return;
        }
        for (final ListIterator li = crossings.listIterator(); li.hasNext();) {
            final Crossing crossing = (Crossing) li.next();
            if (! crossing.edge.isPositive()) {
                li.remove();
                break;
            }
        }
    }

    /**
     * The pattern repeats from lx every gaplessLength, so the walk starts at the period start at
     * or before startX: lx 2, period 6, dash {4, -2}, startX 15, endX 25 give cx = 14, then [15,
     * 18] and [20, 24], stopping at 26.
     */
    private static void addDashedSegments (Collection/*<IterablePair>*/ lines, double lx, double startX, double endX, double[] dash, double gaplessLength) {
        double cx = lx + floor ((startX - lx) / gaplessLength) * gaplessLength;
        for (int dindex = 0; cx <= endX; dindex = (dindex + 1) % dash.length) {
            final double dlen = dash[dindex];
            if (cx >= startX) {
                if (dlen >= 0) {
                    lines.add (IterablePair.of (new Double (cx), new Double (min (cx + dlen, endX))));
                }
            } else { // cx < startX
                // A dash begun before the span is kept only if it reaches into it, and then starts
                // at startX; zero-length entries add point intervals.
                if (dlen >= 0 && cx + dlen >= startX) {
                    lines.add (IterablePair.of (new Double (startX), new Double (min (cx + dlen, endX))));
                }
            }
            cx += abs (dlen);
        }
    }

    private static final Comparator/*<Edge2>*/ startOrder = new StartOrder();
    private static final Comparator/*<Edge2>*/ endOrder = new EndOrder();

}
