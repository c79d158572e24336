package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.LibraryRendererAdapter;
import de.torrino.dxf.model.standard.spatial.StateStack;

import java.awt.geom.Rectangle2D;

import unnamed.DocumentSpace;
import unnamed.PaintVisitor;
import unnamed.ProgressListener;
import unnamed.RenderTarget;
import unnamed.ViewPanel;

/**
 * Paints a document through a filter into a state stack whose root renderer is attached at paint
 * time.
 */
final class RenderTask implements PaintVisitor {

    private final ViewPanel filter;
    private final StateStack target;
    private final DocumentSpace document;
    private final Rectangle2D bounds;

    /**
     * Constructs a RenderTask
     *
     * @param _filter   paint filter
     * @param _target   paint backend
     * @param _document document to paint
     * @param _bounds   clip bounds, copied
     */
    RenderTask(ViewPanel _filter, StateStack _target, DocumentSpace _document, Rectangle2D _bounds) {
        filter = _filter;
        target = _target;
        document = _document;
        // The bounds are cloned, so later changes to the caller's rectangle do not affect the
        // clip.
        bounds = (Rectangle2D)_bounds.clone();
    }

    /**
     * Paint the document.
     *
     * @param backend paint backend
     * @param progress progress listener
     */
    @Override
    public final void paint(RenderTarget backend, ProgressListener progress) {
        LibraryRendererAdapter renderer = new LibraryRendererAdapter(backend);
        // The clip and background are set before any drawing.
        backend.setClip(bounds, filter.getBackground(), true);
        // The root is reattached on every call, so each paint draws into the backend it is given.
        target.setRoot(renderer);
        BufferedDxfView.drawDocument(target, document, filter, progress);
    }

}
