/*
 * Final step of the redraw benchmark: prints how many redraws were counted, their summed time, and
 * the average as summed time divided by count.
 */
package de.torrino.dxf.swing;

import unnamed.Counter;

final class BenchmarkReportTask implements Runnable {
   private Counter counter;
   private Counter timer;

   BenchmarkReportTask(final RedrawBenchmarkTask redrawBenchmarkTask, final Counter counter, final Counter timer) {
      this.counter = counter;
      this.timer = timer;
   }

   public final void run() {
      System.out.println("----------------------------");
      System.out.println("Overall time for " + this.counter.getValue() + " draws: " + this.timer.getValue());
      // Double division, so 40 draws totalling 2000 give 50.0, while 0 counted draws yield NaN or
      // Infinity rather than an exception.
      System.out.println("Average time: " + (double)this.timer.getValue() / (double)this.counter.getValue());
   }
}
