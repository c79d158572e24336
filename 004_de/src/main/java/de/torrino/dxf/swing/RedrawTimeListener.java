package de.torrino.dxf.swing;

import de.torrino.util.debug.DebugListener;

import unnamed.IntAccumulator;

// Sums up the redraw times reported by the 3D draw area and counts the redraws.
final class RedrawTimeListener implements DebugListener {
   private IntAccumulator timer;
   private IntAccumulator counter;

   RedrawTimeListener(final RedrawBenchmarkTask redrawBenchmarkTask, final IntAccumulator timer, final IntAccumulator counter) {
      this.timer = timer;
      this.counter = counter;
   }

   @Override
   public final void onDebugMessage(final String msg, final String location) {
      if(location.startsWith("de.torrino.dxf.view.standard.spatial.ModelDrawArea3D.doPaint") && msg.startsWith("redraw time: ")) {
         // "redraw time: " is 13 characters; "redraw time: 42" adds 42. Trailing text after the
         // number makes parseInt throw.
         int timeElapsed = Integer.parseInt(msg.substring(13));
         this.timer.add(timeElapsed);
         this.counter.increment();
         // The raw message is also echoed to standard output.
         System.out.println(msg);
      }

   }
}
