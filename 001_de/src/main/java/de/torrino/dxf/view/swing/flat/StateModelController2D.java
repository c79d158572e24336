package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.BorderListener;
import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.standard.flat.BasicModelController2D;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.swing.ToolBarElementProvider;
import de.torrino.gimmicks.ExtendedAdjustable;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.gimmicks.swing.State;
import de.torrino.gimmicks.swing.StateManager;
import de.torrino.gimmicks.swing.VisibleState;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import unnamed.Config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A controller and drawer for a <i>trafo2d</i> based model view.
 *
 * @see de.torrino.dxf.view.standard.flat.BasicModelController2D
 * @see de.torrino.dxf.view.standard.flat.ModelDrawArea2D
 */
public class StateModelController2D extends BasicModelController2D implements ToolBarElementProvider
{
	// ******************************************************
	// *   Constants
	// ******************************************************

	/**
	 * Mask which covers all visible {@link ControlState}s
	 */
	public static final long STATE_MASK_ALL = 1L << 6 | 1L << 5 | 1L << 4 | 1L << 2 | 1L << 1 | 1L;

	/**
	 * Mask which covers all internal {@link Action}s
	 */
	public static final long ACTION_MASK_ALL = 1L << 48 | 1L << 43 | 1L << 42
		| 1L << 41 | 1L << 40 | 1L << 32;

	/**
	 * Mask which covers all internal {@link Action}s and {@link ControlState}s
	 */
	public static final long STATE_ACTION_MASK_ALL = ACTION_MASK_ALL | STATE_MASK_ALL;

	/**
	 * A flag for using own Cursors.
	 * 
	 * @see #isUseCustomCursors()
	 */
	private final static boolean useCustomCursors = Config.getBoolean("use.custom.cursors", false);

	/**
	 * The alpha channel value for the "zoom in" overlay  
	 * @see #getZoomInAlpha()
	 */
	private final static int zoomInAlpha = Config.getInt("zoomin.area.alpha", 128);

	// ******************************************************
	// *   Flags for ControlState and Action
	// ******************************************************
	/**
	 * Internal class with flag.
	 */
	private static abstract class FlaggedAction extends ResourcedAction
	{
		/**
		 * Bit this action is selected by in the constructor's flags; the actions use bits 32, 40
		 * to 43 and 48.
		 */
		private final long flag;

		public FlaggedAction(String rootName, long flag)
		{
			super(rootName);
			this.flag = flag;
		}

		public long getFlag()
		{
			return flag;
		}

		@Override
		protected Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	// ******************************************************
	// *   Instances
	// ******************************************************

	/**
	 * Specific control for this State-driven controller.
	 */
	protected StateManager controlManager = new StateManager();

	/**
	 * The "zoom in" state.
	 */
	private ZoomRectState zoomInState = new ZoomRectState("zoomInState", true);

	/**
	 * The "zoom out" state.
	 */
	private ZoomRectState zoomOutState = new ZoomRectState("zoomOutState", false);

