package de.torrino.dxf.model.standard.flat;

import unnamed.LocatedText;
import unnamed.TextRange;

/**
 * Internal class which associates the children of a text with ranges of its contents.
 */
final class TextRunLayout {

  final TextRange[] glyphRanges;
  TextFlat owner;

  TextRunLayout(TextFlat flatText)
  {
    owner = flatText;
    glyphRanges = new TextRange[owner.getCount()];
    // iterate over the child elements, look up their text
    // in the contents using indexOf().
    int nextIndex = 0; // skip forward
    // Each search starts after the previous match, so repeated text maps to successive
    // occurrences. For "abab" with children "ab" and "ab" the ranges are (0,2) and (2,2).
    for(int i = 0, n = flatText.getCount(); i < n; i++) {
      String arg = flatText.childAt(i).getText();
      int found;
      if((found = flatText.text.indexOf(arg, nextIndex)) < 0)
      { // child text is not found in the contents: set NO bounds
        // An unmatched child does not move the search position.
        glyphRanges[i] = LocatedText.NONE;
      }
      else {
        glyphRanges[i] = new TextRange(found, arg.length());
        nextIndex = glyphRanges[i].getEnd();
      }
    }
  }

  void visitRange(TextRange range, GlyphVisitor worker)
  {
    int i = 0;
    while(i < glyphRanges.length && range.getStart() > glyphRanges[i].getEnd()) {
      i++;
      if(i >= glyphRanges.length) break; // range is beyond end
    }
    for(;
        i < glyphRanges.length && glyphRanges[i].getStart() < range.getEnd();
        i++)
    {
      // calc some intersection
      TextRange visible = range.intersect(glyphRanges[i]);
      if(visible.isNonEmpty()) {
        // get the sub region that is visible within the current child text fragment...
        int ofs = visible.getStart() - glyphRanges[i].getStart();
        worker.visit(owner.childAt(i), ofs, visible.getLength());
        // Stops once the end of the requested range is reached.
        if(visible.getEnd() == range.getEnd()) break;
      }
    }
  }

}
