/*
 * Draws a raster image entity, falling back to a nested spatial node while no real image is
 * available. The constructor either wraps a loaded image at once or installs a 1x1 placeholder and
 * registers a listener that swaps in the real image later through reloadImage. The render paths
 * share one precedence: an outline shape first, then a renderable image, then the inner node. The
 * renderer field is replaced by loading and by transformInPlace, so those writes and
 * resolveRenderer hold the instance lock.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.ColorEncoding;
import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.EntityColor;
import de.torrino.dxf.file.ImageDefEvent;
import de.torrino.dxf.file.ImageLoadState;
import de.torrino.dxf.file.LineTypeStyle;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;

import unnamed.CollectionHelper;
import unnamed.Color2;
import unnamed.ColorStyleBase;
import unnamed.Complex;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.MipmapImage;
import unnamed.Config;
import unnamed.Shape2;
import unnamed.Vector3;

public final class RasterImage extends SpatialBase {
	/**
	 * Target size passed to downscaled when renderFirst draws a quick preview; read from
	 * configuration, with 64 as the default.
	 */
	private static final int REDUCED_SIZE = Config.getInt("dxf.image.reduced.size", 64);
    /** Stand-in image used while the real image is not loaded yet. */
    private static final MipmapImage placeholder = new MipmapImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
	
	private Drawable                renderer;
	private final SpatialNode       inner;
	private Shape2               outline;
	/**
	 * Alpha source: -2 takes the layer color's alpha, -1 the resolved entity color's alpha, and
	 * any other value is used directly as the alpha byte.
	 */
	private final int               colorSource;

	public RasterImage(DxfIMAGEDEF image, SpatialNode inner, Shape workbenchShape, int _colorSource, boolean showOutline) {
		this.inner = inner;
		this.colorSource = _colorSource;
		
		if (image != null) {
			ImageDefEvent result = image.getImageLoadResult();
			if (result.getStatus() == ImageLoadState.Unknown) {
				Complex size = image.getImageSize();
				// The placeholder covers the clip shape if one is given, otherwise a rectangle at
				// the origin with the image's stated width and height.
				renderer = new Drawable(placeholder, workbenchShape == null
																? new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight())
								: workbenchShape, Transform2.IDENTITY);
				result.addListener(new ImageLoadListener(this, workbenchShape));
			} else {
				setImage(result.getImage(), workbenchShape, Transform2.IDENTITY);
			}
		}
		// The outline is kept only when a clip shape exists and showOutline is set, since it is
		// built from that shape.
		if (workbenchShape != null && showOutline) outline = new Shape2(workbenchShape);
	}
	
	synchronized void reloadImage(BufferedImage image, Shape workbenchShape) {
		// Reuses the current renderer's transform so a transformInPlace applied while loading
		// survives the swap; a null image leaves renderer null.
		setImage(image, workbenchShape, renderer.getTransform());
	}
	
	private synchronized void setImage(BufferedImage image, Shape workbenchShape, Transform2 transform) {
		renderer = image == null ? null
						: new Drawable(new MipmapImage(image, workbenchShape), transform);
	}
	
	/**
	 * Without attributes the bare renderer is returned with no alpha applied. Otherwise the alpha
	 * byte is scaled to a fraction, e.g. colorSource 128 gives withAlpha(128 / 255f), about 0.502.
	 */
	private synchronized Drawable resolveRenderer(EntityAttributes attributes) {
		if (attributes == null || renderer == null) {
			return renderer;
		}
		int color;
		switch (colorSource) {
			case -2:
				// alpha taken from the layer color
				DxfLAYER layer = attributes.resolveLayer(this);
				color = Color2.alpha(layer.getColor().encode(ColorEncoding.ARGB));
				break;
			case -1:
				// alpha taken from the resolved entity color
				EntityColor c = resolveColor(attributes.getColor(), attributes.resolveLayer(this));
				color = Color2.alpha(c.encode(ColorEncoding.ARGB));
				break;
			default:
				color = colorSource;
		}
		return renderer.withAlpha(color / 255f);
	}

	@Override
	protected final boolean usesClipping() {
		return true;
	}
	
	@Override
	public final Iterable getChildren() {
		// The inner node is listed as a child only when the image itself is renderable and inner
		// exists; otherwise the list is empty.
		return !isRenderable(resolveRenderer((EntityAttributes) null)) || inner == null ? (Iterable) Collections.EMPTY_LIST : CollectionHelper.listOf(new SpatialNode[] { inner });
	}
	
	@Override
	public final boolean isVisible() {
		return isRenderable(resolveRenderer((EntityAttributes) null));
	}
	
	@Override
	public final void render(ColorStyleBase toColor, StateStack renderer, EntityAttributes attributes) {
		
		if (!isVisibleIn(toColor.getVisibilityMode(), toColor, attributes.getLayer())) return;

		if (outline != null) {
			renderer.drawShape(outline, toColor.getColor(), Double.NEGATIVE_INFINITY);
		}
		Drawable r = resolveRenderer(attributes);
		if (r != null && isRenderable(r)) {
			renderer.addShape(r);
		} else if (inner != null) {
			inner.render(toColor, renderer, attributes.resolve(this));
		}
	}
	
	@Override
	public final boolean isVisible(ColorStyleBase style, DxfLAYER baseLayer) {
		if (!isVisibleIn(style.getVisibilityMode(), style, baseLayer)) return false;
		// An outline alone makes the entity visible, even without a loaded image.
		if (outline != null) return true;
		Drawable r = resolveRenderer((EntityAttributes) null);
		if (isRenderable(r)) {
			return true;
		} else if (inner != null) {
			return inner.isVisible(style, resolveLayer(baseLayer));
		} else {
			return false;
		}
	}

    /**
     * Null renderers and any drawable still holding the shared placeholder count as not
     * renderable, so placeholder-only entities fall through to inner.
     */
    private static boolean isRenderable(Drawable r) {
        return r != null && (r.getImage() != placeholder);
    }
	
    @Override
    public final void renderFirst(ColorStyleBase toColor, StateStack renderer, EntityAttributes attributes, int primaryLevelThreshold, int secondaryLevelThreshold) {
		
        // Only the top level, threshold 0, draws a preview here; any other threshold draws
        // nothing.
        if (primaryLevelThreshold == 0) {
            if (!isVisibleIn(toColor.getVisibilityMode(), toColor, attributes.getLayer())) return;
            
            if (outline != null) {
                renderer.drawShape(outline, toColor.getColor(), Double.NEGATIVE_INFINITY);
            }
            Drawable r = resolveRenderer(attributes);
            if (r != null && isRenderable(r)) {
                renderer.addShape(r.downscaled(REDUCED_SIZE));
            } else if (inner != null) {
                inner.renderFirst(toColor, renderer, attributes.resolve(this), primaryLevelThreshold, secondaryLevelThreshold);
            }
        }
    }
    
    @Override
    public final int renderInto(ColorStyleBase toColor, CurveSink rm, Transform2 transform, DxfLAYER baseLayer, boolean checkColor) {
        if (checkColor && !isVisibleIn(toColor.getVisibilityMode(), toColor, baseLayer)) return 0;

        // Returns the number of shapes added: 1 for the outline or the image, otherwise what the
        // inner node reports, or 0. The outline takes precedence, so the image shape is not added
        // when an outline exists.
        if (outline != null) {
			rm.add(outline.transform(transform).getShape());
            return 1;
        }
		if (isRenderable(resolveRenderer((EntityAttributes) null))) {
			rm.add(renderer.transformed(transform).getShape());
            return 1;
		} else if (inner != null) {
			return inner.renderInto(toColor, rm, transform, resolveLayer(baseLayer), checkColor);
		}
        return 0;
    }
    
    @Override
    public final SpatialNode scaled(double sx, Vector3 p3z) {
    	// Scaling is ignored and the entity is returned unchanged.
    	return this;
    }
    
    @Override
    public final synchronized void transformInPlace(Transform2 xForm) {
    	if (outline != null) outline = outline.transform(xForm);
    	if (renderer != null) renderer = renderer.transformed(xForm);
    	if (inner != null) inner.transformInPlace(xForm);
    }
    
    @Override
    public final SpatialNode resolve(Transform2 transform, DxfLAYER layer, LineTypeStyle style, SpatialCache cache) {
    	// Null marks an entity with no image, outline or inner node, i.e. nothing to draw.
    	if (renderer == null && outline == null && inner == null) return null;
    	return this;
    }
    
    @Override
    public final LayerGroup renderTo(ColorStyleBase style, Bounded window, DxfLAYER baseLayer) {
    	// An outline or a renderable image is handled by the base class; otherwise only a non-null
    	// inner result is wrapped in a group owned by this entity.
    	if (outline != null) return super.renderTo(style, window, baseLayer);
		if (isRenderable(resolveRenderer((EntityAttributes) null))) {
			return super.renderTo(style, window, baseLayer);
		} else if (inner != null) {
			LayerGroup r = inner.renderTo(style, window, baseLayer);
			if (r != null) return new LayerGroup(this, CollectionHelper.listOf(new LayerGroup[] { r }));
		}
    	return null;
    }
}
