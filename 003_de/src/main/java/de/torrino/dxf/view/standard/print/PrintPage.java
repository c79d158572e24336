package de.torrino.dxf.view.standard.print;

import unnamed.Painter;
import unnamed.ProgressListener;

/**
 * Helper interface used while printing.
 */
public interface PrintPage {
    /**
     * Paints this page onto the given painter and reports progress to pl.
     */
    void paint(Painter g2d, ProgressListener pl);
}
