/*
 * Turns mouse input on a Swing 3D drawing area into changes of the view fields it inherits:
 * rotation quaternion, scale, distance and translation. Each control state (zoom boxes, scale,
 * distance, pan, rotate, pick) handles left-button press, drag and release while it is active in
 * the control manager. A separate state, pan by default, handles the middle button. Two view
 * states switch between perspective and parallel projection. The constructor builds every state
 * and action and keeps only those whose flag bit is set in the capabilities mask. Most handlers
 * change the shared fields and then call calcViewMat and updateView so the drawing area reflects
 * the change.
 */
package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.view.BorderListener;
import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.standard.spatial.BasicModelController3D;
import de.torrino.dxf.view.standard.spatial.ModelDrawArea3D;
import de.torrino.dxf.view.standard.spatial.View3D;
import de.torrino.dxf.view.swing.ToolBarElementProvider;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.gimmicks.swing.StateManager;
import de.torrino.gimmicks.swing.VisibleState;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Quaternion;
import de.torrino.trafo.Vector3D;
import unnamed.Config;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * A model controller that works with a {@link de.torrino.dxf.view.standard.spatial.View3D} and a {@link ModelDrawArea3D}.
 * It is steered by switchable control and view states and provides reset and history actions.
 */
public class StateModelController3D extends BasicModelController3D implements ToolBarElementProvider
{
   /**
    * A mask that sets all state flags to 1
    */
   public static final long STATE_MASK_ALL = 0x3007F;
   /**
    * A mask that sets all action flags to 1
    */
   public static final long ACTION_MASK_ALL = 0x1030100000000L;
   /**
    * A mask that sets all state and action flags to 1
    */
   public static final long STATE_ACTION_MASK_ALL = STATE_MASK_ALL|ACTION_MASK_ALL;

   // basic control state flags
   private static final long ZOOM_IN_RECT = 1;
   /**
    * Each flag is its own bit, so one long can carry control states in the low seven bits, view
    * modes at 0x10000 and 0x20000, and one-shot actions above bit 32; the capabilities and
    * selectedState masks are tested against these with bitwise AND.
    */
   private static final long ZOOM_OUT_RECT = 2;
   private static final long ZOOM_SCALE = 4;
   private static final long ZOOM_DISTANCE = 8;
   private static final long PAN_STATE = 0x10;
   private static final long ROTATE_STATE = 0x20;
   private static final long PICK_STATE = 0x40;
   // view mode flags
   private static final long PERSPECTIVE_RECT = 0x10000;
   private static final long PARALLEL_RECT = 0x20000;
   // one-shot actions
   private static final long HISTORY_BACKWARD = 0x10000000000L;
   private static final long HISTORY_FORWARD = 0x20000000000L;
   private static final long RESET_X = 0x100000000L;
   private static final long RESET_Y = 0x100000000L;
   private static final long RESET_Z = 0x100000000L;


   /**
    * Read once when the class loads, with a default of 128; it sets the alpha of the zoom-in fill,
    * and a value of 0 or less turns the fill off.
    */
   private static final int zoomAreaAlpha = Config.getInt("zoomin.area.alpha", 128);
   protected StateManager viewManager;  // handles perspective + parallel view
   protected StateManager controlManager; // handles the mouse control states
   private ViewState perspectiveState;
   private ViewState projectionState;
   private ControlState rotateState;
   private ControlState pickState;
   private ZoomBoxState zoomInState;
   private ZoomBoxState zoomOutState;
   private ControlState scaleState;
   private ControlState distanceState;
   private ControlState panState;
   private StateAction resetXAction;
   private StateAction resetZAction;
   private StateAction resetYAction;
   private StateAction backwardAction;
   private StateAction forwardAction;
   /**
    * Holds only the reset and history actions allowed by the capabilities mask, in the order
    * resetZ, resetX, resetY, backward, forward.
    */
   private final StateAction[] historyActions;
   /**
    * Both collections are kept as passed in, null included, and are handed out only as
    * unmodifiable views.
    */
   private Collection prependItems;
   private Collection additionalItems;
   /**
    * Receives middle-button events whatever control state is active; it starts as the pan state
    * even when pan is left out of the capabilities mask.
    */
   private ControlState middleMouseState;

   /**
    * Upper bound in milliseconds for the animated zoom of a zoom box; 0 makes the zoom jump at
    * once.
    */
   private long maxAnimationTime = 500;


