package unnamed;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfObjectBase;

/**
 * This object helper writes additional property objects together with the main entity data. This class controls some flags to
 * include these data objects.
 *
 */
public class EntityWriteOptions
{

	private final boolean withHandles;


	private final boolean withLinetype;


	private final boolean withLineWeight;


	/**
	 * Write the properties of an entity.
	 *
	 * @param data the target, can be null
	 * @param entity the entity to write
	 */
	public void writeEntity(PropertyResolver data, DxfEntity entity)
	{
		if (data != null)
		{
			// Layer and color are always copied. Linetype, entity and lineweight are copied only
			// when their flag is set.
			data.setLayer(entity.getLayer());
			data.setColor(entity.getColor());
			if (withLinetype)
			{
				data.setLinetype(entity.getLineType());
			}
			if (withHandles)
			{
                    data.setEntity(entity);
			}
			if (withLineWeight)
			{
				data.setLineweight(entity.getLineWeight());
			}
		}
	}

	/**
	 * Write the data object if handles are included.
	 *
	 * @param data the target, can be null
	 * @param entry the entry to be written
	 * @see #readHandle(PropertyResolver)
	 */
	public void writeHandle(PropertyResolver data, DxfObjectBase entry)
	{
		if (data != null)
		{
			if (withHandles)
			{
				data.setObject(entry);
			}
		}
	}

	/**
	 * Read the data object back.
	 *
	 * @param map the source
	 * @return the data object
	 */
	public DxfObjectBase readHandle(PropertyResolver map)
	{
		// The cast assumes the data was stored by writeHandle. map must not be null.
		return (DxfObjectBase) map.getData();
	}

	public EntityWriteOptions(WriteSettings settingsModel)
	{
		// The settings are read once here; later changes to the model have no effect.
		this(settingsModel.isWithHandles(), settingsModel.isWithLinetype(), settingsModel.isWithLineWeight());
	}

	public EntityWriteOptions(boolean withHandles, boolean withLinetype, boolean withLineWeight)
	{
		this.withHandles = withHandles;
		this.withLinetype = withLinetype;
		this.withLineWeight = withLineWeight;
	}
}
