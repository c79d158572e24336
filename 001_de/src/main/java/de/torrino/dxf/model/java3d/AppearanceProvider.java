/*
 * Contract for supplying Java 3D appearances for DXF entities. restart prepares the provider for
 * one file, and lookups then go by entity, color index and layer entry.
 */
package de.torrino.dxf.model.java3d;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Map;
import java.util.Set;

import javax.media.j3d.Appearance;

public interface AppearanceProvider
{
    public abstract void restart(DxfFile file);

    public abstract Appearance getAppearance(DxfEntity entity, short colorIndex, DxfLAYER layerTableEntry);

    public abstract Map getLayerVisibilityMap();

    public abstract Set getAppearances();
}
