package de.torrino.dxf.view.standard;

import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.gimmicks.ProgressShower;

/**
 * A view frozen for printing: it can be drawn later, for example page by page.
 */
public interface PrintableSnapshot {
    /**
     * @param progressShower shows the progress; may be null
     */
    void doPrint(ShapeDrawer printDrawer, ProgressShower progressShower);
}
