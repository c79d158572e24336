package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.view.standard.spatial.AbstractSpatialView;
import de.torrino.dxf.view.standard.spatial.SpatialView2;
import de.torrino.dxf.view.standard.spatial.ViewComboBoxModel;
import de.torrino.dxf.view.swing.CodedAction;
import de.torrino.dxf.view.swing.LayerSelectState;
import de.torrino.dxf.view.swing.MouseTool;
import de.torrino.dxf.view.swing.SearchToolBarModel;
import de.torrino.dxf.view.swing.TextSearchAction;
import de.torrino.dxf.view.swing.AbstractToolAction;
import de.torrino.dxf.view.swing.ViewFactory;
import de.torrino.gimmicks.swing.ActivationGroup;
import de.torrino.gimmicks.swing.ManagedAction;
import de.torrino.i18n.I18n;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

import unnamed.CollectionUtils;
import unnamed.FillMode;

/**
 * Swing view for spatial (3D) drawings.
 * It manages the mouse tools, the toolbar actions, the projection actions
 * and the optional popup menu, and dispatches mouse events to the tools.
 */
public final class SpatialView extends de.torrino.dxf.view.standard.spatial.SpatialView implements SearchToolBarModel
  {
  private ActivationGroup projectionGroup = new ActivationGroup();
  private ActivationGroup menuGroup = new ActivationGroup();
  private ActivationGroup stateGroup = new ActivationGroup();

  /** Perspective projection action. */
  private final PerspectiveAction perspectiveAction = new PerspectiveAction(true, this, 65536L, "perspectiveState");

  /** Parallel projection action. */
  private final PerspectiveAction projectionAction = new PerspectiveAction(false, this, 131072L, "projectionState");

  /** Rotation mouse mode action. */
  private final MouseTool rotateAction = new RotateAction(this, this, 64L, "rotateState");

  /** Zoom mouse mode action. */
  private final MouseTool zoomAction;

  /** Distance mouse mode action. */
  private final MouseTool distanceAction = new DistanceAction(this, this, 8L, "distanceState");

  /** Default mouse mode. Used for the second mouse button. */
  private final MouseTool defaultAction;

  private final Action[] toolbarActions;

  private final TextSearchAction popupMenu;

  private final AbstractToolAction[] mouseActions;

  private final Collection firstItems;
  private final Collection secondItems;

  /** The current mouse mode for the second mouse button. */
  private MouseTool currentAction;

  static
    {
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
    }

  public SpatialView(SpatialView2 spatialView, AbstractSpatialView abstractSpatialView, Reporter reporter,
                   Collection first, Collection second,
                   long enabledOptions, long defaultOptions, int initialView,
                   ViewFactory factory
  )
    {
    // The superclass receives true unless bit 0x20000 (131072, the parallel projection type code)
    // is set in defaultOptions.
    super(spatialView, abstractSpatialView, reporter, (defaultOptions & 0x20000L) == 0L);

    // Zero defaults become 65600 = 65536 | 64, which is perspective projection plus the rotate
    // tool.
    if (defaultOptions == 0) defaultOptions = 65600L;

    // The caller's collections are copied. Null stays null, and the getters then return null.
    this.firstItems = first != null ? new ArrayList(first) : null;
    this.secondItems = second != null ? new ArrayList(second) : null;

    Collection actions = new LinkedList();
    // Order matters: the first enabled tool is the fallback, and the first enabled tool matching
    // defaultOptions gets activated. defaultAction and zoomAction are assigned inside this
    // initializer, before currentAction is set.
    actions.addAll(CollectionUtils.listOf(new MouseTool[]{
      factory.createScaleTool(this),
      factory.createZoomInTool(this),
      factory.createPanTool(this),
      this.distanceAction,
      this.defaultAction = factory.createDefaultTool(this),
      this.zoomAction = factory.createZoomOutTool(this),
      factory.createRotateTool(this),
      this.rotateAction
    }));
    actions.addAll(factory.getAdditionalTools());

    this.currentAction = this.defaultAction;

    // Establish the list of mouse interactors
    ManagedAction firstAction = null;
    ManagedAction targetAction = null;
    for (Iterator iterator = actions.iterator(); iterator.hasNext();)
      {
      MouseTool mouseTool = (MouseTool) iterator.next();
      // A tool joins stateGroup only when its type code shares a bit with enabledOptions.
      if ((enabledOptions & mouseTool.getTypeCode()) != 0)
        {
        stateGroup.add(mouseTool);
        if (firstAction == null) firstAction = mouseTool;
        if (targetAction == null && (defaultOptions & mouseTool.getTypeCode()) != 0)
          targetAction = mouseTool;
        }
      }
    // With no default match the first enabled tool is activated. If no tool is enabled, none is.
    if (targetAction == null)
      targetAction = firstAction;
    if (targetAction != null)
      targetAction.activate();

    // All actions available for the toolbar
    final CodedAction[] allToolbarActions = new CodedAction[]{
      factory.createUndoAction(this),
      factory.createRedoAction(this),
      factory.createFitAction(this)
    };

    Collection tbActions = new LinkedList();
    for (int i = 0; i < allToolbarActions.length; i++)
      {
      CodedAction codedAction = allToolbarActions[i];
      if ((codedAction.getTypeCode() & enabledOptions) != 0)
        tbActions.add(codedAction);
      }

    // add layer selection actions
    if ((enabledOptions & 0xc0000L) != 0)
      {
      // Null entries in item collections stand for separators.
      tbActions.add(null); // Separator
      if ((enabledOptions & 0x40000L) != 0)
        {
        final LayerSelectState layerSelectAction = factory.createWireframeState(this);
        menuGroup.add(layerSelectAction);
        tbActions.add(layerSelectAction);
        }
      if ((enabledOptions & 0x80000L) != 0)
        {
        final LayerSelectState layerOverrideAction = factory.createFilledState(this);
        menuGroup.add(layerOverrideAction);
        tbActions.add(layerOverrideAction);
        }
      }

    // Add projection mode
    if ((enabledOptions & (perspectiveAction.getTypeCode() | projectionAction.getTypeCode())) != 0)
      {
      tbActions.add(null); // Separator
      // Group the enabled projection actions.
      if ((enabledOptions & this.perspectiveAction.getTypeCode()) != 0)
        {
        this.projectionGroup.add(this.perspectiveAction);
        tbActions.add(this.perspectiveAction);
        }
      if ((enabledOptions & this.projectionAction.getTypeCode()) != 0)
        {
        this.projectionGroup.add(this.projectionAction);
        tbActions.add(this.projectionAction);
        }
      }
    this.toolbarActions = (Action[]) tbActions.toArray(new Action[tbActions.size()]);

    this.renderer = new ViewComboBoxModel(this, initialView);

    final AbstractToolAction[] allMouseActions = new AbstractToolAction[]{
      factory.createResetAction(this),
      factory.createRotateCcwAction(this),
      factory.createRotateCwAction(this)
    };

    Collection temp = new LinkedList();
    for (int i = 0; i < allMouseActions.length; i++)
      {
      final AbstractToolAction mouseTool = allMouseActions[i];
      if ((mouseTool.getTypeCode() & enabledOptions) != 0)
        {
        temp.add(mouseTool);
        }
      }
    this.mouseActions = (AbstractToolAction[]) temp.toArray(new AbstractToolAction[temp.size()]);

    // Perspective is always set first. If the parallel bit is in defaultOptions, parallel is
    // activated afterwards, so its setPerspective(false) is the last call.
    this.perspectiveAction.activate();
    if ((defaultOptions & this.projectionAction.getTypeCode()) != 0)
      this.projectionAction.activate();

    // popup actions only if needed
    this.popupMenu = (enabledOptions & 0x2000000000000L) != 0 ? new SpatialToolBar(this) : null;
    }

  @Override
  public final Collection getSearchItems()
    {
    // A copy is returned, so callers cannot change the group's list.
    final List items = new ArrayList(stateGroup.getTools());
    return new ArrayList(items);
    }

  @Override
  public final Collection getMiddleItems()
    {
    // Two extra slots hold the separator and the popup.
    final Collection result = new ArrayList(this.toolbarActions.length + 2);
    result.addAll(CollectionUtils.listOf(this.toolbarActions));
    if (this.popupMenu != null)
      {
      result.add(null); // Separator
      result.add(this.popupMenu);
      }
    return result;
    }

  /**
   * Passes the event to the selected mouse tool for the first mouse button,
   * or to the current mouse mode for the second mouse button.
   *
   * @param ev the mouse event
   */
  @Override
  public final void mousePressed(final MouseEvent ev)
    {
    // Button 1 is checked first, so with both masks set only the selected stateGroup tool gets the
    // press. BUTTON2_MASK presses always go to currentAction.
    if ((ev.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
      {
      final MouseTool action = (MouseTool) stateGroup.getCurrent();
      if (action != null)
        action.mousePressed(ev);
      return;
      }
    if ((ev.getModifiers() & MouseEvent.BUTTON2_MASK) != 0)
      this.currentAction.mousePressed(ev);
    }

  /**
   * Passes the event to the selected mouse tool for the first mouse button
   * and saves the view state afterwards,
   * or to the current mouse mode for the second mouse button.
   *
   * @param ev the mouse event
   */
  @Override
  public final void mouseReleased(final MouseEvent ev)
    {
    if ((ev.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
      {
      final MouseTool action = (MouseTool) stateGroup.getCurrent();
      if (action != null)
        action.mouseReleased(ev);
      // The view state is saved after every button 1 release, even if no tool is selected.
      saveViewState();
      return;
      }
    if ((ev.getModifiers() & MouseEvent.BUTTON2_MASK) != 0)
      this.currentAction.mouseReleased(ev);
    }

  /**
   * Passes the event to the superclass.
   *
   * @param ev the mouse event
   */
  @Override
  public final void mouseClicked(final MouseEvent ev)
    {
    super.mouseClicked(ev);
    stateGroup.getCurrent();
    }

  /**
   * Passes the event to the selected mouse tool for the first mouse button,
   * or to the current mouse mode for the second mouse button.
   *
   * @param ev the mouse event
   */
  @Override
  public final void mouseDragged(final MouseEvent ev)
    {
    if ((ev.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
      {
      final MouseTool action = (MouseTool) stateGroup.getCurrent();
      if (action != null)
        action.mouseDragged(ev);
      return;
      }
    if ((ev.getModifiers() & MouseEvent.BUTTON2_MASK) != 0)
      this.currentAction.mouseDragged(ev);
    }

  /**
   * Passes mouse events to the selected mouse tool.
   *
   * @param ev the mouse event
   */
  @Override
  public final void mouseMoved(final MouseEvent ev)
    {
    super.mouseMoved(ev);
    final MouseTool action = (MouseTool) stateGroup.getCurrent();
    if (action != null)
      action.mouseMoved(ev);
    }

  /**
   * Passes mouse events to the selected mouse tool.
   *
   * @param ev the mouse event
   */
  @Override
  public final void mouseExited(final MouseEvent ev)
    {
    // Leaving the component calls cancel on the selected tool.
    super.mouseExited(ev);
    final MouseTool action = (MouseTool) stateGroup.getCurrent();
    if (action != null)
      action.cancel();
    }

  /**
   * Passes mouse events to the selected mouse tool.
   *
   * @param ev the mouse event
   */
  @Override
  public final void mouseEntered(final MouseEvent ev)
    {
    super.mouseEntered(ev);
    final MouseTool action = (MouseTool) stateGroup.getCurrent();
    if (action != null)
      action.mouseMoved(ev);
    }


  @Override
  public final Collection getTrailingItems()
    {
    return CollectionUtils.listOf((Object[]) this.mouseActions);
    }


  @Override
  public final Collection getLeadingItems()
    {
    // Read-only views of the copies made in the constructor, or null when none were given.
    return this.firstItems != null ? Collections.unmodifiableCollection(this.firstItems) : null;
    }

  @Override
  public final Collection getExtraItems()
    {
    return this.secondItems != null ? Collections.unmodifiableCollection(this.secondItems) : null;
    }

  public final MouseTool getZoomAction()
    {
    return this.zoomAction;
    }

  /**
   * Returns the popup menu action.
   *
   * @return the popup menu action or null.
   */
  public final TextSearchAction getPopupMenu()
    {
    return this.popupMenu;
    }

  /**
   * @return the perspective and projection actions.
   */
  @Override
  public final Iterable getDecorations()
    {
    // Both projection actions are returned whether enabled or not. ProjectionPanel inserts each
    // one into its toolbar.
    return CollectionUtils.listOf(this.perspectiveAction, this.projectionAction);
    }

  @Override
  public final void setDrawMode(FillMode drawMode)
    {
    // An unchanged mode returns early, so the menu items are not refreshed.
    if (drawMode == getDrawMode()) return;

    super.setDrawMode(drawMode);
    // Every item in menuGroup, the layer select states, is refreshed after the mode changes.
    for (Iterator iterator = this.menuGroup.getTools().iterator(); iterator.hasNext();)
      {
      LayerSelectState item = (LayerSelectState) iterator.next();
      item.update();
      }
    }
  }
