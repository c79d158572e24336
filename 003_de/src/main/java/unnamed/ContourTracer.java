/*
 * Traces the outline of each color's pixels as closed polygons along pixel borders. For one color,
 * apply marks that color's pixels inside the clip. It sets a boundary edge wherever a filled pixel
 * meets an unfilled one, then repeatedly follows connected edges from the first remaining one into
 * a closed subpath. The pixel and edge grids are reused across calls, and the sums behind
 * averageColor keep growing with every call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;

final class ContourTracer implements Function
{
    /**
     * Unit moves between pixel corners for direction 0 up, 1 right, 2 down and 3 left; a left turn
     * is direction minus one.
     */
    private static final Point[] NEXT_STEPS = {
            new Point( 0, -1),
            new Point( 1,  0),
            new Point( 0,  1),
            new Point(-1,  0)
    };
    /**
     * Offset from the current corner to the index of the edge crossed when moving; moving up from
     * (x,y) crosses the vertical edge stored at (x,y-1).
     */
    private static final Point[] START_STEPS = {
            new Point( 0, -1),
            new Point( 0,  0),
            new Point( 0,  0),
            new Point(-1,  0)
    };

    /**
     * Pixels of the color being traced, cleared at the start of each apply.
     */
    private final boolean[][] filled;
    /** edges[0][x][y] edges between (x,y-1) and (x,y), edges[1][x][y] edges between (x-1,y) and (x,y). */
    private final boolean[][][] edges;
    private final int width;
    private final int height;

    private final Shape clip;
    /**
     * Channel totals and pixel count over every point accepted by apply on this tracer; they are
     * never reset.
     */
    private long sumRed;
    private long sumGreen;
    private long sumBlue;
    private long sumAlpha;
    private int count;

    private BufferedImage debugImage;
    private int debugStep;

    private ContourTracer(Shape clip, int width, int height) {
        this.clip = clip;
        filled = new boolean[width][height];
        edges = new boolean[2][width + 1][height + 1];
        this.width = width;
        this.height = height;
        if (MipmapImage.DEBUG) {
            debugImage = new BufferedImage(4 * width + 1, 4 * height + 1, BufferedImage.TYPE_INT_RGB);
        }
    }

    private void writeDebugImage(BufferedImage image, String prefix) {
        String fileName = String.format("%s_%dx%d_%d.png", prefix, width, height, debugStep);
        try {
            ImageIO.write(image, "PNG", new File(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void drawDebugPoints() {
        Graphics graphics = debugImage.createGraphics();
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, debugImage.getWidth(), debugImage.getHeight());
        for (int x = filled.length - 1; x >= 0; x--) {
            for (int y = filled[x].length - 1; y >= 0; y--) {
                graphics.setColor(filled[x][y] ? Color.red : Color.white);
                graphics.fillRect(4 * x, 4 * y, 4, 4);
            }
        }
        graphics.dispose();
        debugImage.flush();
        writeDebugImage(debugImage, "debug_points");
    }

    private void drawDebugOverlay(Shape shape) {
        Graphics2D debugGraphics = debugImage.createGraphics();
        int w = filled.length;
        int h = filled[0].length;
        for (int x = edges[0].length - 1; x >= 0; x--) {
            for (int y = edges[0][x].length - 1; y >= 0; y--) {
                if (edges[0][x][y]) {
                    debugGraphics.setColor(Color.green);
                }
                else if (x < w && y < h) {
                    debugGraphics.setColor(filled[x][y] ? Color.red : Color.white);
                }
                else {
                    debugGraphics.setColor(Color.black);
                }
                int x1 = 4 * x;
                int y1 = 4 * y;
                debugGraphics.drawLine(x1, y1, x1 + 4 - 1, y1);
            }
        }
        for (int x = edges[1].length - 1; x >= 0; x--) {
            for (int y = edges[1][x].length - 1; y >= 0; y--) {
                if (edges[1][x][y]) {
                    debugGraphics.setColor(Color.green);
                }
                else if (x < w && y < h) {
                    debugGraphics.setColor(filled[x][y] ? Color.red : Color.white);
                }
                else {
                    debugGraphics.setColor(Color.black);
                }
                int x1 = 4 * x;
                int y1 = 4 * y;
                debugGraphics.drawLine(x1, y1, x1, y1 + 4 - 1);
            }
        }
        debugGraphics.dispose();
        writeDebugImage(debugImage, "debug_edges");
        BufferedImage overlayImage = new BufferedImage(
                debugImage.getWidth(),
                debugImage.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D overlayGraphics = overlayImage.createGraphics();
        overlayGraphics.drawImage(debugImage, 0, 0, Config.IMAGE_OBSERVER);
        overlayGraphics.setColor(Color.blue);
        overlayGraphics.draw(Areas.newPath(shape, GeometryFactory.uniformScale(4.0)));
        overlayGraphics.dispose();
        writeDebugImage(overlayImage, "debug_shapes");
    }

    /**
     * Follows set edges from corner (x,y), clearing each one and decrementing numEdges, until no
     * edge leads on; then it closes the subpath. At each corner it tries a left turn, then
     * straight on, then a right turn, and never reverses.
     */
    private void traceContour(LinePath path, int x, int y, int side, int direction, Counter numEdges) {
        int maxX = edges[0].length;
        int maxY = edges[0][0].length;
        path.moveTo(x, y);
        boolean follow = true;
        while(follow) {
            Point point = START_STEPS[direction];
            // The edge is cleared before moving on, so it is never followed twice and the outer
            // scan cannot start from it again.
            edges[side][x + point.x][y + point.y] = false;
            numEdges.decrement();
            point = NEXT_STEPS[direction];
            x += point.x;
            y += point.y;
            path.lineTo(x, y);
            follow = false;
            for (int dirOffset = 0;
                 !follow && dirOffset < NEXT_STEPS.length - 1;
                 dirOffset++) {
                // For direction 1 (right), the tries are 0, 1 and 2: up, right, down.
                int newDirection =
                        (direction + dirOffset + NEXT_STEPS.length - 1)
                        % NEXT_STEPS.length;
                switch (newDirection) {
                case 0:
                    // Each case checks the edge leaving the new corner in that direction; the
                    // index guards keep reads inside the edge grid.
                    if (y > 0 && edges[1][x][y - 1]) {
                        side = 1;
                        direction = newDirection;
                        follow = true;
                    }
                    break;
                case 1:
                    if (x < maxX && edges[0][x][y]) {
                        side = 0;
                        direction = newDirection;
                        follow = true;
                    }
                    break;
                case 2:
                    if (y < maxY && edges[1][x][y]) {
                        side = 1;
                        direction = newDirection;
                        follow = true;
                    }
                    break;
                case 3:
                    if (x > 0 && edges[0][x - 1][y]) {
                        side = 0;
                        direction = newDirection;
                        follow = true;
                    }
                }
            }
        }
        path.close();
    }

    /**
     * Mean of all pixel colors accepted so far, each channel truncated by integer division;
     * transparent black when no pixel was counted.
     */
    public final Color averageColor() {
        if (count == 0) {
            return new Color(0, 0, 0, 0);
        }
        return new Color((int) (sumRed / count),
                (int) (sumGreen / count),
                (int) (sumBlue / count),
                (int) (sumAlpha / count));
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        // Only the pixel grid needs clearing. The previous call leaves the edge grid all false,
        // because its loop ends only after every set edge has been traced and cleared.
        for (int x = width - 1; x >= 0; x--) {
            for (int y = height - 1; y >= 0; y--) {
                filled[x][y] = false;
            }
        }

        // The box starts inverted so the first point sets all four bounds. If no point passes the
        // clip, no edge is set and an empty path comes back.
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (Point point : (Collection<Point>) pair.value) {
            Rectangle rect = new Rectangle(point.x, point.y, 1, 1);
            // A pixel counts only if its unit square touches the clip.
            if (clip != null && !clip.intersects(rect)) {
                continue;
            }

            count++;
            int x = point.x;
            int y = point.y;
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (y > maxY) {
                maxY = y;
            }

            filled[x][y] = true;
            // The key is a packed ARGB int: 0x80FF0000 gives alpha 128 and red 255, and >>> keeps
            // alpha non-negative.
            int value = (Integer) pair.key;
            sumAlpha += value >>> 24;
            sumRed += (value >> 16) & 255;
            sumGreen += (value >> 8) & 255;
            sumBlue += value & 255;
        }

        if (MipmapImage.DEBUG) {
            drawDebugPoints();
        }

        // A vertical edge is set where a pixel differs from its left neighbour, and a horizontal
        // one where it differs from the pixel above. Filled pixels at the right or bottom of the
        // box also get the closing edge past them. A lone filled pixel at (2,3) sets
        // edges[1][2][3], edges[1][3][3], edges[0][2][3] and edges[0][2][4].
        int numSides = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                boolean filledPoint = filled[x][y];
                if (x == minX ? filledPoint : filledPoint ^ filled[x - 1][y]) {
                    edges[1][x][y] = true;
                    numSides++;
                }
                if (x == maxX) {
                    if (filledPoint) {
                        edges[1][x + 1][y] = true;
                        numSides++;
                    }
                }
                if (y == minY ? filledPoint : filledPoint ^ filled[x][y - 1]) {
                    edges[0][x][y] = true;
                    numSides++;
                }
                if (y == maxY) {
                    if (filledPoint) {
                        edges[0][x][y + 1] = true;
                        numSides++;
                    }
                }
            }
        }

        // Widened by one so the search also reaches edges on the right and bottom border lines.
        maxX++;
        maxY++;

        LinePath path = Areas.newPath(0);
        if (MipmapImage.DEBUG) {
            drawDebugOverlay(path);
            debugStep++;
        }
        Counter remainingSides = new MutableInt(numSides);
        // Each pass scans columns from minX, then rows, horizontal before vertical, for the first
        // set edge, and traces the contour through it.
        while (remainingSides.getValue() > 0) {
            int x;
            int y = 0;
            int side = 0;
            innerLoop:
            for (x = minX; x <= maxX; x++) {
                for (y = minY; y <= maxY; y++) {
                    for (side = 0; side < 2; side++) {
                        if (edges[side][x][y]) {
                            break innerLoop;
                        }
                    }
                }
            }
            // Columns left of x hold no set edge, and tracing only clears edges, so later scans
            // may start here.
            minX = x;
            // A horizontal start edge is followed rightward and a vertical one downward;
            // START_STEPS maps both of these directions back to the same edge.
            traceContour(path, minX, y, side, side == 0 ? 1 : 2, remainingSides);
            if (MipmapImage.DEBUG) {
                drawDebugOverlay(path);
                debugStep++;
            }
        }

        // The color keeps the key's alpha; the path holds every contour of this color as closed
        // subpaths.
        return Pair.of(new Color(((Integer) pair.key).intValue(), true), path);
    }

    ContourTracer(Shape clip, int width, int height, byte unused) {
        this(clip, width, height);
    }
}
