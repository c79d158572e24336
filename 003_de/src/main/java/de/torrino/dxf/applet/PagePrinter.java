package de.torrino.dxf.applet;

import de.torrino.dxf.view.standard.print.PrintPage;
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

import unnamed.ClipPainter;
import unnamed.Config;
import unnamed.ProgressListener;
import unnamed.QualityPainter;

/**
 * Renders the current view onto a single page. Every page index other than 0 reports NO_SUCH_PAGE.
 */
final class PagePrinter implements Printable {
    /**
     * Built on the first call for page 0 and reused afterwards. A PrinterJob may call print for
     * the same page more than once, and the layout must not change between calls.
     */
    private PrintPage pageRenderer;
    /**
     * Null means no fixed scale, so the page layout is left to the view holder and fitToPage.
     */
    private PhysicalLength scale;
    private boolean fitToPage;
    private float strokeWidth;
    private ProgressListener progress;
    private DxfApplet applet;

    PagePrinter(DxfApplet applet,
                PhysicalLength scale,
                boolean fitToPage,
                float strokeWidth,
                ProgressListener progress)
    {
        super();
        this.applet = applet;

        this.scale = scale;
        this.fitToPage = fitToPage;
        this.strokeWidth = strokeWidth;
        this.progress = progress;
    }

    /**
     * Prints the page at the specified index into the specified
     * {@link java.awt.Graphics} context in the specified
     * format.  A <code>PrinterJob</code> calls the
     * <code>Printable</code> interface to request that a page be
     * rendered into the context specified by
     * <code>graphics</code>.  The  format of the page to be drawn is
     * specified by <code>pageFormat</code>.  The zero based index
     * of the requested page is specified by <code>pageIndex</code>.
     * If the requested page does not exist then this method returns
     * NO_SUCH_PAGE; otherwise PAGE_EXISTS is returned.
     *
     * @param graphics   the context into which the page is drawn
     * @param pageFormat the size and orientation of the page being drawn
     * @param pageIndex  the zero based index of the page to be drawn
     * @return PAGE_EXISTS if the page is rendered successfully, or
     *         NO_SUCH_PAGE if <code>pageIndex</code> specifies a
     *         non-existent page.
     */
    @Override
    public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        if ( pageIndex == 0 )
        {
            Rectangle2D.Double bounds = new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(), pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
            if ( pageRenderer == null )
            {
                if ( scale != null )
                {
                    // Turns the physical scale into a ratio against one printer point. The point
                    // length comes from "printer.point.size", with 1 pt passed as the default.
                    double scaleFactor = scale.dividedBy(Config.getLength("printer.point.size", new PhysicalLength(1, LengthUnit.POINT)));
                    Debug.trace("scale=%0,\nbounds=%1", scaleFactor, bounds);
                    pageRenderer = applet.viewHolder.createPrintPage(bounds, scaleFactor, fitToPage);
                }
                else
                {
                    pageRenderer = applet.viewHolder.createPrintPage(bounds, fitToPage);
                }
                // If no print page can be built, the job is told there are no pages.
                if ( pageRenderer == null )
                    return NO_SUCH_PAGE;
            }
            Graphics2D g2d = (Graphics2D)graphics;
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            // Restricts drawing to the imageable area so output stays within the printable
            // margins.
            g2d.setClip(bounds);
            // The caller's stroke width is used. Butt caps and bevel joins keep strokes from
            // reaching past line ends and corners.
            g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            QualityPainter painter = new QualityPainter(g2d, QualityPainter.NICE);
            // The painter clips to the same bounds as the graphics clip.
            pageRenderer.paint(new ClipPainter(painter, bounds), progress);
            // Each rendering of page 0 ends with one startProgress call, marking a finished pass for
            // the listener.
            progress.startProgress();
            return PAGE_EXISTS;
        }
        return NO_SUCH_PAGE;
    }
}
