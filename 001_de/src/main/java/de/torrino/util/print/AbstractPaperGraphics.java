/*
 * Turns Graphics2D calls into path and color primitives that a subclass writes out for paper
 * output. Lines, rectangles, polygons and shapes go through newPath, a run of pathMoveto and
 * pathLineto calls and often closePath, then end in fillPath or strokePath; each point first
 * passes the user transform and then pageTransform, which places a page of a chosen aspect ratio
 * inside the paper's drawing area in 1200-DPI dots. Color changes go straight to rgbColor, and
 * dispose calls finish. Most text, image, font, arc, oval, stroke and paint calls throw
 * RuntimeException. The nested Paper type holds sheet size and margins in the same dots.
 */
package de.torrino.util.print;

import unnamed.PageLayout;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.Serializable;
import java.text.AttributedCharacterIterator;
import java.util.Collections;
import java.util.Map;

/**
 * Instances form a chain through parent: a child starts from copies of its parent's transforms,
 * shares paper, page size, color and background, and reinit flags set on it climb to every
 * ancestor.
 */
public abstract class AbstractPaperGraphics extends Graphics2D {

    /**
     * Upper bound of an 8-bit color channel, the range of the values rgbColor receives.
     */
    public static final double COLOR_SCALE = 255.0;
    /**
     * Starts as an empty table; the static block below fills it with values that favour speed and
     * turn antialiasing and dithering off.
     */
    private static final RenderingHints RENDERING_HINTS = new RenderingHints(Collections.EMPTY_MAP);

