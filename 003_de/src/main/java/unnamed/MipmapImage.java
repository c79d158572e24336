package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a pyramid of copies of a source image, each copy halving the longer side of the one
 * before, and wraps each copy in a MipmapLevel that derives per-color pixel shapes. When drawing,
 * the zoom implied by a transform picks one level, and the level's scale maps it back to source
 * size. With flipY set, transforms gain a mirror over the source height. withAlpha and scaledTo
 * return views that share the source and levels but differ in minimum level or opacity.
 */
public final class MipmapImage
{
	static final Comparator SIZE_ORDER = new LevelSizeComparator();

	/**
	 * Divisor that turns a natural log into a base-one-half log in levelIndex.
	 */
	private static final double logHalf = Math.log(0.5D);
	
	static final Color transparent = new Color(0, 0, 0, 0);

	private static boolean debugOverride = false;
	/**
	 * Read once from the fleximg.debug property; when set, drawMatrix skips clipping and outlines
	 * the shape in magenta.
	 */
	static final boolean DEBUG = Config.getBooleanProperty("fleximg.debug", false);
	
	private final BufferedImage source;
	private final Shape mask;
	
	private final Shape bounds;
	private final boolean flipY;
	private final List levels;
	private final Point3 cornerTopRight;
	private final Point3 cornerBottomLeft;
	private final Point3 cornerBottomRight;
	private final int minLevel;
	private final float alpha;

	private MipmapImage(MipmapImage other, int minLevel, float alpha)
	{
		this.minLevel = minLevel;
		// Opacity is clamped to the range 0 to 1, so scaledTo's 255 becomes 1 and a negative value
		// becomes 0.
		this.alpha = Math.max(0.0F, Math.min(1.0F, alpha));
		this.source = other.source;
		this.mask = other.mask;
		this.bounds = other.bounds;
		this.flipY = other.flipY;
		this.levels = other.levels;
		this.cornerTopRight = other.cornerTopRight;
		this.cornerBottomLeft = other.cornerBottomLeft;
		this.cornerBottomRight = other.cornerBottomRight;
	}

	/**
	 * Rebuilds each level from the other image's level images with mask as the clip, starting a
	 * new contour task on executor for each level; the mask also becomes the bounds.
	 */
	public MipmapImage(TaskExecutor executor, MipmapImage other, Shape mask)
	{
		this.mask = mask;
		this.alpha = 1.0F;
		this.minLevel = 0;
		this.source = other.source;
		this.bounds = mask;
		this.flipY = other.flipY;
		this.cornerTopRight = other.cornerTopRight;
		this.cornerBottomLeft = other.cornerBottomLeft;
		this.cornerBottomRight = other.cornerBottomRight;
		this.levels = new ArrayList(other.levels.size());
		Iterator iter = other.levels.iterator();
		while(iter.hasNext())
		{
			MipmapLevel level;
			this.levels.add(new MipmapLevel(executor, (level = (MipmapLevel)iter.next()).level, level.scale, level.image, mask, (byte)0));
		}

	}

	public MipmapImage(BufferedImage source, boolean flipY)
	{
		// With no mask, bounds is the full source rectangle and the levels are drawn unclipped.
		this(source, (Shape)null, flipY);
	}

	public MipmapImage(TaskExecutor executor, BufferedImage source, boolean flipY)
	{
		this(executor, source, null, flipY);
	}

	private MipmapImage(BufferedImage source, Shape shape, boolean flipY)
	{
		this(TaskExecutor.DIRECT, source, (Shape)null, flipY);
	}

