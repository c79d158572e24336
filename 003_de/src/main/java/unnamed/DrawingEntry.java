/*
 * Contract for one item shown by a drawing view. An entry paints itself at full or reduced detail
 * and returns a drawn count, emits its points into a CurveSink under a transform, and reports its
 * bounds, line count, layers and visibility. It also answers hit tests and collects its entities
 * for callers.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * An entry (item) in a drawing: a collection of layers and a bazillion primitives
 */
public interface DrawingEntry {

    int paintEntry(StyleContext2 pbds, Graphics2D g2, Transform t, boolean antialiasing, ProgressListener progll);

    void drawEntryTo(StyleContext2 pbds, Painter painter, Transform t, ProgressListener progll);

    int paintScaled(StyleContext2 pbds, Graphics2D g2, Transform t, int factor, boolean dynamicallyReduced);

    Bounds getDrawing();

    void addTo(CurveSink g, Transform t, CanvasView ctx);

    int getLineCount();

    boolean isVisible();

    void collectEntity(Collection tmp);

    DxfLAYER[] getLayers();

    LayerNode hitTest(Rectangle2D hitArea, CanvasView style, Transform t);

    void collectAll(Collection resultList);
}
