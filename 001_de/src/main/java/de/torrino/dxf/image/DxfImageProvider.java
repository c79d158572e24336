package de.torrino.dxf.image;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.drawer.GraphicsShapeDrawer;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import unnamed.BoundingBox;
import unnamed.LayerColorTraits;
import unnamed.Transform2;

/**
 * Draws a DXF file into images or onto a given graphics, without showing a window. The subclasses
 * pick the model and the view.
 */
public abstract class DxfImageProvider {
	private final DxfFile dxfFile;
	private final boolean paperSpace;
	private final ProgressShower progressShower;
	private final SimpleLayerVisibilityManager layerVisibilityManager;
	/** Layer colors set with setLayerColor; the views take their colors from here. */
	protected final LayerColorTraits layerColors;
	private BasicViewWithBackground view;
	private boolean boundsAreForVisibleLayers = true;

	/**
	 * Reads the file; the reading progress goes to the progress shower.
	 *
	 * @param path the DXF file
	 * @param progressShower receives the progress of reading and drawing, may be null
	 * @param paperSpace whether the paper space is drawn instead of the model space
	 */
	protected DxfImageProvider(String path, final ProgressShower progressShower, boolean paperSpace) throws DxfFileException {
		this.progressShower = progressShower;
		this.paperSpace = paperSpace;
		DxfReporter reporter = new DxfReporter.NullDxfReporter() {
			public void showProgress(double progress) {
				if (progressShower != null) progressShower.showProgress(progress);
			}

			public void showProgress(double progress, double max) {
				if (progressShower != null) progressShower.showProgress(progress, max);
			}

			public void showProgress(long progress, long max) {
				if (progressShower != null) progressShower.showProgress(progress, max);
			}
		};
		dxfFile = new DxfFile(path, reporter, FontConfig.viewerSettings);
		layerVisibilityManager = new SimpleLayerVisibilityManager(null);
		layerColors = new LayerColorTraits(layerVisibilityManager);
	}

	/**
	 * Creates the model of the file that the view shows.
	 */
	protected abstract Model createModel(DxfFile file, boolean paperSpace);

	/**
	 * Creates the (never shown) view that draws the model.
	 */
	protected abstract BasicViewWithBackground createView(LayerVisibilityManager manager);

	/**
	 * The view, with its model, is built on first use.
	 */
	private synchronized BasicViewWithBackground getView() {
		if (view == null) {
			Model model = createModel(dxfFile, paperSpace);
			layerVisibilityManager.setModel(model);
			view = createView(layerVisibilityManager);
			view.setModel(model);
		}
		return view;
	}

	public final DxfFile getDxfFile() {
		return dxfFile;
	}

	public final LayerVisibilityManager getLayerVisibilityManager() {
		getView();
		return layerVisibilityManager;
	}

	/**
	 * Sets whether getBounds takes only the entities of visible layers.
	 */
	public final void setBoundsAreForVisibleLayers(boolean boundsAreForVisibleLayers) {
		this.boundsAreForVisibleLayers = boundsAreForVisibleLayers;
	}

	/**
	 * Gives a layer its own color; null takes the override back.
	 *
	 * @return false if the file has no such layer
	 */
	public final boolean setLayerColor(String layerName, Color color) {
		getView();
		return layerColors.setLayerColor(layerName, color);
	}

	/**
	 * The x/y bounds of the drawn space, or null if it holds nothing.
	 */
	public Rectangle2D getBounds() {
		BoundingBox box = new BoundingBox();
		for (Iterator it = dxfFile.getEntities().getForwardEntities().iterator(); it.hasNext();) {
			DxfEntity e = (DxfEntity) it.next();
			if (e.isPaperSpace() == paperSpace
					&& (!boundsAreForVisibleLayers || layerVisibilityManager.getLayerVisibility(e.getLayer()))) {
				e.applyTransform(box, Transform2.IDENTITY);
			}
		}
		if (!box.isValid()) {
			return null;
		}
		return new Rectangle2D.Double(box.getMin().x, box.getMin().y,
				box.getMax().x - box.getMin().x, box.getMax().y - box.getMin().y);
	}

	/**
	 * Draws the file into a new image of the given size.
	 */
	public Image getImage(int width, int height, Color background) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		try {
			g2d.setColor(background);
			g2d.fillRect(0, 0, width, height);
			print(g2d, width, height, background);
		} finally {
			g2d.dispose();
		}
		return image;
	}

	/**
	 * Draws the file on the given graphics, fitted into (0, 0, width, height).
	 */
	public void print(Graphics2D g2d, double width, double height, Color background) {
		BasicViewWithBackground v = getView();
		layerColors.setBackground(background);
		v.setBackgroundColor(background);
		v.printView(new GraphicsShapeDrawer(g2d, GraphicsShapeDrawer.RENDER_NICE),
				new Rectangle2D.Double(0, 0, width, height), false, progressShower);
	}
}
