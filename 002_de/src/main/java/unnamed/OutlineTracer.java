/*
 * Turns one color group, an ARGB int paired with its pixel points, into closed outline paths and
 * returns them paired with the matching Color. apply marks the group's pixels in pix, sets every
 * boundary between a marked and an unmarked cell in edg, then repeatedly finds the first remaining
 * edge and hands it to traceContour, which walks and clears edges until the contour closes. Both
 * grids are sized once and reused by every call, and the channel sums keep growing across calls,
 * so getAverageColor covers all groups seen so far.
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
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Converts the points of one color into an outline shape.
 */
final class OutlineTracer implements Function {
    /** movement vectors, in clockwise order, starting at top */
    static private final Point[] NOBS = new Point[] {
		new Point(0, -1),
		new Point(1,  0),
		new Point(0,  1),
		new Point(-1, 0),
    };

    /** offsets from the current point to the edge walked along, per direction */
    static private final Point[] EDGES = new Point[] {
		new Point( 0, -1),
		new Point( 0,  0),
		new Point( 0,  0),
		new Point(-1,  0),
    };

    /**
     * Membership of the group being traced, indexed [x][y]; fully cleared at the start of each
     * apply.
     */
    private final boolean[][] pix;
    /**
     * Lattice edges on pixel corners: [0][x][y] runs from (x, y) to (x+1, y), and [1][x][y] runs
     * from (x, y) to (x, y+1). Nothing here resets them; only tracing clears them, one by one.
     */
    private final boolean[][][] edg;
    /**
     * Image width and height; apply shadows these names with locals for its bounding box.
     */
    private final int maxX;
    private final int maxY;

    /**
     * Clip in this level's pixel coordinates, or null; a pixel is kept if its 1x1 square
     * intersects it at all.
     */
    private final Shape clip;

    /**
     * Sums over every kept pixel of every group; never reset, and together with pixels they feed
     * getAverageColor.
     */
    private long R;
    private long G;
    private long B;
    private long A;

    private int pixels;

    /**
     * Debug canvas at four units per pixel plus one, so the last lattice line fits. It exists only
     * if debugging was on at construction, and count numbers the saved files.
     */
    private BufferedImage img;
    private int count;

    OutlineTracer(Shape clip, int width, int height) {
        this.clip = clip;
        this.pix = new boolean[width][height];
        // horizontal edges at index 0, vertical edges at index 1
        this.edg = new boolean[2][width + 1][height + 1];
        maxX = width;
        maxY = height;

        if (MipmapImage.debugEnabled) {
            // debug stuff.
            img = new BufferedImage(4 * width + 1, 4 * height +1, BufferedImage.TYPE_INT_RGB);
        }
    }

