/*
 * Holds one pyramid level: its image and the scale that restores source size. The constructor
 * groups the coordinates of every non-transparent pixel by ARGB value and hands the groups to a
 * ContourTask run on the executor at low priority. getPixels and transformedPixels wait on that
 * task, and transformedPixels maps each entry through ShapeTransformer.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class MipmapLevel
{
	final int level;
	final double scale;
	final BufferedImage image;
	private final FutureTask pending;
	
	
	private MipmapLevel(TaskExecutor executor, int level, double scale, BufferedImage image, Shape clip)
	{
		Color background;
		background = MipmapImage.transparent;
		
		
		this.level = level;
		this.scale = scale;
		this.image = image;

		Map pixelsByColor = new TreeMap();
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		
		long redSum = 0L, greenSum = 0L, blueSum = 0L, alphaSum = 0L;
		int n = 0;

		for(int imageY = 0; imageY < imageHeight; ++imageY)
		{
			for(int imageX = 0; imageX < imageWidth; ++imageX)
			{
				int rgb;
				int a;
				// Pixels with zero alpha, including those left outside the clip, are not added to
				// any group.
				if((a = ColorUtil.alpha(rgb = image.getRGB(imageX, imageY))) > 0)
				{
					Collection colorPoints;
					if((colorPoints = (Collection)pixelsByColor.get(rgb)) == null)
					{
						colorPoints = new LinkedList();
						pixelsByColor.put(rgb, colorPoints);
					}

					colorPoints.add(new Point(imageX, imageY));
					alphaSum += (long)a;
					redSum += (long)ColorUtil.red(rgb);
					greenSum += (long)ColorUtil.green(rgb);
					blueSum += (long)ColorUtil.blue(rgb);
					++n;
				}
			}
		}

		if(n > 0)
		{
			alphaSum /= (long)n;
			redSum /= (long)n;
			greenSum /= (long)n;
			blueSum /= (long)n;
			
			Color average = new Color((int)redSum, (int)greenSum, (int)blueSum, (int)alphaSum);
		}

		ContourTask contours = new ContourTask(this, pixelsByColor, clip, scale, image);
		this.pending = new FutureTask(contours);
		// The constructor returns before the task runs; pending holds the task's result.
		executor.execute(Priority.Low, this.pending);
	}

	// gives the image classes access to the private constructor
	MipmapLevel(TaskExecutor executor, int level, double scale, BufferedImage image, Shape clip, byte unused)
	{
		this(executor, level, scale, image, clip);
	}


	final synchronized Iterable transformedPixels(Transform2 transform)
	{
		List pixels = getPixels();
		return CollectionUtils.addAllMapped(new ArrayList(pixels.size()), pixels, new ShapeTransformer(this, transform));
	}
	
	/**
	 * Blocks until the task finishes. An interruption restores the interrupt flag and a task
	 * failure is logged; both cases return an empty list.
	 */
	final synchronized List getPixels()
	{
		try
		{
			return (List)this.pending.get();
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
			Debug.error(ex);
		}
		catch (ExecutionException ex)
		{
			Debug.error(ex);
		}
		
		return Collections.emptyList();
	}

	// maps every color channel onto fewer values and merges the pixel sets of colors that become equal
	static Map reduceColors(Map pixelsByColor, int droppedBits)
	{
		int keepMask;
		// With droppedBits 3, keepMask is 0xF8 and fillBits is 7; droppedBits 0 gives fillBits 0
		// and an identity map.
		int fillBits = ~(keepMask = 255 << droppedBits & 0xff) & 0xff;
		int[] channelMap = new int[256];
		for(int value = 0; value < channelMap.length; ++value)
		{
			int kept;
			// Kept values get back part of the dropped range in proportion to how high they are:
			// with 3 bits dropped, 0 maps to 0, 128 to 135 and 255 to 255.
			channelMap[value] = (kept = value & keepMask) + (fillBits == 0 ? 0 : fillBits / (255 / (kept + fillBits)));
		}

		Map reduced = new HashMap();
		for(Map.Entry entry : (Set<Map.Entry>)pixelsByColor.entrySet())
		{
			int rgb = (Integer)entry.getKey();
			// All four channels, alpha included, go through the same table; >>> keeps the alpha
			// byte unsigned.
			int reducedRgb = channelMap[rgb >>> 24] << 24 | channelMap[rgb >> 16 & 0xff] << 16
					| channelMap[rgb >> 8 & 0xff] << 8 | channelMap[rgb & 0xff];
			Collection points;
			if((points = (Collection)reduced.get(reducedRgb)) == null)
			{
				// The first group for a reduced color is reused as the merged collection, so
				// points from later groups are added into that input collection.
				reduced.put(reducedRgb, entry.getValue());
				continue;
			}
			points.addAll((Collection)entry.getValue());
		}

		return reduced;
	}
}
