package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

/**
 * The layer, color and line weight that an entity inherits from the block or group it stands in:
 * the values that "ByBlock" and layer "0" of a child resolve to.
 */
public final class LayerStyle
{
	/** Line weight value "default" */
	private static final short DEFAULT_LINE_WEIGHT = -3;

	/** The current layer */
	private final DxfLAYER layer;
	/** The color that ByBlock stands for */
	private final Color2 color;
	/** The line weight that ByBlock stands for */
	private final short lineWeight;

	/**
	 * Top level style: ByBlock is drawn in color 7 with the default line weight.
	 *
	 * @param layer the current layer
	 */
	public LayerStyle(final DxfLAYER layer)
	{
		this(layer, Color2.WHITE);
	}

	/**
	 * @param layer the current layer
	 * @param color the color ByBlock stands for
	 */
	public LayerStyle(final DxfLAYER layer, final Color2 color)
	{
		this(layer, color, DEFAULT_LINE_WEIGHT);
	}

	private LayerStyle(final DxfLAYER layer, final Color2 color, final short lineWeight)
	{
		this.layer = layer;
		this.color = color;
		this.lineWeight = lineWeight;
	}

	public DxfLAYER getLayer()
	{
		return layer;
	}

	public Color2 getColor()
	{
		return color;
	}

	/** The layer the entity is drawn on. */
	public DxfLAYER resolveLayer(final EntityStyle entity)
	{
		return entity.resolveLayer(layer);
	}

	/** The color the entity is drawn in, a mark with a color taking precedence. */
	public Color2 resolveColor(final MarkState mark, final EntityStyle entity)
	{
		return entity.resolveColor(mark, color, layer);
	}

	/** The line weight the entity is drawn with. */
	public short resolveLineWeight(final EntityStyle entity)
	{
		return entity.resolveLineWeight(lineWeight, layer);
	}

	/**
	 * The style the children of the given entity (a block insert or group) inherit.
	 */
	public LayerStyle deriveStyle(final EntityStyle entity)
	{
		return new LayerStyle(entity.resolveLayer(layer), entity.resolveColorOnLayer(color, layer),
				entity.resolveLineWeight(lineWeight, layer));
	}

	/**
	 * Same as {@link #deriveStyle(EntityStyle)}.
	 */
	public LayerStyle resolve(final EntityStyle entity)
	{
		return deriveStyle(entity);
	}
}
