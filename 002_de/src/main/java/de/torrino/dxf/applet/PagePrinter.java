package de.torrino.dxf.applet;

import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.Graphics2DPainter;
import unnamed.PaintContext;
import unnamed.PaintVisitor;
import unnamed.ProgressListener;
import unnamed.Config;

/**
* Prints the document.
*
*/
final class PagePrinter implements Printable {
	private PaintVisitor renderer;
	private PhysicalLength scale;
	private boolean fitToBounds;
	private float strokeWidth;
	private ProgressListener progress;
	private DxfApplet applet;

	PagePrinter(DxfApplet applet, PhysicalLength scale, boolean fitToBounds,
			float strokeWidth, ProgressListener progress) {
		this.applet = applet;
		this.scale = scale;
		this.fitToBounds = fitToBounds;
		this.strokeWidth = strokeWidth;
		this.progress = progress;
	}

	/**
	 * Prints the page at the specified index into the specified
	 * {@link java.awt.Graphics Graphics} context in the specified
	 * format.
	 *
	 * @param graphics   the context into which the page is drawn
	 * @param pageFormat the size and orientation of the page being drawn
	 * @param pageIndex  the zero based index of the page to be drawn
	 * @return PAGE_EXISTS if the page is rendered successfully, or
	 *         NO_SUCH_PAGE if <code>pageIndex</code> specifies a
	 *         non-existent page.
	 */
	@Override
	public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// Only one page exists; any other index ends the job.
		if (pageIndex != 0)
			return NO_SUCH_PAGE;
		Rectangle2D bounds = new Rectangle2D.Double(
				pageFormat.getImageableX(),
				pageFormat.getImageableY(),
				pageFormat.getImageableWidth(),
				pageFormat.getImageableHeight());

		// The painter is built on the first call and then reused, because the print system may
		// call print several times for the same page.
		if (renderer == null) {
			// With a fixed scale, the factor is the scale divided by the configured printer point
			// size, which defaults to one point.
			if (scale != null) {
				// Account for actual size of one point
				final double scaleRel = scale.dividedBy(
						Config.getLength("printer.point.size", new PhysicalLength(1.0, LengthUnit.POINT)));
				Debug.standard("scale=%0,\nbounds=%1", scaleRel, bounds);
				renderer = applet.drawer.createPainter(bounds, scaleRel, fitToBounds);
			}
			else {
				renderer = applet.drawer.createPainter(bounds, fitToBounds);
			}
			// If no painter can be created there is nothing to print, and this is reported as a
			// missing page.
			if (renderer == null)
				return NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D)graphics;
		g2d.setRenderingHint(
				RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(
				RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// Drawing is clipped to the printable area of the paper.
		g2d.setClip(bounds);
		g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
		Graphics2DPainter printer = new Graphics2DPainter(g2d, Graphics2DPainter.PRINTING);

		PaintContext context = new PaintContext(printer, bounds);

		renderer.paint(context, progress);

		// Each call to print counts as one finished pass on the progress listener.
		progress.finished();

		return PAGE_EXISTS;
	}
}
