package de.torrino.dxf.file;

/**
 * Maps PlotArea ordinals to case numbers 1 to 6; a constant missing at runtime is skipped and its
 * slot stays 0.
 */
final class ViewKindSwitchMaps
{
	static final int[] $SwitchMap$de$caff$dxf$file$PlotArea = new int[PlotArea.values().length];
	static
	{
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotArea.Screen.ordinal()] = 1; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotArea.Extents.ordinal()] = 2; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotArea.Layout.ordinal()] = 3; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotArea.Limits.ordinal()] = 4; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotArea.View.ordinal()] = 5; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotArea.Window.ordinal()] = 6; }
		catch (NoSuchFieldError e)
		{ }
	}
}