   public StateModelController3D(View3D view, ModelDrawArea3D modelDrawArea)
   {
      this(view, modelDrawArea, true);
   }

   public StateModelController3D(View3D view, ModelDrawArea3D modelDrawArea, boolean isPerspective)
   {
      this(view, modelDrawArea, null, null, null, STATE_ACTION_MASK_ALL,
           isPerspective ? StateModelController3D.PERSPECTIVE_RECT : StateModelController3D.PARALLEL_RECT);
   }

   /**
    * A selectedState of 0 makes the main constructor fall back to perspective view with the rotate
    * state.
    */
   public StateModelController3D(View3D view, ModelDrawArea3D modelDrawArea,
                                 DxfReporter theReporter, long capabilities)
   {
      this(view, modelDrawArea, theReporter, null, null, capabilities, 0);
   }

   public StateModelController3D(View3D view, ModelDrawArea3D modelDrawArea,
                                 DxfReporter theReporter,
                                 Collection prependItems, Collection additionalActions,
                                 long capabilities, long selectedState)
   {
      // The perspective flag for the superclass is taken before the 0 default below is applied;
      // the default includes perspective, so both readings agree.
      super(view, modelDrawArea, theReporter, (selectedState & PARALLEL_RECT) == 0);
      if (selectedState == 0)
      {
         selectedState = PERSPECTIVE_RECT | ROTATE_STATE;
      }
      this.viewManager = new StateManager();
      this.controlManager = new StateManager();
      this.perspectiveState = new ViewState(PERSPECTIVE_RECT, "perspectiveState");
      this.projectionState = new ViewState(PARALLEL_RECT, "projectionState");
      this.rotateState = new ControlState(ROTATE_STATE, "rotateState")
      {
         // Keeps the sphere vector and the quaternion from the moment of the press, so every drag
         // measures from this start.
         public final void handleMousePressed(MouseEvent e)
         {
            prevX = e.getX();
            prevY = e.getY();
            startVec = createSphereVector(prevX, prevY);
            oldQuat = rotQuat;
         }

         public final void handleMouseDragged(MouseEvent e)
         {
            int curX = e.getX();
            int curY = e.getY();
            Vector3D cur;
            cur = createSphereVector(curX, curY);
            // Builds the rotation from the press vector to the current one and applies it to the
            // quaternion saved at press time, so each drag event replaces the previous result
            // rather than stacking small steps.
            rotQuat = (new Quaternion(startVec, cur)).mult(oldQuat);
            prevX = curX;
            prevY = curY;
            // A reduced model is drawn while dragging for speed; the release handler switches back
            // to the full model.
            modelDrawArea.displayReducedModel(true);
            updateView();
         }

         public final void handleMouseReleased(MouseEvent e)
         {
            // Release repeats the drag step so the final mouse position is applied before the full
            // model returns.
            handleMouseDragged(e);
            modelDrawArea.displayReducedModel(false);
         }

         public final boolean activate()
         {
            if (super.activate())
            {
               // initialized is false while the state is still being built, so this skips cursor
               // and help changes during construction.
               if (initialized)
               {
                  rotateInfo(false);
                  modelDrawArea.repaint();
               }
               return true;
            }
            else
            {
               return false;
            }
         }

         protected final void deactivate()
         {
            super.deactivate();
         }
      };
      this.pickState = new ControlState(PICK_STATE, "pickState")
      {
         private Point pressPoint;

         public final boolean activate()
         {
            if (super.activate())
            {
               pickInfo();
               return true;
            }
            else
            {
               return false;
            }
         }

         public final void handleMousePressed(MouseEvent e)
         {
            this.pressPoint = e.getPoint();
         }

         public final void handleMouseDragged(MouseEvent e)
         {
            // nothing to do
         }

         public final void handleMouseReleased(MouseEvent e)
         {
            // A release with no recorded press is ignored, and the point is cleared afterwards so
            // a stale press cannot be reused.
            if (this.pressPoint != null)
            {
               int dx = this.pressPoint.x - e.getX();
               int dy = this.pressPoint.y - e.getY();
               // Only a near-click picks: press (10,10) and release (12,11) give max(2,1)=2, under
               // 3, so pickAt runs, while a 3-pixel move in either axis counts as a drag and picks
               // nothing.
               if (Math.max(Math.abs(dx), Math.abs(dy)) < 3)
               {
                  pickAt(e.getPoint());
               }
            }
            this.pressPoint = null; // reset...
         }
      };
      this.zoomInState = new ZoomBoxState("zoomInState", true);
      this.zoomOutState = new ZoomBoxState("zoomOutState", false);
      this.scaleState = new ControlState(ZOOM_SCALE, "scaleState")
      {
         public final void handleMousePressed(MouseEvent e)
         {
            prevX = e.getX();
            prevY = e.getY();
         }

         public final void handleMouseDragged(MouseEvent e)
         {
            int curX = e.getX();
            int curY = e.getY();
            int dX = curX - prevX;
            int dY = curY - prevY;
            // The scale changes exponentially with the combined pixel movement: dragging 10 right
            // and 10 down multiplies it by 1.01^20, about 1.22, and dragging up or left shrinks it
            // by the same rule.
            scale *= Math.pow(1.01, dX + dY);
            calcViewMat();
            prevX = curX;
            prevY = curY;
            updateView();
         }

         public final void handleMouseReleased(MouseEvent e)
         {
            handleMouseDragged(e);
         }

         public final boolean activate()
         {
            if (super.activate())
            {
               if (initialized)
               {
                  zoomInfo();
               }
               return true;
            }
            else
            {
               return false;
            }
         }
      };

      this.distanceState = new ControlState(ZOOM_DISTANCE, "distanceState")
      {
         public final void handleMousePressed(MouseEvent e)
         {
            prevX = e.getX();
            prevY = e.getY();
         }

         public final void handleMouseDragged(MouseEvent e)
         {
            int curX = e.getX();
            int curY = e.getY();
            int dX = curX - prevX;
            int dY = curY - prevY;
            // The step grows with the current distance: with dist 100, diameter 50 and dX+dY of
            // 10, dist drops by 10*150/500 = 3 to 97, so the feel stays the same near and far.
            dist -= (dX + dY) * (Math.abs(dist) + diameter) / 500.0;
            calcViewMat();
            prevX = curX;
            prevY = curY;
            modelDrawArea.displayReducedModel(true);
            updateView();
         }

         public final void handleMouseReleased(MouseEvent e)
         {
            handleMouseDragged(e);
            modelDrawArea.displayReducedModel(false);
         }

         public final boolean activate()
         {
            if (super.activate())
            {
               if (initialized)
               {
                  scaleInfo(false);
               }
               return true;
            }
            else
            {
               return false;
            }
         }
      };
      this.panState = new ControlState(PAN_STATE, "panState")
      {
         private Cursor savedCursor = null;

         public final void handleMousePressed(MouseEvent e)
         {
            // The cursor is saved so the release can put it back; savedCursor being null
            // afterwards marks that nothing is left to restore.
            savedCursor = modelDrawArea.getViewComponent().getCursor();
            modelDrawArea.getViewComponent().setCursor(moveCursor);
            prevX = e.getX();
            prevY = e.getY();
         }

         public final void handleMouseDragged(MouseEvent e)
         {
            int curX = e.getX();
            int curY = e.getY();
            // Screen y grows downward, so the y delta is reversed; both deltas are scaled by
            // diameter/scale so the model follows the mouse at any zoom.
            Vector3D afterTrans = new Vector3D((curX - prevX) * diameter / scale,
                                               (prevY - curY) * diameter / scale,
                                               0.0);
            // The transposed rotation matrix is the inverse of a pure rotation, so it maps the
            // screen-plane movement back into model coordinates before translating.
            Matrix4X4 trans = rotQuat.getMatrix();
            trans.transponize();
            transTrafo.translate(trans.mult(afterTrans));
            prevX = curX;
            prevY = curY;
            modelDrawArea.displayReducedModel(true);
            updateView();
         }

         public final void handleMouseReleased(MouseEvent e)
         {
            handleMouseDragged(e);
            modelDrawArea.displayReducedModel(false);
            if (savedCursor != null)
            {
               modelDrawArea.getViewComponent().setCursor(savedCursor);
               savedCursor = null;
            }
         }

         public final boolean activate()
         {
            if (super.activate())
            {
               if (initialized)
               {
                  moveInfo(false);
               }
               return true;
            }
            else
            {
               return false;
            }
         }
      };
      // create and initialize actions
      this.resetXAction = new StateAction("resetXAction", StateModelController3D.RESET_X)
      {
         public final void actionPerformed(ActionEvent e)
         {
            reset('x');
         }
      };
      this.resetZAction = new StateAction("resetZAction", StateModelController3D.RESET_Z)
      {
         public final void actionPerformed(ActionEvent e)
         {
            reset('z');
         }
      };
      this.resetYAction = new StateAction("resetYAction", StateModelController3D.RESET_Y)
      {
         public final void actionPerformed(ActionEvent e)
         {
            reset('y');
         }
      };
      // Backward and forward start disabled and are switched only through the backwardChanged and
      // forwardChanged callbacks.
      this.backwardAction = new StateAction("backwardAction", StateModelController3D.HISTORY_BACKWARD)
      {
         {
            setEnabled(false);
         }

         public final void actionPerformed(ActionEvent e)
         {
            goBackward();
         }

         public final void backwardChanged(boolean canGoBackward)
         {
            setEnabled(canGoBackward);
         }
      };
      this.forwardAction = new StateAction("forwardAction", StateModelController3D.HISTORY_FORWARD)
      {
         {
            setEnabled(false);
         }

         public final void actionPerformed(ActionEvent e)
         {
            goForward();
         }

         public final void forwardChanged(boolean canGoForward)
         {
            setEnabled(canGoForward);
         }
      };
      this.middleMouseState = this.panState;
      // create an array of standard actions
      {
         // This order fixes the order of getHistoryActions.
         StateAction[] standardActions = { this.resetZAction, this.resetXAction, this.resetYAction,
                                           this.backwardAction, this.forwardAction };
         Collection usedActions = new LinkedList();
         StateAction action;
         for (int i = 0; i < standardActions.length; ++i)
         {
            action = standardActions[i];
            // An action is kept only if its flag shares a bit with the capabilities mask.
            if ((action.flag & capabilities) != 0)
            {
               usedActions.add(standardActions[i]);
            }
         }
         this.historyActions = (StateAction[])usedActions.toArray(new StateAction[usedActions.size()]);
      }
      // This order decides the fallback: the first state allowed by the capabilities mask is
      // activated when none of the allowed states is named in selectedState.
      ControlState[] controlStates = new ControlState[]{ this.zoomInState, this.zoomOutState,
                                                         this.scaleState, this.distanceState,
                                                         this.panState, this.rotateState, this.pickState };
      this.prependItems = prependItems;
      this.additionalItems = additionalActions;
      ControlState newState = null;
      ControlState activeState = null;
      for (int i = 0; i < controlStates.length; i++)
      {
         if ((capabilities & controlStates[i].getFlag()) != 0)
         {
            this.controlManager.addState(controlStates[i]);
            // keep track of first added: that one will be activated
            if (activeState == null)
            {
               activeState = controlStates[i];
            }
            // Only the first allowed state that is also named in selectedState is chosen, so extra
            // control bits in selectedState are ignored.
            if ((newState == null) && (selectedState & controlStates[i].getFlag()) != 0)
            {
               newState = controlStates[i];
            }
         }
      }
      // If capabilities allow no control state at all, newState stays null and no control state is
      // active.
      if (newState == null)
      {
         newState = activeState;
      }

      if (newState != null)
      {
         newState.activate();
      }

      if ((capabilities & this.perspectiveState.getFlag()) != 0)
      {
         this.viewManager.addState(this.perspectiveState);
      }
      if ((capabilities & this.projectionState.getFlag()) != 0)
      {
         this.viewManager.addState(this.projectionState);
      }
      // Only the two view bits of selectedState count here, and perspective is used when neither
      // is set.
      long selectedViewState = selectedState & (this.perspectiveState.getFlag() | this.projectionState.getFlag());
      if (selectedViewState == 0)
      {
         selectedViewState = this.perspectiveState.getFlag();
      }
      // Perspective is always activated first, and projection is then activated on top of it when
      // parallel view was asked for.
      this.perspectiveState.activate();
      if ((selectedViewState & this.projectionState.getFlag()) != 0)
      {
         this.projectionState.activate();
      }
      // Keeps the distance state enabled exactly while the perspective state is active, following
      // each ACTIVATION change.
      this.perspectiveState.addPropertyChangeListener("ACTIVATION", new PropertyChangeListener()
      {
         public final void propertyChange(PropertyChangeEvent evt)
         {
            distanceState.setEnabled(((Boolean)evt.getNewValue()).booleanValue());
         }
      });
      // The listener reacts only to later changes, so the current activation is copied once here.
      this.distanceState.setEnabled(this.perspectiveState.isActivated());
   }

