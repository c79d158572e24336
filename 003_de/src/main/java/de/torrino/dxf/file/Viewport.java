/*
 * Read-only view of a viewport's settings. It covers the view centre and size, direction, UCS
 * origin, target, lens length, clip distances, snap angle, circle zoom, frozen layers, status
 * flags and named UCS list. The BitFlag constants name the status flags numbered 0 to 17, each
 * labelled by a key string. LEGACY_FLAGS holds the first five, and ALL_FLAGS holds all eighteen in
 * number order.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.Angle;
import unnamed.BitFlag;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.Point32;
import unnamed.Vector3;

public interface Viewport {

	/**
	 * Each flag pairs its number with a key string, and the numbers run without gaps from 0 to 17.
	 */
	BitFlag PERSPECTIVE_FLAG = new BitFlag(0, "valVIEWPORT_STATUS_FLAG_PERSPECTIVE");
	BitFlag FRONT_CLIPPING_FLAG = new BitFlag(1, "valVIEWPORT_STATUS_FLAG_FRONTCLIPPING");
	BitFlag BACK_CLIPPING_FLAG = new BitFlag(2, "valVIEWPORT_STATUS_FLAG_BACKCLIPPING");
	BitFlag UCS_FOLLOW_FLAG = new BitFlag(3, "valVIEWPORT_STATUS_FLAG_UCS_FOLLOW");
	BitFlag FRONT_CLIP_NOT_AT_EYE_FLAG = new BitFlag(4, "valVIEWPORT_STATUS_FLAG_FRONTCLIP_NOT_AT_EYE");
	BitFlag UCS_ICON_VISIBLE_FLAG = new BitFlag(5, "valVIEWPORT_STATUS_FLAG_UCS_ICON_VISIBLE");
	BitFlag UCS_ICON_AT_ORIGIN_FLAG = new BitFlag(6, "valVIEWPORT_STATUS_FLAG_UCS_ICON_AT_ORIGIN");
	BitFlag FAST_ZOOM_FLAG = new BitFlag(7, "valVIEWPORT_STATUS_FLAG_FAST_ZOOM");
	BitFlag SNAP_MODE_FLAG = new BitFlag(8, "valVIEWPORT_STATUS_FLAG_SNAP_MODE");
	BitFlag GRID_MODE_FLAG = new BitFlag(9, "valVIEWPORT_STATUS_FLAG_GRID_MODE");
	BitFlag ISOMETRIC_SNAP_STYLE_FLAG = new BitFlag(10, "valVIEWPORT_STATUS_FLAG_ISOMETRIC_SNAP_STYLE");
	BitFlag HIDE_PLOT_MODE_FLAG = new BitFlag(11, "valVIEWPORT_STATUS_FLAG_HIDE_PLOT_MODE");
	BitFlag KISO_PAIR_TOP_FLAG = new BitFlag(12, "valVIEWPORT_STATUS_FLAG_KISO_PAIR_TOP");
	BitFlag KISO_PAIR_RIGHT_FLAG = new BitFlag(13, "valVIEWPORT_STATUS_FLAG_KISO_PAIR_RIGHT");
	BitFlag ZOOM_LOCKING_FLAG = new BitFlag(14, "valVIEWPORT_STATUS_FLAG_ZOOM_LOCKING");
	BitFlag CURRENTLY_ALWAYS_FLAG = new BitFlag(15, "valVIEWPORT_STATUS_FLAG_CURRENTLY_ALWAYS");
	BitFlag NONRECT_CLIPPING_FLAG = new BitFlag(16, "valVIEWPORT_STATUS_FLAG_NONRECT_CLIPPING");
	BitFlag VIEWPORT_TURNED_OFF_FLAG = new BitFlag(17, "valVIEWPORT_STATUS_FLAG_VIEWPORT_TURNED_OFF");
	/**
	 * Only flags 0 to 4 belong here, and the later ones appear only in ALL_FLAGS.
	 */
	BitFlag[] LEGACY_FLAGS = {PERSPECTIVE_FLAG, FRONT_CLIPPING_FLAG, BACK_CLIPPING_FLAG, UCS_FOLLOW_FLAG,
		FRONT_CLIP_NOT_AT_EYE_FLAG};
	/**
	 * Listed in number order, so position i in the array holds flag i.
	 */
	BitFlag[] ALL_FLAGS = {PERSPECTIVE_FLAG, FRONT_CLIPPING_FLAG, BACK_CLIPPING_FLAG, UCS_FOLLOW_FLAG,
		FRONT_CLIP_NOT_AT_EYE_FLAG, UCS_ICON_VISIBLE_FLAG, UCS_ICON_AT_ORIGIN_FLAG, FAST_ZOOM_FLAG, SNAP_MODE_FLAG,
		GRID_MODE_FLAG, ISOMETRIC_SNAP_STYLE_FLAG, HIDE_PLOT_MODE_FLAG, KISO_PAIR_TOP_FLAG, KISO_PAIR_RIGHT_FLAG,
		ZOOM_LOCKING_FLAG, CURRENTLY_ALWAYS_FLAG, NONRECT_CLIPPING_FLAG, VIEWPORT_TURNED_OFF_FLAG};
	/**
	 * A shared constant at (0.5, 0.5, 0.0).
	 */
	Point3 DEFAULT_CENTER = new Point32(0.5, 0.5, 0.0);

	Point3 getViewCenter();

	double getViewHeight();

	double getViewWidth();

	Point2 getViewDirection();

	Vector3 getUcsOrigin();

	Point3 getTargetPoint();

	double getLensLength();

	double getFrontClip();

	double getBackClip();

	double getSnapAngle();

	double getCircleZoom();

	Angle getFrozenLayers();

	/**
	 * The bits of this int are the ones named by the flag constants above.
	 */
	int getStatusFlags();

	boolean isViewportOn();

	Collection getNamedUcsList();
}
