/*
 * Draws the whole model, scaled to fit, as an overview of the main drawing and lets the user pan
 * the main view by clicking or dragging on it. paintComponent builds two cached images: drawBuffer
 * holds the scene on the empty color, and displayImage holds the same scene under the background
 * color. Each paint then draws displayImage, maps the main canvas rectangle into this canvas
 * through transform and the inverse of the document's transformation, and redraws the undimmed
 * scene clipped to that area with an outline. Layer, group and most color changes drop both images
 * through invalidateCache, while model changes only repaint over the kept images. The mouse
 * handlers use the same transform to turn a pixel here into a scroll of the document.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Visibility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import unnamed.Bounds;
import unnamed.Config;
import unnamed.DrawingController;
import unnamed.FixedColorStyle;
import unnamed.LayerChangeListener;
import unnamed.LayerGroupSource;
import unnamed.LayerStyle2;
import unnamed.Listener;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.StyleContext2;
import unnamed.Transform;
import unnamed.GeometryFactory;
import unnamed.Vector3;
import unnamed.WheelZoomController;

public final class FlatCanvas
    extends JComponent
    implements LayerChangeListener, Listener, MouseListener, MouseMotionListener {

    // /////////////////////////////////////////////////////////////////////////
    // STATIC DATA
    // /////////////////////////////////////////////////////////////////////////

    private static final Color GRAY_OVERLAY = new Color(0x80, 0x80, 0x80, 0x80);
    /**
     * Default outline color for the visible area.
     */
    private static final Color WHITE = Color.white;
    /**
     * Default fill for empty areas and for the canvas before any buffer exists.
     */
    private static final Color BLACK = Color.black;

    // /////////////////////////////////////////////////////////////////////////
    // DATA
    // /////////////////////////////////////////////////////////////////////////

    /**
     * The buffered image.
     */
    private BufferedImage displayImage;

    /**
     * The draw image.
     */
    private BufferedImage drawBuffer;
    /**
     * The display controller.
     */
    private final DrawingController document;
    /**
     * The layer configuration.
     */
    private final LayerGroupSource layerSource;
    /**
     * Transformation from model to canvas coordinates, or null if nothing is shown.
     */
    private Transform transform;
    /**
     * The mouse wheel listener
     */
    private WheelZoomController wheelListener;
    /**
     * Half-transparent by default, so the scene stays visible but dimmed outside the visible area;
     * an opaque color would hide it there.
     */
    private Color backgroundColor = GRAY_OVERLAY;
    private Color lineColor = WHITE;
    private Color emptyColor = BLACK;
    /**
     * If set: draw the document contents in this color.
     */
    private Color overlayColor = null;

    public FlatCanvas(final DrawingController doc, final LayerGroupSource layers) {
        setOpaque(true);
        setMinimumSize(new Dimension(100, 100));
        setPreferredSize(new Dimension(128, 128));
        document = doc;
        layerSource = layers;
        // Passes this canvas to a CanvasComponentListener, which gets the component's resize and
        // visibility events.
        addComponentListener(new CanvasComponentListener(this));
    }

    // /////////////////////////////////////////////////////////////////////////
    // CONFIGURATION
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Sets the color for "disabled" areas.
     */
    public final void setBackgroundColor(final Color color) {
        // The color is baked into displayImage, so the cache must be rebuilt and not just
        // repainted.
        if (!color.equals(backgroundColor)) {
            backgroundColor = color;
            invalidateCache();
        }
    }

    /**
     * @param color the color for the outline of the visible area
     */
    public final void setLineColor(final Color color) {
        // The outline is drawn on every paint and never cached, so a repaint is enough here.
        if (!color.equals(lineColor)) {
            this.lineColor = color;
            repaint();
        }
    }

    /**
     * Sets the color for empty areas.
     */
    public final void setEmptyColor(final Color color) {
        if (!color.equals(emptyColor)) {
            emptyColor = color;
            invalidateCache();
        }
    }

    /**
     * Sets the color for the document contents, or null to use their own colors.
     */
    public final void setOverlayColor(final Color color) {
        // Treats null as a real value: a change from or to null also rebuilds the cache.
        if (color == null ? overlayColor != null : !color.equals(overlayColor)) {
            overlayColor = color;
            invalidateCache();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // LISTENERS
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Sets up communication with the document.
     */
    @Override
    public final void addNotify() {
        // Listeners are registered only while the canvas is in a displayed hierarchy; removeNotify
        // undoes each step.
        super.addNotify();
        document.addListener(this);
        layerSource.addListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        // A fresh wheel controller is made on every attach, taking its zoom direction from the
        // document.
        wheelListener = new WheelZoomController(document, false);
        wheelListener.setDirection(document.isWheelZoomingIn());
        addMouseWheelListener(wheelListener);
    }

    @Override
    public final void removeNotify() {
        removeMouseListener(this);
        removeMouseMotionListener(this);
        removeMouseWheelListener(wheelListener);
        wheelListener = null;
        layerSource.removeListener(this);
        document.removeListener(this);
        super.removeNotify();
    }

    /**
     * Invalidates the "displayImage" in a thread safe fashion.
     */
    final void invalidateCache() {
        // The cached images are touched by paintComponent on the event thread, so they are only
        // cleared there; other threads post a CacheInvalidator through invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            displayImage = null;
            drawBuffer = null;
            repaint();
            return;
        }
        SwingUtilities.invokeLater(new CacheInvalidator(this));
    }

    /**
     * React on changes.
     * The "invalidateCache" needs to run on the event thread.
     */
    @Override
    public final void onLayerChanged(final DxfLAYER layer, final Visibility visibility) {
        invalidateCache();
    }

    /**
     * React on changes.
     * The "invalidateCache" needs to run on the event thread.
     */
    @Override
    public final void onGroupsChanged(final LayerGroupSource groupSource) {
        invalidateCache();
    }

    /**
     * The drawing in the document has changed.
     */
    @Override
    public final void onModelChanged() {
        // The scene images stay valid; only the visible-area overlay drawn in paintComponent
        // follows the model's current transformation.
        repaint();
    }

    // /////////////////////////////////////////////////////////////////////////
    // PAINT
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Does the painting of the document contents.
     */
    @Override
    protected final void paintComponent(final Graphics g) {
        // Both images are rebuilt together at the current size whenever drawBuffer is null.
        if (drawBuffer == null) {
            final int width = getWidth();
            final int height = getHeight();
            drawBuffer = Config.createImage(width, height);
            displayImage = Config.createImage(width, height);
            final Graphics2D bufferGraphics = drawBuffer.createGraphics();
            //
            //  Paint the background.
            //
            bufferGraphics.setColor(emptyColor);
            bufferGraphics.fillRect(0, 0, width, height);
            bufferGraphics.setClip(0, 0, width, height);
            //
            //  Paint the scene.
            //
            final Bounds bounds = document.getRenderSurface().getModelBounds();
            if ((bounds != null) && bounds.isValid()) {
                final Point3 center = bounds.getCenter();
                final Vector3 span = bounds.getMax().vectorFrom(bounds.getMin());
                // Leaves a two-pixel margin on each side.
                final int usablewidth = width - 4;
                final int usableheight = height - 4;
                // Uses the smaller axis scale so the whole model fits; an axis with no span or no
                // usable pixels sets no limit. Example: 128 by 128 pixels, span 200 by 50 gives
                // min(124/200, 124/50) = 0.62.
                final double zoom = Math.min(
                    (span.getX() > 0) && usablewidth > 0 ? usablewidth / span.getX() : Double.MAX_VALUE,
                    (span.getY() > 0) && usableheight > 0 ? usableheight / span.getY() : Double.MAX_VALUE
                );
                // Moves the model center to the origin, scales with y flipped so model y points up
                // on screen, then moves the origin to the canvas center.
                transform = GeometryFactory.negativeTranslation2D(center);
                transform = GeometryFactory.scale2D(zoom, -zoom).concatenate(transform);
                transform = GeometryFactory.translation2D(0.5 * width, 0.5 * height).concatenate(transform);
                StyleContext2 style = new LayerStyle2(emptyColor);
                if (overlayColor != null) {
                    style = new FixedColorStyle(style, overlayColor);
                }
                document.getRenderSurface().drawScene(style, bufferGraphics, transform);
            } else {
                // A null transform disables the visible-area overlay and panning until a valid
                // model appears.
                transform = null;
            }
            //
            //  Copy the buffer into the display buffer.
            //
            final Graphics2D displayGraphics = displayImage.createGraphics();
            displayGraphics.drawImage(drawBuffer, 0, 0, this);
            displayGraphics.setColor(backgroundColor);
            // Covers the whole copied scene with the background color, so displayImage is the
            // dimmed version.
            displayGraphics.fillRect(0, 0, width, height);
        }
        if (drawBuffer != null) {
            // Clipping is applied to a copy so that the outline drawn on g afterwards is not
            // clipped.
            final Graphics2D gr2 = (Graphics2D) g.create();
            g.drawImage(displayImage, 0, 0, this);
            if (transform != null) {
                final GeneralPath area = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
                final Transform trafo;
                final Transform invex;
                if (((trafo = document.getTrafo()) != null) && ((invex = trafo.createInverse()) != null)) {
                    // Maps main-canvas pixels back to model coordinates and then into this canvas,
                    // so the main view's rectangle becomes a polygon here that may be rotated.
                    final Transform mapping = transform.concatenate(invex);
                    final Rectangle shape = new Rectangle(document.getCanvasSize());
                    final PathIterator rectangleIter = shape.getPathIterator(mapping.toAffineTransform());
                    area.append(rectangleIter, false);
                    gr2.setClip(area);
                    // Inside the visible area the undimmed scene from drawBuffer replaces the
                    // dimmed one.
                    gr2.drawImage(drawBuffer, 0, 0, this);
                    g.setColor(lineColor);
                    ((Graphics2D)g).draw(area);
                }
          }
          gr2.dispose();
        } else {
            // Fallback fill with the empty color when no buffer exists.
            g.setColor(emptyColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
  }

    // /////////////////////////////////////////////////////////////////////////
    // MOUSE INPUT
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public final void mouseClicked(final MouseEvent ev) {
        // ignore
    }

    @Override
    public final void mouseEntered(final MouseEvent ev) {
        // ignore
    }

    @Override
    public final void mouseExited(final MouseEvent ev) {
        // ignore
    }

    /**
     * Starts a pan gesture.
     */
    @Override
    public final void mousePressed(final MouseEvent ev) {
        // Pressing and dragging scroll with release false; only mouseReleased passes true.
        panTo(ev.getPoint(), false);
    }

    @Override
    public final void mouseReleased(final MouseEvent ev) {
        panTo(ev.getPoint(), true);
    }

    @Override
    public final void mouseDragged(final MouseEvent ev) {
        panTo(ev.getPoint(), false);
    }

    @Override
    public final void mouseMoved(final MouseEvent ev) {
        // ignore
    }

    /**
     * Maps the mouse point into model coordinates and then into main-canvas pixels, and scrolls
     * the document by its offset from the canvas center. Example: an 800-pixel-wide canvas and a
     * point landing at x 500 give dx 100 and scrollBy(-100, ...). Does nothing while transform is
     * null or cannot be inverted.
     */
    private void panTo(final Point where, final boolean release) {
        final Transform invex;
        if (transform != null && ((invex = transform.createInverse()) != null)) {
            invex.concatenate(transform);
            final Point22 posInModel = invex.transformPoint(new Point22(where.x, where.y));
            final Point22 posInReal = document.getTrafo().transformPoint(posInModel);
            final int dx = (int)Math.round(posInReal.x - 0.5 * document.getCanvasSize().width);
            final int dy = (int)Math.round(posInReal.y - 0.5 * document.getCanvasSize().height);
            document.scrollBy(-dx, -dy, release);
        }
    }
}