   /**
    * Shows the scale cursor and the scale help message.
    */
   public void zoomInfo()
   {
      this.modelDrawArea.getViewComponent().setCursor(scaleCursor);
      displayRotationCircle(false);
      showHelpRes("msgScaleInfo");
   }

   /**
    * Does nothing when the requested mode is already active; parallel view is selected by
    * activating the projection state, not by deactivating the perspective one.
    */
   public void setPerspective(boolean activeValue)
   {
      if (activeValue != this.perspectiveState.isActivated())
      {
         if (activeValue)
         {
            this.perspectiveState.activate();
         }
         else
         {
            this.projectionState.activate();
         }
         calcViewMat();
         updateView();
      }
   }

   public boolean isPerspective()
   {
      // perspectiveState is null until the constructor assigns it, so calls made before then fall
      // back to the base class answer.
      if (this.perspectiveState != null)
      {
         return this.perspectiveState.isActivated();
      }
      else
      {
         return super.isPerspective();
      }
   }

   public Collection getControlActions()
   {
      return this.controlManager.getStates();
   }

   public Collection getViewActions()
   {
      return this.viewManager.getStates();
   }

   public void mousePressed(MouseEvent evt)
   {
      // Left-button events go to the active control state and middle-button events to
      // middleMouseState; when both bits are set the left button wins.
      if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
      {
         if (this.controlManager.getActiveState() != null)
            ((ControlState)this.controlManager.getActiveState()).handleMousePressed(evt);
      }
      else if ((evt.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
      {
         this.middleMouseState.handleMousePressed(evt);
      }
   }

   public void mouseReleased(MouseEvent evt)
   {
      if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
      {
         if (this.controlManager.getActiveState() != null)
            ((ControlState)this.controlManager.getActiveState()).handleMouseReleased(evt);
         // pushTrafo runs after every left release, even when no control state is active, and
         // after the handler has applied its final change; middle-button releases do not call it.
         pushTrafo();
      }
      else if ((evt.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
      {
         this.middleMouseState.handleMouseReleased(evt);
      }
   }

   public void mouseDragged(MouseEvent evt)
   {
      if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
      {
         if (this.controlManager.getActiveState() != null)
            ((ControlState)this.controlManager.getActiveState()).handleMouseDragged(evt);
      }
      else if ((evt.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
      {
         this.middleMouseState.handleMouseDragged(evt);
      }
   }

   public Collection getHistoryActions()
   {
      // The returned list is a fixed-size view over the internal array.
      return Arrays.asList(this.historyActions);
   }

   public Collection getPrependItems()
   {
      // Returns null rather than an empty collection when no items were passed to the constructor.
      return this.prependItems != null
            ? Collections.unmodifiableCollection(this.prependItems)
            : (Collection)null;
   }

   public Collection getAdditionalItems()
   {
      return this.additionalItems != null
            ? Collections.unmodifiableCollection(this.additionalItems)
            : (Collection)null;
   }

   public long getMaxAnimationTime()
   {
      return this.maxAnimationTime;
   }

   public void setMaxAnimationTime(long millis)
   {
      // Negative times are clamped to 0, which turns off the zoom animation.
      if (millis < 0)
      {
         millis = 0;
      }
      this.maxAnimationTime = millis;
   }

   public void activateZoomInState()
   {
      this.zoomInState.activate();
   }

   public void activateZoomOutState()
   {
      this.zoomOutState.activate();
   }

   public void activateZoomState()
   {
      this.scaleState.activate();
   }

   public void activatePanState()
   {
      this.panState.activate();
   }

   public void activateRotateState()
   {
      this.rotateState.activate();
   }

   public void activateMoveZState()
   {
      this.distanceState.activate();
   }

   public void activatePickState()
   {
      this.pickState.activate();
   }

   public ControlState getActiveState()
   {
      return (ControlState)this.controlManager.getActiveState();
   }

   public ZoomBoxState getZoomInState()
   {
      return this.zoomInState;
   }

   public ZoomBoxState getZoomOutState()
   {
      return this.zoomOutState;
   }

   public ControlState getZoomState()
   {
      return this.scaleState;
   }

   public ControlState getRotateState()
   {
      return this.rotateState;
   }

   public ControlState getPanState()
   {
      return this.panState;
   }

   public ControlState getPickState()
   {
      return this.pickState;
   }

   public StateAction getResetZAction()
   {
      return this.resetZAction;
   }

   public StateAction getResetXAction()
   {
      return this.resetXAction;
   }

   public StateAction getResetYAction()
   {
      return this.resetYAction;
   }

   public StateAction getBackwardAction()
   {
      return this.backwardAction;
   }

   public StateAction getForwardAction()
   {
      return this.forwardAction;
   }

   public ControlState getMiddleMouseState()
   {
      return middleMouseState;
   }

   /**
    * The state given here does not need to be registered in the control manager; it receives
    * middle-button events only.
    */
   public void setMiddleMouseState(ControlState middleMouseState)
   {
      this.middleMouseState = middleMouseState;
   }

   /**
    * Base for the reset and history actions; each registers itself as a border listener so the
    * backward and forward variants can follow the available history.
    */
   private abstract class StateAction extends FlaggedAction implements BorderListener
   {
      protected StateAction(String resName, long id)
      {
         super(resName, id);
         addBorderListener(this);
      }

      public void backwardChanged(boolean canGoBackward)
      {
      }

      public void forwardChanged(boolean canGoForward)
      {
      }

      protected Object clone() throws CloneNotSupportedException
      {
         return super.clone();
      }
   }

   /**
    * A projection mode; activating it recomputes the view matrix and redraws, since the projection
    * changes the matrix.
    */
   protected class ViewState extends VisibleState
   {
      private final long flag;
      private boolean initialized = false;
      private StateModelController3D owner;

      public ViewState(long flag, String key)
      {
         super(key);
         this.owner = StateModelController3D.this;
         this.flag = flag;
         // Set last so an activation that runs while the superclass constructor is still working
         // does not reach owner methods early.
         initialized = true;
      }

      public long getFlag()
      {
         return this.flag;
      }

      public boolean activate()
      {
         if (super.activate())
         {
            if (this.initialized)
            {
               this.owner.calcViewMat();
               this.owner.updateView();
            }
            return true;
         }
         else
         {
            return false;
         }
      }
   }

   /**
    * Base for the mouse-driven states. prevX and prevY hold the last handled position and are used
    * by the paint and release code of subclasses as well.
    */
   protected abstract class ControlState extends VisibleState
   {
      public int prevX;
      public int prevY;
      /**
       * true only once the constructor has finished; activate overrides check it before touching
       * cursors, help text or the view.
       */
      protected boolean initialized;
      private final long flag;
      private StateModelController3D owner;

      protected ControlState(long flag, String key)
      {
         super(key);
         this.owner = StateModelController3D.this;
         this.flag = flag;
         initialized = true;
      }

      public abstract void handleMousePressed(MouseEvent e);


      public abstract void handleMouseDragged(MouseEvent e);


      public abstract void handleMouseReleased(MouseEvent e);


      public void handleMouseMoved(MouseEvent e)
      {
      }


      public void handleMouseEntered(MouseEvent e)
      {
      }


      public void handleMouseLeft(MouseEvent e)
      {
      }

      /**
       * Redraws on activation so overlays or cursors tied to the previous state go away.
       */
      public boolean activate()
      {
         if (super.activate())
         {
            if (this.initialized)
            {
               this.owner.updateView();
            }
            return true;
         }
         else
         {
            return false;
         }
      }

      /**
       * Redraws after deactivation so nothing drawn for this state remains.
       */
      protected void deactivate()
      {
         super.deactivate();
         this.owner.updateView();
      }

      public long getFlag()
      {
         return this.flag;
      }
   }

   /**
    * Adds the flag that the constructor tests against the capabilities mask when choosing which
    * actions to keep.
    */
   private static abstract class FlaggedAction extends ResourcedAction
   {
      final long flag;

      public FlaggedAction(String resourceName, long flag)
      {
         super(resourceName);
         this.flag = flag;
      }
   }

   /**
    * Lets the user drag a rectangle and then zooms so that the rectangle fills the pane (zoom in)
    * or the pane shrinks into it (zoom out).
    */
   final class ZoomBoxState extends ControlState
   {
      public boolean zoomIn;
      public int currentX;
      public int currentY;
      /**
       * Read from the configuration with a default of 15; the drag must move at least this many
       * pixels on one axis before the box counts.
       */
      private int dragMin = Config.getInt("view.zoom.dragmin", 15);
      /**
       * Reset on every press and set once the drag passes dragMin; the release uses it to tell a
       * box from a click.
       */
      private boolean overlayShown;
      private OverlayPainter overlayPainter = new OverlayPainter()
      {
         public final void paintOverlay(Graphics g, Dimension areaSize)
         {
            // The box uses the rotation-circle color for its outline.
            Color zoomColor = getRotationCircleColor();
            g.setColor(zoomColor);
            int rectX = ZoomBoxState.this.prevX, rectY = ZoomBoxState.this.prevY;
            int rectW = StateModelController3D.ZoomBoxState.this.currentX - StateModelController3D.ZoomBoxState.this.prevX;
            int rectH = StateModelController3D.ZoomBoxState.this.currentY - StateModelController3D.ZoomBoxState.this.prevY;
            // A drag up or to the left gives negative sizes, so the corner is moved and the size
            // made positive before drawing.
            if (rectW < 0)
            {
               rectX += rectW;
               rectW = -rectW;
            }
            if (rectH < 0)
            {
               rectY += rectH;
               rectH = -rectH;
            }
            g.drawRect(rectX, rectY, rectW, rectH);
            // The fill shows the area that will really be visible after zoom-in, not the raw drag
            // box.
            if (StateModelController3D.ZoomBoxState.this.zoomIn && (zoomAreaAlpha > 0))
            {
               if (zoomColor.getAlpha() != zoomAreaAlpha)
               {
                  zoomColor = new Color(zoomColor.getRed(), zoomColor.getGreen(), zoomColor.getBlue(),
                                        zoomAreaAlpha);
                  g.setColor(zoomColor);
               }
               Dimension zoomSize = modelDrawArea.getSize();
               // The box is widened or heightened around its centre to the pane's aspect: for an
               // 800x600 pane and a 100x100 box, scaleX 8 beats scaleY 6, so the width becomes
               // 100*8/6 = 133 and x moves left by 16.
               double scaleX = (double)zoomSize.width / rectW;
               double scaleY = (double)zoomSize.height / rectH;
               if (scaleX > scaleY)
               {
                  int newRectW = (int)(rectW * scaleX / scaleY);
                  rectX += (rectW - newRectW) / 2;
                  rectW = newRectW;
               }
               else
               {
                  int newRectH = (int)(rectH * scaleY / scaleX);
                  rectY += (rectH - newRectH) / 2;
                  rectH = newRectH;
               }
               g.fillRect(rectX, rectY, rectW, rectH);
            }
         }
      };

      public ZoomBoxState(String key, boolean zoomIn)
      {
         super(zoomIn ? ZOOM_IN_RECT : ZOOM_OUT_RECT, key);
         this.zoomIn = zoomIn;
         this.overlayShown = false;
      }

      /**
       * Adds the overlay painter once, on the first move of at least dragMin pixels, and reports
       * whether the overlay is showing.
       */
      private boolean updateOverlayShown(int curX, int curY)
      {
         if (!this.overlayShown)
         {
            if ((Math.abs(curX - prevX) >= dragMin) ||
                (Math.abs(curY - prevY) >= dragMin))
            {
               this.overlayShown = true;
               modelDrawArea.addOverlayPainter(this.overlayPainter, false);
            }
         }
         return this.overlayShown;
      }

      public final void handleMousePressed(MouseEvent e)
      {
         this.currentX = this.prevX = e.getX();
         this.currentY = this.prevY = e.getY();
         // The overlay flag is cleared on each press so a new drag must again pass dragMin.
         this.overlayShown = false;
      }

      public final void handleMouseDragged(MouseEvent e)
      {
         this.currentX = e.getX();
         this.currentY = e.getY();
         // Repaints only once the overlay is showing, so small drags cause no redraw.
         if (updateOverlayShown(this.currentX, this.currentY))
         {
            modelDrawArea.repaint();
         }
      }

      public final void handleMouseReleased(MouseEvent e)
      {
         this.currentX = e.getX();
         this.currentY = e.getY();
         // A release that never passed dragMin leaves the view as it is.
         if (updateOverlayShown(this.currentX, this.currentY))
         {
            // get rid of overlay
            modelDrawArea.removeOverlayPainter(this.overlayPainter, false);
            // do zoom
            int mX = (this.currentX + this.prevX) / 2;
            // The box centre and size drive the zoom: the centre sets the translation and the
            // larger relative side sets the factor.
            int mY = (this.currentY + this.prevY) / 2;
            int w = Math.abs(this.currentX - this.prevX);
            int h = Math.abs(this.currentY - this.prevY);
            Dimension paneSize = modelDrawArea.getSize();
            // For an 800x600 pane and a 200x100 box the ratios are 0.25 and about 0.167, so
            // maxScale is 0.25; zoom-in turns that into a factor of 4, and zoom-out keeps 0.25.
            double maxScale = Math.max((double)w / paneSize.width, (double)h / paneSize.height);
            // A box with no size gives 0 and would divide by zero below; this can only happen when
            // dragMin is 0 or less.
            if (maxScale == 0)
            {
               // strange...
               return;
            }
            if (this.zoomIn)
            {
               maxScale = 1 / maxScale;
            }
            // Offset from the pane centre to the box centre, with y reversed and scaled by
            // dist/scale, so the box centre moves to the middle of the view.
            Vector3D translation = new Vector3D((paneSize.width / 2 - mX) * dist / scale,
                                                (mY - paneSize.height / 2) * dist / scale,
                                                0.0);
            // The transposed rotation maps the screen offset into model coordinates, as in
            // panning.
            Matrix4X4 tMtx = rotQuat.getMatrix();
            tMtx.transponize();
            // The last redraw time is treated as at least 10 ms so the step count below stays
            // finite.
            long currentRedrawTime = Math.max(modelDrawArea.getLastRedrawTimeMillis(), 10);
            // Animation is used only when at least five redraws fit in maxAnimationTime; slower
            // redraws apply the zoom in one step.
            if ((maxAnimationTime > 0) && (currentRedrawTime < maxAnimationTime / 5))
            {  // make zoom animation...
               // With 500 ms and a 40 ms redraw, 40 is under 100, so there are 12 steps.
               int currentSteps = (int)(maxAnimationTime / currentRedrawTime);
               // The factor is split geometrically, so with 12 steps a factor of 4 becomes
               // 4^(1/12), about 1.12 per step, and their product is again 4.
               maxScale = Math.pow(maxScale, 1.0 / currentSteps);
               // The translation is mapped to model space first and then divided evenly; since the
               // mapping is linear, the steps add up to the same result as the one-step branch.
               translation = tMtx.mult(translation);
               translation = translation.mult(1.0 / currentSteps);
               // The steps run on a new thread so this handler returns at once and the view keeps
               // repainting between steps.
               new Thread(new ZoomAnimation(currentSteps, translation, maxScale)).start();
            }
            else
            {
               transTrafo.translate(tMtx.mult(translation));
               scale *= maxScale;
               calcViewMat();
               updateView();
            }
         }
      }

      /**
       * Shows the scale cursor and help text when the zoom box becomes active, as the scale state
       * does.
       */
      public final boolean activate()
      {
         if (super.activate())
         {
            if (this.initialized)
            {
               zoomInfo();
            }
            return true;
         }
         else
         {
            return false;
         }
      }

      /**
       * Applies the zoom in small steps, redrawing on the event dispatch thread after each step.
       */
      private final class ZoomAnimation implements Runnable
      {
         /**
          * steps is the step count, translation the model-space move per step, and factor the
          * scale multiplier per step.
          */
         private int steps;
         private Vector3D translation;
         private double factor;

         ZoomAnimation(int steps, Vector3D translation, double factor)
         {
            this.steps = steps;
            this.translation = translation;
            this.factor = factor;
         }

         public final void run()
         {
            // Each step changes and redraws the view on the event dispatch thread, and the
            // animation thread blocks until it has finished, so the steps are paced by the redraw time.
            // An interrupted or failed redraw does not stop the remaining steps.
            for (int i = 0; i < this.steps; i++)
            {
               try
               {
                  SwingUtilities.invokeAndWait(new Runnable()
                  {
                     public final void run()
                     {
                        transTrafo.translate(ZoomAnimation.this.translation);
                        scale *= ZoomAnimation.this.factor;
                        calcViewMat();
                        updateView();
                     }
                  });
               }
               catch (InterruptedException e)
               {
               }
               catch (InvocationTargetException e)
               {
               }
            }
         }
      }
   }
}