    /** debugging: write image as PNG */
    private void saveDebugImage(BufferedImage image, String name) {
        final String fileName = String.format("%s_%dx%d_%d.png", name, maxX, maxY, count);
        try {
            ImageIO.write(image, "PNG", new File(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** debugging: draw a set of pixels into a BufferedImage */
    private void drawDebugPoints() {
        final Graphics g = img.createGraphics();
        g.setColor(Color.black);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        // Each pixel becomes a 4x4 block, red if in the group and white otherwise.
        for (int x = pix.length - 1; x >= 0; x--) {
            for (int y = pix[x].length - 1; y >= 0; y--) {
                g.setColor(pix[x][y] ? Color.red : Color.white);
                g.fillRect(4 * x, 4 * y, 4, 4);
            }
        }
        g.dispose();
        img.flush();
        saveDebugImage(img, "debug_points");
    }

    /** debugging: draw the edges into a BufferedImage, and generate another one w/ shape outlines added */
    private void drawDebugShapes(Shape shape) {
        final Graphics2D g = img.createGraphics();
        final int pw = pix.length;
        final int ph = pix[0].length;
        // Horizontal edges
        for (int x = edg[0].length - 1; x >= 0; x--) {
            for (int y = edg[0][x].length - 1; y >= 0; y--) {
                if (edg[0][x][y]) {
                    g.setColor(Color.green);
                } else if (x < pw && y < ph) {
                    g.setColor(pix[x][y] ? Color.red : Color.white);
                } else {
                    g.setColor(Color.black);
                }
                final int rx = 4 * x;
                final int ry = 4 * y;
                g.drawLine(rx, ry, rx + 4 - 1, ry);
            }
        }
        // Vertical edges
        for (int x = edg[1].length - 1; x >= 0; x--) {
            for (int y = edg[1][x].length - 1 ; y >= 0; y--) {
                if (edg[1][x][y]) {
                    g.setColor(Color.green);
                } else if (x < pw && y < ph) {
                    g.setColor(pix[x][y] ? Color.red : Color.white);
                } else {
                    g.setColor(Color.black);
                }
                final int rx = 4 * x;
                final int ry = 4 * y;
                g.drawLine(rx, ry, rx, ry + 4 - 1);
            }
        }
        g.dispose();
        saveDebugImage(img, "debug_edges");
        // Shape added.
        final BufferedImage combined = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2 = combined.createGraphics();
        g2.drawImage(img, 0, 0, Config.IMAGE_OBSERVER);
        g2.setColor(Color.blue);
        g2.draw(ClipState.toClip(shape, de.torrino.dxf.file.b.b(4.0)));
        g2.dispose();
        saveDebugImage(combined, "debug_shapes");
    }

    /**
     * Traces one closed contour into the builder,
     * clearing each edge walked along so the algorithm can progress.
     *
     * @param builder   the shape builder to add the contour to
     * @param startX    x at which we start
     * @param startY    y at which we start
     * @param startEdge start edge to use
     * @param startDir  initial direction to seek to
     * @param t         a worklist to remove processed edges from
     */
    private void traceContour(LinePath builder, final int startX, final int startY, final int startEdge, int startDir, FontEntry t) {
        // Lattice size, one more than the image in each direction, which bounds the neighbor
        // lookups below.
        final int w = edg[0].length;
        final int h = edg[0][0].length;

        int x = startX;
        int y = startY;
        int edge = startEdge;
        int dir = startDir;
        builder.moveTo(x, y);
        boolean advanced = true;
        // Each pass clears the edge for the current direction, steps one corner along it, and
        // looks for an uncleared edge leaving the new corner. The walk stops when none is found.
        while (advanced) {
            advanced = false;
            {
                // clear the edge we walk along
                Point d = EDGES[dir];
                // Moving up from (x, y) walks edg[1][x][y-1], and moving left walks
                // edg[0][x-1][y]. Moving right or down uses the cell at (x, y).
                edg[edge][x + d.x][y + d.y] = false;
                t.advance();
            }
            {
                Point d = NOBS[dir];
                x += d.x;
                y += d.y;
            }
            builder.lineTo(x, y);
            // try turning left first, then straight ahead, then right
            int i = 0;
            // (dir + i + 3) % 4 for i = 0, 1, 2 gives dir-1, dir and dir+1 in the clockwise NOBS
            // order, so reversing is never tried. For example, heading right (1) checks up (0),
            // then right (1), then down (2).
            while ((!advanced) && (i < NOBS.length - 1)) {
                switch ((dir + i + NOBS.length - 1) % NOBS.length) {
                    case 0:
                        if (y > 0) {
                            if (edg[1][x][y - 1]) {
                                edge = 1;
                                dir = 0;
                                advanced = true;
                            }
                        }
                        break;
                    case 1:
                        if (x < w) {
                            if (edg[0][x][y]) {
                                edge = 0;
                                dir = 1;
                                advanced = true;
                            }
                        }
                        break;
                    case 2:
                        if (y < h) {
                            if (edg[1][x][y]) {
                                edge = 1;
                                dir = 2;
                                advanced = true;
                            }
                        }
                        break;
                    case 3:
                        if (x > 0) {
                            if (edg[0][x - 1][y]) {
                                edge = 0;
                                dir = 3;
                                advanced = true;
                            }
                        }
                        break;
                }
                i++;
            }
        }
        builder.close();
    }

    public final Color getAverageColor() {
        // Without any kept pixel the result is transparent black, not a division by zero. For
        // example, one opaque red and one opaque blue pixel give (127, 0, 127, 255) by integer
        // division.
        if (pixels == 0) {
            return new Color(0,0,0,0);
        } else {
            return new Color((int) (R / pixels), (int) (G / pixels), (int) (B / pixels), (int) (A / pixels));
        }
    }

    @Override
    public final Object apply( Object p ) {
        final Pair colorMapEntry = (Pair)p;

        {   // clear pixel grid
            // The whole grid is cleared, because every call shares pix.
            for (int x = maxX - 1; x >= 0	; x--) {
                for (int y = maxY - 1; y >= 0; y--) {
                    pix[x][y] = false;
                }
            }
        }
        {   // init
            // minX and minY read the fields before the locals maxX and maxY exist; from here on
            // those locals shadow the fields. If no pixel is kept, maxX stays -1 and no edge is
            // set.
            int minX = maxX;
            int maxX = -1;
            int minY = maxY;
            int maxY = -1;

            for (Iterator i = ((Collection) colorMapEntry.second).iterator(); i.hasNext(); ) {
                final Point point = (Point) i.next();
                final Rectangle pixel = new Rectangle(point.x, point.y, 1, 1);
                if (clip != null) {
                    if (!clip.intersects(pixel)) {
                        continue;
                    }
                }

                pixels++;

                final int x = point.x;
                final int y = point.y;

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

                pix[x][y] = true;

                final int color = ((Integer) colorMapEntry.first).intValue();

                A += color >>> 24;       // alpha
                R += (color >> 16) & 0xFF;  // red
                G += (color >> 8 ) & 0xFF;  // green
                B += color        & 0xFF;  // blue
            }

            if (MipmapImage.debugEnabled) {
                drawDebugPoints();
            }

            // create edges
            int edgeCount = 0;
            // Each cell sets only its left and top edges, as an XOR with its neighbor, which also
            // covers the neighbor's right or bottom edge. The last column and row add their own
            // right and bottom edges. For example, a lone pixel at (2, 3) sets edg[1][2][3],
            // edg[1][3][3], edg[0][2][3] and edg[0][2][4], so edgeCount is 4.
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    final boolean p0 = pix[x][y];

                    // left edge
                    if (x == minX ? p0 : (p0 ^ pix[x - 1][y])) {
                        edg[1][x][y] = true;
                        edgeCount++;
                    }

                    // right edge
                    if (x == maxX && p0) {
                        edg[1][x + 1][y] = true;
                        edgeCount++;
                    }

                    // top edge
                    if (y == minY ? p0 : (p0 ^ pix[x][y - 1])) {
                        edg[0][x][y] = true;
                        edgeCount++;
                    }

                    // bottom edge
                    if (p0 && y == maxY) {
                        edg[0][x][y + 1] = true;
                        edgeCount++;
                    }
                }
            }

            // Right and bottom edges lie one index past the last pixel, so the search box grows by
            // one to reach them.
            maxX++;
            maxY++;

            final LinePath targetShape = ClipState.newBuilder(0);

            if (MipmapImage.debugEnabled) {
                drawDebugShapes(targetShape);
                count++;
            }

            { // generate outlines
                // Sized by edgeCount; traceContour advances it once per cleared edge, and tracing
                // goes on while it reports a remaining size.
                final FontEntry t = new SimpleWorklist(edgeCount);

                while (t.size() > 0) {
                    int x = 0;
                    int y = 0;

                    // find starting point
                    int i = 0;
                    boolean found = false;

                    // Scans columns left to right and each column top to bottom, checking
                    // horizontal before vertical. A horizontal start walks right (1), and a
                    // vertical one walks down (2).
                    for (x = minX; x <= maxX; x++) {
                        for (y = minY; y <= maxY; y++) {
                            for (i = 0; i < 2; i++) {
                                if ((edg[i][x][y])) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                    // Columns left of x hold no edges, and tracing only clears edges, so later
                    // searches can begin at this column.
                    minX = x;

                    // trace outline
                    traceContour(targetShape, x, y, i, (i == 0) ? 1 : 2, t);

                    if (MipmapImage.debugEnabled) {
                        drawDebugShapes(targetShape);
                        count++;
                    }
                }
            }

            // The true flag keeps the alpha byte of the ARGB value.
            return Pair.of(new Color(((Integer) colorMapEntry.first).intValue(), true), targetShape);
        }
    }
}
