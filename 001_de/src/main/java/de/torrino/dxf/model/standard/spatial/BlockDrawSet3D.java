package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Transformation3D;

import unnamed.StyleCache;
import unnamed.StyleCache.StyleKey;

/**
 * DrawSet3D for blocks. Provides some simple functions
 * that deliver their special behaviour.
 */
public class BlockDrawSet3D extends DrawSet3D
{
	private final String blockName;

	/**
	 * @see DrawSet3D#DrawSet3D(de.torrino.trafo.Transformation3D,int)
	 */
	public BlockDrawSet3D(String blockName, Transformation3D trafo, int expectedSize)
	{
		super(trafo, expectedSize);
		this.blockName = blockName;
	}

	/**
	 * @see DrawSet3D#DrawSet3D()
	 */
	public BlockDrawSet3D(String blockName)
	{
		this.blockName = blockName;
	}

	/**
	 * @see DrawSet3D#DrawSet3D(de.torrino.trafo.Transformation3D)
	 */
	public BlockDrawSet3D(Transformation3D trafo, String blockName)
	{
		super(trafo);
		this.blockName = blockName;
	}

	/**
	 * @see DrawSet3D#DrawSet3D(int)
	 */
	public BlockDrawSet3D(int expectedSize, String blockName)
	{
		super(expectedSize);
		this.blockName = blockName;
	}

	public String getBlockName()
	{
		return blockName;
	}

	/**
	 * Compile this block draw set.
	 */
	@Override
	public AbstractDrawAble3D compile(
			Transformation3D trafo,
			LineStyle dashes,
			StyleCache styleCache)
	{
		/*
		 * Generate an object to find our previsouly compiled
		 * block, if any.
		 */
		StyleKey styleKey = new StyleKey(getBlockName(), dashes, trafo);
		/*
		 * Look if we have compiled a drawset for this purpose
		 * before. If we have, take this, otherwise compile this
		 * guy and store it for future use.
		 */
		AbstractDrawAble3D compiledSet;
		// containsKey is used rather than a null test because null results are cached too. A block
		// that compiles to nothing is not compiled again for the same key.
		if (styleCache.cache.containsKey(styleKey))
		{
			compiledSet = (AbstractDrawAble3D)styleCache.cache.get(styleKey);
		}
		else
		{
			// may be null if nothing is left
			compiledSet = getCompiledSet(trafo, dashes, styleCache);
			styleCache.cache.put(styleKey, compiledSet);
		}
		return compiledSet;
	}

	/**
	 * Compiles this block draw set and only keeps it, if it is larger
	 * than a given minimum size. Compiled blocks may get indeed rather
	 * small in consequence of transformations.
	 */
	@Override
	public AbstractDrawAble3D compile(
			Transformation3D trafo,
			LineStyle dashes,
			StyleCache styleCache,
			double minSize)
	{
		/*
		 * Generate an object to find our previsouly compiled
		 * block, if any.
		 */
		StyleKey styleKey = new StyleKey(getBlockName() + "\u0000minSize=" + minSize, dashes, trafo);
		/*
		 * Look if we have compiled a drawset for this purpose
		 * before. If we have, take this, otherwise compile this
		 * guy and store it for future use.
		 */
		AbstractDrawAble3D compiledSet;
		// The key includes minSize, so entries of the other overload or of another minSize
		// are kept apart in the shared cache.
		if (styleCache.cache.containsKey(styleKey))
		{
			compiledSet = (AbstractDrawAble3D)styleCache.cache.get(styleKey);
		}
		else
		{
			// may be null if nothing is left
			compiledSet = getCompiledSet(trafo, dashes, styleCache, minSize);
			styleCache.cache.put(styleKey, compiledSet);
		}
		return compiledSet;
	}

	/**
	 * Return a compiled set without storing it in a styleCache
	 */
	public AbstractDrawAble3D getCompiledSet(
			Transformation3D trafo,
			LineStyle dashes,
			StyleCache styleCache)
	{
		// This bypasses the cache and always compiles again.
		return super.compile(trafo, dashes, styleCache);
	}

	/**
	 * Return a compiled set without storing it in a styleCache
	 */
	public AbstractDrawAble3D getCompiledSet(
			Transformation3D trafo,
			LineStyle dashes,
			StyleCache styleCache,
			double minSize)
	{
		return super.compile(trafo, dashes, styleCache, minSize);
	}

	@Override
	public DxfLAYER getCorrectLayer(DxfLAYER parentLayer)
	{
		// Block contents always take the parent's layer instead of a layer of their own.
		return parentLayer;
	}

	/**
	 * Create a block draw set clone that is filled
	 * with the first copyThis drawables.
	 */
	@Override
	protected DrawSet3D getPartialClone(int copyThis)
	{
		int len = getNrDrawAbles();
		// Capacity is the full drawable count, although only copyThis entries are added.
		DrawSet3D clone = new BlockDrawSet3D(blockName, getTrafo(), len);
		if (copyThis > 0)
		{
			for (int i = 0 ; i < copyThis ; ++i)
				clone.addDrawAble(getDrawAble(i));
		}
		// Layer, color, selector and line style name are carried over so the clone draws like the
		// original.
		clone.setLayer(layer);
		clone.setColorIndex(color);
		clone.setSelector(selector);
		clone.setLineStyleName(lineStyleName);
		return clone;
	}
}
