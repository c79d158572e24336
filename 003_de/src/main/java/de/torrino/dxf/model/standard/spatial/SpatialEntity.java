package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.PlotSettings;
import de.torrino.dxf.file.Viewport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import unnamed.CurveSink;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Config;
import unnamed.DrawingSpace;
import unnamed.EntityStyle;
import unnamed.GeometryFactory;
import unnamed.HintSwitch;
import unnamed.LayerSource;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.Point3;
import unnamed.SpaceType;
import unnamed.Transform2;
import unnamed.Vector3;
import unnamed.Vector33;

/**
 * Base class of a drawing space holding its geometry, with lazily computed bounds
 * and thumbnail creation.
 */
public abstract class SpatialEntity implements DrawingSpace {

    /**
     * the name of this space
     */
    private String name;

    /**
     * the entity holding the geometry
     */
    private SpatialHandler geometry;

    /**
     * the layer source
     */
    private LayerSource layer;

    /**
     * the lazily computed bounds of the geometry
     */
    protected BoundingBox extent;

    /**
     * the lazily computed bounds used for thumbnails
     */
    private BoundingBox boundsCache;

    /**
     * the count returned when the bounds were computed
     */
    protected int handle;

    /**
     * a cached box outline of the bounds
     */
    private SpatialHandler clipPath;

    /**
     * the space type
     */
    private final SpaceType options;

    /**
     * the viewport, may be <code>null</code>
     */
    private final Viewport entity;

    /**
     * Constructor.
     *
     * @param aName  the name of the space
     * @param layout the layer source
     * @param ig     the entity holding the geometry
     * @param extent the space type
     * @param model  the viewport, may be <code>null</code>
     * @param plot   unused
     */
    protected SpatialEntity(String aName, LayerSource layout, SpatialHandler ig, SpaceType extent, Viewport model, PlotSettings plot) {
        // The plot settings argument is not stored.
        this.name = aName;
        this.layer = layout;
        this.geometry = ig;
        this.options = extent;
        this.entity = model;
    }


    /**
     * Ensures the bounds of the geometry are computed.
     */
    protected void ensureBounds() {
        // Computed only once. The count is stored at the same time, so getIndex returns 0 until
        // bounds have been requested.
        if (this.extent == null) {
            this.extent = new BoundingBox();
            // Counted with the black thawed style, so the bounds cover geometry on every layer.
            this.handle = this.geometry.countVisible(LayerStyle2.BLACK_THAWED_STYLE, this.extent, Transform2.IDENTITY, this.layer.getCurrentLayer(), true);
        }
    }


    /**
     * Returns the name of this space.
     *
     * @return a string
     */
    @Override
    public final String getName() {
        return name;
    }


    /**
     * Returns the bounds of the geometry.
     *
     * @return the bounds
     */
    @Override
    public final Bounds getMinPoint() {
        ensureBounds();
        return this.extent;
    }


    /**
     * Returns the bounds used for thumbnails: the viewport area if there is a viewport,
     * else the shape of the geometry if it provides one, else the bounds of the geometry.
     *
     * @return the bounds
     */
    @Override
    public final Bounds getMaxPoint() {
        // Cached once and never recomputed. A viewport takes priority, then a shape provided by
        // the geometry, then the geometry bounds.
        if (this.boundsCache == null) {
            this.boundsCache = new BoundingBox();
            if (this.entity != null) {
                // Half the view size, so the two points included below span the view area around
                // its center.
                final Vector33 size = new Vector33(0.5 * entity.getViewHeight(), 0.5 * entity.getViewWidth(), 0);
                this.boundsCache.include(entity.getViewCenter().translateBy(size));
                this.boundsCache.include(entity.getViewCenter().translate(size));
            } else if (this.geometry instanceof ShapeProvider) {
                final ShapeProvider shape = (ShapeProvider) this.geometry;
                this.boundsCache.include(shape.getShape());
            } else {
                this.boundsCache.include(getMinPoint());
            }
        }
        return this.boundsCache;
    }


    /**
     * Returns a box shaped outline of the geometry's bounds, created lazily.
     *
     * @return the outline, or <code>null</code> if the bounds are invalid
     */
    @Override
    public final SpatialHandler getTransform() {
        ensureBounds();
        // Built only for valid bounds. With invalid bounds, null is returned on every call and the
        // construction is tried again each time.
        if (this.clipPath == null && this.extent.isValid()) {
            final Point3 min = this.extent.getMin();
            final Point3 max = this.extent.getMax();
            final SpatialEntityFactory factory = new SpatialEntityFactory();
            final VertexContainer identity = factory.createCircle(4);
            // Corners of the bottom face at min z, in order around the rectangle.
            identity.containsPoint(min.getX(), min.getY(), min.getZ());
            identity.containsPoint(max.getX(), min.getY(), min.getZ());
            identity.containsPoint(max.getX(), max.getY(), min.getZ());
            identity.containsPoint(min.getX(), max.getY(), min.getZ());
            identity.reset();
            // The rectangle is extended along the unit z vector by the height of the bounds.
            this.clipPath = identity.withScale(max.getZ() - min.getZ(), Vector3.UNIT_Z, factory);
        }
        return this.clipPath;
    }


