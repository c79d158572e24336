package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.SearchControl;

final class SearchTextTask implements Runnable {
   private SearchControl search;

   SearchTextTask(final SelfTestTask selfTestTask, final SearchControl search) {
      this.search = search;
   }

   /**
    * The test file must give exactly 14 matches for "text"; any other count aborts the test.
    */
   public final void run() {
      this.search.setSearchText("text");
      this.search.search();
      if(this.search.getMatchCount() != 14) {
         throw new InternalError("Unexpected number of matches: " + this.search.getMatchCount());
      } else {
         // Stepping through six matches exercises match navigation.
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
         this.search.nextMatch();
      }
   }
}
