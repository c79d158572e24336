/*
 * The flat variant of the image provider: the paper space flag chooses a flat paper model or a
 * flat model space model, and the view is a 2D AWT view.
 */
package de.torrino.dxf.image;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.flat.DefaultFlatModel;
import de.torrino.dxf.model.standard.flat.DefaultFlatPaperModel;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.awt.flat.View2DAwt;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Color;

/**
 * Draws the model space or the paper space of a DXF file flat.
 */
public class DxfImageProvider2D extends DxfImageProvider {

	/**
	 * Unlike the 3D provider, this passes the paper space flag on unchanged, so getBounds and the
	 * model follow it.
	 */
	public DxfImageProvider2D(String path, ProgressShower progressShower, boolean paperSpace) throws DxfFileException {
		super(path, progressShower, paperSpace);
	}

	protected Model createModel(DxfFile file, boolean paperSpace) {
		return paperSpace ? new DefaultFlatPaperModel(file) : new DefaultFlatModel(file);
	}

	protected BasicViewWithBackground createView(LayerVisibilityManager manager) {
		// Colors go through the inherited layerColors, so setLayerColor overrides and the
		// background given to print apply; white is only the starting background.
		return new View2DAwt(manager, Color.white) {
			public Color getColor(short index, DxfLAYER layer) {
				return layerColors.getColor(index, layer);
			}
		};
	}
}
