package de.torrino.dxf.file;

/**
 * Created once by {@link DxfFile}'s class initializer, after the default file exists. The first
 * commit gives it no further work.
 */
final class DxfFileInitializer
{
	DxfFileInitializer()
	{
	}
}
