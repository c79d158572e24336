/*
 * Prints the frame's current model view as a single page through the java.awt.print Printable
 * contract. The first call for page 0 builds a PrintPage from frame.viewPanel and keeps it in
 * model for later calls. That page is scaled from the print.model.unit setting when one is set,
 * and otherwise fitted to the imageable area. Each successful call paints it clipped to that area
 * and then advances the progress listener, and any other page index reports NO_SUCH_PAGE.
 */
package de.torrino.dxf.swing;

import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthParseException;
import de.torrino.util.measure.PhysicalLength;
import de.torrino.dxf.view.standard.print.PrintPage;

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

final class ModelPrintable implements Printable {

  private DxfFrameSwing frame;
  private PrintPage model;
  private boolean fitToPage;
  private float strokeWidth;
  private ProgressListener progress;

  ModelPrintable(DxfFrameSwing frame, boolean fitToPage, float strokeWidth,  ProgressListener progress) {
    this.frame = frame;
    this.fitToPage = fitToPage;
    this.strokeWidth = strokeWidth;
    this.progress = progress;
  }

  @Override
  public final int print(Graphics g, PageFormat pf, int pageIndex) {
    if (pageIndex == 0) {
      Rectangle2D.Double bb = new Rectangle2D.Double(pf.getImageableX(),pf.getImageableY(),pf.getImageableWidth(),pf.getImageableHeight());
      // The printing system may call print several times for one page, so the page is built only
      // once.
      if (model == null) {
        // Create the PrintPage
        String pos = Config.getString("print.model.unit",(String)null);
        PhysicalLength unit = null;
        if (pos != null) {
          try {
            unit = PhysicalLength.fromString(pos);
          } catch (LengthParseException e) { Debug.error(e); }
        }
        // A missing, unparsable or zero-length unit falls back to the unscaled path, so the
        // division never runs with a zero unit.
        if (unit != null && unit.getLengthInMeter() != 0) {
          // we have a unit...
          double size = unit.dividedBy(DxfFrameSwing.printerPointSize);
          Debug.trace("scale=%0,\nbounds=%1",size,bb);
          model = frame.viewPanel.createScaledPrintPage(bb,size,fitToPage);
        } else {
          model = frame.viewPanel.createPrintPage(bb,fitToPage);
        }
        // Leaving model null lets a later call try to build the page again.
        if (model == null) {
          return NO_SUCH_PAGE;
        }
      }
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                          RenderingHints.VALUE_RENDER_QUALITY);
      // use fractional metrics
      g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                          RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g2d.setClip(bb);
      g2d.setStroke(new BasicStroke(strokeWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
      QualityPainter painter = new QualityPainter(g2d,QualityPainter.NICE);
      model.paint(new ClipPainter(painter,bb),progress);
      // advance the listener to its next pass
      progress.startProgress();
      return PAGE_EXISTS;
    }
    return NO_SUCH_PAGE;
  }
}
