package de.torrino.dxf.swing;

import unnamed.Container2;

final class BenchmarkReportTask implements Runnable {
   private Container2 counter;
   private Container2 timer;

   BenchmarkReportTask(final RedrawBenchmarkTask redrawBenchmarkTask, final Container2 counter, final Container2 timer) {
      this.counter = counter;
      this.timer = timer;
   }

   public final void run() {
      System.out.println("----------------------------");
      System.out.println("Overall time for " + this.counter.size() + " draws: " + this.timer.size());
      // Double division; when no redraw was counted, 0.0 / 0.0 prints NaN instead of throwing.
      System.out.println("Average time: " + (double)this.timer.size() / (double)this.counter.size());
   }
}