	private MipmapImage(TaskExecutor executor, BufferedImage source, Shape mask, boolean flipY)
	{
		this.alpha = 1.0F;
		this.minLevel = 0;
		this.source = source;
		this.mask = mask;
		this.flipY = flipY;
		
		// Translucent sources keep their type; every other source gets a bitmask type, so pixels
		// left outside the clip can stay transparent.
		int transparency = source.getTransparency() == Transparency.TRANSLUCENT ? Transparency.TRANSLUCENT : Transparency.BITMASK;
		Shape clip = null;

		if(this.mask == null)
		{
			this.bounds = new Rectangle(0, 0, source.getWidth(), source.getHeight());
		}
		else
		{
			this.bounds = mask;
			if(flipY)
			{
				// Levels are painted in image coordinates, so when flipY is set the mask is
				// mirrored before it is used as the clip.
				clip = Areas.newPath(mask, flipMatrix(source.getHeight()));
			}
			else
			{
				clip = mask;
			}
		}

		int width = source.getWidth();
		int height = source.getHeight();
		
		boolean wide = width >= height;
		int maxSize;
		if(wide)
		{
			maxSize = source.getWidth();
		}
		else
		{
			maxSize = source.getHeight();
		}

		// Capacity hint of ceil(log2 maxSize) + 1, which is 8 for a longest side of 100; the loop
		// then yields sizes 100, 50, 25, 12, 6, 3 and 1.
		this.levels = new ArrayList((int)Math.ceil(Math.log((double)maxSize) / Math.log(2.0D)) + 1);

		// each level halves the longer side of the previous one
		BufferedImage levelImage;
		for(int size = maxSize; size > 0; size >>= 1)
		{
			// Level i has size maxSize >> i, so its scale is about 0.5^i. For example, a 100 by 40
			// source at size 25 gets scale 0.25 and a 25 by 10 image, with the short side rounded
			// up.
			double scale = (double)size / (double)maxSize;
			Graphics2D g;
			(g = (levelImage = Config.createImage(wide ? size : (int)Math.ceil((double)width * scale), wide ? (int)Math.ceil((double)height * scale) : size, transparency)).createGraphics()).scale(scale, scale);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			// The clip is set after scaling, so it is read in source pixel coordinates.
			if(clip != null)
			{
				g.setClip(clip);
			}

			g.drawImage(this.source, 0, 0, Config.IMAGE_OBSERVER);
			g.dispose();
			// The level stores 1/scale, for example 4 for the 25-pixel copy, which is the factor
			// that draws it back at source size.
			this.levels.add(new MipmapLevel(executor, size, 1.0D / scale, levelImage, clip, (byte)0));
		}

		this.cornerTopRight = new Point32((double)width, 0.0D, 0.0D);
		this.cornerBottomLeft = new Point32(0.0D, (double)height, 0.0D);
		this.cornerBottomRight = new Point32((double)width, (double)height, 0.0D);
	}

	
	private MipmapLevel selectLevel(Transform2 transform)
	{
		if(this.levels.isEmpty())
		{
			return null;
		}

		MipmapLevel level;
		// Each mapped edge length divided by the source side gives a zoom per axis; the larger
		// value per axis and across axes is used, so the chosen level is never coarser than the
		// most stretched side needs. A 200-wide top edge mapped to 50 units gives 0.25.
		Point3 p0 = transform.transformMatrix(Point3.ORIGIN);
		Point3 p1 = transform.transformMatrix(this.cornerTopRight);
		Point3 p2 = transform.transformMatrix(this.cornerBottomLeft);
		Point3 p3 = transform.transformMatrix(this.cornerBottomRight);
		double xZoom = Math.max(p1.vectorFrom(p0).length() / (double)this.source.getWidth(), p3.vectorFrom(p2).length() / (double)this.source.getWidth());
		double yZoom = Math.max(p2.vectorFrom(p0).length() / (double)this.source.getHeight(), p3.vectorFrom(p1).length() / (double)this.source.getHeight());

		level = this.levelFor(Math.max(xZoom, yZoom));
			
		return level;
	}

	// index of the coarsest level still fine enough for the given zoom
	private int levelIndex(double zoom)
	{
		// Above one half no smaller copy is large enough, so the finest allowed level is used.
		if(zoom > 0.5D)
		{
			return Math.max(0, this.minLevel);
		}

		// At or below 0.5^levelCount the zoom is smaller than the smallest copy, so the last level
		// is used.
		if(zoom <= Math.pow(0.5D, (double)this.levels.size()))
		{
			return this.levels.size() - 1;
		}

		// Takes the floor of the base-one-half log: zoom 0.3 gives floor(1.74) = 1, the half-size
		// copy, which is still at least as large as needed; zoom 0.25 gives exactly 2.
		return Math.max((int)Math.floor(Math.log(zoom) / logHalf), this.minLevel);
	}

	private MipmapLevel levelFor(double zoom)
	{
		int levelIndex = this.levelIndex(zoom);
		return (MipmapLevel)this.levels.get(levelIndex);
	}

	public final int getWidth()
	{
		return this.source.getWidth();
	}

	public final int getHeight()
	{
		return this.source.getHeight();
	}

	private MipmapLevel baseLevel()
	{
		if(this.levels.isEmpty())
		{
			return null;
		}

		return (MipmapLevel)this.levels.get(0);
	}

