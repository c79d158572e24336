package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.CodedAction;
import de.torrino.dxf.view.swing.MouseTool;
import de.torrino.dxf.view.swing.PickCursorTool;
import de.torrino.dxf.view.swing.RotateTool;
import de.torrino.dxf.view.swing.SearchToolBarModel;
import de.torrino.dxf.view.swing.TextSearchAction;
import de.torrino.dxf.view.swing.AbstractToolAction;
import de.torrino.dxf.view.swing.ViewFactory;
import de.torrino.dxf.view.swing.ViewStateFactory;
import de.torrino.gimmicks.swing.ManagedAction;
import de.torrino.gimmicks.swing.ActivationGroup;
import de.torrino.i18n.I18n;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.Action;

import unnamed.AbstractDrawingView;
import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.Point22;
import unnamed.RangeAdjustable;
import unnamed.ViewportController;

/**
 * The editor viewport.
 */
public final class FlatEditor
    extends ViewportController
    implements SearchToolBarModel {

    static {
        // Runs once when the class loads, before any tool is created.
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
        Config.setBoolean("use.custom.cursors", false);
    }

    // ////////////////////////////////////////////////////////////////////////
    // DATA
    // ////////////////////////////////////////////////////////////////////////

    private ActivationGroup toolManager = new ActivationGroup();

    /**
     * Its angles use Double.NEGATIVE_INFINITY to mean "not set"; see notifyCenter.
     */
    private final RotateTool rotationRange;

    private final PickCursorTool defaultTool;
    private final PickCursorTool panTool;

    private final Action[] toolbarActions;
    private final AbstractToolAction[] menuActions;
    private final TextSearchAction zoomHandler;

    /**
     * The list of layers.
     */
    private Collection layers;

    /**
     * The selection.
     */
    private Collection selection;

    /**
     * Always the default tool. It serves button 2 no matter which tool is current in toolManager.
     */
    private MouseTool activeTool;

    // ////////////////////////////////////////////////////////////////////////
    // CTOR
    // ////////////////////////////////////////////////////////////////////////

    public FlatEditor(final AbstractDrawingView doc,
                      final RangeAdjustable hRange, final RangeAdjustable vRange,
                   final Collection layers, final Collection selection,
                   final long flags, final long activeTool) {
        this(doc, hRange, vRange, layers, selection, flags, activeTool, new ViewStateFactory());
    }

    /**
     * Creates an editor view with the given customizations.
     * @param view the drawing view for the editor
     * @param layers the layers, or null
     * @param selection the selection, or null
     * @param flags a bit array that tells which tools and actions to create
     * @param activeTool a bit array that tells which tool is initially active
     * @param factory a view factory
     */
    private FlatEditor(final AbstractDrawingView view,
                       final RangeAdjustable hRange, final RangeAdjustable vRange,
                       final Collection layers, final Collection selection,
                       final long flags, final long activeTool,
                       final ViewFactory factory) {
        super(view, hRange, vRange);

        final Color selectedColor = Color.red.darker();

        ManagedAction firstMouseTool = null;
        ManagedAction myActiveTool = null;
        // The field assignments inside this initializer set the final tool fields. Array order
        // decides which tool counts as first and which becomes active when several bits match.
        final PickCursorTool[] standardMouseTools = {
            factory.createZoomInTool(this),
            factory.createZoomOutTool(this),
            factory.createScaleTool(this),
            defaultTool = factory.createDefaultTool(this),
            panTool = factory.createPanTool(this),
            rotationRange = factory.createRotateTool(this),
        };
        this.activeTool = defaultTool;
        for (PickCursorTool pct : standardMouseTools) {
            // A tool joins the activation group only when its type code bit is set in flags.
            if ((flags & pct.getTypeCode()) != 0) {
                toolManager.add(pct);
                if (firstMouseTool == null)
                    firstMouseTool = pct;
                // The first enabled tool in array order whose bit is also set in activeTool wins.
                // A bit in activeTool for a tool that is not enabled is ignored.
                if (myActiveTool == null && (activeTool & pct.getTypeCode()) != 0)
                    myActiveTool = pct;
            }
        }
        // The fallback is the first enabled tool. If flags enable no tool at all, nothing is
        // activated.
        if (myActiveTool == null)
            myActiveTool = firstMouseTool;
        // Both collections are copied, so later changes to the caller's collections are not seen.
        this.layers = layers != null ? new ArrayList(layers) : null;
        this.selection = selection != null ? new ArrayList(selection) : null;
        if (myActiveTool != null)
            myActiveTool.activate();

        //
        //  Create the action lists.
        //
        final CodedAction[] standardToolbarActions = {
            factory.createUndoAction(this),
            factory.createRedoAction(this),
            factory.createFitAction(this)
        };
        //
        //  Collect the actions.
        //
        final Collection toolbarList = new LinkedList();
        // Actions are filtered by the same flags and keep their array order.
        for (CodedAction candidate : standardToolbarActions) {
            if ((candidate.getTypeCode() & flags) != 0)
                toolbarList.add(candidate);
        }
        toolbarActions = (Action[])toolbarList.toArray(new Action[toolbarList.size()]);

        final AbstractToolAction[] standardMenuActions = {
            factory.createResetAction(this),
            factory.createRotateCcwAction(this),
            factory.createRotateCwAction(this),
        };
        final Collection menuList = new LinkedList();
        for (final AbstractToolAction candidate : standardMenuActions) {
            if ((candidate.getTypeCode() & flags) != 0)
                menuList.add(candidate);
        }
        menuActions = (AbstractToolAction[])menuList.toArray(new AbstractToolAction[menuList.size()]);

        //
        //  Create the zoom handler.
        //
        zoomHandler = (flags & 0x2000000000000L) != 0 ? new FlatZoomTool(this) : null;
    }

    // ///////////////////////////////////////////////////////////////////////
    // MOUSE INPUT
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Delegates the call.
     */
    @Override
    public final void mousePressed(final MouseEvent ev) {
        // Button 1 is checked first, so with both buttons down only the current tool sees the
        // event.
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            final MouseTool tool = (MouseTool)toolManager.getCurrent();
            if (tool != null)
                tool.mousePressed(ev);
            return;
        }
        if ((ev.getModifiers() & InputEvent.BUTTON2_MASK) != 0 && activeTool != null) {
            activeTool.mousePressed(ev);
        }
    }

    /**
     * Delegates the call.
     */
    @Override
    public final void mouseReleased(final MouseEvent ev) {
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            final MouseTool tool = (MouseTool)toolManager.getCurrent();
            if (tool != null)
                tool.mouseReleased(ev);
            return;
        }
        if ((ev.getModifiers() & InputEvent.BUTTON2_MASK) != 0 && activeTool != null) {
            activeTool.mouseReleased(ev);
        }
    }

    /**
     * Delegates the call.
     */
    @Override
    public final void mouseDragged(final MouseEvent ev) {
        // Every drag reports the center first, whatever the button, so an active rotation gets its
        // angle updated.
        notifyCenter(screenToModel(ev.getX(), ev.getY()));
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            final MouseTool tool = (MouseTool)toolManager.getCurrent();
            if (tool != null)
                tool.mouseDragged(ev);
            return;
        }
        if ((ev.getModifiers() & InputEvent.BUTTON2_MASK) != 0 && activeTool != null) {
            activeTool.mouseDragged(ev);
        }
    }

    /**
     * Delegates the call.
     */
    @Override
    public final void mouseClicked(final MouseEvent ev) {
        super.mouseClicked(ev);
        final MouseTool tool = (MouseTool)toolManager.getCurrent();
        if (tool != null)
            tool.mouseClicked(ev);
    }

    /**
     * Delegates the call.
     */
    @Override
    public final void mouseMoved(final MouseEvent ev) {
        super.mouseMoved(ev);
        final MouseTool tool = (MouseTool)toolManager.getCurrent();
        if (tool != null)
            tool.mouseMoved(ev);
    }

    /**
     * Delegates the call.
     */
    @Override
    public final void mouseEntered(final MouseEvent ev) {
        super.mouseEntered(ev);
        final MouseTool tool = (MouseTool)toolManager.getCurrent();
        if (tool != null)
            tool.mouseMoved(ev);
    }

    /**
     * Notifies the current tool to cancel any action.
     */
    @Override
    public final void mouseExited(final MouseEvent ev) {
        super.mouseExited(ev);
        final MouseTool tool = (MouseTool)toolManager.getCurrent();
        // Leaving the component cancels the current tool instead of forwarding the exit event.
        if (tool != null)
            tool.cancel();
    }

    // ///////////////////////////////////////////////////////////////////////
    // IMPLEMENTATION OF SearchToolBarModel INTERFACE
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Returns a list of the selectable items.
     * @return the list of items
     */
    @Override
    public final Collection getSearchItems() {
        // A read-only view of the tool list, not a copy.
        return Collections.unmodifiableCollection(toolManager.getTools());
    }

    /**
     * Returns the items that should go into the middle toolbar.
     * @return the list, if any
     */
    @Override
    public final Collection getMiddleItems() {
        // The extra room holds the null entry and the zoom handler added after the actions.
        final Collection result = new ArrayList(toolbarActions.length + 2);
        result.addAll(CollectionUtils.listOf(toolbarActions));
        if (zoomHandler != null) {
            result.add(null);
            result.add(zoomHandler);
        }
        return result;
    }

    /**
     * Returns the items that should go into the trailing toolbar.
     * @return the list, if any
     */
    @Override
    public final Collection getTrailingItems() {
        return CollectionUtils.listOf(menuActions);
    }

    /**
     * Returns the layers, or <code>null</code> if none are set.
     */
    @Override
    public final Collection getLeadingItems() {
        // A read-only view of this editor's own copy.
        if (layers != null)
            return Collections.unmodifiableCollection(layers);
        return null;
    }

    /**
     * Returns the selection, or <code>null</code> if none is set.
     */
    @Override
    public final Collection getExtraItems() {
        if (selection != null)
            return Collections.unmodifiableCollection(selection);
        else
            return null;
    }

    /**
     * Sets or updates the layers.
     * @param layers the layers, or <code>null</code>
     */
    public final void setLayers(final Collection layers) {
        // The collection is copied, as in the constructor.
        if (layers != null)
            this.layers = new ArrayList(layers);
        else
            this.layers = null;
    }

    /**
     * Sets or updates the selection.
     * @param selection the selection, or <code>null</code>
     */
    public final void setSelection(final Collection selection) {
        if (selection != null)
            this.selection = new ArrayList(selection);
        else
            this.selection = null;
    }

    // ///////////////////////////////////////////////////////////////////////
    // INTERNALS
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Handles a new center point. While a rotation is in progress,
     * the rotation angle is passed on instead.
     * @param model the model coordinates of the new center
     */
    @Override
    protected final void notifyCenter(final Point22 model) {
        // With no current rotation angle, or a null point, the center is handled as a plain
        // center.
        if (model == null || rotationRange.getCurrentAngle() == Double.NEGATIVE_INFINITY) {
            super.notifyCenter(model);
            return;
        }
        // With a start angle the change is brought into -pi..pi and passed as relative. For
        // example, a start of 2.967 and a current angle of -2.967 give -5.934, which becomes
        // 0.349. Without a start angle the current angle is passed as absolute.
        if (rotationRange.getStartAngle() != Double.NEGATIVE_INFINITY) {
            double deltaAngle = rotationRange.getCurrentAngle() - rotationRange.getStartAngle();
            if (deltaAngle > Math.PI)
                deltaAngle -= 2 * Math.PI;
            else
            if (deltaAngle < -Math.PI)
                deltaAngle += 2 * Math.PI;
            notifyZoom(model, deltaAngle, false);
        } else {
            notifyZoom(model, rotationRange.getCurrentAngle(), true);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // OUTERNALS
    // ///////////////////////////////////////////////////////////////////////

    public final MouseTool getPanTool() {
        return panTool;
    }

    /**
     * Returns the action that can be used to do a text search in 2D.
     */
    public final TextSearchAction getZoomHandler() {
        return zoomHandler;
    }

}
