/*
 * Replaces the view's entries with at most one ModelSpaceView for a model and transform, as
 * ModelCanvas.loadDrawing does through createView; a null model leaves the view empty.
 */
package unnamed;

import de.torrino.dxf.model.standard.flat.FlatDrawable;
import de.torrino.dxf.model.standard.spatial.StyleSet;

/**
 * A view to display a model.
 */
public abstract class AbstractModelView extends AbstractDrawingView {

    public AbstractModelView(ModelCanvas canvas) {
        super(canvas);
    }

    @Override
    public final void setSource(FlatDrawable source) {
        super.setSource(source);
    }

    public final void addModel(StyleSet model, Transform2 context) {
        clearEntries();
        if (model!=null) {
            addEntry(new ModelSpaceView(model, context));
        }
    }
}
