package de.torrino.dxf.image;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.spatial.DefaultSpatialModel;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.awt.spatial.View3DAwt;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Color;

/**
 * Draws a DXF file in 3D. The spatial model holds the model space only, so the paper space flag
 * is not used here; the paper space is drawn by DxfImageProvider2D.
 */
public class DxfImageProvider3D extends DxfImageProvider {

	public DxfImageProvider3D(String path, ProgressShower progressShower, boolean paperSpace) throws DxfFileException {
		super(path, progressShower, false);
	}

	protected Model createModel(DxfFile file, boolean paperSpace) {
		return new DefaultSpatialModel(file);
	}

	protected BasicViewWithBackground createView(LayerVisibilityManager manager) {
		return new View3DAwt((SimpleLayerVisibilityManager) manager, Color.white) {
			public Color getColor(short index, DxfLAYER layer) {
				return layerColors.getColor(index, layer);
			}
		};
	}
}
