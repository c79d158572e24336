/*
 * Prints the active view on one page. A PrinterJob is given a Printable that takes a
 * PrintableSnapshot on its first call and reuses it, since Printable.print may run more than once
 * for the same page. The stored printer is preselected, the dialog uses the frame's print
 * attributes, and the chosen printer is remembered. Printing then runs in a low-priority
 * PrintWorker thread, with the status bar showing the outcome. With the print-twice workaround on,
 * each rendering pass fills half of the progress bar.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.model.standard.drawer.ClippingShapeDrawerWrapper;
import de.torrino.dxf.model.standard.drawer.GraphicsShapeDrawer;
import de.torrino.dxf.view.standard.PrintableSnapshot;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.gimmicks.swing.ResourcedAction;
import unnamed.Callback;
import unnamed.Config;
import unnamed.Worker;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

public final class PrintAction extends ResourcedAction {
  /**
   * Package-visible because PrintWorker reads it to reach the frame's print attributes.
   */
  final DxfFrameSwing frame;

  public PrintAction(final DxfFrameSwing frame, final String name) {
    super(name);
    this.frame = frame;
  }

  public void actionPerformed(final ActionEvent e) {
    String activeName;
    // Does nothing when no file is active.
    if ((activeName = DxfFrameSwing.getTabbedPanel(frame).getActiveFilename()) != null) {
      final PrinterJob printerJob = PrinterJob.getPrinterJob();

      // Both values come from Config: monochrome is false by default and the stroke width is 0.3.
      final boolean monochrome = Config.getBoolean("print.monochrome", false);
      final float strokeWidth = Config.getFloat("print.strokewidth", 0.3f);

      final ProgressShower progressShower;
      if (DxfFrameSwing.isPrintTwiceWorkaround()) {
        progressShower = new ProgressShower() {
          // Counts finished renderings of the page and offsets every later report by that many
          // halves. For example, relative progress 0.4 during the second pass gives 0.2 + 0.5 =
          // 0.7, and 30 of 100 gives 130 of 200.
          private int completedPages = 0;

          public void showProgress() {
            completedPages++;
          }

          public void showProgress(final double relativeProgress) {
            DxfFrameSwing.getStatusBar(frame).showProgress(relativeProgress / 2.0 + completedPages * 0.5);
          }

          public void showProgress(final double absoluteProgress, final double maxProgress) {
            DxfFrameSwing.getStatusBar(frame).showProgress(absoluteProgress + completedPages * maxProgress, 2.0 * maxProgress);
          }

          public void showProgress(final long absoluteProgress, final long maxProgress) {
            DxfFrameSwing.getStatusBar(frame).showProgress(absoluteProgress + completedPages * maxProgress, 2 * maxProgress);
          }
        };
      }
      else progressShower = DxfFrameSwing.getStatusBar(frame);

      printerJob.setPrintable(new Printable() {
        private PrintableSnapshot snapshot;

        public int print(final Graphics g, final PageFormat pf, final int pageIndex) {
          // Only page 0 exists, so any other index ends the job after one page.
          if (pageIndex == 0) {
            final Rectangle2D.Double printableArea =
                    new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(),
                                           pf.getImageableWidth(), pf.getImageableHeight());

            // The snapshot is taken lazily and reused on repeated calls, so every pass draws the
            // same content. If no snapshot can be taken, the page is reported as missing.
            if (snapshot == null) {
              snapshot =
                      DxfFrameSwing.getTabbedPanel(frame).getPrintableSnapshot(printableArea, monochrome);
              if (snapshot == null) {
                return NO_SUCH_PAGE;
              }
            }

            final Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            // Drawing is clipped to the imageable area twice: by the Graphics clip and by the
            // ClippingShapeDrawerWrapper around the shape drawer.
            g2.setClip(printableArea);
            g2.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            final GraphicsShapeDrawer graphicsShapeDrawer = new GraphicsShapeDrawer(g2, GraphicsShapeDrawer.RENDER_NICE);

            snapshot.doPrint(new ClippingShapeDrawerWrapper(graphicsShapeDrawer, printableArea), progressShower);

            // Marks the end of one rendering pass for the progress mapping above.
            progressShower.showProgress();

            return PAGE_EXISTS;
          }

          return NO_SUCH_PAGE;
        }
      });

      printerJob.setJobName("DXF Viewer - " + activeName);

      // The first service whose name equals the stored one is preselected. If setting it fails,
      // the job's default service stays.
      final String storedPrinterName = DxfFrameSwing.getPrinterName().getValue();
      if (storedPrinterName != null) {
        final PrintService[] printServices = PrinterJob.lookupPrintServices();
        if (printServices != null) {
          for (int i = 0; i < printServices.length; i++) {
            if (storedPrinterName.equals(printServices[i].getName())) {
              try {
                printerJob.setPrintService(printServices[i]);
              } catch (final PrinterException e1) {
                // Setting printer failed => don't set it
              }
              break;
            }
          }
        }
      }
      // Returns false when the user cancels. The dialog writes the user's choices back into the
      // frame's attribute set.
      if (printerJob.printDialog(DxfFrameSwing.getPrintProperties(frame))) {
        DxfFrameSwing.getStatusBar(frame).showStatusRes("msgPrinting");

        // The chosen service's name is stored for the next print.
        DxfFrameSwing.getPrinterName().setValue(printerJob.getPrintService().getName());

        final Worker printingWorker = new PrintWorker(this, printerJob);

        // Reports success, or an error dialog with a cleared status. Either way the progress bar
        // is reset.
        printingWorker.addListener(new Callback() {
          public void call(final Worker w) {
            try {
              w.rethrowFailure();
              DxfFrameSwing.getStatusBar(frame).showStatusRes("msgPrintingOk");
            } catch (final Throwable t) {
              frame.showError(t);
              DxfFrameSwing.getStatusBar(frame).showStatus(null);
            } finally {
              DxfFrameSwing.getStatusBar(frame).showProgress(0.0);
            }
          }
        });

        final Thread printingThread = new Thread(printingWorker);
        printingThread.setPriority(Thread.MIN_PRIORITY);
        printingThread.start();
      }
    }
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