    /**
     * Returns the count computed together with the bounds.
     *
     * @return the count
     */
    @Override
    public final int getIndex() {
        return this.handle;
    }

    /**
     * Returns the layer source.
     *
     * @return the layer source
     */
    @Override
    public final LayerSource getSettings() {
        return this.layer;
    }

    /**
     * Returns the name of this space.
     *
     * @return a string
     */
    @Override
    public String toString() {
        return this.name + (isPaperSpace() ? " (2D)" : " (3D)");
    }


    /**
     * Creates a thumbnail image of this space.
     *
     * @param maxSize    the maximum size in either x or y
     * @param clearColor the background color
     * @return the image
     */
    @Override
    public final BufferedImage createThumbnail(int maxSize, Color clearColor) {
        final Bounds bounds = this.getMaxPoint();
        // Invalid or flat bounds give a square image of maxSize. Painting skips the geometry when
        // the bounds are invalid.
        if (!bounds.isValid()) return paintImage(Config.createImage(maxSize, maxSize), this.getMaxPoint(), clearColor);
        final Vector3 bound = bounds.getMax().vectorFrom(bounds.getMin());
        if (!(bound.getX() > 0 && bound.getY() > 0)) return paintImage(Config.createImage(maxSize, maxSize), this.getMaxPoint(), clearColor);

        // The longer side gets maxSize and the other side keeps the aspect ratio. Example: bounds
        // 200 x 100 and maxSize 64 give a 64 x 32 image, since ceil(64 * 100 / 200) = 32.
        if (bound.getX() >= bound.getY()) {
            return paintImage(Config.createImage(maxSize, (int) Math.ceil(maxSize * bound.getY() / bound.getX())), bounds, clearColor);
        } else {
            return paintImage(Config.createImage((int) Math.ceil(maxSize * bound.getX() / bound.getY()), maxSize), bounds, clearColor);
        }

    }


    /**
     * Paints the geometry into an image, fitted to the given bounds.
     *
     * @param image   the image to render to
     * @param bounds  the bounds to fit
     * @param aColor  the background color
     * @return the image
     */
    private BufferedImage paintImage(BufferedImage image, Bounds bounds, Color aColor) {
        final Graphics2D graphics = (Graphics2D) image.getGraphics();
        graphics.setColor(aColor);
        // The background is always cleared, even when no geometry is drawn.
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

        if (bounds.isValid()) {
            final Vector3 bound = bounds.getMax().vectorFrom(bounds.getMin());
            if (bound.getX() > 0 || bound.getY() > 0) {

                final LayerStyle2 style = new ThawedLayerStyle(this, aColor);
                // Uses size - 1 so the extremes land on the last pixel. Example: a 64 x 32 image
                // and 200 x 100 bounds give min(63/200, 31/100) = 0.31.
                final double scale = Math.min((image.getWidth() - 1) / bound.getX(), (image.getHeight() - 1) / bound.getY());
                // Applied right to left: move the bounds center to the origin, scale with y
                // negated because image y grows downward, then shift to the image center.
                final Transform2 mapping = GeometryFactory.translation3D(0.5 * (image.getWidth() - 1), 0.5 * (image.getHeight() - 1), 0).concatenate(GeometryFactory.scale3D(scale, -scale, scale)).concatenate(GeometryFactory.negativeTranslation3Of(bounds.getCenter()));
                final Graphics2DRenderer renderer = new Graphics2DRenderer(graphics, HintSwitch.captureDifferences(graphics));
                // With a viewport, the geometry is rendered through a viewport entity clipped to
                // the viewport's area.
                if (this.entity != null) {
                    final SpatialShape clip = SpatialEntityConverter.createViewport(entity);
                    final ViewportEntity viewport = new ViewportEntity(this.geometry, this.layer.getCurrentLayer(), clip);
                    viewport.renderEntity(style, new ScratchTransformingVisitor(renderer, mapping), new LayerStyle(this.layer.getCurrentLayer()));
                } else {
                    this.geometry.renderEntity(style, new ScratchTransformingVisitor(renderer, mapping), new LayerStyle(this.layer.getCurrentLayer()));
                }
            }
        }
        // The graphics context created above is released here. The image itself stays usable.
        graphics.dispose();
        return image;
    }


    /**
     * Returns the space type.
     *
     * @return the space type
     */
    @Override
    public final SpaceType getSpaceType() {
        return this.options;
    }


    /**
     * Returns the viewport.
     *
     * @return the viewport, may be <code>null</code>
     */
    @Override
    public Viewport getExtents() {
        return this.entity;
    }


    /**
     * Returns the entity holding the geometry.
     *
     * @return the geometry entity
     */
    @Override
    public final EntityStyle getDrawState() {
        return this.geometry;
    }

}
