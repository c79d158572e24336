/*
 * Adapts the Graphics2D drawing API to a path-based output device. Subclasses supply the abstract
 * device steps (beginPath, moveToDevice, lineToDevice, closePath, strokePath, fillPath, clipPath,
 * setDeviceColor, release), and this class turns lines, rectangles, polygons and shapes into
 * sequences of those calls. Each drawing call begins a new path, emits its points and ends with
 * one stroke, fill or clip. Every point goes first through the user transform built by translate,
 * rotate, scale, shear and setTransform, then through the device transform. Child contexts copy
 * colour, transforms and hints from their parent and share its page state, and colour changes mark
 * the parent chain dirty. Most text, image, font, stroke, paint and composite calls throw
 * RuntimeException.
 */
package unnamed;

import de.torrino.util.measure.LengthUnit;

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
import java.text.AttributedCharacterIterator;
import java.util.Collections;
import java.util.Map;

public abstract class AbstractGraphics2D extends Graphics2D {
    /**
     * Template filled in the static block; each context starts from a clone, so the shared
     * instance is never changed through a context.
     */
    private static final RenderingHints defaultHints;
    /**
     * Unit in which PageLayout2 keeps its integer page lengths, defined in the static block as a
     * fixed fraction of an inch.
     */
    public static final LengthUnit internalDpi;
    public static final LengthUnit postscriptUnit;
    /**
     * Page layout shared by reference between a parent and all of its children.
     */
    private final PageLayout2 state;
    /**
     * Applied after userTransform to reach device coordinates; each child holds its own copy.
     */
    private final AffineTransform deviceTransform;
    private final Dimension size;
    private Color color;
    /**
     * Null at the root of the context chain; markDirty walks upward through it.
     */
    private AbstractGraphics2D parent;
    private boolean dirty;
    /**
     * Null means no clip; kept only as a rectangle for getClip and getClipBounds, and the clip
     * methods that set it do not pass it to the device.
     */
    private Rectangle clipRect;
    private AffineTransform userTransform = new AffineTransform();
    private Color background;
    private RenderingHints renderingHints;

    /**
     * The parent must be non-null because every field is read from it. The transforms are copied,
     * so transforming the child leaves the parent unchanged, while state and size are shared.
     * clipRect and dirty are not inherited, so a child starts unclipped and clean.
     */
    protected AbstractGraphics2D(AbstractGraphics2D parent) {
        this.renderingHints = (RenderingHints)defaultHints.clone();
        this.parent = parent;
        this.state = parent.state;
        this.deviceTransform = new AffineTransform(parent.deviceTransform);
        this.size = parent.size;
        this.color = parent.color;
        this.userTransform = new AffineTransform(parent.userTransform);
        this.background = parent.background;
        this.renderingHints = parent.renderingHints != null ? (RenderingHints)parent.renderingHints.clone() : null;
    }

    protected final PageLayout2 getState() {
        return this.state;
    }

    protected final boolean isDirty() {
        return this.dirty;
    }

    /**
     * Sets the flag on this context and on every ancestor up to the root; passing false clears the
     * whole upward chain, and children are never touched.
     */
    protected final void markDirty(boolean dirty) {
        AbstractGraphics2D node = this;

        while(true) {
            node.dirty = dirty;
            if (node.parent == null) {
                return;
            }

            node = node.parent;
        }
    }

    /**
     * Printable area of any PageLayout in internal units, after PageLayout2 has rounded each
     * length to a whole unit.
     */
    public static Rectangle toRectangle(PageLayout layout) {
        return (new PageLayout2(layout)).getBounds();
    }

    protected final AbstractGraphics2D getParent() {
        return this.parent;
    }

    public void translate(int x, int y) {
        this.userTransform.translate(x, y);
    }

