package de.torrino.dxf.view.java3d;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupOnBehaviorPost;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.swing.KeyStroke;

/**
 * Base class for all dragging mouse actions. <br/>
 * Subclasses should define drag transformations.
 */
public
abstract
class MouseDragBehavior
        extends Behavior
        implements KeyListener,
        MouseListener,
        MouseMotionListener,
        MouseWheelListener {
    /**
     * Inner representation of a button binding.
     */
    static final class ButtonBinding {
        int button;
        /**
         * Extended modifier bits that must all be set; mask holds the bits that must all be clear.
         */
        int modifiers;
        int mask;

        /**
         * Complete constructor.
         */
        public ButtonBinding(final int buttonParam,
                             int modifiersParam,
                             final int modifiersExParam) {
            button = buttonParam;

            int argModifiersEx = modifiersExParam;

            // Each button binding requires its own button held and the other two released, and
            // NOBUTTON requires all three released. For example, BUTTON1 with CTRL and SHIFT gives
            // modifiers CTRL|BUTTON1_DOWN and mask SHIFT|BUTTON2_DOWN|BUTTON3_DOWN. Other button
            // values are kept unchanged.
            switch (buttonParam) {
            case MouseEvent.NOBUTTON: {
                argModifiersEx |= MouseEvent.BUTTON1_DOWN_MASK
                        | MouseEvent.BUTTON2_DOWN_MASK
                        | MouseEvent.BUTTON3_DOWN_MASK;
                break;
            }

            case MouseEvent.BUTTON1: {
                modifiersParam |= MouseEvent.BUTTON1_DOWN_MASK;
                argModifiersEx |= MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK;
                break;
            }

            case MouseEvent.BUTTON2: {
                modifiersParam |= MouseEvent.BUTTON2_DOWN_MASK;
                argModifiersEx |= MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK;
                break;
            }

            case MouseEvent.BUTTON3: {
                modifiersParam |= MouseEvent.BUTTON3_DOWN_MASK;
                argModifiersEx |= MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK;
                break;
            }
            }

            modifiers = modifiersParam;
            mask = argModifiersEx;
        }

        /**
         * Equality over all three derived fields lets removeButton find a binding rebuilt from the
         * same arguments. List.remove drops only the first equal one.
         */
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ButtonBinding)) return false;

            final ButtonBinding that = (ButtonBinding) obj;

            if (button != that.button)
                return false;
            if (mask != that.mask)
                return false;
            if (modifiers != that.modifiers)
                return false;

            return true;
        }

        public final int hashCode() {
            int result;
            result = button;
            result = 29 * result + modifiers;
            result = 29 * result + mask;
            return result;
        }
    }


    /**
     * Binds one KeyStroke to an action; invoke runs when dispatchKeyEvent sees that stroke.
     */
    protected
    abstract
    static class KeyMapper {
        private final KeyStroke keyStroke;

        protected KeyMapper(final KeyStroke keyStrokeParam) {
            keyStroke = keyStrokeParam;
        }

        public abstract void invoke(KeyEvent keyEvent);

        /**
         * Equality and hash rest on the keystroke alone here; subclasses narrow equality by type
         * and steps.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof KeyMapper)) return false;

            final KeyMapper keyMapper = (KeyMapper) o;

            if (!keyStroke.equals(keyMapper.keyStroke))
                return false;

            return true;
        }

        public int hashCode() {
            return keyStroke.hashCode();
        }

        public KeyStroke getKeyStroke() {
            return keyStroke;
        }
    }

    private
    final
    class MotionKeyMapper
            extends KeyMapper {
        /** Surrounding class. */
        private MouseDragBehavior owner;
        /** x-step. */
        private int stepX;
        /** y-step. */
        private int stepY;

        public MotionKeyMapper(final KeyStroke keyStroke, final int x, final int y) {
            super(keyStroke);
            owner = MouseDragBehavior.this;
            stepX = x;
            stepY = y;
        }

        public
        final
        void invoke(final KeyEvent keyEvent) {
            // Replays a drag from (0,0) to (stepX, stepY). With the default end handling this is
            // one applyDragTransformation with dx=stepX and dy=stepY. It runs on the thread
            // delivering the key event, not through the mouse event queue.
            owner.applyStartTransformation(keyEvent, 0, 0);
            owner.applyEndTransformation(keyEvent, stepX, stepY, stepX, stepY, true);
        }

        public final boolean equals(Object obj) {
            if (this == obj) return true;
            // The type check keeps a reset mapper and a motion mapper on the same keystroke
            // unequal, so neither can be removed through the other.
            if (!(obj instanceof MotionKeyMapper)) return false;
            if (!super.equals(obj)) return false;

            final MotionKeyMapper that = (MotionKeyMapper) obj;

            if (stepX != that.stepX)
                return false;
            if (stepY != that.stepY)
                return false;

            return true;
        }

        public final int hashCode() {
            int result = super.hashCode();
            result = 29 * result + stepX;
            result = 29 * result + stepY;
            return result;
        }
    }

    private
    final
    class ResetKeyMapper
            extends KeyMapper {
        /** Surrounding class. */
        private MouseDragBehavior owner;

        public ResetKeyMapper(final KeyStroke keyStroke) {
            super(keyStroke);
            owner = MouseDragBehavior.this;
        }

        public
        final
        void invoke(final KeyEvent keyEvent) {
            owner.reset();
        }

        /**
         * Equal when of the same type with the same keystroke; the inherited keystroke hash stays
         * consistent with this.
         */
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ResetKeyMapper)) return false;
            if (!super.equals(obj)) return false;


            return true;
        }

    }

    /** List of button bindings, searched from the last one added. */
    private List buttons = new ArrayList();
    /** List of transform groups to affect. */
    private Collection transformGroups = new ArrayList();
    /** WakeupOnElapsedFrames criterion, waking up every frame. */
    protected WakeupOnElapsedFrames framesWakeup;
    /** WakeupOnBehaviorPost criterion. */
    protected WakeupOnBehaviorPost postWakeup;

    // Optimization queue
    protected List eventQueue = new ArrayList();
    private boolean eventPosted = false;

    /** Component receiving the input events. */
    protected Component component;

    /** last handled mouse position. */
    protected int lastX = 0;
    /** last handled mouse position. */
    protected int lastY = 0;

    /** was behavior dragged since the latest button pressed event?*/
    protected boolean wasDragged = false;

    private boolean absolute = false;
    private Transform3D tempTransform = new Transform3D();
    private Transform3D combinedTransform = new Transform3D();
    private Collection dragListeners = new LinkedList();

    /** Map from KeyStroke to its KeyMapper. */
    private Map keyMappers = new HashMap();

    /**
     * Read by subclasses; MouseMoveZBehavior negates its z step when this is set.
     */
    private boolean transformingView = false;

    /**
     * Simple constructor with only one button binding.
     *
     * @param button    see {@link MouseEvent}
     * @param modifiers see {@link MouseEvent}
     * @param mask      see {@link MouseEvent}
     */
    public MouseDragBehavior(final int button,
                             final int modifiers,
                             final int mask) {

        // Bindings added later with addButton are checked before this one.
        addButton(button, modifiers, mask);
    }

    /**
     * Return, whether the behaviour is absolute or relative to the current
     * coordinate system.
     */
    public boolean isAbsolute() {
        return absolute;
    }

    /**
     * Define, whether the behaviour is absolute or relative to the current
     * coordinate system.
     */
    protected void setAbsolute(boolean bAbsolute) {
        absolute = bAbsolute;
    }

    /**
     * Define the component (or Canvas3D) that receives the mouse events.
     */
    public void setComponent(Component c) {
        // Detach from the previous component first, so it stops feeding this behavior.
        if (component != null) {
            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
            component.removeMouseWheelListener(this);
            component.removeKeyListener(this);
        }

        this.component = c;

        // c must not be null; the listeners are added without a check.
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
        component.addMouseWheelListener(this);
        component.addKeyListener(this);
    }

    /**
     * Add additional button.
     *
     * @param button    see {@link MouseEvent}
     * @param modifiers see {@link MouseEvent}
     * @param mask      see {@link MouseEvent}
     */
    public void addButton(final int button,
                          final int modifiers,
                          final int mask) {
        // Duplicates are allowed; matchButton scans from the end, so the newest matching binding
        // wins.
        buttons.add(new ButtonBinding(button, modifiers, mask));
    }

    /**
     * Remove button binding.
     *
     * @param button    see {@link MouseEvent}
     * @param modifiers see {@link MouseEvent}
     * @param mask      see {@link MouseEvent}
     */
    public void removeButton(final int button,
                             final int modifiers,
                             final int mask) {
        // Needs the same three arguments as the add call, since the derived fields are compared.
        buttons.remove(new ButtonBinding(button, modifiers, mask));
    }

    /**
     * Add transform group.
     */
    public void addTransformGroup(TransformGroup transformGroup) {
        transformGroups.add(transformGroup);
    }

    /**
     * Remove transform group.
     */
    public void removeTransformGroup(TransformGroup transformGroup) {
        transformGroups.remove(transformGroup);
    }

    /**
     * Get all transform groups.
     *
     * @return unmodifiable collection of all transform groups.
     */
    public Collection getTransformGroups() {
        return Collections.unmodifiableCollection(transformGroups);
    }

    /**
     * Set up the wakeup criteria of this behavior.
     */
    public void initialize() {
        framesWakeup = new WakeupOnElapsedFrames(1);

        // private post id used to signal queued events
        postWakeup = new WakeupOnBehaviorPost(this, 343054);
        // Start by waiting for the first queued mouse event.
        wakeupOn(postWakeup);
    }

    /**
     * Method to handle wakeup of the Behavior.
     */
    public void processStimulus(Enumeration criteria) {
        while (criteria.hasMoreElements()) {

            WakeupCondition criterion = (WakeupCondition) criteria.nextElement();

            if (criterion instanceof WakeupOnBehaviorPost) {
                // get queued events
                MouseEvent[] events;
                // Copy and clear under the lock, then dispatch outside it, so listener threads
                // adding events wait only for the copy. The emptied queue makes the next
                // queueMouseEvent see size 1 and post again.
                synchronized (eventQueue) {
                    events = (MouseEvent[]) eventQueue.toArray(new MouseEvent[eventQueue.size()]);
                    eventQueue.clear();
                }

                // iterate events and do what must be done
                dispatchMouseEvents(events);

            } else if (criterion instanceof WakeupOnElapsedFrames) {
                MouseEvent[] events;
                synchronized (eventQueue) {
                    events = (MouseEvent[]) eventQueue.toArray(new MouseEvent[eventQueue.size()]);
                    eventQueue.clear();
                }
                dispatchMouseEvents(events);
            }
        }

        // Wait for the next post when the queue is empty, else drain it on the next frame
        synchronized (eventQueue) {
            if (eventQueue.isEmpty()) {
                wakeupOn(postWakeup);
            } else {
                wakeupOn(framesWakeup);
            }
        }
    }

    /**
     * Reset current view transformation.
     */
    public void reset() {
        // Only absolute behaviors reset, by setting identity on every group; in relative mode
        // reset does nothing.
        if (isAbsolute()) {
            Transform3D t3d = new Transform3D();
            applyTransformation(t3d, true);
        }
    }

    private void dispatchMouseEvents(final MouseEvent[] events) {
        for (int i = 0; i < events.length; i++) {
            final MouseEvent mouseEvent = events[i];

            switch (mouseEvent.getID()) {

            case MouseEvent.MOUSE_DRAGGED: {

                ButtonBinding b;
                // The binding is matched again at dispatch time against the current binding list.
                if ((b = matchButton(mouseEvent)) != null) {
                    int x = mouseEvent.getX();
                    int y = mouseEvent.getY();
                    // Delta from the last handled press or drag position: last (100,50) and now
                    // (104,47) give dx=4, dy=-3.
                    int dx = x - lastX;
                    int dy = y - lastY;

                    applyDragTransformation(mouseEvent, x, y, dx, dy);

                    lastX = x;
                    lastY = y;
                    wasDragged = true;
                }

                break;
            }

            case MouseEvent.MOUSE_PRESSED: {

                ButtonBinding b;
                if ((b = matchButton(mouseEvent)) != null) {
                    int x = mouseEvent.getX();
                    int y = mouseEvent.getY();

                    applyStartTransformation(mouseEvent, x, y);

                    lastX = x;
                    lastY = y;
                    // Cleared so that a release with no drag in between reports zero movement.
                    wasDragged = false;
                }

                break;
            }

            case MouseEvent.MOUSE_RELEASED: {
                ButtonBinding b;
                if ((b = matchButton(mouseEvent)) != null) {
                    int x = mouseEvent.getX();
                    int y = mouseEvent.getY();
                    int dx = x - lastX;
                    int dy = y - lastY;

                    // A click without a drag reports dx=dy=0, even if the pointer moved between
                    // press and release.
                    if (!wasDragged) {
                        dx = 0;
                        dy = 0;
                    }

                    applyEndTransformation(mouseEvent, x, y, dx, dy, wasDragged);

                    lastX = x;
                    lastY = y;
                }
                break;
            }

            case MouseEvent.MOUSE_WHEEL: {
                // Only MouseWheelEvent carries MOUSE_WHEEL, so the cast holds.
                MouseWheelEvent mouseWheelEvent = (MouseWheelEvent) mouseEvent;
                ButtonBinding b;
                if ((b = matchButton(mouseWheelEvent)) != null) {
                    // Wheel notches arrive as dy with x, y and dx zero; negative rotation means
                    // the wheel turned up or away.
                    applyDragTransformation(mouseWheelEvent, 0, 0, 0, mouseWheelEvent.getWheelRotation());
                }

                break;
            }
            }
        }
    }

    protected ButtonBinding matchButton(final MouseEvent mouseEvent) {

        // Newest first: the most recently added matching binding wins.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            final ButtonBinding b = (ButtonBinding) buttons.get(i);

            boolean bMatch = true;

            // check type of event
            switch (mouseEvent.getID()) {
            // Press and release must come from the binding's own button and also pass the modifier
            // test.
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED: {
                // check button
                if (bMatch = mouseEvent.getButton() == b.button) {

                    // add requested button plus mask
                    int modex;
                    // A release event no longer carries the released button's down bit, while a
                    // press carries it. ORing the bit in lets one rule match both.
                    modex = mouseEvent.getModifiersEx();
                    switch (b.button) {
                    case 1:
                        modex |= InputEvent.BUTTON1_DOWN_MASK;
                        break;
                    case 2:
                        modex |= InputEvent.BUTTON2_DOWN_MASK;
                        break;
                    case 3:
                        modex |= InputEvent.BUTTON3_DOWN_MASK;
                        break;
                    }

                    // check modifiers (including masked)
                    bMatch &= (modex & (b.modifiers | b.mask)) == b.modifiers;
                }
                break;
            }

            // Drags and wheel turns are judged only by the held buttons and keys: all modifier
            // bits set, all mask bits clear. A Ctrl+left drag gives CTRL|BUTTON1_DOWN; with Shift
            // also held, the SHIFT mask bit fails the match.
            case MouseEvent.MOUSE_WHEEL:
            default: {
                // check modifiers (including masked)
                bMatch &= (mouseEvent.getModifiersEx() & (b.modifiers | b.mask)) == b.modifiers;
                break;
            }
            }

            if (bMatch) return b;
        }

        // Null when no binding fits; callers then ignore the event.
        return null;
    }

    protected void applyTransformation(Transform3D t3d, boolean bAbsolute) {
        // A null transform is a no-op.
        if (t3d == null) return;

        // apply transformation to all registered transform groups
        for (Iterator it = transformGroups.iterator(); it.hasNext();) {
            TransformGroup tg = (TransformGroup) it.next();

            // Absolute replaces each group's transform. Relative premultiplies (new = t3d ×
            // current), so t3d acts on top of the existing transform. The scratch transforms are
            // reused rather than allocated per group.
            if (bAbsolute) {
                tg.setTransform(t3d);
            } else {
                tg.getTransform(tempTransform);
                combinedTransform.mul(t3d, tempTransform);
                tg.setTransform(combinedTransform);
            }
        }

    }

    /**
     * Initialize relative transformation.
     * Called when a matching button is pressed.
     *
     * @param event InputEvent which started the dragging
     * @param x     current position
     * @param y     current position
     *
     * @see #applyDragTransformation
     */
    public void applyStartTransformation(InputEvent event, int x, int y) {
    }

    /**
     * Calculate drag transformation.
     *
     * @param event InputEvent which catches what was dragged
     * @param x     current position
     * @param y     current position
     * @param dx    distance moved in horizontal axis
     * @param dy    distance moved in vertical axis
     */
    public abstract void applyDragTransformation(InputEvent event, int x, int y, int dx, int dy);

    /**
     * Calculate end transformation.
     *
     * @param event    InputEvent which catches what was dragged
     * @param x        current position returned by up-click
     * @param y        current position returned by up-click
     * @param dx       distance moved in horizontal axis
     * @param dy       distance moved in vertical axis
     * @param bDragged whether there was dragging, or not
     */
    public void applyEndTransformation(InputEvent event, int x, int y, int dx, int dy, boolean bDragged) {
        // By default, a release after a drag applies its last delta as one more drag step; a plain
        // click changes nothing.
        if (bDragged) {
            applyDragTransformation(event, x, y, dx, dy);
        }
    }

    // Some methods of different Listeners

    protected void queueMouseEvent(final MouseEvent mouseEvent) {
        // Non-matching events never enter the queue, so they never wake the behavior.
        if (matchButton(mouseEvent) == null) return;

        synchronized (eventQueue) {
            // add queue entry
            eventQueue.add(mouseEvent);

            // very first element in list -> post event
            if (eventQueue.size() == 1) {
                eventPosted = false;
                // Only the empty-to-one transition posts; later events ride along until
                // processStimulus drains the queue. The id must equal the one in initialize's
                // WakeupOnBehaviorPost, or the behavior never wakes.
                postId(343054);
            }
        }
    }

    /**
     * Clicks are ignored; press and release already drive start and end.
     */
    public void mouseClicked(MouseEvent e1) {
    }

    public void mousePressed(MouseEvent e1) {
        queueMouseEvent(e1);
    }

    public void mouseReleased(MouseEvent e1) {
        queueMouseEvent(e1);
    }

    public void mouseEntered(MouseEvent e1) {
    }

    public void mouseExited(MouseEvent e1) {
    }

    public void mouseDragged(MouseEvent e1) {
        queueMouseEvent(e1);
    }

    public void mouseMoved(MouseEvent e1) {
    }

    public void mouseWheelMoved(MouseWheelEvent e1) {
        queueMouseEvent(e1);
    }


    /**
     * Add {@link MouseDragListener}.
     * @param listener
     */
    public void addDragListener(MouseDragListener listener) {
        dragListeners.add(listener);
    }

    /**
     * Remove {@link MouseDragListener}.
     * @param listener
     */
    public void removeDragListener(MouseDragListener listener) {
        dragListeners.remove(listener);
    }

    /**
     * true calls draggingStart and false calls draggingEnd, on every listener in registration
     * order.
     */
    protected void informDragListeners(boolean bStart) {
        if (bStart) {
            for (Iterator it = dragListeners.iterator(); it.hasNext();) {
                MouseDragListener dragListener = (MouseDragListener) it.next();
                dragListener.draggingStart(this);
            }
        } else {
            for (Iterator it = dragListeners.iterator(); it.hasNext();) {
                MouseDragListener dragListener = (MouseDragListener) it.next();
                dragListener.draggingEnd(this);
            }
        }
    }

    /**
     * Bind {@link KeyMapper} to its {@link KeyMapper#getKeyStroke()}
     *
     * @param keyMapper
     */
    protected void addKeyMapper(final KeyMapper keyMapper) {
        // Replaces any mapper already bound to the same keystroke.
        keyMappers.put(keyMapper.getKeyStroke(), keyMapper);
    }

    /**
     * Remove the {@link KeyMapper} from being bound to its {@link KeyMapper#getKeyStroke()}
     *
     * @param keyMapper
     * @return whether an equal mapper was bound and removed
     */
    protected boolean removeKeyMapper(final KeyMapper keyMapper) {
        // Removes only when the bound mapper is equal, type and steps included; a different mapper
        // on that keystroke stays. An unbound keystroke gives null here and returns false.
        if (keyMapper.equals(keyMappers.get(keyMapper.getKeyStroke()))) {
            keyMappers.remove(keyMapper.getKeyStroke());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Add a default key mapper, that performs transformations corresponding to
     * {@link #applyStartTransformation(java.awt.event.InputEvent,int,int)} and
     * {@link #applyEndTransformation}
     *
     * @param keyStroke
     * @param x         horizontal step
     * @param y         vertical step
     */
    public void addMotionKeyMapper(final KeyStroke keyStroke, final int x, final int y) {
        addKeyMapper(new MotionKeyMapper(keyStroke, x, y));
    }

    /**
     * @param keyStroke
     * @param x         horizontal step
     * @param y         vertical step
     * @return
     * @see #removeKeyMapper
     */
    public boolean removeMotionKeyMapper(final KeyStroke keyStroke, final int x, final int y) {
        return removeKeyMapper(new MotionKeyMapper(keyStroke, x, y));
    }

    /**
     * Add a default key mapper, that performs reset transformation {@link #reset()}
     *
     * @param keyStroke
     */
    public void addResetKeyMapper(final KeyStroke keyStroke) {
        addKeyMapper(new ResetKeyMapper(keyStroke));
    }

    /**
     * @return
     * @see #removeKeyMapper
     */
    public boolean removeResetKeyMapper(final KeyStroke keyStroke) {
        return removeKeyMapper(new ResetKeyMapper(keyStroke));
    }

    /**
     * Remove all {@link KeyMapper}-registrations
     */
    public void removeAllKeyMappers() {
        keyMappers.clear();
    }

    /**
     * Add motion key mappers (see {@link #addMotionKeyMapper(KeyStroke, int, int)}) to the numpad keys
     * around the center key, and optionally a reset key mapper to the center key.
     *
     * @param modifiers  modifiers to associate with the key strokes
     * @param stepX      horizontal step
     * @param stepY      vertical step
     * @param keptLocked whether the center key resets the transformation
     * @see java.awt.event.KeyEvent
     */
    public void addNumpadCenterMapper(final int modifiers, final int stepX, final int stepY, final boolean keptLocked) {

        // Steps follow each key's position around the center key, with screen y growing downward.
        // With stepX=stepY=10, NUMPAD9 gives (10,-10), up and right. getKeyStroke(int,int) makes
        // key-pressed strokes, so these fire on press only.
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, modifiers), -stepX, stepY);
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, modifiers), 0, stepY);
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, modifiers), stepX, stepY);
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, modifiers), -stepX, 0);
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, modifiers), stepX, 0);
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, modifiers), -stepX, -stepY);
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, modifiers), 0, -stepY);
        addMotionKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, modifiers), stepX, -stepY);

        // keptLocked only decides whether the center key gets a reset mapper.
        if (keptLocked) {
            addResetKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, modifiers));
        }
    }

    /**
     * @see #addNumpadCenterMapper
     */
    public void removeNumpadCenterMapper(final int modifiers, final int stepX, final int stepY, final boolean keptLocked) {

        // Keys, modifiers, steps and keptLocked must be the ones the add call used; any mismatch
        // leaves that mapper bound, and the boolean results are discarded.
        removeMotionKeyMapper(KeyStroke.getKeyStroke(97, modifiers), -stepX, stepY);
        removeMotionKeyMapper(KeyStroke.getKeyStroke(98, modifiers), 0, stepY);
        removeMotionKeyMapper(KeyStroke.getKeyStroke(99, modifiers), stepX, stepY);
        removeMotionKeyMapper(KeyStroke.getKeyStroke(100, modifiers), -stepX, 0);
        removeMotionKeyMapper(KeyStroke.getKeyStroke(102, modifiers), stepX, 0);
        removeMotionKeyMapper(KeyStroke.getKeyStroke(103, modifiers), -stepX, -stepY);
        removeMotionKeyMapper(KeyStroke.getKeyStroke(104, modifiers), 0, -stepY);
        removeMotionKeyMapper(KeyStroke.getKeyStroke(105, modifiers), stepX, -stepY);

        if (keptLocked) {
            removeResetKeyMapper(KeyStroke.getKeyStroke(101, modifiers));
        }
    }

    private void dispatchKeyEvent(final KeyEvent keyEvent) {
        // Pressed, released and typed events map to distinct strokes, so a mapper fires only for
        // the event kind its stroke names.
        KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(keyEvent);
        KeyMapper km;

        if ((km = (KeyMapper) keyMappers.get(keyStroke)) != null) {
            km.invoke(keyEvent);
        }
    }

    public void keyPressed(KeyEvent e1) {
        dispatchKeyEvent(e1);
    }

    public void keyReleased(KeyEvent e1) {
        dispatchKeyEvent(e1);
    }

    public void keyTyped(KeyEvent e1) {
        dispatchKeyEvent(e1);
    }

    public boolean isTransformingView() {
        return transformingView;
    }

    public void setTransformingView(boolean b) {
        this.transformingView = b;
    }

}

/*--- formatting block ---

        -------------------------------------

        editor default values

            Tab size      = 4
            TAb char      = spaces

          additional settings for vi

            shiftwidth  = 4
            softtabstop = 4
            expandtab   = true

          jEdit buffer local values

            :tabSize 4 :mode java:folding=explicit:maxLineLen=120:

    --- end of formatting block ---*/
