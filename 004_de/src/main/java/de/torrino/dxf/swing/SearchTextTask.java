/*
 * Self-test step that searches the view for "text", requires exactly 14 matches and fails with an
 * InternalError otherwise, then steps forward through six matches.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.TextSearchAction;

final class SearchTextTask implements Runnable {
   private TextSearchAction search;

   SearchTextTask(final SelfTestTask selfTestTask, final TextSearchAction search) {
      this.search = search;
   }

   public final void run() {
      this.search.setText("text");
      this.search.updateMatches();
      // The expected 14 is a fixed number, so the check only passes with the drawing the self-test
      // is run on.
      if(this.search.getMatchCount() != 14) {
         throw new InternalError("Unexpected number of matches: " + this.search.getMatchCount());
      } else {
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
      }
   }
}
