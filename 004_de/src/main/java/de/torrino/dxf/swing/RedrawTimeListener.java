package de.torrino.dxf.swing;

import de.torrino.util.debug.TraceListener;

import unnamed.Counter;

// Sums up the redraw times reported by the 3D draw area and counts the redraws.
final class RedrawTimeListener implements TraceListener {
   private Counter timer;
   private Counter counter;

   RedrawTimeListener(final RedrawBenchmarkTask redrawBenchmarkTask, final Counter timer, final Counter counter) {
      this.timer = timer;
      this.counter = counter;
   }

   @Override
   public final void trace(final String msg, final String location) {
      if(location.startsWith("de.torrino.dxf.view.standard.spatial.AbstractSpatialView.renderImage") && msg.startsWith("Full redraw time: ")) {
         // "Full redraw time: " is 18 characters; "Full redraw time: 42" adds 42. Trailing text
         // after the number makes parseInt throw.
         int timeElapsed = Integer.parseInt(msg.substring(18));
         this.timer.addValue(timeElapsed);
         this.counter.increment();
         // The raw message is also echoed to standard output.
         System.out.println(msg);
      }

   }
}