	/**
	 * The "zoom" state.
	 */
	private ControlState zoomState = new ControlState(1L << 2, "scaleState")
	{
		@Override
		public final void handleMousePressed(MouseEvent event)
		{
			prevX = event.getX();
			prevY = event.getY();
		}

		private void scaleTo(MouseEvent event, boolean repaint)
		{
			final int x = event.getX();
			final int y = event.getY();
			final int dx = x - prevX;
			final int dy = y - prevY;
			// Every pixel right or down multiplies the factor by 1/1.01, and every pixel left or
			// up by 1.01. Example: dx=10, dy=0 gives about 0.905; dx=-10 gives about 1.105; dx=10,
			// dy=-10 gives exactly 1.
			scaleZoom(Math.pow(1.01, -dx - dy), repaint);
			// Advance the reference point so each event applies only its own delta. Without this,
			// the factors compound from the press point.
			prevX = x;
			prevY = y;
			// Draw the reduced model while dragging and the full model on the release, which
			// passes repaint=true.
			StateModelController2D.getOverlayDrawArea(StateModelController2D.this).displayReducedModel(!repaint);
			updateView();
		}

		@Override
		public final void handleMouseDragged(MouseEvent event)
		{
			scaleTo(event, false);
		}

		@Override
		public final void handleMouseReleased(MouseEvent event)
		{
			scaleTo(event, true);
		}

		@Override
		public final boolean activate()
		{
			if (super.activate()) {
				if (initialized) {
					// only if complete
					final Component component = StateModelController2D.getScaleDrawArea(StateModelController2D.this).getViewComponent();
					component.setCursor(isUseCustomCursors() ? Config.createCustomCursor(
																						 (Icon) getValue("ACTIVE_ICON"),
																						 Color.black,
																						 (String) getValue("LABEL_TEXT"),
																						 getScaleCursor()) : getScaleCursorFallback());
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * The angle when starting rotating.
	 */
	private double previousAngle = Double.NEGATIVE_INFINITY;

	/**
	 * The current rotation angle.
	 */
	private double rotationAngle = Double.NEGATIVE_INFINITY;

	/**
	 * The current angle when hovering over the rotation circle.
	 */
	private double hoverAngle = Double.NEGATIVE_INFINITY;

	/**
	 * The "rotate-any" state.
	 */
	private ControlState rotateState = new RotateAnyState(this, 1L << 5, "rotateAnyState");

	/**
	 * The "pan" state.
	 */
	private ControlState panState = new ControlState(1L << 4, "panState")
	{
		/**
		 * The saved cursor to restore after stopping panning.
		 */
		private Cursor savedCursor = null;

		/**
		 * Specific {@link Cursor} for panning.
		 * @return the pan {@link Cursor}
		 */
		private Cursor getPanCursor()
		{
			return isUseCustomCursors() ? Config.createCustomCursor(
																		(Icon) getValue("ACTIVE_ICON"),
																		Color.black,
																		(String) null,
																		(String) getValue("LABEL_TEXT"), getMoveCursor()) : getMoveCursorFallback();
		}

		@Override
		public final void handleMousePressed(MouseEvent event)
		{
			// Capture the cursor before replacing it, so the release can restore it. Press and
			// release of the middle button go to the same state, so the saved cursor applies to
			// both buttons.
			savedCursor = StateModelController2D.getPressDrawArea(StateModelController2D.this).getViewComponent().getCursor();
			StateModelController2D.getPanCursorDrawArea(StateModelController2D.this).getViewComponent().setCursor(getPanCursor());
			prevX = event.getX();
			prevY = event.getY();
		}

		private void panTo(MouseEvent event, boolean push)
		{
			final int x = event.getX();
			final int y = event.getY();

			// model movement relative to the extent
			final Point2D p1 = StateModelController2D.getRotatedLocation(StateModelController2D.this, prevX, prevY);
			final Point2D p2 = StateModelController2D.getRotatedLocationFallback(StateModelController2D.this, x, y);
			final Vector2D diff = p2.minus(p1);
			diff.x /= StateModelController2D.getExtent(StateModelController2D.this).x;
			diff.y /= StateModelController2D.getExtentFallback(StateModelController2D.this).y;
			// The centre moves against the x difference and with the y difference. push is true
			// only on release, so a whole drag is pushed once, not once per drag event.
			StateModelController2D.setViewValues(StateModelController2D.this,
																					 StateModelController2D.getZoom(StateModelController2D.this),
																					 StateModelController2D.getCenter(StateModelController2D.this).x - diff.x,
																					 StateModelController2D.getCenterFallback(StateModelController2D.this).y + diff.y,
																					 true, push);
			prevX = x;
			prevY = y;
			StateModelController2D.getReleaseDrawArea(StateModelController2D.this).displayReducedModel(!push);
			updateView();
		}// private void panTo(MouseEvent, boolean)

		@Override
		public final void handleMouseDragged(MouseEvent event)
		{
			panTo(event, false);
		}

		@Override
		public final void handleMouseReleased(MouseEvent event)
		{
			panTo(event, true);
			// savedCursor is null when no press reached this state first, and then the cursor is
			// left alone.
			if (savedCursor != null) {
				StateModelController2D.getPanReleaseDrawArea(StateModelController2D.this).getViewComponent().setCursor(savedCursor);
				savedCursor = null;
			}
		}

		@Override
		public final boolean activate()
		{
			if (super.activate()) {
				if (initialized) {
					// only if complete
					StateModelController2D.getPanActivateDrawArea(StateModelController2D.this).getViewComponent().setCursor(getPanCursor());
				}
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * The "pick" state.
	 */
	private ControlState pickState = new ControlState(1L << 6, "pickState")
	{
		/**
		 * The point where dragging started.
		 */
		private Point pressPoint;

		@Override
		public final boolean activate()
		{
			if (super.activate()) {
				StateModelController2D.getPickDrawArea(StateModelController2D.this).getViewComponent().setCursor(Cursor.getDefaultCursor());
				return true;
			}
			return false;
		}

		@Override
		public final void handleMousePressed(MouseEvent event)
		{
			pressPoint = event.getPoint();
		}

		@Override
		public final void handleMouseDragged(MouseEvent event)
		{
			// dragging around, nothing to do
		}

		@Override
		public final void handleMouseReleased(MouseEvent event)
		{
			// only a click without noticeable movement picks
			if (pressPoint != null
				&& Math.max(Math.abs(pressPoint.x - event.getX()), Math.abs(pressPoint.y - event.getY())) < 3) {
				pickAt(event.getPoint());
			}
			// Clear the press point so a later release without a press of its own cannot pick.
			pressPoint = null;
		}
	};

	/**
	 * The "rotate CCW" action.
	 */
	private FlaggedAction rotateCcwAction = new FlaggedAction("rotateCcwAction", 1L << 42)
	{
		public final void actionPerformed(ActionEvent e)
		{
			// A quarter turn; the negative value in rotateCwAction turns the other way.
			animatedRotateBy(Math.PI / 2);
		}

		@Override
		protected final Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	};

	/**
	 * The "rotate CW" action.
	 */
	private FlaggedAction rotateCwAction = new FlaggedAction("rotateCwAction", 1L << 43)
	{
		public final void actionPerformed(ActionEvent e)
		{
			animatedRotateBy(-Math.PI / 2);
		}

		@Override
		protected final Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	};

	/**
	 * The "fit to size" action.
	 */
	private FlaggedAction fitToSizeAction = new FlaggedAction("fitToSizeAction", 1L << 48)
	{
		public final void actionPerformed(ActionEvent e)
		{
			fitToSize();
		}

		@Override
		protected final Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	};

	/**
	 * Abstract super class for history actions.
	 */
	public abstract class HistoryAction extends FlaggedAction implements BorderListener
	{
		/**
		 * Initialize the history action.
		 * @param rootName the resource root name
		 * @param flag the flag id
		 */
		protected HistoryAction(String rootName, long flag)
		{
			super(rootName, flag);
			// Registers in the constructor, so every history action gets border callbacks from the
			// moment it is created.
			addBorderListener(this);
		}

		public void backwardChanged(boolean flag)
		{
			// overwrite in every sub class
		}

		public void forwardChanged(boolean flag)
		{
			// overwrite in every sub class
		}

		@Override
		protected Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}

	}// public abstract class HistoryAction extends FlaggedAction implements BorderListener

	/**
	 * The "resetAction" action.
	 */
	private HistoryAction resetAction = new HistoryAction("resetAction", 1L << 32)
	{
		public final void actionPerformed(ActionEvent e)
		{
			reInitialize();
		}

		@Override
		public final void backwardChanged(boolean flag)
		{
			updateEnabled();
		}

		@Override
		public final void forwardChanged(boolean flag)
		{
			updateEnabled();
		}

		private void updateEnabled()
		{
			// Reset is enabled whenever any history exists in either direction.
			this.setEnabled(canGoBackward() || canGoForward());
		}

		@Override
		protected final Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}

	};

	/**
	 * The "backwardAction" action.
	 */
	private HistoryAction backwardAction = new HistoryAction("backwardAction", 1L << 40)
	{
		{
			// Starts disabled until backwardChanged reports a backward step.
			setEnabled(false);
		}

		public final void actionPerformed(ActionEvent e)
		{
			goBackward();
		}

		@Override
		public final void backwardChanged(boolean flag)
		{
			setEnabled(flag);
		}

		@Override
		protected final Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	};

	/**
	 * The "forwardAction" action.
	 */
	private HistoryAction forwardAction = new HistoryAction("forwardAction", 1L << 41)
	{
		{
			// Starts disabled until forwardChanged reports a forward step.
			setEnabled(false);
		}

		public final void actionPerformed(ActionEvent e)
		{
			goForward();
		}

		@Override
		public final void forwardChanged(boolean flag)
		{
			setEnabled(flag);
		}

		@Override
		protected final Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	};

	// ******************************************************
	// *   Additional instances
	// ******************************************************
	/**
	 * This action array contains all active control actions (rotate left/right, fit to size).
	 */
	private final Action[] controlActions;
	/**
	 * This action array contains all active history actions (reset, back, forward).
	 */
	private final HistoryAction[] historyActions;
	/**
	 * The items to prepend.
	 */
	private Collection/*<Action>*/ prependItems;

	/**
	 * Additional items.
	 */
	private Collection/*<Action>*/ additionalItems;

	/**
	 * The overlay color (used for line drawing).
	 */
	private Color overlayColor = Color.red.darker();

	/**
	 * Field initializers run in textual order. Above panState this would capture null, and the
	 * middle button would do nothing.
	 */
	private ControlState middleMouseState = panState; // needs to be set AFTER panState!

	// *******************************************************
	// *   Constructors
	// *******************************************************
	/**
	 * Create a StateModelControl2D object.
	 * The initial state will be activated. @see StateManager#activateState(State)
	 * @param drawArea the drawing area
	 * @param hscroll the horizontal scroll bar
	 * @param vscroll the vertical scroll bar
	 */
	public StateModelController2D(ModelDrawArea2D drawArea, ExtendedAdjustable hscroll,
																ExtendedAdjustable vscroll,
																Collection/*<Action>*/ prependItems,
																Collection/*<Action>*/ additionalItems)
	{
		// Provides every state and action. initMask 0 activates the first selected state, which is
		// the zoom-in state.
		this(drawArea, hscroll, vscroll, prependItems, additionalItems, STATE_ACTION_MASK_ALL, 0L);
	}

	/**
	 * Create a StateModelControl2D object.
	 * The initial state will be activated. @see StateManager#activateState(State)
	 * @param drawArea the drawing area
	 * @param hscroll the horizontal scroll bar
	 * @param vscroll the vertical scroll bar
	 */
	public StateModelController2D(final ModelDrawArea2D drawArea, final ExtendedAdjustable hscroll,
																final ExtendedAdjustable vscroll, final Collection/*<Action>*/ prependItems,
																final Collection/*<Action>*/ additionalItems, long flags)
	{
		this(drawArea, hscroll, vscroll, prependItems, additionalItems, flags, 0L);
	}

	/**
	 * Create a StateModelControl2D object
	 * which uses an explicit mask.
	 * The initial state will be activated. @see StateManager#activateState(State)
	 * If no state matches the initial mask, the first provided state is activated.
	 * @param drawArea the drawing area
	 * @param hscroll the horizontal scroll bar
	 * @param vscroll the vertical scroll bar
	 * @param flags the mask of the states and actions to provide
	 * @param initMask the flag of the state which should be activated initially
	 */
	public StateModelController2D(final ModelDrawArea2D drawArea, final ExtendedAdjustable hscroll,
																final ExtendedAdjustable vscroll, final Collection/*<Action>*/ prependItems,
																final Collection /*Action */ additionalItems, long flags, long initMask)
	{
		super(drawArea, hscroll, vscroll);
		// add the control states selected by the mask
		State first = null;
		State initial = null;
		// The order of this array decides which state becomes the fallback initial state.
		for (final ControlState state : new ControlState[] { zoomInState, zoomOutState, zoomState, panState, rotateState, pickState }) {
			if ((flags & state.getFlag()) != 0) {
				controlManager.addState(state);
				if (first == null) {
					first = state;
				}
				// If initMask has several bits set, the first matching state in array order wins.
				// States not selected by flags are ignored, even if initMask names them.
				if (initial == null && (initMask & state.getFlag()) != 0) {
					initial = state;
				}
			} // if (flag fits)
		}
		// initMask 0, or a mask with no match, falls back to the first added state. If flags
		// select no state at all, nothing is activated.
		if (initial == null) {
			initial = first;
		}
		this.prependItems = prependItems;
		this.additionalItems = additionalItems;

		// activate the initial state
		if (initial != null) {
			// Activation runs inside the constructor, after super(...) has set up the draw area
			// the states use for their cursors.
			initial.activate();
		}

		// add my internal actions (rotateCCW, rotateCW, fitToSize, history...)
		FlaggedAction[] actions = new FlaggedAction[] { rotateCcwAction, rotateCwAction, fitToSizeAction };
		Collection<Action> myActions = new LinkedList<Action>();
		for (int i = 0; i < actions.length; i++) {
			if ((actions[i].getFlag() & flags) != 0) {
				myActions.add(actions[i]);
			} // if (flag fits)
		} // for (int i = 0; i < actions.length; i++)
		controlActions = myActions.toArray(new Action[myActions.size()]);

		HistoryAction[] backFwd = new HistoryAction[] { resetAction, backwardAction, forwardAction };

		Collection<HistoryAction> myHistoryActions = new LinkedList<HistoryAction>();
		for (int i = 0; i < backFwd.length; i++) {
			if ((backFwd[i].getFlag() & flags) != 0) {
				myHistoryActions.add(backFwd[i]);
			}
		}
		this.historyActions = myHistoryActions.toArray(new HistoryAction[myHistoryActions.size()]);
	}

	// ************************************************************
	// ***   ModelController2D over-implementations
	// ************************************************************
	/**
	 * Handle the press of a mouse button. This will be forwarded to the active state.
	 * @param event the event to handle
	 */
	@Override
	public void mousePressed(MouseEvent event)
	{
		// BUTTON1 is tested first, so with both buttons held the active state gets the event and
		// middleMouseState does not.
		if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			final ControlState state = (ControlState) controlManager.getActiveState();
			if (state != null) state.handleMousePressed(event);
		} else if ((event.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
			// A null middleMouseState turns off handling of the middle button.
			if (middleMouseState != null) {
				middleMouseState.handleMousePressed(event);
			}
		}
	}// mousePressed(MouseEvent)

	/**
	 * Handle the release of a mouse button. This will be forwarded to the active state.
	 * @param event the event to handle
	 */
	@Override
	public void mouseReleased(MouseEvent event)
	{
		if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			final ControlState state = (ControlState) controlManager.getActiveState();
			if (state != null) state.handleMouseReleased(event);
		} else if ((event.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
			if (middleMouseState != null) {
				middleMouseState.handleMouseReleased(event);
			}
		}
	}

	/**
	 * Handle the drag of the mouse button. This will be forwarded to the active state.
	 * @param event the event to handle
	 */
	@Override
	public void mouseDragged(MouseEvent event)
	{
		// send model location listeners
		informModelPositionListeners(getModelLocation(event.getX(), event.getY()));
		// Model positions are reported before the state handles the drag. During rotation,
		// listeners therefore see the angle from before this event.
		if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			final ControlState state = (ControlState) controlManager.getActiveState();
			if (state != null) state.handleMouseDragged(event);
		} else if ((event.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
			if (middleMouseState != null) {
				middleMouseState.handleMouseDragged(event);
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.torrino.dxf.view.standard.flat.BasicModelController2D#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent event)
	{
		super.mouseMoved(event);
		// This will be forwarded to the active state.
		final ControlState state = (ControlState) controlManager.getActiveState();
		if (state != null) {
			state.handleMouseMoved(event);
		}
	}// mouseMoved(MouseEvent)

	/* (non-Javadoc)
	 * @see de.torrino.dxf.view.standard.flat.BasicModelController2D#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent event)
	{
		super.mouseEntered(event);
		// This will be forwarded to the active state.
		final ControlState state = (ControlState) controlManager.getActiveState();
		if (state != null) state.handleMouseEntered(event);
	}// mouseEntered(MouseEvent)

	/* (non-Javadoc)
	 * @see de.torrino.dxf.view.standard.flat.BasicModelController2D#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent event)
	{
		super.mouseExited(event);
		// This will be forwarded to the active state.
		final ControlState state = (ControlState) controlManager.getActiveState();
		if (state != null) state.handleMouseLeft(event);
	}// mouseExited(MouseEvent)

	// ************************************************************
	// ***   ToolBarElementProvider implementation
	// ************************************************************

	public Collection getControlActions()
	{
		final Collection result;
		Collection/*<State>*/ states = this.controlManager.getStates();
		// States come first, then the control actions. The capacity matches the final size.
		result = new ArrayList(states.size() + this.controlActions.length);
		result.addAll(states);
		result.addAll(Arrays.asList(this.controlActions));
		return result;
	}// public Collection getControlActions()

	public Collection getViewActions()
	{
		// There are no view actions; callers get null rather than an empty collection.
		return null;
	}

	public Collection getHistoryActions()
	{
		return Arrays.asList(this.historyActions);
	}// public Collection getHistoryActions()

	public Collection getPrependItems()
	{
		if (this.prependItems != null) {
			// Read-only view of the stored collection. The constructor stores the caller's
			// collection as given, so later changes by the caller show through; the setters store
			// a copy.
			return Collections.unmodifiableCollection(this.prependItems);
		}
		return null;
	}// public Collection getPrependItems()

	public Collection getAdditionalItems()
	{
		if (this.additionalItems != null) {
			return Collections.unmodifiableCollection(this.additionalItems);
		}
		return null;
	}// public Collection getAdditionalItems()

	/**
	 * Set new Actions which will be used for the ToolBar- or Menu- generation.
	 * @param items the items to prepend or <code>&lt;null&gt;</code> for none
	 */
	public void setPrependItems(final Collection/*<Action>*/ items)
	{
		// *** if there's something to modify
		if (items != null) {
			// construct a new list from the given one
			this.prependItems = new ArrayList(items);
		} else {
			this.prependItems = null;
		}
	}

	/**
	 * Set new Actions which will be used for the ToolBar- or Menu- generation.
	 * @param items the additional items or <code>&lt;null&gt;</code> for none
	 */
	public void setAdditionalItems(final Collection/*<Action>*/ items)
	{
		// *** if there's something to modify
		if (items != null) {
			// construct a new list from the given one
			this.additionalItems = new ArrayList(items);
		} else {
			this.additionalItems = null;
		}
	}

	// ************************************************************
	// ***   local methods and implementations
	// ************************************************************

	/**
	 * Set the overlay color.
	 * @see #overlayColor
	 * @param color the new color
	 */
	public void setOverlayColor(final Color color)
	{
		if (!this.overlayColor.equals(color)) {
			this.overlayColor = color;
		}
	}// public void setOverlayColor(Color)

	/**
	 * The current overlay color.
	 * @return the color
	 */
	public Color getOverlayColor()
	{
		return this.overlayColor;
	}// public Color getOverlayColor()

	/**
	 * Inform the position listeners.
	 * @param location the location (2D)
	 */
	@Override
	public void informModelPositionListeners(final Point2D location)
	{
		// NEGATIVE_INFINITY marks "no angle". Angle information is reported only while hovering
		// outside the dial centre or while rotating.
		if (location != null && (hoverAngle != Double.NEGATIVE_INFINITY || rotationAngle != Double.NEGATIVE_INFINITY)) {
			// rotating
			final Point2D euclidLocation = location;
			if (previousAngle != Double.NEGATIVE_INFINITY) {
				// Wrap the difference into [-PI, PI] so it shows the short way round. Example:
				// previous 2.97 rad (about 170 degrees) and current -2.97 rad give -5.94, which
				// becomes +0.34 rad (about +20 degrees).
				double rotationDiff = rotationAngle - previousAngle;
				if (rotationDiff > Math.PI) {
					rotationDiff -= 2 * Math.PI;
				} else if (rotationDiff < -Math.PI) {
					rotationDiff += 2 * Math.PI;
				}
				informModelPositionListeners(euclidLocation, rotationDiff, false);
			} else {
				// Hovering only: the absolute hover angle is reported with the flag true, instead
				// of a relative rotation.
				informModelPositionListeners(euclidLocation, hoverAngle, true);
			} // (if (rotation started))
		} else {
			super.informModelPositionListeners(location);
		}
	}// informModelPositionListeners(Point2D)

	// ************************************************************
	// ***   getter/setter, additional methods and implementations
	// ************************************************************

	public void activateZoomInState()
	{
		this.zoomInState.activate();
	}

	public void activateZoomOutState()
	{
		this.zoomOutState.activate();
	}

	/**
	 * Activate the zoom state.
	 */
	public void activateZoomState()
	{
		this.zoomState.activate();
	}

	/**
	 * Activate the pan state.
	 */
	public void activatePanState()
	{
		this.panState.activate();
	}

	/**
	 * Activate the rotate state.
	 */
	public void activateRotateState()
	{
		this.rotateState.activate();
	}

	/**
	 * Activate the pick state.
	 */
	public void activatePickState()
	{
		this.pickState.activate();
	}

	/**
	 * Return the active state.
	 * @return the active state
	 */
	public ControlState getActiveState()
	{
		return (ControlState) this.controlManager.getActiveState();
	}

	/**
	 * Get the zoom in state.
	 * @return the zoom in state
	 */
	public ZoomRectState getZoomInState()
	{
		return this.zoomInState;
	}

	/**
	 * Get the zoom out state.
	 * @return the zoom out state
	 */
	public ZoomRectState getZoomOutState()
	{
		return this.zoomOutState;
	}

	/**
	 * Get the scale state.
	 * @return the scale state
	 */
	public ControlState getZoomState()
	{
		return this.zoomState;
	}

	/**
	 * Get the rotate state.
	 * @return the rotate state
	 */
	public ControlState getRotateState()
	{
		return this.rotateState;
	}

	/**
	 * Get the pan state.
	 * @return the pan state
	 */
	public ControlState getPanState()
	{
		return this.panState;
	}

	/**
	 * Get the pick state.
	 * @return the pick state
	 */
	public ControlState getPickState()
	{
		return this.pickState;
	}

	/**
	 * Return the reset action.
	 * @return the action
	 */
	public HistoryAction getResetAction()
	{
		return resetAction;
	}

	/**
	 * Return the backward action.
	 * @return the action
	 */
	public HistoryAction getBackwardAction()
	{
		return backwardAction;
	}

	/**
	 * Return the forward action.
	 * @return the action
	 */
	public HistoryAction getForwardAction()
	{
		return forwardAction;
	}

	/**
	 * Returns the controlState for the middle mouse button, or <code>&lt;null&gt;</code>
	 * if no mouse button 2 is used.
	 * @return the ControlState for mouse button nr 2
	 */
	public ControlState getMiddleMouseState()
	{
		return this.middleMouseState;
	}

	/**
	 * Use a specific ControlState for mouse button nr 2.
	 * @param state the ControlState to use for mouse button nr 2, or <code>&lt;null&gt;</code> to deaktivate
	 */
	public void setMiddleMouseState(ControlState state)
	{
		this.middleMouseState = state;
	}

	// ************************************************************
	// ***   common constants
	// ************************************************************
	public static int getZoomInAlpha()
	{
		return zoomInAlpha;
	}

	// ************************************************************
	// ***   inner classes for control
	// ************************************************************

	/**
	 * Internal class to aggregate state and event handling.
	 */
	public static abstract class ControlState extends VisibleState
	{
		public int prevX;
		public int prevY;
		protected boolean initialized;
		private final long flag;

		protected ControlState(long flag, String rootName)
		{
			super(rootName);
			this.flag = flag;
			// No code shown here clears this flag, so the "only if complete" branches in
			// activate() always run.
			this.initialized = true;
		}

		public abstract void handleMousePressed(MouseEvent event);

		public abstract void handleMouseDragged(MouseEvent event);

		public abstract void handleMouseReleased(MouseEvent event);

		/**
		 * Will be called when the mouse is moved above the view without any pressed buttons.
		 * Default implementation is empty.
		 * @param event the move event
		 */
		public void handleMouseMoved(MouseEvent event)
		{
			// default empty
		}

		/**
		 * Will be called when the mouse enteres the view.
		 * Default implementation is empty.
		 * @param event the enter event
		 */
		public void handleMouseEntered(MouseEvent event)
		{
			// default empty
		}

		/**
		 * Will be called when the mouse left the view.
		 * Default implementation is empty.
		 * @param event the exit event
		 */
		public void handleMouseLeft(MouseEvent event)
		{
			// default empty
		}

		/**
		 * Returns the bitmask identifier for this {@link ControlState}.
		 * @return this {@link ControlState}'s bit-mask.
		 */
		public long getFlag()
		{
			return flag;
		}

	} // public static abstract class ControlState extends VisibleState

	/**
	 * Basic class for zoom-in and zoom-out.
	 */
	public class ZoomRectState extends ControlState
	{
		public boolean zoomIn;
		public int currentX;
		public int currentY;

		/**
		 * Create a new zoom state.
		 * @param name the resource root name
		 * @param zoomIn <code>true</code> if it is a zoom in state, otherwise a zoom out state
		 */
		public ZoomRectState(String name, boolean zoomIn)
		{
			// Zoom in uses bit 0 and zoom out bit 1, the two lowest bits of STATE_MASK_ALL.
			super(zoomIn ? 1L : 1L << 1, name);
			this.zoomIn = zoomIn;
		}

		@Override
		public void handleMousePressed(MouseEvent event)
		{
			currentX = prevX = event.getX();
			currentY = prevY = event.getY();
			// Each press starts a new gesture, so drag detection from the previous gesture is
			// cleared.
			dragStarted = false;
		}

		private boolean dragStarted = false;

		/**
		 * Update the state of the dragging.
		 * @param x the current x coordinate
		 * @param y the current y coordinate
		 * @return <code>true</code> if dragging, otherwise <code>false</code>
		 */
		private boolean updateDragState(int x, int y)
		{
			// A drag starts once either axis reaches minimalMovement (default 15) from the press.
			// Example: press (100,100), then (110,114) is not yet a drag, but (115,100) is. The
			// overlay is added only once per gesture.
			if (!dragStarted && (Math.abs(x - prevX) >= minimalMovement || Math.abs(y - prevY) >= minimalMovement)) {
				dragStarted = true;
				modelDrawArea.addOverlayPainter(overlayPainter, false);
			}
			return dragStarted;
		}

		@Override
		public void handleMouseDragged(MouseEvent event)
		{
			currentX = event.getX();
			currentY = event.getY();
			if (updateDragState(currentX, currentY)) {
				modelDrawArea.repaint();
			}
		}// handleMouseDragged(MouseEvent)

		@Override
		public void handleMouseReleased(MouseEvent event)
		{
			currentX = event.getX();
			currentY = event.getY();
			// A release without a started drag does not zoom, so a plain click is ignored.
			if (updateDragState(currentX, currentY)) {
				modelDrawArea.removeOverlayPainter(overlayPainter, false);
				// The rectangle runs from the press to the release and gets a negative width or
				// height when dragging left or up. The second argument is true for zoom out.
				mouseZoomTo(new Rectangle(prevX, prevY, currentX - prevX, currentY - prevY), !zoomIn);
			}
		}// handleMouseReleased(MouseEvent)

		@Override
		public boolean activate()
		{
			if (super.activate()) {
				if (this.initialized) {
					// only if complete
					final Component component = modelDrawArea.getViewComponent();
					component.setCursor(isUseCustomCursors() ? Config.createCustomCursor(
																						(Icon) getValue("ACTIVE_ICON"),
																						Color.black,
																						(String) getValue("LABEL_TEXT"),
																						getScaleCursor()) : getScaleCursorFallback());
				}
				return true;
			}
			return false;
		}// public boolean activate()

		/**
		 * Read from the "view.zoom.dragmin" parameter. A value of 0 makes any drag event start the
		 * rectangle.
		 */
		private int minimalMovement = Config.getInt("view.zoom.dragmin", 15);

		public int getMinimalMovement()
		{
			return minimalMovement;
		}

		public void setMinimalMovement(int value)
		{
			// Zero is accepted; only negative values are rejected.
			if (value < 0) {
				throw new IllegalArgumentException("Minimal movement has to be positive or 0!");
			}
			minimalMovement = value;
		}

		/**
		 * Implementation of an OverlayPainter for drawing the overlay during selection.
		 */
		private OverlayPainter overlayPainter = new OverlayPainter()
		{
			public final void paintOverlay(final Graphics g, final Dimension viewSize)
			{
				final Color color = getOverlayColor();
				g.setColor(color);
				int x1 = prevX;
				int y1 = prevY;
				int width = currentX - prevX;
				int height = currentY - prevY;
				// Move the corner to the top left and make the sizes non-negative, whatever the
				// drag direction.
				if (width < 0) {
					x1 += width;
					width = -width;
				}
				if (height < 0) {
					y1 += height;
					height = -height;
				}
				g.drawRect(x1, y1, width, height);
				// Fill only for zoom in, and only if the configured alpha is positive; 0 or less
				// turns the fill off.
				if (zoomIn && getZoomInAlpha() > 0) {
					// paint the area which will be visible after this zoom
					if (color.getAlpha() != getZoomInAlpha()) {
						// different alpha channel needed
						g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), getZoomInAlpha()));
					}
					// expand the area to the aspect ratio of the view
					final Dimension modelViewSize = StateModelController2D.getDrawArea(StateModelController2D.this).getSize();
					// Grow the selection to the view's aspect ratio and keep it centred. Example:
					// a view of 800x600 and a selection of 200x100 give modelAspectRatio 4 and
					// selectAspectRatio 6, so the height grows by (int)(100*6/4)-100 = 50 to 150,
					// and y1 moves up by 25. The result is 200x150, which is 4:3 like the view.
					final double modelAspectRatio = (double) modelViewSize.width / width;
					final double selectAspectRatio = (double) modelViewSize.height / height;
					if (modelAspectRatio > selectAspectRatio) {
						// modify the width
						final int delta = (int) (width * modelAspectRatio / selectAspectRatio) - width;
						width += delta;
						// Shift by half the growth so the filled area stays centred on the
						// selection.
						x1 -= delta / 2;
					} else {
						// modify the height
						final int delta = (int) (height * selectAspectRatio / modelAspectRatio) - height;
						height += delta;
						y1 -= delta / 2;
					}
					g.fillRect(x1, y1, width, height);
				}
			}
		}; // private OverlayPainter overlayPainter = new OverlayPainter()...
	} // public class ZoomRectState extends ControlState

	// ************************************************************
	// ***   Accessors used by the states and their helpers
	// ************************************************************

	public static ModelDrawArea2D getDrawArea(StateModelController2D controller)
	{
		// This accessor and every get...DrawArea below return the same modelDrawArea.
		return controller.modelDrawArea;
	}

	/*
	 * Whether custom cursors are used.
	 */
	public static boolean isUseCustomCursors()
	{
		return useCustomCursors;
	}

	public static Cursor getScaleCursor()
	{
		// The fallback returns the same SCALE_CURSOR.
		return SCALE_CURSOR;
	}

	public static Cursor getScaleCursorFallback()
	{
		return SCALE_CURSOR;
	}

	public static void scaleZoom2(StateModelController2D controller, double zoomFactor, boolean push)
	{
		controller.scaleZoom(zoomFactor, push);
	}// public static void scaleZoom2(StateModelController2D, double, boolean)

	public static ModelDrawArea2D getOverlayDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getScaleDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getRotateOverlayDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static double getRotationAngle(StateModelController2D controller)
	{
		return controller.rotationAngle;
	}

	public static double getHoverAngle(StateModelController2D controller)
	{
		return controller.hoverAngle;
	}

	public static double getPreviousAngle(StateModelController2D controller)
	{
		return controller.previousAngle;
	}

	public static Dimension getRotateSize(StateModelController2D controller)
	{
		return controller.lastSize;
	}

	public static Dimension getRotateSizeFallback(StateModelController2D controller)
	{
		return controller.lastSize;
	}

	// ***
	public static boolean isOutsideRotateRadius(int x, int y, int centerX, int centerY)
	{
		// center the (x,y) to the center position
		x -= centerX;
		// Comparing squared distances avoids a square root: 144 is 12 squared, matching
		// RotateDialOverlayPainter.RADIUS. A point exactly 12 px away counts as inside.
		y -= centerY;
		// outside of a radius of 12 pixels around the center?
		return x * x + y * y > 144;
	}

	/**
	 * Returns its argument so resets can be chained, as RotateAnyState does to clear both angles
	 * in one expression.
	 */
	public static double setRotationAngle(StateModelController2D controller, double rotationAngle)
	{
		controller.rotationAngle = rotationAngle;
		return rotationAngle;
	}

	public static double setPreviousAngle(StateModelController2D controller, double previousAngle)
	{
		controller.previousAngle = previousAngle;
		return previousAngle;
	}

	// ***
	public static ModelDrawArea2D getRotateDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static Dimension getPanSize(StateModelController2D controller)
	{
		return controller.lastSize;
	}

	public static Dimension getPanSizeFallback(StateModelController2D controller)
	{
		return controller.lastSize;
	}

	// ***
	public static ModelDrawArea2D getRotateStateDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static void pushTrafoState(StateModelController2D controller)
	{
		controller.pushTrafo();
	}

	public static Dimension getHoverSize(StateModelController2D controller)
	{
		return controller.lastSize;
	}

	public static Dimension getHoverSizeFallback(StateModelController2D controller)
	{
		return controller.lastSize;
	}

	public static double setHoverAngle(StateModelController2D controller, double hoverAngle)
	{
		controller.hoverAngle = hoverAngle;
		return hoverAngle;
	}

	public static ModelDrawArea2D getHoverDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getLeaveDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static Cursor getRotateCursor()
	{
		return ROTATE_CURSOR;
	}

	public static Cursor getRotateCursorFallback()
	{
		return ROTATE_CURSOR;
	}

	public static ModelDrawArea2D getActivateDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getOverlayAddDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getRepaintDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getOverlayRemoveDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getDeactivateDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getDeactivateRepaintDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static Cursor getMoveCursor()
	{
		return MOVE_CURSOR;
	}

	public static Cursor getMoveCursorFallback()
	{
		return MOVE_CURSOR;
	}

	public static ModelDrawArea2D getPressDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getPanCursorDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static Point2D getRotatedLocation(StateModelController2D controller, double x, double y)
	{
		return controller.getRotatedModelLocation(x, y);
	}

	public static Point2D getRotatedLocationFallback(StateModelController2D controller, double x, double y)
	{
		return controller.getRotatedModelLocation(x, y);
	}

	public static Vector3D getExtent(StateModelController2D controller)
	{
		return controller.extent;
	}

	public static Vector3D getExtentFallback(StateModelController2D controller)
	{
		return controller.extent;
	}

	public static double getZoom(StateModelController2D controller)
	{
		return controller.zoom;
	}

	public static Point2D getCenter(StateModelController2D controller)
	{
		return controller.center;
	}

	public static Point2D getCenterFallback(StateModelController2D controller)
	{
		return controller.center;
	}

	public static void setViewValues(StateModelController2D controller, double scale, double centerX, double centerY,
																		boolean clipZoomToLimits, boolean push)
	{
		controller.setValues(scale, centerX, centerY, true, push);
	}

	public static ModelDrawArea2D getReleaseDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getPanReleaseDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getPanActivateDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}

	public static ModelDrawArea2D getPickDrawArea(StateModelController2D controller)
	{
		return controller.modelDrawArea;
	}
} // public class StateModelController2D extends BasicModelController2D implements ToolBarElementProvider