    static {
        RENDERING_HINTS.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        RENDERING_HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        RENDERING_HINTS.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        RENDERING_HINTS.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        RENDERING_HINTS.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        RENDERING_HINTS.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        RENDERING_HINTS.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        RENDERING_HINTS.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        RENDERING_HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /**
     * Resolution of the internal coordinate grid: every Paper size, margin, drawing area and page
     * coordinate counts in dots of 1/1200 inch.
     */
    public static final double DPI_RESOLUTION = 1200.0;
    /**
     * One internal dot, 1/1200 inch; Paper converts physical lengths into this unit, so one inch
     * becomes 1200 dots.
     */
    public static final LengthUnit INTERNAL_DPI = new LengthUnit(LengthUnit.INCH.times(1 / DPI_RESOLUTION), "internal DPI", "DPI");
    public static final double POSTSCRIPT_RESOLUTION = 72.0;
    /**
     * One PostScript point, 1/72 inch, so one such dot equals 1200 / 72, about 16.67 internal
     * dots.
     */
    public static final LengthUnit POSTSCRIPT_DOTS = new LengthUnit(LengthUnit.INCH.times(1 / POSTSCRIPT_RESOLUTION), "Postscript dots", "dots");

    protected static final String STDOUT_PATH = "-";
    private Paper paper;
    /**
     * Maps page coordinates to paper dots; built once in the page constructor from translations
     * and at most one rotation, so it never scales lengths.
     */
    private AffineTransform pageTransform;
    /**
     * Page size in dots after orientation: for landscape the fitted band's width and height are
     * swapped.
     */
    private Dimension pageSize;
    /**
     * Last color set, kept opaque; null until setColor is first called on a root instance.
     */
    private Color color;
    /**
     * Null for a root instance; set for children, which report reinit needs upward through it.
     */
    private AbstractPaperGraphics parent;
    private boolean needingReinit;
    /**
     * Clip in user coordinates, stored untransformed; null means no clip has been set.
     */
    private Rectangle clip;
    /**
     * User transform, applied to points before pageTransform; starts as identity.
     */
    private AffineTransform transform = new AffineTransform();
    private Color background;

    /**
     * Copies both transforms, so later translate, rotate or scale calls on the child leave the
     * parent's untouched, while paper, page size, color and background are shared as they are. The
     * clip is not copied, so the child starts with none, and its reinit flag starts false. A null
     * parent throws NullPointerException on the first field read.
     */
    protected AbstractPaperGraphics(final AbstractPaperGraphics parent) {
        this.parent = parent;
        this.paper = parent.paper;
        this.pageTransform = new AffineTransform(parent.pageTransform);
        this.pageSize = parent.pageSize;
        this.color = parent.color;
        this.transform = new AffineTransform(parent.transform);
        this.background = parent.background;
    }

    /**
     * Fits the largest rectangle of the given width-to-height aspectRatio into the paper's drawing
     * area and builds pageTransform onto it. Alignment 0 centers the band and 1 pushes it to the
     * far side, bottom or right; any other value leaves the offset at zero. Example with a 9000 x
     * 12000 drawing area, portrait, ratio 1.0: 9000 / 12000 = 0.75 < 1.0, so w = h = 9000, and
     * vAlign 0 gives y = 1500.
     */
    protected AbstractPaperGraphics(
            final PageLayout paperFormat,
            boolean landscape,
            double aspectRatio,
            final int hAlign,
            final int vAlign) {
        paper = new Paper(paperFormat);
        // Fitting is measured in paper orientation, so a landscape page of ratio 2.0 needs a band
        // of ratio 0.5 on the sheet. With the 9000 x 12000 area that takes the else branch: w =
        // 6000, h = 12000, and hAlign 0 gives x = 1500.
        if (landscape) {
            aspectRatio = 1 / aspectRatio;
        }

        final Rectangle drawingArea = getDrawingAreaOfPaper(paperFormat);
        int x = 0;
        int y = 0;
        int w;
        int h;
        // When the area is narrower than the wanted ratio, width fills the area and height
        // shrinks; otherwise height fills and width shrinks. Only the shrunk direction has slack,
        // so only its alignment applies, and the int cast truncates the shrunk side.
        if ((double) drawingArea.width / drawingArea.height < aspectRatio) {
            w = drawingArea.width;
            h = (int) (drawingArea.width / aspectRatio);

            switch (vAlign) {
                case 0:
                    y += (drawingArea.height - h) / 2;
                    break;
                case 1:
                    y += drawingArea.height - h;
                    break;
                default:
                    break;
            }
        } else {
            w = (int) (drawingArea.height * aspectRatio);
            h = drawingArea.height;

            switch (hAlign) {
                case 0:
                    x += (drawingArea.width - w) / 2;
                    break;
                case 1:
                    x += drawingArea.width - w;
                    break;
                default:
                    break;
            }

        }

        // The calls concatenate, so a point passes through them last to first: translate(x, y)
        // comes first, then translate(-h - y - x, 0), the rotation by -90 degrees, and
        // translate(x - y, 0). Page point (px, py) ends at paper (py + x, h + y - px). Page x
        // therefore runs upward across the fitted band, which is why the page size becomes (h, w).
        pageTransform = new AffineTransform();
        if (landscape) {
            pageTransform.translate(x - y, 0);
            pageTransform.rotate(-Math.PI / 2);
            pageTransform.translate(-h - y - x, 0);
            pageSize = new Dimension(h, w);
        } else {
            pageSize = new Dimension(w, h);
        }
        // In portrait this translation is the whole page transform, so page point (px, py) lands
        // at (px + x, py + y).
        pageTransform.translate(x, y);
    }

    protected Paper getPaper() {
        return this.paper;
    }

    protected boolean isNeedingReinit() {
        return this.needingReinit;
    }

    /**
     * Sets the flag here and, recursively, on every ancestor, so the root learns of any child's
     * change; passing false clears all ancestors too.
     */
    protected void setNeedingReinit(final boolean needingReinit) {
        this.needingReinit = needingReinit;
        if (parent != null) {
            parent.setNeedingReinit(needingReinit);
        }
    }

    /**
     * Builds a throwaway Paper only to read its drawing area in internal dots. Example: a 10200 x
     * 13200 sheet with 600-dot margins gives (600, 600, 9000, 12000).
     */
    public static Rectangle getDrawingAreaOfPaper(final PageLayout paperFormat) {
        return new Paper(paperFormat).getDrawArea();
    }

    protected AbstractPaperGraphics getParent() {
        return parent;
    }

    @Override
    public void translate(final int x, final int y) {
        // AffineTransform.translate concatenates like the double overload, so the shift applies in
        // the current user space.
        transform.translate(x, y);
    }

    @Override
    public Color getColor() {
        // Returns a new opaque Color with the stored components, or null before any color is set.
        return color == null ? null : new Color(color.getRed(), color.getGreen(), color.getBlue());
    }

    @Override
    public void setColor(final Color color) {
        // Null is ignored rather than clearing the color. Color.equals compares alpha too, so a
        // translucent color with the same RGB as the stored opaque copy is not skipped and is
        // emitted again.
        if (color == null || color.equals(this.color)) {
            return;
        }
        this.color = new Color(color.getRed(), color.getGreen(), color.getBlue());
        // Only the parent chain is flagged, not this instance itself; the color is then emitted at
        // once through rgbColor, alpha dropped.
        if (parent != null) {
            parent.setNeedingReinit(true);
        }
        rgbColor(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Receives channel values from 0 to 255; called by setColor and twice by clearRect.
     */
    protected abstract void rgbColor(int r, int g, int b);

    @Override
    public void setPaintMode() {
        // we always have the same mode - could write a warning here
    }

    @Override
    public void setXORMode(final Color c1) {
        // no xor here - could write a warning here
    }

    @Override
    public Font getFont() {
        // Font calls throw instead of returning a default, so any caller that queries fonts fails
        // at this point.
        throw new RuntimeException("Fonts are not supported.");
    }

    @Override
    public void setFont(final Font font) {
        throw new RuntimeException("Fonts are not supported.");
    }

    @Override
    public FontMetrics getFontMetrics(final Font f) {
        throw new RuntimeException("Fonts are not supported.");
    }

    /**
     * Applies the user transform, then pageTransform, mapping page coordinates to paper dots
     * before handing them to the subclass.
     */
    private void moveTo(final double x, final double y) {
        Point2D pt = transformPoint(x, y);
        pathMoveto(pt.getX(), pt.getY());
    }

    /**
     * Transforms p in place, user transform first, then page transform. Example in portrait with
     * offsets x = 0, y = 1500 and an identity user transform: (100, 200) becomes (100, 1700).
     */
    private Point2D transformPoint(final double x, final double y) {
        Point2D p = new Point2D.Double(x, y);
        transform.transform(p, p);
        pageTransform.transform(p, p);
        return p;
    }

    /**
     * Receives coordinates already in paper dots, as doubles.
     */
    protected abstract void pathMoveto(double x, double y);

    private void lineTo(final double x, final double y) {
        Point2D pt = transformPoint(x, y);
        pathLineto(pt.getX(), pt.getY());
    }

    protected abstract void pathLineto(double x, double y);

    /**
     * Ends the current path by filling it with the last emitted color.
     */
    protected abstract void fillPath();

    @Override
    public Rectangle getClipBounds() {
        if (clip != null) {
            return new Rectangle(clip);
        }
        return null;
    }

    /**
     * Intersects with the stored clip, or stores the rectangle when none is set. Disjoint
     * rectangles leave a zero-size clip at the larger corner rather than null. Example: clip (0,
     * 0, 10, 10) and clipRect(5, 5, 10, 10) give minx 5, miny 5, maxx 10, maxy 10, so (5, 5, 5,
     * 5).
     */
    @Override
    public void clipRect(final int x, final int y, final int width, final int height) {
        if (clip == null) {
            clip = new Rectangle(x, y, width, height);
            return;
        }
        final int minx = Math.max(x, clip.x);
        final int miny = Math.max(y, clip.y);
        final int maxx = Math.min(x + width, clip.x + clip.width);
        final int maxy = Math.min(y + height, clip.y + clip.height);
        if (maxx > minx && maxy > miny) {
            clip = new Rectangle(minx, miny, maxx - minx, maxy - miny);
        } else {
            clip = new Rectangle(minx, miny, 0, 0);
        }
    }

    @Override
    public void setClip(final int x, final int y, final int width, final int height) {
        // Replaces the clip without intersecting it with the old one.
        this.clip = new Rectangle(x, y, width, height);
    }

    @Override
    public Shape getClip() {
        if (clip != null) {
            return new Rectangle(clip);
        }
        return null;
    }

    @Override
    public void setClip(final Shape clip) {
        // Only java.awt.Rectangle passes; other Rectangle2D types and null fail the instanceof
        // test and throw.
        if (!(clip instanceof Rectangle)) {
            throw new RuntimeException("Arbitrary shapes are not supported for clipping");
        }
        final Rectangle r = (Rectangle) clip;
        this.clip = new Rectangle(r.x, r.y, r.width, r.height);
    }

    @Override
    public void copyArea(final int x, final int y, final int width, final int height, final int dx, final int dy) {
        throw new RuntimeException("Area copying not supported");
    }

    @Override
    public void drawLine(final int x1, final int y1, final int x2, final int y2) {
        // Equal endpoints would give a zero-length stroke, so the point is drawn as a filled 1 x 1
        // square in user units, which the user transform may scale or rotate.
        if (x1 == x2 && y1 == y2) {
            // special case: we draw a point
            final double x = x1;
            final double y = y1;
            newPath();
            moveTo(x, y);
            lineTo(x + 1, y);
            lineTo(x + 1, y + 1);
            lineTo(x, y + 1);
            closePath();
            fillPath();
        } else {
            newPath();
            moveTo(x1, y1);
            lineTo(x2, y2);
            strokePath();
        }
    }

    @Override
    public void fillRect(final int x, final int y, final int width, final int height) {
        // The outline returns to its start with an explicit lineTo before closePath; width and
        // height are not checked, so negative values trace the rectangle in the other direction.
        newPath();
        moveTo(x, y);
        lineTo(x + width, y);
        lineTo(x + width, y + height);
        lineTo(x, y + height);
        lineTo(x, y);
        closePath();
        fillPath();
    }

    @Override
    public void clearRect(final int x, final int y, final int width, final int height) {
        // Clears with the background, white when none is set. The current color is emitted again
        // afterwards, black, the color a page starts with, when none is set.
        final Color bg = background != null ? background : Color.WHITE;
        final Color fg = color != null ? color : Color.BLACK;
        // Direct rgbColor calls bypass setColor, so the stored color and the parent's reinit flag
        // stay as they were.
        rgbColor(bg.getRed(), bg.getGreen(), bg.getBlue());
        newPath();
        moveTo(x, y);
        lineTo(x + width, y);
        lineTo(x + width, y + height);
        lineTo(x, y + height);
        lineTo(x, y);
        closePath();
        fillPath();
        rgbColor(fg.getRed(), fg.getGreen(), fg.getBlue());
    }

    @Override
    public void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        throw new RuntimeException("Round rectangles are not supported");
    }

    @Override
    public void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        throw new RuntimeException("Round rectangles are not supported");
    }

    @Override
    public void drawOval(final int x, final int y, final int width, final int height) {
        throw new RuntimeException("Ovals are not supported");
    }

    @Override
    public void fillOval(final int x, final int y, final int width, final int height) {
        throw new RuntimeException("Ovals are not supported");
    }

    @Override
    public void drawArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle) {
        throw new RuntimeException("Arcs are not supported");
    }

