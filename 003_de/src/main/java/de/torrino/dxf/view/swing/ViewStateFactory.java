package de.torrino.dxf.view.swing;

import java.util.Collection;
import java.util.Collections;

import unnamed.Config;
import unnamed.DrawingView;
import unnamed.FillMode;

public final class ViewStateFactory implements ViewFactory {
    /**
     * Read once when the class loads, so later configuration changes are not seen. The default is
     * false.
     */
    static final boolean useCustomCursors = Config.getBoolean("use.custom.cursors", false);
    /**
     * Read once when the class loads. If the key is missing, the value is Integer.MAX_VALUE.
     */
    static final int dragMinDistance = Config.getInt("view.pick.dragmin", Integer.MAX_VALUE);

    /**
     * Creates a "select" mode state.
     * 
     * @param view View the state will operate on.
     * @return the "select" mode.
     */
    @Override
    public final PickCursorTool createDefaultTool(DrawingView view) {
        // A new state object is created on every call, so nothing is shared between views.
        return new RectangleSelectState(view);
    }

    /**
     * Creates a "pan" mode state.
     * 
     * @param view View the state will operate on.
     * @return the "pan" mode.
     */
    @Override
    public final PickCursorTool createPanTool(DrawingView view) {
        // Every long passed to a tool here is a different power of two: 16 is 1 << 4, and 4 is 1
        // << 2. Keep new values distinct from these.
        return new MoveTool(this, view, 16L, "panState");
    }

    /**
     * Creates a "zoom in" mode state.
     * 
     * @param view View the state will operate on.
     * @return the "zoom in" mode.
     */
    @Override
    public final ZoomRectTool createZoomInTool(DrawingView view) {
        return new ZoomRectTool(view, "zoomInState", true);
    }

    /**
     * Creates a "zoom out" mode state.
     * 
     * @param view The view the state will operate on.
     * @return the "zoom out" mode.
     */
    @Override
    public final ZoomRectTool createZoomOutTool(DrawingView view) {
        return new ZoomRectTool(view, "zoomOutState", false);
    }

    /**
     * Creates a "scale" mode state.
     * 
     * @param view The view the state will operate on.
     * @return the "scale" mode.
     */
    @Override
    public final PickCursorTool createScaleTool(DrawingView view) {
        return new ZoomTool(this, view, 4L, "scaleState");
    }

    /**
     * creates a "rotate selection" mode state.
     * 
     * @param view The view the state will operate on.
     * @return the "rotate selection" mode.
     */
    @Override
    public final RotateTool createRotateTool(DrawingView view) {
        return new RotateTool(view);
    }

    /**
     * Creates a "reset" action.
     *  
     * @param view The view the action will operate on.
     * @return the "reset" action.
     */
    @Override
    public final ToolBase createResetAction(DrawingView view) {
        // 4294967296 is 1L << 32. It does not fit in an int, so the L suffix is required.
        return new ModelSelectAction(this, view, 4294967296L, "resetAction");
    }

    /**
     * Creates a "backward" action.
     * 
     * @param view The view this action operates on.
     * @return the "backward" action.
     */
    @Override
    public final ToolBase createUndoAction(DrawingView view) {
        // 1099511627776 is 1L << 40.
        return new ResetViewAction(this, view, 1099511627776L, "backwardAction");
    }

    /**
     * Creates a "forward" action.
     * 
     * @param view The view this action operates on.
     * @return the "forward" action.
     */
    @Override
    public final ToolBase createRedoAction(DrawingView view) {
        // 2199023255552 is 1L << 41.
        return new FitViewAction(this, view, 2199023255552L, "forwardAction");
    }

    /**
     * Creates a "rotate counter clockwise" action.
     * 
     * @param view The view this action operates on.
     * @return the "rotate counter clockwise" action.
     */
    @Override
    public final AbstractToolAction createRotateCcwAction(DrawingView view) {
        // 4398046511104 is 1L << 42.
        return new RotateAction(this, view, 4398046511104L, "rotateCcwAction");
    }

    /**
     * Creates a "rotate clockwise" action.
     * 
     * @param view The view this action operates on.
     * @return the "rotate clockwise" action.
     */
    @Override
    public final AbstractToolAction createRotateCwAction(DrawingView view) {
        // 8796093022208 is 1L << 43.
        return new RotateLeftAction(this, view, 8796093022208L, "rotateCwAction");
    }

    /**
     * Creates a "fit to size" action.
     * 
     * @param view The view this action operates on.
     * @return the "fit to size" action.
     */
    @Override
    public final AbstractToolAction createFitAction(DrawingView view) {
        // 281474976710656 is 1L << 48.
        return new ZoomAllAction(this, view, 281474976710656L, "fitToSizeAction");
    }

    /**
     * Creates a "wireframe" mode state.
     * 
     * @param view The view the state will operate on.
     * @return the "wireframe" mode.
     */
    @Override
    public final LayerSelectState createWireframeState(DrawingView view) {
        // 262144 is 1 << 18. The fill mode passed first distinguishes this state from the filled
        // one.
        return new LayerSelectState(FillMode.Wireframe, view, 262144L, "displayModeWireframeState");
    }

    /**
     * Creates a "filled" mode state.
     * 
     * @param view The view the state will operate on.
     * @return the "filled" mode.
     */
    @Override
    public final LayerSelectState createFilledState(DrawingView view) {
        // 524288 is 1 << 19.
        return new LayerSelectState(FillMode.Filled, view, 524288L, "displayModeFilledState");
    }

    /**
     * Returns the custom states; this factory has none.
     * 
     * @return custom states.
     */
    @Override
    public final Collection getAdditionalTools() {
        // Returns the shared immutable empty list, so callers cannot add states to it.
        return Collections.EMPTY_LIST;
    }
}
