package unnamed;

import java.awt.AlphaComposite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Balloon Tip component for Swing.
 * <p/>
 * This is a light-weight popup-like component which is used to display tips to the user.
 */
public class BalloonTip extends JPanel {

    //--- Variables ------------------------------------------------------------------------------

    private JComponent content = null;
    private JButton closeButton = null;
    /**
     * Whether the tip shows is decided from named flags such as "manual" and
     * "attachedComponentShowing"; setVisible only records "manual".
     */
    protected VisibilityState visibility = new VisibilityState(this);
    private TabBorderBase tipBorder;
    private float alpha = 1.0f;
    protected Positioner positioner;

    private JLayeredPane layeredPane = null;
    private JComponent attachedComponent;
    /**
     * The icons are loaded once per class from the class path.
     */
    private static Icon closeDefaultIcon = new ImageIcon(BalloonTip.class.getResource("/net/java/balloontip/images/close_default.png"));
    private static Icon closeRolloverIcon = new ImageIcon(BalloonTip.class.getResource("/net/java/balloontip/images/close_rollover.png"));
    private static Icon closePressedIcon = new ImageIcon(BalloonTip.class.getResource("/net/java/balloontip/images/close_pressed.png"));
    /**
     * The same instance is added in attach and removed in close, so it must stay the same object.
     */
    private final ComponentListener componentListener = new TipComponentListener(this);
    private final ComponentAdapter resizeListener = new TipResizeAdapter(this);
    private ComponentAdapter tabListener = null;
    protected ViewportChangeListener viewportListener = null;
    private MouseAdapter mouseBlocker = null;

    //--- Constructors ---------------------------------------------------------------------------

    /**
     * Creates a new Balloon Tip using default settings.
     *
     * @param attachedComponent the caller
     * @param content           the Component inside the tip
     * @param showCloseButton   not used, a close button is always shown
     * @param tipBorder         a TabBorderBase border
     */
    public BalloonTip(JComponent attachedComponent, JComponent content, TabBorderBase tipBorder, boolean showCloseButton) {
        // Always asks for a close button, whatever showCloseButton says, and uses fixed defaults:
        // left above, aligned, 15-pixel offsets.
        this(attachedComponent, content, tipBorder,
                Quadrant.LEFT_ABOVE,
                Alignment.ALIGNED,
                15, 15,
                true);
    }

