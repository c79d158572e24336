package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.resources.IconConstants;

import java.util.Collection;

/**
 * State flags use the low 32 bits and action codes are shifted into the high 32 bits, so both
 * kinds can share one long without collisions; for example, ACTION_RESET_VIEW is 0x100000000. The
 * mouse-mode flags take bits 0 to 6, and the view-type flags take bits 16 and 17, so a mode and a
 * view type can be set at the same time. The masks are plain unions of their flags, so testing
 * (state & STATE_MASK_ZOOM_ALL) != 0 matches any of the three zoom modes. A new flag must take a
 * bit that no other flag or action uses.
 */
public interface ToolBarElementProvider extends IconConstants {
	/** The state flag for zooming in */
	public static final long STATE_FLAG_ZOOM_IN = 0x00000001L;

	/** The state flag for zooming out */
	public static final long STATE_FLAG_ZOOM_OUT = 0x00000002L;

	/** The state flag for zooming */
	public static final long STATE_FLAG_ZOOM = 0x00000004L;

	/** The state flag for moving along z */
	public static final long STATE_FLAG_MOVE_Z = 0x00000008L;

	/** The state flag for panning */
	public static final long STATE_FLAG_PAN = 0x00000010L;

	/** The state flag for rotating */
	public static final long STATE_FLAG_ROTATE = 0x00000020L;

	/** The state flag for picking */
	public static final long STATE_FLAG_PICKING = 0x00000040L;

	/** The state flag for the perspective view */
	public static final long STATE_FLAG_PERSPECTIVE_VIEW = 0x00010000L;
	/** The state flag for the projective view */
	public static final long STATE_FLAG_PROJECTIVE_VIEW = 0x00020000L;
	
	/** A combination state mask of the zoom in and out state flags. */
	public static final long STATE_MASK_ZOOM_IN_OUT = STATE_FLAG_ZOOM_IN | STATE_FLAG_ZOOM_OUT;
	
	/** A combination state mask of the mouse actions that are related to zooming.
	 * It contains all state flags of the mouse actions that are related to
	 * zooming.
	 */
	public static final long STATE_MASK_ZOOM_ALL = STATE_MASK_ZOOM_IN_OUT | STATE_FLAG_ZOOM;
	
	/** This is the state mask of all view types:
	 * <code>{@link #STATE_FLAG_PERSPECTIVE_VIEW} | {@link #STATE_FLAG_PROJECTIVE_VIEW}</code>
	 */
	public static final long STATE_MASK_VIEW_TYPES = STATE_FLAG_PERSPECTIVE_VIEW | STATE_FLAG_PROJECTIVE_VIEW;
	
	/** Symbolic action code for the reset action */
	static final long ACTION_RESET_VIEW = 0x00000001L << 32;
	
	/** Symbolic action code for the backward view action */
	static final long ACTION_BACKWARD_VIEW = 0x00000100L << 32;
	
	/** Symbolic action code for the forward view action */
	static final long ACTION_FORWARD_VIEW = 0x00000200L << 32;
	
	/** A combination action mask for {@link #ACTION_BACKWARD_VIEW} and
	 * {@link #ACTION_FORWARD_VIEW}
	 */
	static final long ACTION_MASK_BACKWARD_FORWARD_VIEW = ACTION_BACKWARD_VIEW | ACTION_FORWARD_VIEW;
	
	/** Symbolic action code for the counter-clockwise rotation action */
	static final long ACTION_ROTATE_CCW = 0x00000400L << 32;
	
	/** Symbolic action code for the clockwise rotation action */
	static final long ACTION_ROTATE_CW = 0x00000800L << 32;
	
	/** A combination action mask for {@link #ACTION_ROTATE_CW} and
	 * {@link #ACTION_ROTATE_CCW}
	 */
	static final long ACTION_MASK_ROTATE_QUARTER = ACTION_ROTATE_CW | ACTION_ROTATE_CCW;
	
	/** Symbolic action code for the fit to size action */
	static final long ACTION_FIT_TO_SIZE = 0x00010000L << 32;
	
	/**
	 * Returns a {@link java.util.Collection} of items to be contained in the toolbar
	 * at the beginning.
	 * @return a collection of {@link javax.swing.Action}s and the like that can
	 * be used in a {@link javax.swing.JToolBar} as buttons
	 */
	Collection getPrependItems();
	
	/**
	 * Returns a {@link java.util.Collection} of items to be contained in the toolbar
	 * in the group of control widgets.
	 * @return a collection of {@link javax.swing.Action}s and the like that can
	 * be used in a {@link javax.swing.JToolBar} as buttons
	 */
	Collection getControlActions();
	
	/**
	 * Returns a {@link java.util.Collection} of items to be contained in the toolbar
	 * in the group of view selection widgets.
	 * @return a collection of {@link javax.swing.Action}s and the like that can
	 * be used in a {@link javax.swing.JToolBar} as buttons
	 */
	Collection getViewActions();
	
	/**
	 * Returns a {@link java.util.Collection} of items to be contained in the toolbar
	 * in the group of history buttons.
	 * @return a collection of {@link javax.swing.Action}s and the like that can
	 * be used in a {@link javax.swing.JToolBar} as buttons
	 */
	Collection getHistoryActions();
	
	/**
	 * Returns a {@link java.util.Collection} of items to be contained in the toolbar
	 * after the grouped widgets, at the end of the toolbar.
	 * @return a collection of {@link javax.swing.Action}s and the like that can
	 * be used in a {@link javax.swing.JToolBar} as buttons
	 */
	Collection getAdditionalItems();
}
