package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.AbstractToolAction;
import de.torrino.dxf.view.swing.MouseTool;
import de.torrino.dxf.view.swing.PickCursorTool;
import de.torrino.dxf.view.swing.RotateTool;
import de.torrino.dxf.view.swing.SearchToolBarModel;
import de.torrino.dxf.view.swing.TextSearchAction;
import de.torrino.dxf.view.swing.ToolBase;
import de.torrino.dxf.view.swing.ViewFactory;
import de.torrino.dxf.view.swing.ViewStateFactory;
import de.torrino.gimmicks.swing.ActivationGroup;
import de.torrino.gimmicks.swing.ManagedAction;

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
import unnamed.Point22;
import unnamed.Config;
import unnamed.RangeAdjustable;
import unnamed.ViewportController;

/**
 * Flat viewer which forwards mouse events to its drag tools
 * and provides the items for menu and toolbar.
 */
public final class FlatViewer
        extends ViewportController
        implements SearchToolBarModel {

    static {

        // Set Application Resource
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");

        // default settings
        Config.setDefault("use.custom.cursors", false);
    }

    /**
     * This is a container, where all Drag-Tools get registered to.
     */
    private ActivationGroup tools = new ActivationGroup();

    /**
     * Rotation tool whose angles are applied to tracked points.
     */
    private final RotateTool projection;

    /**
     * primary drag tool, initially used for the middle mouse button.
     */
    private final PickCursorTool primaryTool;

    /**
     * secondary drag tool.
     */
    private final PickCursorTool secondaryTool;

    /**
     * The actions to add to the menu.
     */
    private final Action[] actions;
    /**
     * Popup actions that passed the feature filter, in factory order; returned by getViewItems.
     */
    private final ToolBase[] popupActions;

    /** provides zoom-to-extents functionality **/
    private final TextSearchAction zoomExtents;

    /** Drag tool used for the middle mouse button. */
    private PickCursorTool activeTool;

    /**
     * default constructor.
     */
    public FlatViewer(AbstractDrawingView drawing,
                      RangeAdjustable clashCandidates, RangeAdjustable clashCollection,
                      Collection selection, Collection highlight,
                      long availableFeatures, long preferredFeature) {
        // Always builds the tools with a DefaultToolFactory.
        this(drawing, clashCandidates, clashCollection, selection, highlight,
                availableFeatures, preferredFeature, new ViewStateFactory());
    }

    /**
     * constructor with ToolFactory.
     */
    private FlatViewer(AbstractDrawingView drawing,
                       RangeAdjustable clashCandidates, RangeAdjustable clashCollection,
                       Collection selection, Collection highlight,
                       long availableFeatures, long preferredFeature,
                       ViewFactory factory) {
        super(drawing, clashCandidates, clashCollection);

        Color.red.darker();

        // retrieve DragTools from factory
        ManagedAction alternatePrimaryTool = null;
        ManagedAction preferredTool = null;

        // primaryTool, secondaryTool and projection are assigned inside the initializer whether or
        // not their feature bit is available, so trackPoint and getSecondaryTool can use them even
        // when they are not registered.
        PickCursorTool[] dragTools = new PickCursorTool[]{
                factory.createZoomInTool(this),
                factory.createZoomOutTool(this),
                factory.createScaleTool(this),

                (primaryTool = factory.createPanTool(this)),
                (secondaryTool = factory.createDefaultTool(this)),
                (projection = factory.createRotateTool(this))
        };
        // The middle button uses the pan tool, independent of which tool is selected for the left
        // button.
        activeTool = primaryTool;
        // Only tools sharing a bit with availableFeatures are registered. Array order decides: the
        // first registered tool is the fallback, and the first tool matching preferredFeature is
        // preferred. If zoom-in and pan both match, zoom-in wins.
        for (PickCursorTool tool : dragTools) {
            if ((availableFeatures & tool.getTypeCode()) != 0) {
                tools.add(tool);
                if (alternatePrimaryTool == null) alternatePrimaryTool = tool;
                if (preferredTool == null &&
                        (preferredFeature & tool.getTypeCode()) != 0) {
                    preferredTool = tool;
                }
            }
        }
        // Without a preferred match the first registered tool is used; with no registered tool
        // nothing gets selected.
        if (preferredTool == null) preferredTool = alternatePrimaryTool;

        // Copies, so later changes to the caller's collections do not alter the leading or
        // trailing items; null stays null.
        this.selection = selection != null ? new ArrayList<Object>(selection) : null;
        this.highlight = highlight != null ? new ArrayList<Object>(highlight) : null;

        // Activate preferred drag state
        if (preferredTool != null) {
            // Selected only after all available tools were added to the group.
            preferredTool.activate();
        }

        AbstractToolAction[] toolBarTools = new AbstractToolAction[]{
                factory.createRotateCcwAction(this),
                factory.createRotateCwAction(this),
                factory.createFitAction(this)
        };
        // Toolbar tools are kept in factory order when their feature bit is available.
        Collection actionList = new LinkedList();
        for (AbstractToolAction tool : toolBarTools) {
            if ((tool.getTypeCode() & availableFeatures) != 0) {
                actionList.add(tool);
            }
        }
        // Every ToolBarTool must be an Action, otherwise toArray throws ArrayStoreException.
        actions = (Action[]) actionList.toArray(new Action[actionList.size()]);

        ToolBase[] popupTools = new ToolBase[]{
                factory.createResetAction(this),
                factory.createUndoAction(this),
                factory.createRedoAction(this)
        };
        // The list is reused for the popup actions, with the same filter.
        actionList = new LinkedList();
        for (ToolBase tool : popupTools) {
            if ((tool.getTypeCode() & availableFeatures) != 0) {
                actionList.add(tool);
            }
        }
        popupActions = (ToolBase[]) actionList.toArray(new ToolBase[actionList.size()]);

        // The zoom extents tool exists only with this feature bit; otherwise it stays null and
        // getEditItems leaves out both it and its separator.
        zoomExtents = (availableFeatures & 0x2000000000000L) != 0 ? new ZoomExtentsTool(this) : null;
    }

    /**
     * this is called when a mouse button is pressed.
     * Left button goes to the selected <code>DragTool</code>,
     * middle button to the active one.
     */
    @Override
    public final void mousePressed(MouseEvent ev) {

        // Button 1 is tested first, so when both masks are set the selected tool gets the event
        // and the middle-button tool does not.
        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            MouseTool tool;
            tool = (MouseTool) tools.getCurrent();
            tool.mousePressed(ev);
        } else if (((ev.getModifiers() & InputEvent.BUTTON2_MASK) != 0) && activeTool != null) {
            MouseTool tool;
            tool = activeTool;
            tool.mousePressed(ev);
        }
    }


    /**
     * this is called when a mouse button is released.
     * Left button goes to the selected <code>DragTool</code>,
     * middle button to the active one.
     */
    @Override
    public final void mouseReleased(MouseEvent ev) {

        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            MouseTool tool;
            tool = (MouseTool) tools.getCurrent();
            tool.mouseReleased(ev);
        } else if (((ev.getModifiers() & InputEvent.BUTTON2_MASK) != 0) && activeTool != null) {
            MouseTool tool;
            tool = activeTool;
            tool.mouseReleased(ev);
        }
    }


    /**
     * This is called when the mouse is dragged.
     * Depending on what button is pressed, this is forwarded to the button's drag tool.
     */
    @Override
    public final void mouseDragged(MouseEvent ev) {
        // The point is tracked for every drag, before any tool handles the event.
        notifyCenter(screenToModel(ev.getX(), ev.getY()));

        if ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            MouseTool tool;
            tool = (MouseTool) tools.getCurrent();
            tool.mouseDragged(ev);
        } else if ((ev.getModifiers() & InputEvent.BUTTON2_MASK) != 0 && activeTool != null) {
            MouseTool tool;
            tool = activeTool;
            tool.mouseDragged(ev);
        }
    }

    /**
     * this is called whenever the mouse is moved over this component.
     * Forwards the call to the selected <code>DragTool</code>.
     *
     * @param ev the mouse event
     */
    @Override
    public final void mouseMoved(MouseEvent ev) {
        // Base handling runs first, then the selected tool gets the event.
        super.mouseMoved(ev);
        MouseTool tool;
        tool = (MouseTool) tools.getCurrent();
        tool.mouseMoved(ev);
    }

    @Override
    public final void mouseEntered(MouseEvent ev) {
        super.mouseEntered(ev);
        MouseTool tool;
        tool = (MouseTool) tools.getCurrent();
        tool.mouseMoved(ev);
    }

    @Override
    public final void mouseExited(MouseEvent me) {
        super.mouseExited(me);
        MouseTool tool;
        tool = (MouseTool) tools.getCurrent();
        // The tool's exit handler takes no event.
        tool.cancel();
    }

    @Override
    public final Collection getSearchItems() {
        // Read-only view of the registered tools, in registration order.
        return Collections.unmodifiableCollection(tools.getTools());
    }

    @Override
    public final Collection getMiddleItems() {
        // With 3 actions the capacity is 5, enough for the separator and the zoom extents tool.
        Collection ret = new ArrayList(actions.length + 2); // plus two for the separator and the zoom extents tool
        ret.addAll(CollectionUtils.listOf(actions));
        if (zoomExtents != null) {
            // A null entry stands for the separator. It is added only together with the zoom
            // extents tool.
            ret.add(null); // that's for the separator
            ret.add(zoomExtents);
        }
        return ret;
    }

    @Override
    public final Collection getTrailingItems() {
        return CollectionUtils.listOf(popupActions);
    }

    private Collection selection;
    private Collection highlight;

    /**
     * Return items to be added before all other items in menu / toolbar.
     *
     * @return a Collection with Objects, or <code>null</code> if none are set
     */
    @Override
    public final Collection getLeadingItems() {
        // Returns null, not an empty collection, when no selection is set.
        if (selection != null) {
            return Collections.unmodifiableCollection(selection);
        }
        return null;
    }

    /**
     * Return items to be added at the end after all other items in menu / toolbar.
     *
     * @return a Collection with Objects, or <code>null</code> if none are set
     */
    @Override
    public final Collection getExtraItems() {
        if (highlight != null) {
            return Collections.unmodifiableCollection(highlight);
        }
        return null;
    }

    /**
     * Stores a copy; null clears the items so getLeadingItems returns null.
     */
    public final void setSelection(Collection sel) {
        if (sel != null) {
            selection = new ArrayList<Object>(sel);
        } else {
            selection = null;
        }
    }

    /**
     * Stores a copy; null clears the items so getTrailingItems returns null.
     */
    public final void setHighlight(Collection high) {
        if (high != null) {
            highlight = new ArrayList<Object>(high);
        } else {
            highlight = null;
        }
    }

    /**
     * Tracks the given point.
     * While the rotate tool has a current angle, the rotation is taken into account.
     *
     * @param point the point
     */
    @Override
    protected final void notifyCenter(Point22 point) {

        // NEGATIVE_INFINITY marks an unset angle. Without a current angle the base class tracks
        // the point unrotated.
        if (point != null && projection.getCurrentAngle() != Double.NEGATIVE_INFINITY)
            // with a known start angle apply the relative rotation, else the absolute one
            if (projection.getStartAngle() != Double.NEGATIVE_INFINITY) {
                // The delta is wrapped into [-π, π]. With start 3.0 and current -3.0 the raw delta
                // is -6.0, and adding 2π gives about 0.283.
                double deltarot = projection.getCurrentAngle() - projection.getStartAngle();
                if (deltarot > Math.PI) deltarot -= 2 * Math.PI;
                else if (deltarot < -Math.PI) deltarot += 2 * Math.PI;
                // The last argument is false for the relative delta and true for the absolute
                // current angle.
                notifyZoom(point, deltarot, false);
            } else {
                notifyZoom(point, projection.getCurrentAngle(), true);
            }
        else super.notifyCenter(point);
    }

    public final PickCursorTool getSecondaryTool()
    {
        return secondaryTool;
    }

    public final TextSearchAction getZoomExtents()
    {
        return zoomExtents;
    }
}
