package de.torrino.dxf.view.swing;

import unnamed.Config;
import unnamed.DrawingView;
import unnamed.FillMode;

/**
 * A default tool factory that creates all the default tools.
 */
public final class DefaultToolFactory implements ToolFactory {
    /**
     * Create the initial state
     * @param ctx the tool context the tool is to create on
     * @return the selection tool
     */
    @Override
    public final PickCursorTool createDefaultState(DrawingView ctx) {
        // The default state is the selection rectangle.
        return new SelectionRectangleState(ctx);
    }

    /**
     * Create the scroll tool
     * @param ctx the tool context the tool is to create on
     * @return the scroll tool
     */
    @Override
    public final PickCursorTool createPanState(DrawingView ctx) {
        // Each tool gets a single-bit long constant, and no two tools here share one; keep any
        // added constant distinct from these.
        return new MoveTool(null, ctx, 0x0000000000000010L, "panState");
    }

    /**
     * Create the zoom in tool
     * @param ctx the tool context the tool is to create on
     * @return the zoom in tool
     */
    @Override
    public final ZoomWindowTool createZoomInState(DrawingView ctx) {
        // true selects zoom in; createZoomOutState passes false.
        return new ZoomWindowTool (ctx,"zoomInState",true);
    }

    /**
     * Create the zoom out state
     * @param ctx the tool context the tool is to create on
     * @return the zoom out tool
     */
    @Override
    public final ZoomWindowTool createZoomOutState(DrawingView ctx) {
        return new ZoomWindowTool (ctx,"zoomOutState",false);
    }

    /**
     * Create the scale state
     * @param ctx the tool context the tool is to create on
     * @return the scale state
     */
    @Override
    public final PickCursorTool createScaleState(DrawingView ctx) {
        // The scale state is a ZoomDragState.
        return new ZoomDragState (this,ctx, 0x0000000000000004L, "scaleState");
    }

    /**
     * Create the selection tool.
     * @param ctx the tool context the tool is to create on
     * @return the selection tool
     */
    @Override
    public final RotateTool createSelectionState(DrawingView ctx) {
        // Returns a RotateTool built from the context alone, unlike the tools here that also
        // receive this factory and a flag.
        return new RotateTool (ctx);
    }

    /**
     * Create the reset view tool
     * @param ctx the tool context the tool is to create on
     * @return the tool
     */
    @Override
    public final ToolBarTool createResetAction(DrawingView ctx) {
        // Reset, backward, forward, rotate and fit actions all receive this factory, the context,
        // their flag and a name key.
        return new ModelViewAction(this, ctx, 0x0000000100000000L, "resetAction");
    }

    /**
     * Create the "previous view" action
     * @param ctx the tool context the tool is to create on
     * @return the tool
     */
    @Override
    public final ToolBarTool createBackwardAction(DrawingView ctx) {
        return new UndoAction(this, ctx, 0x0000010000000000L, "backwardAction");
    }

    /**
     * Create the "next view" action
     * @param ctx the tool context the tool is to create on
     * @return the tool
     */
    @Override
    public final ToolBarTool createForwardAction(DrawingView ctx) {
        return new RedoAction(this, ctx, 0x0000020000000000L, "forwardAction");
    }

    /**
     * Create the "rotate ccw" action
     * @param ctx the tool context the tool is to create on
     * @return the tool
     */
    @Override
    public final AbstractToolAction createRotateCcwAction(DrawingView ctx) {
        return new RotateAction(null, ctx, 0x0000040000000000L, "rotateCcwAction");
    }

    /**
     * Create the "rotate cw" action
     * @param ctx the tool context the tool is to create on
     * @return the tool
     */
    @Override
    public final AbstractToolAction createRotateCwAction(DrawingView ctx) {
        return new RotateRightAction(this, ctx, 0x0000080000000000L, "rotateCwAction");
    }

    /**
     * Create the fit to size action
     * @param ctx the tool context the tool is to create on
     * @return the tool
     */
    @Override
    public final AbstractToolAction createFitToSizeAction(DrawingView ctx) {
        return new ZoomAllAction(null, ctx, 0x0001000000000000L, "fitToSizeAction");
    }

    /**
     * Create the wireframe action
     * @param ctx the tool context the tool is to create on
     * @return the wireframe state
     */
    @Override
    public final ViewSwitchAction createWireframeState(DrawingView ctx) {
        // Wireframe and filled differ only in their DisplayMode, flag and name key.
        return new ViewSwitchAction(FillMode.Wireframe, ctx, 0x0000000000040000L, "displayModeWireframeState");
    }

    /**
     * Create the filled state
     * @param ctx the tool context the tool is to create on
     * @return the filled state
     */
    @Override
    public final ViewSwitchAction createFilledState(DrawingView ctx) {
        return new ViewSwitchAction(FillMode.Filled, ctx, 0x0000000000080000L, "displayModeFilledState");
    }

    //
    // Implementation
    //

    /** Flag indicating whether custom cursors may be used. */
    static final boolean customCursors = Config.getBoolean("use.custom.cursors",false);
    
    /** The minimum size for dxf dragging */
    static final int dragMinimum = Config.getInt("view.pick.dragmin",Integer.MAX_VALUE);
}