    public Color getColor() {
        // Returns an opaque copy so callers never hold the stored instance; null until a colour is
        // first set.
        return this.color == null ? null : new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue());
    }

    public void setColor(Color color) {
        // Null and unchanged colours are ignored, so the device receives a colour command only on
        // a real change. Alpha is dropped when the colour is stored, and the parent chain, not
        // this context, is marked dirty.
        if (color != null && !color.equals(this.color)) {
            this.color = new Color(color.getRed(), color.getGreen(), color.getBlue());
            if (this.parent != null) {
                AbstractGraphics2D p;
                (p = this.parent).markDirty(true);
            }

            this.setDeviceColor(color.getRed(), color.getGreen(), color.getBlue());
        }

    }

    protected abstract void setDeviceColor(int red, int green, int blue);

    /**
     * Accepted and ignored, as is setXORMode; later drawing behaves the same either way.
     */
    public void setPaintMode() {
    }

    public void setXORMode(Color color) {
    }

    public Font getFont() {
        throw new RuntimeException("Fonts are not supported.");
    }

    public void setFont(Font font) {
        throw new RuntimeException("Fonts are not supported.");
    }

    public FontMetrics getFontMetrics(Font font) {
        throw new RuntimeException("Fonts are not supported.");
    }

    private void moveTo(double x, double y) {
        Point2D p = this.toDevice(x, y);
        this.moveToDevice(p.getX(), p.getY());
    }

    /**
     * User transform first, then device transform. Example: a user translate of (10,0) and a
     * device scale of 2 map (5,5) to (15,5) and then to (30,10).
     */
    private Point2D toDevice(double x, double y) {
        Point2D.Double point = new Point2D.Double(x, y);
        this.userTransform.transform(point, point);
        this.deviceTransform.transform(point, point);
        return point;
    }

    protected abstract void moveToDevice(double x, double y);

    private void lineTo(double x, double y) {
        Point2D p = this.toDevice(x, y);
        this.lineToDevice(p.getX(), p.getY());
    }

    protected abstract void lineToDevice(double x, double y);

    protected abstract void fillPath();

    public Rectangle getClipBounds() {
        return this.clipRect != null ? new Rectangle(this.clipRect) : null;
    }

    /**
     * Intersects with any existing clip. Example: a clip of (0,0,100,100) with (50,50,100,100)
     * gives left 50, top 50, right min(150,100)=100 and bottom 100, so (50,50,50,50). Disjoint
     * rectangles leave an empty clip at (left,top).
     */
    public void clipRect(int x, int y, int width, int height) {
        if (this.clipRect == null) {
            this.clipRect = new Rectangle(x, y, width, height);
        } else {
            int left = Math.max(x, this.clipRect.x);
            int top = Math.max(y, this.clipRect.y);
            int right = Math.min(x + width, this.clipRect.x + this.clipRect.width);
            int bottom = Math.min(y + height, this.clipRect.y + this.clipRect.height);
            if (right > left && bottom > top) {
                this.clipRect = new Rectangle(left, top, right - left, bottom - top);
            } else {
                this.clipRect = new Rectangle(left, top, 0, 0);
            }
        }

    }

    /**
     * Replaces the clip outright, without intersecting.
     */
    public void setClip(int x, int y, int width, int height) {
        this.clipRect = new Rectangle(x, y, width, height);
    }

    public Shape getClip() {
        return this.clipRect != null ? new Rectangle(this.clipRect) : null;
    }

    /**
     * Rectangle and its subclasses are accepted; other Rectangle2D types and general shapes throw.
     */
    public void setClip(Shape shape) {
        if (!(shape instanceof Rectangle)) {
            throw new RuntimeException("Arbitrary shapes are not supported for clipping");
        } else {
            Rectangle r = (Rectangle)shape;
            this.clipRect = new Rectangle(r.x, r.y, r.width, r.height);
        }
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        throw new RuntimeException("Area copying not supported");
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // A line whose two ends are the same point is drawn by filling a 1×1 user-space square at
        // that point instead of stroking a segment.
        if (x1 == x2 && y1 == y2) {
            double y = y1;
            double x = x1;
            AbstractGraphics2D self = this;
            this.beginPath();
            self.moveTo(x, y);
            self.lineTo(x + 1.0D, y);
            self.lineTo(x + 1.0D, y + 1.0D);
            self.lineTo(x, y + 1.0D);
            self.closePath();
            self.fillPath();
        } else {
            this.beginPath();
            this.moveTo(x1, y1);
            this.lineTo(x2, y2);
            this.strokePath();
        }

    }

    /**
     * Width and height are used as given, so negative values fill the area on the other side of
     * the corner. The path returns to the start before closePath.
     */
    public void fillRect(int x, int y, int width, int height) {
        this.beginPath();
        this.moveTo(x, y);
        this.lineTo(x + width, y);
        this.lineTo(x + width, y + height);
        this.lineTo(x, y + height);
        this.lineTo(x, y);
        this.closePath();
        this.fillPath();
    }

    /**
     * Fills with the background colour (white when none is set), then restores the device to the
     * current colour. It neither changes the stored colour nor calls setColor, so nothing is
     * marked dirty.
     */
    public void clearRect(int x, int y, int width, int height) {
        Color bg = this.background != null ? this.background : Color.WHITE;
        // black, the color a page starts with, while no color is set
        Color fg = this.color != null ? this.color : Color.BLACK;
        this.setDeviceColor(bg.getRed(), bg.getGreen(), bg.getBlue());
        this.beginPath();
        this.moveTo(x, y);
        this.lineTo(x + width, y);
        this.lineTo(x + width, y + height);
        this.lineTo(x, y + height);
        this.lineTo(x, y);
        this.closePath();
        this.fillPath();
        this.setDeviceColor(fg.getRed(), fg.getGreen(), fg.getBlue());
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        throw new RuntimeException("Round rectangles are not supported");
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        throw new RuntimeException("Round rectangles are not supported");
    }

    public void drawOval(int x, int y, int width, int height) {
        throw new RuntimeException("Ovals are not supported");
    }

    public void fillOval(int x, int y, int width, int height) {
        throw new RuntimeException("Ovals are not supported");
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throw new RuntimeException("Arcs are not supported");
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throw new RuntimeException("Arcs are not supported");
    }

    /**
     * An n of zero or less draws nothing. When n is 1, a zero-length segment at the one point is
     * stroked. Both arrays must hold at least n entries.
     */
    public void drawPolyline(int[] xs, int[] ys, int n) {
        if (n > 0) {
            this.beginPath();
            int k;
            if (n == 1) {
                this.moveTo(xs[0], ys[0]);
                this.lineTo(xs[0], ys[0]);
            } else {
                this.moveTo(xs[0], ys[0]);

                for(k = 1; k < n; ++k) {
                    this.lineTo(xs[k], ys[k]);
                }
            }

            this.strokePath();
        }

    }

    /**
     * The outline is closed by an explicit line back to the first point rather than by closePath
     * before stroking; with n of 1 this is a zero-length segment.
     */
    public void drawPolygon(int[] xs, int[] ys, int n) {
        if (n > 0) {
            this.beginPath();
            int k;
            if (n == 1) {
                this.moveTo(xs[0], ys[0]);
            } else {
                this.moveTo(xs[0], ys[0]);

                for(k = 1; k < n; ++k) {
                    this.lineTo(xs[k], ys[k]);
                }
            }

            this.lineTo(xs[0], ys[0]);
            this.strokePath();
        }

    }

    protected abstract void strokePath();

    protected abstract void clipPath();

    /**
     * Repeats the first point and also calls closePath before filling; an n of zero or less does
     * nothing.
     */
    public void fillPolygon(int[] xs, int[] ys, int n) {
        if (n > 0) {
            this.beginPath();
            int k;
            if (n == 1) {
                this.moveTo(xs[0], ys[0]);
            } else {
                this.moveTo(xs[0], ys[0]);

                for(k = 1; k < n; ++k) {
                    this.lineTo(xs[k], ys[k]);
                }
            }

            this.lineTo(xs[0], ys[0]);
            this.closePath();
            this.fillPath();
        }

    }

    protected abstract void beginPath();

    public void drawString(String text, int x, int y) {
        throw new RuntimeException("String drawing not supported.");
    }

    public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    public boolean drawImage(Image image, int x, int y, Color color, ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    public boolean drawImage(Image image, int x, int y, int width, int height, Color color, ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    public boolean drawImage(Image image, int x, int y, int width, int height, int sx, int sy, int sw, int sh, ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    public boolean drawImage(Image image, int x, int y, int width, int height, int sx, int sy, int sw, int sh, Color color, ImageObserver observer) {
        throw new RuntimeException("Image drawing not supported.");
    }

    public void dispose() {
        this.release();
    }

    protected abstract void release();

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        throw new RuntimeException("drawString() is not supported!");
    }

    /**
     * concatenate puts the new rotation before the existing user transform, so points are rotated
     * first and then mapped by the earlier transforms. The same holds for scale, shear and the
     * double translate.
     */
    public void rotate(double theta) {
        this.userTransform.concatenate(AffineTransform.getRotateInstance(theta));
    }

    public void scale(double sx, double sy) {
        this.userTransform.concatenate(AffineTransform.getScaleInstance(sx, sy));
    }

    public void shear(double shx, double shy) {
        this.userTransform.concatenate(AffineTransform.getShearInstance(shx, shy));
    }

    public void translate(double tx, double ty) {
        this.userTransform.concatenate(AffineTransform.getTranslateInstance(tx, ty));
    }

    public void rotate(double theta, double x, double y) {
        this.userTransform.concatenate(AffineTransform.getRotateInstance(theta, x, y));
    }

    public Color getBackground() {
        return this.background;
    }

    public void setBackground(Color color) {
        this.background = color;
    }

    /**
     * Reports no composite, while setComposite throws.
     */
    public Composite getComposite() {
        return null;
    }

    public void setComposite(Composite composite) {
        throw new RuntimeException("Composite not supported.");
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        throw new RuntimeException("Composite not supported.");
    }

    public Paint getPaint() {
        throw new RuntimeException("Paint not supported.");
    }

    public void setPaint(Paint paint) {
        throw new RuntimeException("Paint not supported.");
    }

    /**
     * Returns the live object, not a copy, so a caller's changes alter this context; it may be
     * null when the parent had no hints.
     */
    public RenderingHints getRenderingHints() {
        return this.renderingHints;
    }

    /**
     * Sets the device clip from the shape's transformed outline; clipRect is not updated, so
     * getClip does not report this clip.
     */
    public void clip(Shape shape) {
        this.appendPath(shape);
        this.clipPath();
    }

    public void draw(Shape shape) {
        this.appendPath(shape);
        this.strokePath();
    }

    /**
     * Passing userTransform to getPathIterator applies it inside the iterator, and the flatness of
     * 0.001 turns curves into lines. So only move (0), line (1) and close (4) segments arrive,
     * each with one point in coords[0] and coords[1]. That single point is then mapped through
     * deviceTransform in place.
     */
    private void appendPath(Shape shape) {
        double[] coords = new double[6];
        this.beginPath();
        PathIterator pathIterator = shape.getPathIterator(this.userTransform, 0.001D);

        while(!pathIterator.isDone()) {
            int segment = pathIterator.currentSegment(coords);
            this.deviceTransform.transform(coords, 0, coords, 0, 1);
            switch (segment) {
                case 0:
                    this.moveToDevice(coords[0], coords[1]);
                    break;
                case 1:
                    this.lineToDevice(coords[0], coords[1]);
                    break;
                case 4:
                    this.closePath();
            }

            pathIterator.next();
        }

    }

    protected abstract void closePath();

    public void fill(Shape shape) {
        this.appendPath(shape);
        this.fillPath();
    }

    public Stroke getStroke() {
        throw new RuntimeException("Stroke not supported.");
    }

    public void setStroke(Stroke stroke) {
        throw new RuntimeException("Stroke not supported.");
    }

    public FontRenderContext getFontRenderContext() {
        throw new RuntimeException("Fonts not supported.");
    }

    public void drawGlyphVector(GlyphVector vector, float x, float y) {
        throw new RuntimeException("Text not supported.");
    }

    public AffineTransform getTransform() {
        return new AffineTransform(this.userTransform);
    }

    /**
     * Stores a copy, so later changes to the argument do not affect this context.
     */
    public void setTransform(AffineTransform transform) {
        this.userTransform = new AffineTransform(transform);
    }

    public void transform(AffineTransform transform) {
        AffineTransform previous = this.userTransform;
        this.userTransform = new AffineTransform(previous);
        this.userTransform.concatenate(transform);
    }

    /**
     * Ignored silently, unlike the int and iterator overloads, which throw.
     */
    public void drawString(String text, float x, float y) {
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        throw new RuntimeException("Text not supported.");
    }

    /**
     * Merges into the current hints, with incoming values replacing those under the same keys;
     * builds a fresh set when there is none.
     */
    public void addRenderingHints(Map hints) {
        if (this.renderingHints == null) {
            this.renderingHints = new RenderingHints(hints);
        } else {
            this.renderingHints.add(new RenderingHints(hints));
        }

    }

    /**
     * Replaces every hint, defaults included.
     */
    public void setRenderingHints(Map hints) {
        this.renderingHints = new RenderingHints(hints);
    }

    public boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
        throw new RuntimeException("hit not supported.");
    }

    public void drawRenderedImage(RenderedImage image, AffineTransform transform) {
        throw new RuntimeException("Image not supported.");
    }

    public void drawRenderableImage(RenderableImage image, AffineTransform transform) {
        throw new RuntimeException("Image not supported.");
    }

    public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y) {
        throw new RuntimeException("Image not supported.");
    }

    public boolean drawImage(Image image, AffineTransform transform, ImageObserver observer) {
        throw new RuntimeException("Image not supported.");
    }

    public Object getRenderingHint(RenderingHints.Key key) {
        return this.renderingHints != null ? this.renderingHints.get(key) : null;
    }

    public void setRenderingHint(RenderingHints.Key key, Object value) {
        if (this.renderingHints == null) {
            this.renderingHints = new RenderingHints(key, value);
        } else {
            this.renderingHints.put(key, value);
        }

    }

    static {
        (defaultHints = new RenderingHints(Collections.emptyMap())).put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        // The defaults choose speed and turn antialiasing, text antialiasing and dithering off.
        defaultHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        defaultHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        defaultHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        defaultHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        defaultHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        defaultHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        defaultHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        defaultHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // Both units are fixed multiples of LengthUnit.INCH; internalDpi is the integer unit used
        // by PageLayout2.
        internalDpi = new LengthUnit(LengthUnit.INCH.times(0.0008333333333333334D), "internal DPI", "DPI");
        postscriptUnit = new LengthUnit(LengthUnit.INCH.times(0.013888888888888888D), "Postscript dots", "dots");
    }
}