	public final void drawTransformed(Graphics2D graphics, Transform2 transform, Shape shape, boolean drawSolid)
	{
		// Works on a copy so that clip, color, transform and composite changes never reach the
		// caller's graphics; the finally block disposes the copy, even on the early return.
		Graphics2D g = (Graphics2D)graphics.create();
		try
		{
			Transform2 flipped;
			if(transform.isAffine())
			{
				flipped = flipTransform(transform);
				g.clip(Areas.newPath(shape, flipped));
				MipmapLevel level;
				// drawSolid takes the full-resolution level 0 instead of the level selected by
				// zoom.
				if((level = drawSolid ? baseLevel() : selectLevel(flipped)) == null)
				{
					return;
				}

				// Combining the flipped transform with the level's scale places shapes given in
				// level pixel coordinates where the source pixels would land.
				Iterator colorIter = level.transformedPixels(flipped.concatenate(GeometryFactory.scaleOf(level.scale))).iterator();

				Pair coloredShape;
				while(colorIter.hasNext())
				{
					Color color = (Color)(coloredShape = (Pair)colorIter.next()).key;
					Color drawColor;
					if(alpha >= 1)
					{
						drawColor = color;
					}
					else
					{
						// Partial opacity scales each color's own alpha, so 200 at 0.5 becomes
						// 100.
						int newAlpha = Math.round((float)color.getAlpha() * alpha);
						drawColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), newAlpha);
					}

					g.setColor(drawColor);
					g.fill((Shape)coloredShape.value);
				}
			}
			else
			{
				MipmapLevel level;
				Pair pair;
				if((level = (drawSolid ? baseLevel() : selectLevel(transform))) != null)
				{
					pair = Pair.of(level.image, Double.valueOf(level.scale));
				}
				else
				{
					pair = null;
				}

				if(pair != null)
				{
					flipped = flipTransform(transform);
					AffineTransform affine = new AffineMatrix2D(flipped).toAffineTransform();
					
					g.transform(affine);
					if(alpha < 1)
					{
						g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
					}

					// Once the transform is applied, the clip shape and the scaled image share
					// source coordinates; the image scale, such as 4 for a quarter-size copy,
					// restores source size.
					g.clip(shape);
					g.drawImage((Image)pair.key, AffineTransform.getScaleInstance(((Double)pair.value).doubleValue(), ((Double)pair.value).doubleValue()), Config.IMAGE_OBSERVER);
				}
			}
		}
		finally
		{
			g.dispose();
		}
	}
	
	public final void drawMatrix(Graphics2D graphics, Transform matrix, Shape shape, boolean drawSolid)
	{
		MipmapLevel level;
		Pair pair = null;
		
		if(drawSolid)
		{
			level = baseLevel();
		}
		else
		{
			if(this.levels.isEmpty())
			{
				level = null;
			}
			else
			{
				// The zoom is the longer of the mapped unit x and unit y vectors; levelFor then
				// applies minLevel.
				double zoom = Math.max(matrix.transform(Vector2.UNIT_X).length(), matrix.transform(Vector2.UNIT_Y).length());
				level = this.levelFor(zoom);
			}
		}
		if(level != null)
		{
			pair = Pair.of(level.image, level.scale);
		}


		if(pair != null)
		{
			
			Graphics2D graphicsCopy = (Graphics2D)graphics.create();
			Transform flipped = flip(matrix);
			// In debug mode the image is drawn unclipped, and the shape outline is drawn
			// afterwards on a fresh, untransformed copy.
			if(!DEBUG)
			{
				graphicsCopy.clip(Areas.newPath(shape, flipped));
			}
			
			graphicsCopy.transform(new AffineMatrix2D(flipped).toAffineTransform());
			graphicsCopy.drawImage((Image)pair.key, AffineTransform.getScaleInstance(((Double)pair.value).doubleValue(), ((Double)pair.value).doubleValue()), Config.IMAGE_OBSERVER);
			if(DEBUG)
			{
				graphicsCopy.dispose();
				(graphicsCopy = (Graphics2D)graphics.create()).setColor(Color.magenta);
				graphicsCopy.draw(shape);
			}
			
			graphicsCopy.dispose();
		}

	}

	private Transform2 flipTransform(Transform2 transform)
	{
		if(!flipY)
		{
			return transform;
		}
		return transform.concatenate(new AffineTransform2(flipMatrix(source.getHeight())));
	}
	
	public final Transform flip(Transform matrix)
	{
		return !flipY ? matrix : matrix.concatenate(flipMatrix((double)source.getHeight()));
	}

	public final Shape getBounds()
	{
		return bounds;
	}

	public final Iterable getPixelSets()
	{
		// Returns level 0's pixel sets, blocking until its contour task completes.
		return this.levels.isEmpty() ? Collections.emptyList() : ((MipmapLevel)this.levels.get(0)).getPixels();
	}

	public final MipmapImage scaledTo(int size)
	{
		MipmapImage image = this;
		if(levels.isEmpty())
		{
			return image;
		}
		else
		{
			// The target size divided by the longest side is the zoom: 100 for a 400-pixel side
			// gives 0.25 and level 2; level 0 returns this image unchanged.
			int index = levelIndex((double)size / (double)Math.max(source.getWidth(), source.getHeight()));
			if(index == 0)
			{
				return image;
			}
			else
			{
				// The new view's alpha is 1 whatever this image's alpha was, because 255 is
				// clamped.
				image = new MipmapImage(image, index, 255.0F);
				return image;
			}
		}
	}

	public final MipmapImage withAlpha(float alpha) {
		if(alpha >= 1)
		{
			return this;
		}
		else
		{
			return new MipmapImage(this, minLevel, alpha);
		}
	}

	public static Transform flipMatrix(double height)
	{
		return new AffineMatrix2D(1.0D, 0.0D, 0.0D, 0.0D, -1.0D, height);
	}
}
