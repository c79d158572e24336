/*
 * Printable that renders the frame's current view onto a single page. On the first call for page 0
 * it builds a print page from the imageable area, scaled by an optional configured model unit, and
 * caches it. It then paints that page with quality hints, a clip and a stroke of the configured
 * line width, and reports progress to the listener. Every other page index returns NO_SUCH_PAGE.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.standard.print.PrintPage;
import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthParseException;
import de.torrino.util.measure.PhysicalLength;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.ClipPainter;
import unnamed.QualityPainter;
import unnamed.ProgressListener;
import unnamed.Config;

final class PagePrinter
  implements Printable
{
  private DxfFrameSwing frame;
  private PrintPage printable;
  private boolean fitToPage;
  private float lineWidth;
  private ProgressListener callback;

  PagePrinter(final DxfFrameSwing mainFrame,
              final boolean fitToPage, final float globalLineScale,
              final ProgressListener progressCallback)
  {
    this.frame = mainFrame;
    this.fitToPage = fitToPage;
    this.lineWidth = globalLineScale;
    this.callback = progressCallback;
  }

  @Override
  public final int print(final Graphics g, final PageFormat format, final int pageNum)
  {
    {
      if (pageNum == 0)
      {
        final Rectangle2D.Double r = new Rectangle2D.Double(format.getImageableX(), format.getImageableY(),
                                                            format.getImageableWidth(), format.getImageableHeight());

        // The print page is built once and then reused, because the printing system may call print
        // for page 0 more than once.
        if (printable == null)
        {
          final String modelUnitStr = unnamed.Config.getString("print.model.unit", (String)null);
          PhysicalLength modelUnit = null;
          if (modelUnitStr != null)
          {
            try {
              modelUnit = PhysicalLength.fromString(modelUnitStr);
            }
            catch (LengthParseException e) {
              Debug.error(e);
            }
          }
          // Only a unit that parsed and has a nonzero length selects the scaled page; a missing,
          // unparsable or zero-length unit falls back to createPrintPage.
          if (modelUnit != null && modelUnit.getLengthInMeter() != 0)
          {
            // The scale is the model unit divided by the printer point size, i.e. how many printer
            // points one model unit covers.
            final double scale = modelUnit.dividedBy(DxfFrameSwing.printerPointSize);
            Debug.trace("scale=%0,\nbounds=%1", scale, r);
            printable = frame.viewPanel.createScaledPrintPage(r, scale, fitToPage);
          }
          else
          {
            printable = frame.viewPanel.createPrintPage(r, fitToPage);
          }
        }
        // If the panel produced no print page, page 0 is reported as missing and nothing is
        // printed; printable stays null, so the next call tries to build it again.
        if (printable == null)
        {
          return NO_SUCH_PAGE;
        }
        else
        {
          final Graphics2D g2 = (Graphics2D) g;
          g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
          g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

          g2.setClip(r);
          g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
          printable.paint(new ClipPainter(new QualityPainter(g2), r), callback);
          // startProgress follows each paint, so a ProgressCounter listener moves its progress
          // into the next half after every painting pass.
          callback.startProgress();
          return PAGE_EXISTS;
        }
      }
      else
      {
        return NO_SUCH_PAGE;
      }
    }
  }
}
