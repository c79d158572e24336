package unnamed;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;

/**
 * The layers of one DXF file, as a {@link LayerSource} for the models built from it.
 */
public abstract class LayerIndex implements LayerSource
{
	/** The file the model is built from, or whose settings were applied to it last */
	private DxfFile file;
	/** Whether the model is built flat: LayoutCollection's flattening, HatchEntity's picking option */
	protected final boolean flattening;

	/**
	 * @param file the file the model is built from
	 * @param flattening whether the model is built flat
	 */
	protected LayerIndex(final DxfFile file, final boolean flattening)
	{
		this.file = file;
		this.flattening = flattening;
	}

	/**
	 * Applies the settings of the given file to the model: its layers, name and settings come from
	 * that file from now on.
	 */
	public final void applyFileSettings(final DxfFile file)
	{
		this.file = file;
	}

	@Override
	public DxfLAYER[] getLayers()
	{
		// The layer list maps each name to the list of its records, so the table's entries are
		// taken instead.
		final Collection layers = file.getTables().getLayerTable().getEntries();
		return (DxfLAYER[]) layers.toArray(new DxfLAYER[layers.size()]);
	}

	/**
	 * The layer that layer "0" and ByLayer resolve to at the top of the model.
	 */
	@Override
	public DxfLAYER getCurrentLayer()
	{
		return file.getDefaultLayer();
	}

	@Override
	public String getName()
	{
		return file.getFileName();
	}

	@Override
	public DxfFile getSettings()
	{
		return file;
	}
}
