package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfIMAGEDEF;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ExternalImage;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.ImageLoadStatus;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;

import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.ColorUtil;
import unnamed.CurveSink;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.MipmapImage;
import unnamed.Shape2;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector2;
import unnamed.Vector3;

/**
 * Represents an IMAGE entity in the spatial model.
 * The image is drawn as the image filling the given extent or the given clip path (data
 * provided by the IMAGEDEF object).
 */
public final class RasterImage extends AbstractSpatialEntity
{
	/**
	 * Index passed to forIndex when drawing at level 0; 64 if the setting is absent.
	 */
	private static final int reducedSize = Config.getInt("dxf.image.reduced.size", 64);

	// field for dummy cached image.
	private static final MipmapImage blankImage = new MipmapImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), true);

	// field holding the cached image
	private ShapeInstance cachedImage;

	// holder object producing the alternate mesh if the image cannot
	// be loaded. May be null
	private final SpatialHandler fallback;

	// the clip path
	private Shape2 clipShape;
	private final int colorIndex;

	/**
	 * Creates an image
	 *
	 * @param idDef Definition object (holds dimensions, clipping etc.)
	 * @param mesh2 Holder object to be drawn when the image is not found.
	 * @param clip Clip information provided by the handler (if any)
	 * @param colorIndex -2 to take the alpha from the layer color, -1 to take it
	 * from the entity color, otherwise the alpha value itself
	 * @param showAlternate whether the clip outline is kept for drawing
	 */
	public RasterImage(DxfIMAGEDEF idDef, SpatialHandler mesh2, final Shape clip, int colorIndex, boolean showAlternate)
	{
		this.fallback = mesh2;
		this.colorIndex = colorIndex;
		if (idDef != null) {
			final ExternalImage image = idDef.getLoadResult();
			if (image.getStatus() == ImageLoadStatus.Unknown) {
				Vector2 width = idDef.getImageSize();
				// The placeholder covers the clip, or a rectangle from 0,0 of the image size, so
				// outline and bounds exist before loading ends.
				cachedImage = new ShapeInstance(blankImage, clip != null ? clip : new Rectangle2D.Double(0, 0, width.getX(), width.getY()), Transform2.IDENTITY);

				// The listener later replaces the placeholder through updateImage.
				image.addListener(new ImageLoadListener(this, clip));
			} else {
				// A null result clears cachedImage, leaving only clip outline and fallback.
				setImage(image.getImage(clip), Transform2.IDENTITY);
			}
		}

		// The clip outline is kept for drawing only when showAlternate is set.
		if (clip != null && showAlternate) {
			clipShape = new Shape2(clip);
		}
	}

	/**
	 * Special constructor to produce an image holder without using image definition objects.
	 *
	 * @param image2
	 * @param mesh3
	 * @param colorIndex
	 */
	public RasterImage(MipmapImage image2, SpatialHandler mesh3, int colorIndex)
	{
		fallback = mesh3;
		this.colorIndex = colorIndex;
		setImage(image2, Transform2.IDENTITY);
	}

	/**
	 * Updates the image instance (after loading it)
	 *
	 * @param img The image loaded.
	 */
	private synchronized void setImage(MipmapImage img)
	{
		// Keeps the transform already applied to the placeholder through setTransform. cachedImage
		// is non-null here, since the placeholder was set before the listener was added.
		setImage(img, cachedImage.getTransform());
	}

	/**
	 * Set image with transform
	 *
	 * @param newImageContext new image context (source image and clip) or {@code null}
	 * @param transform       new transform matrix
	 */
	private synchronized void setImage(MipmapImage newImageContext, Transform2 transform)
	{
		cachedImage = newImageContext == null ? null : new ShapeInstance(newImageContext, transform);
	}

	/**
	 * Selects a variant of the cached image to be drawn, scaled by the alpha selected by the color index.
	 *
	 * @param context
	 * @param style
	 *
	 * @return an image instance, if one can be found, {@code null} otherwise.
	 */
	private synchronized ShapeInstance selectImage(StyleContext2 context, LayerStyle style)
	{
		if (cachedImage != null) {
			// This option suppresses the image, so callers fall back as if none were loaded.
			if (!context.getBooleanProperty("Draw.Image.OnlyFallback", false)) {
				// With a null style the image is returned unscaled; visibility, counting and
				// lookup use this path.
				if (style != null) {
					int cs;

					// -1 takes alpha from the entity color resolved on its layer, -2 from the
					// layer color, any other value is the alpha itself.
					switch (colorIndex) {
						case -1:
							Color2 color = resolveColorOnLayer(style.getColor(), style.resolveLayer(this));
							int codedColor = color.encode();
							cs = ColorUtil.alpha(codedColor);
							break;
						case -2:
							DxfLAYER layer = style.resolveLayer(this);
							codedColor = layer.getColor().encode();
							cs = ColorUtil.alpha(codedColor);
							break;
						default:
							cs = colorIndex;
					}
					// Alpha maps to a factor, e.g. 128 gives 128 / 255, about 0.502.
					return cachedImage.scaled(((float)cs) / 255.0f);
				} else {
					return cachedImage;
				}
			}
		}
		return null;
	}

	// always returns true
	@Override
	protected final boolean isClippingEnabled()
	{
		return true;
	}

	/**
	 * Returns the fallback as only child if {@link #isByBlock()} holds.
	 * @return an {@link Collections#emptyList() empty list} otherwise.
	 */
	@Override
	public final Iterable getChildren()
	{
		if (!isByBlock()) {
			return Collections.emptyList();
		} else {
			return CollectionUtils.listOf(new SpatialHandler[] { fallback });
		}
	}

	/**
	 * Determines if both a usable image and a fallback are available.
	 * @return true, if the cached image is usable and a fallback exists.
	 */
	@Override
	public final boolean isByBlock()
	{
		// True only with a usable image and a fallback; getChildren then lists the fallback.
		return isUsable(selectImage(LayerStyle2.BLACK_STYLE, null)) && fallback != null;
	}

	/**
	 * Renders the entity.
	 *
	 * @param context
	 * @param visitor
	 * @param style
	 */
	@Override
	public final void renderEntity(StyleContext2 context, TransformingVisitor visitor, LayerStyle style)
	{
		drawImage(context, visitor, style);
	}

	private void drawImage(StyleContext2 context, TransformingVisitor visitor, LayerStyle style)
	{
		if (!resolveVisibility(context.getFilter(), context, style.getLayer()).isVisible()) {
			return;
		}

		if (clipShape != null) {
			// The clip outline is drawn before the image, in the default color.
			visitor.drawShape(clipShape, context.getDefaultColor(), Double.NEGATIVE_INFINITY);
		}

		ShapeInstance meshImage = selectImage(context, style);

		if (isUsable(meshImage)) {
			visitor.drawInstance(meshImage);
		} else if (fallback != null) {
			// The fallback draws with the style resolved for this entity.
			fallback.renderEntity(context, visitor, style.resolve(this));
		}
	}

	/**
	 * Renders the entity with styles.
	 *
	 * @param context
	 * @param visitor
	 * @param style
	 * @param drawContext
	 */
	@Override
	public final void renderEntityWithStyle(StyleContext2 context, TransformingVisitor visitor, LayerStyle style, DrawContext drawContext)
	{
		getUserData();
		drawImage(context, visitor, style);
	}

	// determines if the entity is visible.
	@Override
	public final boolean isVisibleEntity(StyleContext2 context, DxfLAYER layer)
	{
		if (!resolveVisibility(context.getFilter(), context, layer).isVisible()) {
			return false;
		}

		// A clip outline alone makes the entity visible, even without an image.
		if (clipShape != null) return true;

		ShapeInstance meshImage = selectImage(LayerStyle2.BLACK_STYLE, null);

		if (isUsable(meshImage)) {
			return true;
		} else if (fallback != null) {
			return fallback.isVisibleEntity(context, resolveLayer(layer));
		} else {
			return false;
		}
	}

	private static boolean isUsable(ShapeInstance meshImage)
	{
		return meshImage != null && meshImage.getContext() != blankImage;
	}

	// draws only at level 0, using the image variant for the reduced size
	@Override
	public final void renderEntityAt(StyleContext2 context, TransformingVisitor visitor, LayerStyle style, int level, int size)
	{
		// Only level 0 draws; other levels draw nothing.
		if (level != 0) return;
		if (!resolveVisibility(context.getFilter(), context, style.getLayer()).isVisible()) {
			return;
		}

		if (clipShape != null) {
			visitor.drawShape(clipShape, context.getDefaultColor(), Double.NEGATIVE_INFINITY);
		}

		ShapeInstance meshImage = selectImage(context, style);

		if (isUsable(meshImage)) {
			// The variant at reducedSize is drawn instead of the full image.
			visitor.drawInstance(meshImage.atLevel(reducedSize));
		} else if (fallback != null) {
			fallback.renderEntityAt(context, visitor, style.resolve(this), level, size);
		}
	}

	/**
	 * Passes the clip shape, the image outline or the fallback's items to the sink.
	 *
	 * @param context
	 * @param sink    the sink (counting, painting or bounding box)
	 * @param m       transform matrix
	 * @param layer   the current layer.
	 * @param count   Denotes if the object is called just for counting (or bounding box)
	 *                or if it will be used for rendering
	 *
	 * @return the number of objects
	 */
	@Override
	public final int countVisible(StyleContext2 context, CurveSink sink, Transform2 m, DxfLAYER layer, boolean count)
	{
		// Visibility is checked only when counting; painting passes continue regardless.
		if (count && !resolveVisibility(context.getFilter(), context, layer).isVisible()) return 0;
		if (clipShape != null) {
			// The clip shape takes precedence and counts as one object.
			sink.addCurve(clipShape.transformed(m).getCurve());
			return 1;
		}
		ShapeInstance meshImage =  selectImage(LayerStyle2.BLACK_STYLE, null);
		if (isUsable(meshImage)) {
			// The cached image's outline counts as one object.
			sink.addCurve(cachedImage.transformed(m).getOutline());
			return 1;
		} else if (fallback != null) {
			return fallback.countVisible(context, sink, m, resolveLayer(layer), count);
		} else {
			return 0;
		}
	}

	@Override
	public final SpatialHandler withScale(double k, Vector3 offset, SpatialEntityFactory factory)
	{
		// Scaling leaves this entity unchanged.
		return this;
	}

	@Override
	public final void setEnabled(boolean enabled)
	{
	}

	/**
	 * Applies a transform to the clip shape, the image and the fallback.
	 *
	 * @param transform the transform to be applied to geometric data.
	 */
	@Override
	public final synchronized void setTransform(Transform2 transform)
	{
		// Clip, image (placeholder included) and fallback are transformed together so they stay
		// aligned.
		if (clipShape != null) {
			clipShape = clipShape.transformed(transform);
		}
		if (cachedImage != null) {
			cachedImage = cachedImage.transformed(transform);
		}
		if (fallback != null) {
			fallback.setTransform(transform);
		}
	}


	/**
	 * Returns {@code this} unless image, clip shape and fallback are all missing.
	 *
	 * @param transform layer transform (ignored)
	 * @param layer
	 * @param lineType
	 * @param cache
	 * @return {@code this}, or {@code null} if there is nothing to draw
	 */
	@Override
	public final SpatialHandler withTransform(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 lineType, SpatialCache cache)
	{
		// Null only when there is nothing left to draw.
		return cachedImage != null || clipShape != null || fallback != null ? this : null;
	}

	/**
	 * Find an entity at a certain point.
	 * Uses the default lookup if a clip shape or a usable image exists, otherwise asks the fallback.
	 *
	 * @param context
	 * @param visitor
	 * @param layer
	 *
	 * @return the group found, or {@code null}
	 */
	@Override
	public final DxfLayerGroup findEntityAt(StyleContext2 context, ClippableVisitor visitor, DxfLAYER layer)
	{
		if (clipShape != null) return super.findEntityAt(context, visitor, layer);

		ShapeInstance meshImage = selectImage(LayerStyle2.BLACK_STYLE, null);

		if (isUsable(meshImage)) {
			return super.findEntityAt(context, visitor, layer);
		} else if (this.fallback == null) {
			return null;
		} else {
			DxfLayerGroup group = this.fallback.findEntityAt(context, visitor, layer);
			if (group != null) {
				// The fallback's hit is wrapped in a group owned by this entity.
				return new DxfLayerGroup(this, CollectionUtils.listOf(new DxfLayerGroup[] { group }));
			} else {
				return null;
			}
		}
	}

	// lets the load listener replace the image
	static void updateImage(RasterImage image, MipmapImage img)
	{
		// Lets the listener replace the image; setImage is synchronized.
		image.setImage(img);
	}
}