    @Override
    public void fillArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle) {
        throw new RuntimeException("Arcs are not supported");
    }

    @Override
    public void drawPolyline(final int[] xPoints, final int[] yPoints, final int nPoints) {
        // nPoints of zero or less draws nothing; otherwise both arrays must hold at least nPoints
        // entries. A single point becomes a zero-length segment from the point to itself before
        // stroking.
        if (nPoints > 0) {
            newPath();
            if (nPoints == 1) {
                moveTo(xPoints[0], yPoints[0]);
                lineTo(xPoints[0], yPoints[0]);
            } else {
                moveTo(xPoints[0], yPoints[0]);
                for (int i = 1; i < nPoints; i++) {
                    lineTo(xPoints[i], yPoints[i]);
                }
            }
            strokePath();
        }
    }

    @Override
    public void drawPolygon(final int[] xPoints, final int[] yPoints, final int nPoints) {
        if (nPoints > 0) {
            newPath();
            if (nPoints == 1) {
                moveTo(xPoints[0], yPoints[0]);
            } else {
                moveTo(xPoints[0], yPoints[0]);
                for (int i = 1; i < nPoints; i++) {
                    lineTo(xPoints[i], yPoints[i]);
                }
            }
            // The outline is closed by a line back to the first point rather than by closePath, so
            // a single point yields a moveTo and a lineTo to the same spot.
            lineTo(xPoints[0], yPoints[0]);
            strokePath();
        }
    }

    protected abstract void strokePath();

    @Override
    public void fillPolygon(final int[] xPoints, final int[] yPoints, final int nPoints) {
        if (nPoints > 0) {
            newPath();
            if (nPoints == 1) {
                moveTo(xPoints[0], yPoints[0]);
            } else {
                moveTo(xPoints[0], yPoints[0]);
                for (int i = 1; i < nPoints; i++) {
                    lineTo(xPoints[i], yPoints[i]);
                }
            }
            // Filling gets both the explicit line back to the start and closePath.
            lineTo(xPoints[0], yPoints[0]);
            closePath();
            fillPath();
        }
    }

    /**
     * Begins a fresh path; every drawing method here calls it before its first pathMoveto.
     */
    protected abstract void newPath();

    @Override
    public void drawString(final String str, final int x, final int y) {
        throw new RuntimeException("String drawing not supported.");
    }

    @Override
    public boolean drawImage(final Image img, final int x, final int y, final ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    @Override
    public boolean drawImage(final Image img, final int x, final int y, final int width, final int height, final ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    @Override
    public boolean drawImage(final Image img, final int x, final int y, final Color bgcolor, final ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    @Override
    public boolean drawImage(final Image img, final int x, final int y, final int width, final int height, final Color bgcolor, final ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    @Override
    public boolean drawImage(final Image img, final int dx1, final int dy1, final int dx2, final int dy2, final int sx1, final int sy1, final int sx2, final int sy2, final ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    @Override
    public boolean drawImage(final Image img, final int dx1, final int dy1, final int dx2, final int dy2, final int sx1, final int sy1, final int sx2, final int sy2, final Color bgcolor, final ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    @Override
    public void dispose() {
        // Each dispose call reaches finish again; nothing here guards against repeated calls.
        finish();
    }

    /**
     * Called from dispose.
     */
    protected abstract void finish();

    public Dimension getPageDimension() {
        // Page size in internal dots, swapped for landscape, returned as a copy so callers cannot
        // resize the page; the landscape example above gives 12000 x 6000.
        return new Dimension(pageSize.width, pageSize.height);
    }

    public int getPageResolution() {
        // Always 1200, the internal dot grid.
        return (int) DPI_RESOLUTION;
    }

    @Override
    public void drawString(final AttributedCharacterIterator iterator, final int x, final int y) {
        throw new RuntimeException("drawString() is not supported!");
    }

    /////////////////////// Java2D methods

    public static final class Paper implements PageLayout, Serializable {
        /**
         * All six values count internal dots of 1/1200 inch; nothing checks that the margins fit
         * inside width and height.
         */
        private int width;
        private int height;
        private int leftMargin;
        private int rightMargin;
        private int topMargin;
        private int bottomMargin;

        public Paper(final PhysicalLength width, final PhysicalLength height, final PhysicalLength margin) {
            // Each length is rounded to whole dots before the int constructor runs.
            this(toDots(width), toDots(height), toDots(margin));
        }

        public Paper(final int width, final int height, final int margin) {
            this(width, height, margin, margin, margin, margin);
        }

        public Paper(
                final PhysicalLength width, final PhysicalLength height,
                final PhysicalLength leftMargin, final PhysicalLength rightMargin,
                final PhysicalLength topMargin, final PhysicalLength bottomMargin
        ) {
            this(
                    toDots(width), toDots(height),
                    toDots(leftMargin), toDots(rightMargin),
                    toDots(topMargin), toDots(bottomMargin)
            );
        }

        public Paper(final int width, final int height, final int leftMargin, final int rightMargin, final int topMargin, final int bottomMargin) {
            this.width = width;
            this.height = height;
            setMargins(leftMargin, rightMargin, topMargin, bottomMargin);
        }

        public Paper(final Paper other) {
            this(other.width, other.height, other.leftMargin, other.rightMargin, other.topMargin, other.bottomMargin);
        }

        public Paper(final PageLayout other) {
            this(other.getPageWidth(), other.getPageHeight(), other.getLeftMargin(), other.getRightMargin(), other.getTopMargin(), other.getBottomMargin());
        }

        private static int toDots(final PhysicalLength len) {
            // Adds 0.5 and truncates, rounding to the nearest dot for non-negative lengths: 210 mm
            // is 9921.26 dots and becomes 9921. Negative values truncate toward zero, so -1.7 dots
            // gives -1.
            return (int) (len.getLength(INTERNAL_DPI) + 0.5);
        }

        public final void setMargins(final PhysicalLength margin) {
            setMargins(toDots(margin));
        }

        public final void setMargins(final int leftMargin, final int rightMargin, final int topMargin, final int bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }

        public final void setMargins(final int margin) {
            leftMargin = margin;
            rightMargin = margin;
            topMargin = margin;
            bottomMargin = margin;
        }

        public final void setMargins(
                final PhysicalLength leftMargin, final PhysicalLength rightMargin,
                final PhysicalLength topMargin, final PhysicalLength bottomMargin
        ) {
            setMargins(
                    toDots(leftMargin), toDots(rightMargin), toDots(topMargin), toDots(bottomMargin)
            );
        }

        public final Dimension getSize() {
            return new Dimension(width, height);
        }

        public final Rectangle getDrawArea() {
            // Margins are cut from the sheet; width or height goes negative if the margins exceed
            // it. Example: a 10200 x 13200 sheet with 600-dot margins gives (600, 600, 9000,
            // 12000).
            return new Rectangle(
                    leftMargin, topMargin, width - leftMargin - rightMargin, height - topMargin - bottomMargin
            );
        }

        @Override
        public final PhysicalLength getPageWidth() {
            return new PhysicalLength(width, INTERNAL_DPI);
        }

        @Override
        public final PhysicalLength getPageHeight() {
            return new PhysicalLength(height, INTERNAL_DPI);
        }

        @Override
        public final PhysicalLength getLeftMargin() {
            return new PhysicalLength(leftMargin, INTERNAL_DPI);
        }

        @Override
        public final PhysicalLength getRightMargin() {
            return new PhysicalLength(rightMargin, INTERNAL_DPI);
        }

        @Override
        public final PhysicalLength getTopMargin() {
            return new PhysicalLength(topMargin, INTERNAL_DPI);
        }

        @Override
        public final PhysicalLength getBottomMargin() {
            return new PhysicalLength(bottomMargin, INTERNAL_DPI);
        }

        @Override
        public final String getName() {
            // No name is kept; always null.
            return null;
        }
    }

    @Override
    public void rotate(final double theta) {
        // Concatenation puts the new rotation before the existing user transform in point order,
        // so it acts in the current user space.
        transform.concatenate(AffineTransform.getRotateInstance(theta));
    }

    @Override
    public void scale(final double sx, final double sy) {
        transform.concatenate(AffineTransform.getScaleInstance(sx, sy));
    }

    @Override
    public void shear(final double shx, final double shy) {
        transform.concatenate(AffineTransform.getShearInstance(shx, shy));
    }

    @Override
    public void translate(final double tx, final double ty) {
        transform.concatenate(AffineTransform.getTranslateInstance(tx, ty));
    }

    @Override
    public void rotate(final double theta, final double x, final double y) {
        transform.concatenate(AffineTransform.getRotateInstance(theta, x, y));
    }

    @Override
    public Color getBackground() {
        return background;
    }

    @Override
    public void setBackground(final Color color) {
        // Null is accepted; clearRect then falls back to white.
        background = color;
    }

    @Override
    public Composite getComposite() {
        // Returns null rather than throwing, unlike setComposite.
        return null;
    }

    @Override
    public void setComposite(final Composite comp) {
        throw new RuntimeException("Composite not supported.");
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        throw new RuntimeException("Composite not supported.");
    }

    @Override
    public Paint getPaint() {
        throw new RuntimeException("Paint not supported.");
    }

    @Override
    public void setPaint(final Paint paint) {
        throw new RuntimeException("Paint not supported.");
    }

    @Override
    public RenderingHints getRenderingHints() {
        // Returns null; the hint setters and adders below accept and discard their input.
        return null;
    }

    @Override
    public void clip(final Shape s) {
        throw new RuntimeException("Arbitrary clip not supported.");
    }

    @Override
    public void draw(final Shape s) {
        // addShapePath begins a new path, so the stroke covers only this shape.
        addShapePath(s);
        strokePath();
    }

    /**
     * Add a shape to the path, transformed by our current transformation.
     * Since every point is transformed individually,
     * we have to flatten the shape's path to make its curves fit into our lines!
     */
    private void addShapePath(final Shape s) {
        final double[] coords = new double[6];
        newPath();
        // The iterator applies the user transform and flattens curves to lines within 0.001.
        // pageTransform is then applied to each point. So only MOVETO, LINETO and CLOSE segments
        // arrive, and the user transform acts before the page mapping.
        for (final PathIterator iter = s.getPathIterator(transform, 0.001); !iter.isDone(); iter.next()) {
            final int segment = iter.currentSegment(coords);
            // Transforms just the first coordinate pair in place, enough because flattened
            // segments carry at most one point. Since pageTransform only translates and rotates,
            // the 0.001 flatness stays 0.001 dot on paper.
            pageTransform.transform(coords, 0, coords, 0, 1);
            switch (segment) {
                case PathIterator.SEG_MOVETO:
                    pathMoveto(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    pathLineto(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
    }

    /**
     * Close a path segment. This does not perform a newPath()!
     */
    protected abstract void closePath();

    @Override
    public void fill(final Shape s) {
        addShapePath(s);
        fillPath();
    }

    @Override
    public Stroke getStroke() {
        throw new RuntimeException("Stroke not supported.");
    }

    @Override
    public void setStroke(final Stroke s) {
        throw new RuntimeException("Stroke not supported.");
    }

    @Override
    public FontRenderContext getFontRenderContext() {
        throw new RuntimeException("Fonts not supported.");
    }

    @Override
    public void drawGlyphVector(final GlyphVector g, final float x, final float y) {
        throw new RuntimeException("Text not supported.");
    }

    @Override
    public AffineTransform getTransform() {
        // Returns a copy, so changing it does not affect drawing.
        return new AffineTransform(transform);
    }

    @Override
    public void setTransform(final AffineTransform tx) {
        // Copies tx, so later changes by the caller leave drawing unchanged; it replaces only the
        // user transform, and pageTransform still applies afterwards.
        transform = new AffineTransform(tx);
    }

    @Override
    public void transform(final AffineTransform tx) {
        final AffineTransform old = transform;
        // Builds a new object instead of changing the old one in place; the result is old times
        // tx, so tx acts on points first.
        transform = new AffineTransform(old);
        transform.concatenate(tx);
    }

    @Override
    public void drawString(final String str, final float x, final float y) {
    }

    @Override
    public void drawString(final AttributedCharacterIterator iterator, final float x, final float y) {
        throw new RuntimeException("Text not supported.");
    }

    @Override
    public void addRenderingHints(final Map hints) {
    }

    @Override
    public void setRenderingHints(final Map hints) {
    }

    @Override
    public boolean hit(final Rectangle rect, final Shape s, final boolean onStroke) {
        throw new RuntimeException("hit not supported.");
    }

    @Override
    public void drawRenderedImage(final RenderedImage img, final AffineTransform xform) {
        throw new RuntimeException("Image not supported.");
    }

    @Override
    public void drawRenderableImage(final RenderableImage img, final AffineTransform xform) {
        throw new RuntimeException("Image not supported.");
    }

    @Override
    public void drawImage(final BufferedImage img, final BufferedImageOp op, final int x, final int y) {
        throw new RuntimeException("Image not supported.");
    }

    @Override
    public boolean drawImage(final Image img, final AffineTransform xform, final ImageObserver obs) {
        throw new RuntimeException("Image not supported.");
    }

    @Override
    public Object getRenderingHint(final RenderingHints.Key hintKey) {
        // Always null, whatever the key; setRenderingHint below discards its values.
        return null;
    }

    @Override
    public void setRenderingHint(final RenderingHints.Key hintKey, final Object hintValue) {
    }
}
