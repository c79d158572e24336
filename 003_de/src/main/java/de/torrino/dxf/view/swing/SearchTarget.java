/*
 * Lets the search action drive a drawing view: the view receives matches to select and to
 * highlight, and reports the bounds that the overlay uses to place its counter box.
 */
package de.torrino.dxf.view.swing;

import java.util.List;

import unnamed.Bounds;
import unnamed.DrawingView;
import unnamed.Painter;

/**
 * Target of the search.
 *
 */
public interface SearchTarget {

    void select(SearchMatch match);

    DrawingView getDocument();

    void paintMatches(Painter painter, List matches, int currentIndex);

    Bounds locateMatch(SearchMatch match);

}
