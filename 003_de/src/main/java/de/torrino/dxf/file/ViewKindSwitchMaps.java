package de.torrino.dxf.file;

/**
 * Maps PlotType ordinals to case numbers 1 to 6; a constant missing at runtime is skipped and its
 * slot stays 0.
 */
final class ViewKindSwitchMaps
{
	static final int[] $SwitchMap$de$caff$dxf$file$PlotArea = new int[PlotType.values().length];
	static
	{
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotType.Screen.ordinal()] = 1; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotType.Extents.ordinal()] = 2; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotType.Layout.ordinal()] = 3; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotType.Limits.ordinal()] = 4; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotType.View.ordinal()] = 5; }
		catch (NoSuchFieldError e)
		{ }
		try
		{ $SwitchMap$de$caff$dxf$file$PlotArea[PlotType.Window.ordinal()] = 6; }
		catch (NoSuchFieldError e)
		{ }
	}
}
