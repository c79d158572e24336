/*
 * Puts the subclass's drawing view in the centre of a BorderLayout container and sends
 * AbstractView's rendering, invalidation, printing and group change calls to that drawing view.
 * The ViewportController is built lazily on the first getViewer call. When showPanels is set, that
 * same call adds the east and south range panels, so they appear only once the viewer or canvas is
 * first asked for. The super constructor calls createPanel and getDrawingView before subclass
 * field initializers run, so subclass versions of these methods must not rely on their own fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.geom.Rectangle2D;

import de.torrino.dxf.model.standard.flat.FlatDrawable;
import de.torrino.dxf.view.standard.print.PrintPage;

public abstract class ComponentView extends AbstractView {
    private ViewportController viewer;
    private Container panel;
    private boolean showPanels;


    /**
     * This hook is overridable. getViewer passes the south panel as limits and the east panel as
     * gui, or null for both when panels are off.
     */
    protected ViewportController createViewer(final AbstractDrawingView drawing, final RangeAdjustable limits, final RangeAdjustable gui) {
        return new ViewportController(drawing, limits, gui);
    }

    protected abstract Container createPanel(LayoutManager mgr);

    protected abstract RangeAdjustable createEastPanel();

    protected abstract RangeAdjustable createSouthPanel();

    public ComponentView(LayerGroupSource groups, DisplaySettings settings, boolean showPanels) {
        super(groups, settings);

        // createPanel runs before showPanels is assigned. showPanels is read only later, in
        // getViewer.
        this.panel = createPanel(new BorderLayout());
        this.panel.add(this.getDrawingView().getPanel(), BorderLayout.CENTER);
        this.showPanels = showPanels;
        // Listen for group changed events
        groups.addListener(this);
    }

    public abstract AbstractDrawingView getDrawingView();

    /**
     * The source must be a FlatDrawable, or the cast throws ClassCastException. fitToWindow then
     * creates the viewer if it does not exist yet.
     */
    public void loadDrawing(LayerSource source) {
        this.getDrawingView().setSource((FlatDrawable) source);
        this.getViewer().fitToWindow();
    }

    @Override
    public final Component buildComponent() {
        return this.panel;
    }

    @Override
    public final RenderSurface getRenderer() {
        return this.getDrawingView();
    }

    @Override
    public final void invalidateView() {
        this.getDrawingView().markDirty();
    }

    @Override
    public final PrintPage createPrintPage(Rectangle2D clip, boolean landscape) {
        return this.getDrawingView().createPrintable(clip, landscape);
    }

    @Override
    public final PrintPage createPrintPage(Rectangle2D clip, double aspectRatio, boolean landscape) {
        return this.getDrawingView().createPrintableScaled(clip, aspectRatio, landscape);
    }

    @Override
    public final void refresh() {
        AbstractDrawingView draw = this.getDrawingView();
        // With no drawing view, refresh does nothing.
        if (draw != null) draw.exportImage();
    }

    @Override
    public final void onGroupsChanged(final LayerGroupSource source) {
        // The view is marked dirty first, then the group change is passed on to the drawing view.
        this.getDrawingView().markDirty();
        this.getDrawingView().fireGroupsChanged(source);
    }

    @Override
    public final DrawingView getCanvas() {
        return this.getViewer();
    }

    public final DrawingController getViewer() {
        // Built only on the first call, and later calls return the same controller.
        if (this.viewer == null) {
            if (this.showPanels) {
                RangeAdjustable right = this.createEastPanel();
                // createEastPanel and createSouthPanel must return Component subclasses, because
                // the results are cast when added to the panel.
                this.panel.add(BorderLayout.EAST, (Component) right);
                RangeAdjustable bottom = this.createSouthPanel();
                this.panel.add(BorderLayout.SOUTH, (Component) bottom);
                this.viewer = this.createViewer(this.getDrawingView(), bottom, right);
            } else {
                this.viewer = this.createViewer(this.getDrawingView(), null, null);
            }

            // The animation delay is copied from the settings only at creation time.
            if (this.getDisplaySettings() != null) this.viewer.setAnimationDelay(this.getDisplaySettings().getMaxAnimationTime());
        }
        return this.viewer;
    }
}
