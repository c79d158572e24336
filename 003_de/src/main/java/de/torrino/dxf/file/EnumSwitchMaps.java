/*
 * Builds two tables that map enum ordinals to small case numbers: NameClashResult constants map to
 * 1 to 5, and ReadMode constants map to 1 to 3. Each assignment catches NoSuchFieldError, so a
 * constant missing at runtime is skipped and its slot keeps the default value 0. The
 * ClashResolution table is built in its field initializer. The ReadMode table is built in the
 * static block.
 */
package de.torrino.dxf.file;

final class EnumSwitchMaps
{
	static final int[] $SwitchMap$de$caff$dxf$file$ReadMode;
	private static int[] $SwitchMap$de$caff$dxf$file$ClashResolution = new int[NameClashResult.values().length];
	static
	{
		try
		{ $SwitchMap$de$caff$dxf$file$ClashResolution[NameClashResult.NoClash.ordinal()] = 1; }
		catch (final NoSuchFieldError ignored) { }
		try
		{ $SwitchMap$de$caff$dxf$file$ClashResolution[NameClashResult.AllowedClash.ordinal()] = 2; }
		catch (final NoSuchFieldError ignored) { }
		try
		{ $SwitchMap$de$caff$dxf$file$ClashResolution[NameClashResult.Renamed.ordinal()] = 3; }
		catch (final NoSuchFieldError ignored) { }
		try
		{ $SwitchMap$de$caff$dxf$file$ClashResolution[NameClashResult.SubstituteOld.ordinal()] = 4; }
		catch (final NoSuchFieldError ignored) { }
		try
		{ $SwitchMap$de$caff$dxf$file$ClashResolution[NameClashResult.SubstituteStandard.ordinal()] = 5; }
		catch (final NoSuchFieldError ignored) { }

		// The array length follows ReadMode.values(), so every ordinal present at runtime has a
		// slot, including ones that are never assigned.
		$SwitchMap$de$caff$dxf$file$ReadMode = new int[ReadMode.values().length];
		try
		{ $SwitchMap$de$caff$dxf$file$ReadMode[ReadMode.ReadForViewing.ordinal()] = 1; }
		catch (final NoSuchFieldError ignored) { }
		try
		{ $SwitchMap$de$caff$dxf$file$ReadMode[ReadMode.ReadForWriting.ordinal()] = 2; }
		catch (final NoSuchFieldError ignored) { }
		try
		{ $SwitchMap$de$caff$dxf$file$ReadMode[ReadMode.ReadForLiveEditing.ordinal()] = 3; }
		catch (final NoSuchFieldError ignored) { }
	}
}