    /**
     * Creates a new Balloon Tip pointing at the specified component.
     *
     * @param attachedComponent the caller
     * @param content           the Component inside the tip
     * @param tipBorder         a TabBorderBase border
     * @param quadrant          dictates which quadrant around <code>this</code> is to contain the tip balloon
     * @param alignment         alignment of the tip on the edge
     * @param horizontalOffset  the x-axis offset
     * @param verticalOffset    the y-axis offset
     * @param showCloseButton   {@code true} if a close button should be shown
     */
    private BalloonTip(JComponent attachedComponent,
                       JComponent content,
                       TabBorderBase tipBorder,
                       Quadrant quadrant, Alignment alignment,
                       int horizontalOffset, int verticalOffset,
                       boolean showCloseButton) {

        OffsetPositioner positioner = null;

        boolean aligned = true;
        float horizontal = 0;
        float vertical = 0;

        // ALIGNED unlocks the positioner. Every other alignment stays locked with fractions of
        // width and height, such as 1.0, 1.0 for SOUTHEAST. Values not listed keep 0, 0.
        switch (alignment) {
            case ALIGNED:
                aligned = false;
                break;
            case CENTER:
                horizontal = 0.5f;
                vertical = 0.5f;
                break;
            case NORTH:
                horizontal = 0.5f;
                break;
            case NORTHEAST:
                horizontal = 1.0f;
                break;
            case EAST:
                horizontal = 1.0f;
                vertical = 0.5f;
                break;
            case SOUTHEAST:
                horizontal = 1.0f;
                vertical = 1.0f;
                break;
            case SOUTH:
                horizontal = 0.5f;
                vertical = 1.0f;
                break;
            case SOUTHWEST:
                vertical = 1.0f;
                break;
            case WEST:
                vertical = 0.5f;
        }

        switch (quadrant) {
            case LEFT_ABOVE:
                positioner = new LeftAbovePositioner(horizontalOffset, verticalOffset);
                break;
            case LEFT_BELOW:
                positioner = new LeftBelowPositioner(horizontalOffset, verticalOffset);
                break;
            case RIGHT_ABOVE:
                positioner = new RightAbovePositioner(horizontalOffset, verticalOffset);
                break;
            case RIGHT_BELOW:
                positioner = new RightBelowPositioner(horizontalOffset, verticalOffset);
                break;
            default:
                break;
        }

        positioner.setLocked(aligned);
        positioner.setRatio(horizontal, vertical);

        JButton closeButton;

        if (showCloseButton) {
            closeButton = new JButton();
            closeButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            closeButton.setContentAreaFilled(false);
            closeButton.setIcon(closeDefaultIcon);
            closeButton.setRolloverIcon(closeRolloverIcon);
            closeButton.setPressedIcon(closePressedIcon);
        } else {
            closeButton = null;
        }

        // initialize
        BalloonTip balloonTip = this;
        // Fields are assigned before setBorder and updatePosition, which read them.
        balloonTip.attachedComponent = attachedComponent;
        balloonTip.content = content;
        balloonTip.tipBorder = tipBorder;
        balloonTip.positioner = positioner;
        balloonTip.positioner.attach(balloonTip);

        setBorder(this.tipBorder);
        setOpaque(false);
        setLayout(new GridBagLayout());

        // put the contents inside the balloon tip
        this.content.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // The layered pane is still null at this point, so this does nothing; real positioning
        // happens in attach.
        updatePosition();
        // Content takes cell (0,0) and all extra space, leaving cell (1,0) for the close button.
        add(this.content, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setCloseButton(closeButton);

        // Clicks on the tip are consumed here.
        mouseBlocker = new ClickConsumer(this);
        addMouseListener(mouseBlocker);

        // Attaching needs the root pane. An invalid component waits until an ancestor is added.
        if (attachedComponent.isValid()) {
            attach();
        } else {
            attachedComponent.addAncestorListener(new AncestorAddedListener(this));
        }
    }

    /**
     * Returns the current tip border.
     *
     * @return the tip border
     */
    public final TabBorderBase getTipBorder() {
        return tipBorder;
    }

    //--- BalloonTip Methods ---------------------------------------------------------------------

    /**
     * Closes and hides this balloon tip, removing all component listeners from
     * all components including the caller component.
     * <p/>
     * This method must be called as the last method of every balloon tip before
     * it becomes eligible for garbage collection, otherwise the component listeners
     * will hold a reference to this balloon tip indefinitely.
     */
    public final void close() {

        // hide
        setTipVisible(false);

        // Drops the close button's listeners, which hold a reference to this tip.
        setCloseButton(null);

        // remove all mouse listeners
        for (MouseListener ml : getMouseListeners()) {
            // This also removes the click consumer.
            removeMouseListener(ml);
        }

        // remove the fixed component listener
        attachedComponent.removeComponentListener(componentListener);

        // remove tab pane, scroll pane and balloon tip ancestor listeners
        {

            // Walks the same ancestor chain as attach. The tab listener was added to the tabbed
            // pane's child, so it is removed from comp, not parent.
            Container comp = attachedComponent;
            Container parent = attachedComponent.getParent();

            // check at each level
            while (parent != null) {

                // look for a tabbed pane
                if (parent instanceof JTabbedPane) {

                    // remove the tabbed pane listener
                    comp.removeComponentListener(tabListener);

                    // look for a scroll pane
                } else if (parent instanceof JViewport) {

                    // remove the scroll pane listener
                    JViewport viewport = (JViewport) parent;
                    viewport.removeChangeListener(viewportListener);

                    // look for a balloon tip
                } else if (parent instanceof BalloonTip) {

                    // remove the attach component listener from the other balloon tip
                    parent.removeComponentListener(componentListener);

                    // at this point, it is assumed the rest of the component hierarchy has already been examined
                    break;
                }

                comp = parent;
                parent = parent.getParent();
            }

            // forget the tab listener
            tabListener = null;
        }

        // remove tip from the layered pane
        if (layeredPane != null) {
            layeredPane.remove(this);
            layeredPane.removeComponentListener(resizeListener);
            layeredPane = null;
        }

        // clear attached components array
        if (viewportListener != null) {
            // Clearing the list releases the viewports recorded during attach.
            viewportListener.viewports.clear();
            viewportListener = null;
        }

        // Forgets all recorded visibility flags.
        visibility.states.clear();
    }

    private void setCloseButton(JButton closeButton) {
        BalloonTip balloonTip = this;
        // The old button's listeners are removed first, so it no longer refers to this tip.
        if (balloonTip.closeButton != null) {
            for (ActionListener al : balloonTip.closeButton.getActionListeners()) {
                balloonTip.closeButton.removeActionListener(al);
            }
            balloonTip.remove(balloonTip.closeButton);
            balloonTip.closeButton = null;
        }

        if (closeButton != null) {
            // add the close button listener and place the button beside the content
            balloonTip.closeButton = closeButton;
            balloonTip.closeButton.addActionListener(new CloseButtonListener(balloonTip));
            // Column 1, with no weight, anchored top right beside the content.
            balloonTip.add(balloonTip.closeButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        // Adding or removing the button changes the tip's size.
        updatePosition();
    }

    /**
     * Returns the Balloon Tip's parent layered pane.
     *
     * @return the layered pane
     */
    public final JLayeredPane getLayeredPane2() {
        return layeredPane;
    }

    /**
     * Updates this tip's position to wherever the attached component is.
     */
    public final void updatePosition() {
        // Does nothing until attach has set the layered pane.
        if (layeredPane != null) {
            BalloonTip balloonTip = this;
            Point componentPoint = SwingUtilities.convertPoint(attachedComponent, balloonTip.getLocation(), balloonTip);
            // The positioner gets a rectangle the size of the attached component.
            positioner.updateBounds(new Rectangle(componentPoint.x, componentPoint.y, attachedComponent.getWidth(), attachedComponent.getHeight()));
        }
    }

    /**
     * Sets the opacity of the balloon. The changes can be seen immediately.
     *
     * @param alpha a value between 0 and 1
     */
    public final void setAlpha(float alpha) {
        // Must be within 0 to 1; AlphaComposite rejects other values when painting.
        this.alpha = alpha;
        repaint();
    }

    /**
     * Paints this component.
     *
     * @param g the Graphics
     */
    @Override
    public void paintComponent(Graphics g) {

        // enable alpha composition
        if (alpha != 1.f) {
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }
        // The composite is set first, so the background is painted translucent too.
        super.paintComponent(g);
    }

    /**
     * Records the manual visibility state of this balloon tip; whether the tip
     * is actually shown is decided by the visibility state.
     *
     * @param manual true if the tip is to be visible manually
     */
    @Override
    public void setVisible(boolean manual) {

        // record the manual visibility state
        visibility.setState("manual", manual);
    }

    @Override
    protected void finalize() throws Throwable {
        // clean up the balloon tip
        close();
        super.finalize();
    }

    /**
     * Sets whether the tip itself should be visible (not the close button).
     *
     * @param visible true if the tip should be visible
     */
    protected final void setTipVisible(boolean visible) {
        // Goes around the overridden setVisible, so the component itself is shown or hidden.
        super.setVisible(visible);
    }

    /**
     * Returns whether this balloon tip's attached component is showing
     * with a non-empty size.
     */
    protected final boolean isAttachedComponentShowing() {
        // A component with zero width or height counts as not showing.
        if (attachedComponent.isShowing() && attachedComponent.getWidth() > 0 && attachedComponent.getHeight() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Protected constructor for subclasses.
     */
    protected BalloonTip() {
    }

    /**
     * Attaches this balloon tip to another component. This method is
     * called either from the constructor or from the ancestor listener.
     */
    final void attach() {

        // look up the layered pane for this component
        if (layeredPane == null) {
            // The tip sits on the popup layer of the root pane's layered pane, above ordinary
            // content.
            JLayeredPane layeredPane = attachedComponent.getRootPane().getLayeredPane();

            // remove tip from the layered pane
            BalloonTip balloonTip = this;

            if (balloonTip.layeredPane != null) {
                balloonTip.layeredPane.remove(balloonTip);
                balloonTip.layeredPane.removeComponentListener(resizeListener);
            }

            balloonTip.layeredPane = layeredPane;
            // Repositions the tip whenever the layered pane changes size.
            balloonTip.layeredPane.addComponentListener(resizeListener);
            balloonTip.layeredPane.add(balloonTip, JLayeredPane.POPUP_LAYER);
        }

        // add listener to attached component
        attachedComponent.addComponentListener(componentListener);

        // calculate visibility and initialize listeners
        visibility.setState("attachedComponentShowing", isAttachedComponentShowing());

        // climb up the component hierarchy looking for tabbed pane, viewport and balloon tip ancestors
        Container comp = attachedComponent;
        // The walk stops at the first BalloonTip ancestor. This tip follows that tip's movements
        // and goes one layer higher, so it draws on top of it.
        Container parent = attachedComponent.getParent();

        // check at each level
        while (parent != null) {

            // look for a tabbed pane
            if (parent instanceof JTabbedPane) {

                // add the pane listener if it is not yet created
                if (tabListener == null) {
                    // One tab listener is shared by all tabbed-pane levels. It is added to the
                    // tab's child, which is shown and hidden as tabs change.
                    tabListener = new TabVisibilityListener(this);
                }

                // add the listener
                comp.addComponentListener(tabListener);

                // look for a scroll pane
            } else if (parent instanceof JViewport) {

                // add the viewport listener if it is not yet created
                if (viewportListener == null) {
                    BalloonTip balloonTip = this;
                    // One shared listener records every viewport found, so close can clear them.
                    viewportListener = new ViewportChangeListener(balloonTip, (byte) 0);
                }

                // add the viewport and the listener
                JViewport viewport = (JViewport) parent;
                viewportListener.viewports.add(viewport);
                viewport.addChangeListener(viewportListener);

                // look for an overlapping balloon tip
            } else if (parent instanceof BalloonTip) {

                // add a listener so that other will follow
                parent.addComponentListener(componentListener);

                // move this tip higher in the z-order
                layeredPane.setLayer(this, JLayeredPane.getLayer(this) + 1);

                // at this point, it is assumed the rest of the component hierarchy has already been examined
                break;
            }

            // move up a level
            comp = parent;
            parent = parent.getParent();
        }

        // update position
        updatePosition();

        // force update on viewports
        if (viewportListener != null) {
            // Runs the viewport check once right away, so visibility is correct before any
            // scrolling.
            viewportListener.stateChanged(new ChangeEvent(this));
        }
    }

}
