/*
 * Reads, copies, describes and writes one view table record. The accept methods store the group
 * codes they know in fields. Any other code goes first to the plot settings, if they were created
 * (readEnd creates them when the parser is at least ViewPlotSettings.MIN_VERSION), and then to the
 * superclass when the plot settings refuse it. Handle groups 345 and 346 are resolved at once when
 * the parser already knows the handle, and otherwise deferred to an assigner; 361 is always
 * deferred. The copy constructor duplicates the values and asks the resolver for shared copies of
 * the referenced UCS and visual style. writeFields emits the groups in a fixed order and adds the
 * newer groups only when the document flag or the file version allows them.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.AngleUnit;
import unnamed.BitFlag;
import unnamed.CountingGroupWriter;
import unnamed.Point22;
import unnamed.ParseListener;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector3;
import unnamed.Vector3D;

public class DxfVIEW extends DxfFlaggedTable implements ViewDefinition {
	private double height;
	private double width;
	/**
	 * Filled from groups 10 and 20; getCenterPoint hands out a copy, so callers cannot change it
	 * through the getter.
	 */
	private Point22 centerPoint = new Point22();
	/**
	 * Defaults to the +Z axis until groups 11, 21 and 31 overwrite it.
	 */
	private Vector3D direction = new Vector3D(0, 0, 1);
	private Point33 target = new Point33();
	private double focus;
	private double frontClipDistance;
	private double backClipDistance;
	private double twist;
	private short viewMode;
	
	private short renderMode;
	private boolean hasBackground;
	/**
	 * The three background parts stay null unless group 72 is non-zero or groups 110, 111 or 112
	 * arrive.
	 */
	private Point33 backgroundPoint;
	private Vector3D backgroundDirection;
	private Vector3D backgroundTarget;
	private short visualStyleId;
	private double lensLength;
	/**
	 * Set from group 345, either directly or through a deferred assigner, or on the copy through
	 * ViewUcsAssigner.
	 */
	DxfUCS ucs;
	/**
	 * Set from group 346 in the same way as ucs.
	 */
	DxfUCS baseUcs;
	private boolean hasPerspective;
	private ViewPlotSettings plotSettings;
	/**
	 * Set only through assigners, from group 361 or on a copy; it is written as group 361 when it
	 * is not null.
	 */
	DxfHandle visualStyle;

	static { HeaderSettings.initialize(); }

    // -------------------------------------------------------------------------
    // init
    // -------------------------------------------------------------------------

	DxfVIEW(DxfFile document) {
		super(document);
	}

	protected DxfVIEW(String name,DxfFile document) {
		super(name, document);
	}

	protected DxfVIEW(DxfVIEW sourceView, DocumentResolver objectLookup) {
		super(sourceView, objectLookup);

		height = sourceView.height;
		width = sourceView.width;
		centerPoint = new Point22(sourceView.centerPoint);
        direction = new Vector3D(sourceView.direction);
        target = new Point33(sourceView.target);
		focus = sourceView.focus;
		frontClipDistance = sourceView.frontClipDistance;
		backClipDistance = sourceView.backClipDistance;
		twist = sourceView.twist;
		viewMode = sourceView.viewMode;

		renderMode = sourceView.renderMode;
		hasBackground = sourceView.hasBackground;
		// The mutable points are copied into new objects, so the source and the copy never share
		// them; a null part stays null on the copy.
		if (sourceView.backgroundPoint != null) {
            backgroundPoint = new Point33(sourceView.backgroundPoint);
		}
		if (sourceView.backgroundDirection != null) {
            backgroundDirection = new Vector3D(sourceView.backgroundDirection);
        }
		if (sourceView.backgroundTarget != null) {
            backgroundTarget = new Vector3D(sourceView.backgroundTarget);
        }
		visualStyleId = sourceView.visualStyleId;
		lensLength = sourceView.lensLength;
		if (sourceView.ucs != null) {
			// The UCS is not assigned here; the resolver creates or reuses its copy and the
			// assigner later stores it in this view's field.
			objectLookup.requestCopy(sourceView.ucs.getHandleRef(), CopyMode.SharedCreate,
                                   new ViewUcsAssigner(this));
		}
		if (sourceView.baseUcs != null) {
			objectLookup.requestCopy(sourceView.baseUcs.getHandleRef(), CopyMode.SharedCreate,
                                   new ViewSecondUcsAssigner(this));
		}
		hasPerspective = sourceView.hasPerspective;
		if (sourceView.plotSettings != null) {
			plotSettings = new ViewPlotSettings(sourceView.plotSettings,
                                                 objectLookup);
        }
		if (sourceView.visualStyle != null) {
			objectLookup.requestCopy(sourceView.visualStyle, CopyMode.SharedCreate,
                                   new ViewObjectAssigner(this));
		}
	}

    // -------------------------------------------------------------------------
    // read from DXF
    // -------------------------------------------------------------------------

	@Override
    public final boolean readEnd(ParseListener tf) {
		// Without this object, the default branches of the accept methods pass every unknown group
		// straight to the superclass.
		if (tf.isAtLeast(ViewPlotSettings.MIN_VERSION)) {
			plotSettings = new ViewPlotSettings();
        }
        return true;
    }

    @Override
	public final boolean acceptDouble(short groupNumber, double value, ParseListener tf) {
		switch (groupNumber) {
		case 10:
			centerPoint.x = value;
			break;
		case 20:
			centerPoint.y = value;
			break;
		case 11:
			direction.x = value;
			break;
		case 21:
			direction.y = value;
			break;
		case 31:
			direction.z = value;
			break;
		case 40:
			height = value;
			break;
		case 41:
			width = value;
			break;
		case 42:
			focus = value;
			break;
		case 43:
			frontClipDistance = value;
			break;
		case 44:
			backClipDistance = value;
			break;
		case 50:
			twist = value;
			break;
		case 12:
			target.x = value;
			break;
		case 22:
			target.y = value;
			break;
		case 32:
			target.z = value;
			break;
		// Only the x group creates the point. Groups 120 and 130 need it to exist already, made
		// either by 110 or by a non-zero group 72.
		case 110:
			if (backgroundPoint == null) {
				backgroundPoint = new Point33();
			}
			backgroundPoint.x = value;
			break;
		case 120:
			backgroundPoint.y = value;
			break;
		case 130:
			backgroundPoint.z = value;
			break;
		case 111:
			if (backgroundDirection == null) {
				backgroundDirection = new Vector3D();
            }
			backgroundDirection.x = value;
			break;
		case 121:
			backgroundDirection.y = value;
			break;
		case 131:
			backgroundDirection.z = value;
			break;
		case 112:
			if (backgroundTarget == null) {
				backgroundTarget = new Vector3D();
            }
			backgroundTarget.x = value;
			break;
		case 122:
			backgroundTarget.y = value;
			break;
		case 132:
			backgroundTarget.z = value;
			break;
		case 146:
			lensLength = value;
			break;
		default:
			// Fallback chain: plot settings first, then the superclass when the plot settings are
			// missing or return false.
			if (plotSettings == null) {
                return super.acceptDouble(groupNumber, value, tf);
            }
            if (!plotSettings.acceptDouble(groupNumber, value, tf)) {
                return super.acceptDouble(groupNumber, value, tf);
            }
		}

		return true;
	}

    @Override
	public final boolean acceptShort(short groupNumber, short value, ParseListener tf) {
		switch (groupNumber) {
		case 71:
			viewMode = value;
			break;
		case 79:
			visualStyleId = value;
			break;
		case 73:
			hasPerspective = value != 0;
			break;
		case 72:
			// A non-zero value replaces any background parts already read with fresh zero ones, so
			// a 110 value read before this group is lost.
			hasBackground = value != 0;
			if (hasBackground) {
				backgroundPoint = new Point33();
				backgroundDirection = new Vector3D();
				backgroundTarget = new Vector3D();
			}
			break;
		case 281:
			renderMode = value;
			break;
		default:
			if (plotSettings == null) {
                return super.acceptShort(groupNumber, value, tf);
            }
            if (!plotSettings.acceptShort(groupNumber, value, tf)) {
                return super.acceptShort(groupNumber, value, tf);
            }
 		}
 		return true;
	}

    @Override
    public final boolean acceptInt(short groupNumber, int value, ParseListener tf) {
        if (plotSettings == null) {
            return super.acceptInt(groupNumber, value, tf);
        }
        if (!plotSettings.acceptInt(groupNumber, value, tf)) {
            return super.acceptInt(groupNumber, value, tf);
        }
        return true;
    }

    @Override
    public final boolean acceptString(short groupNumber, String value, ParseListener tf) {
        switch (groupNumber) {
        case 345:
        {
            // A parsed handle of zero means no reference, so the field keeps its previous value.
            Long hnd = Long.valueOf(DxfHandle.parseHandle(value));
            if (hnd.longValue() != 0) {
                DxfHandle base = tf.resolve(hnd);
                if (base != null) {
                    // A resolved handle may point to an object inside the UCS, so the owner chain
                    // is searched for the enclosing DxfUCS.
                    ucs = (DxfUCS)base.findInOwner(DxfUCS.class);
                } else {
                    // The target has not been read yet; the assigner stores the UCS once the
                    // handle becomes known.
                    tf.deferResolve(hnd, new ViewUcsRefAssigner(this));
                }
            }
            break;
        }

        case 346:
        {
            Long hnd = Long.valueOf(DxfHandle.parseHandle(value));
            if (hnd.longValue() != 0) {
                DxfHandle base = tf.resolve(hnd);
                if (base != null) {
                    baseUcs = (DxfUCS)base.findInOwner(DxfUCS.class);
                } else {
                    tf.deferResolve(hnd, new ViewSecondUcsRefAssigner(this));
                }
            }
            break;
        }

        case 361:
        {
            Long hnd = Long.valueOf(DxfHandle.parseHandle(value));
            if (hnd.longValue() != 0) {
                // The visual style reference is never resolved immediately, even when its target
                // is already known.
                tf.deferResolve(hnd, new ViewObjectRefAssigner(this));
            }
            break;
        }

        default:
            if (plotSettings == null) {
                return super.acceptString(groupNumber, value, tf);
            }
            if (!plotSettings.acceptString(groupNumber, value, tf)) {
                return super.acceptString(groupNumber, value, tf);
            }
            break;
        }

        return true;
    }

    // -------------------------------------------------------------------------
    // implementation
    // -------------------------------------------------------------------------

	@Override
    public final Point3 getViewPoint() {
		return viewPoint;
	}

	@Override
    public final double getAspectX() {
		// Views keep no aspect ratio of their own, so both axes report 1.0.
		return 1.0;
	}

	@Override
    public final double getAspectY() {
		return 1.0;
	}

	@Override
    public final Point2 getCenterPoint() {
		// Returns a new point so the stored center cannot be changed; getDirection and getTarget
		// below return the stored objects themselves.
		return new Point22(centerPoint);
	}

	@Override
    public final double getHeight() {
		return height;
	}

	@Override
    public final double getWidth() {
		return width;
	}

	@Override
    public final Vector3 getDirection() {
		return direction;
	}

	@Override
    public final Point3 getTarget() {
		return target;
	}

	@Override
    public final double getFocus() {
		return focus;
	}

	@Override
    public final double getFrontClipDistance() {
		return frontClipDistance;
	}

	@Override
    public final double getBackClipDistance() {
		return backClipDistance;
	}

	@Override
    public final double getTwist(AngleUnit units) {
		// twist is kept in degrees as read from group 50 and converted to the requested unit; with
		// Degrees the value comes back unchanged.
		return units.convert(twist,
                                                       AngleUnit.Degrees);
	}

	@Override
    public final int getViewMode() {
		return viewMode;
	}

	@Override
    public final boolean isPerspective() {
        // Depends only on the lowest bit of the inherited flags: flags 3 give true, flags 2 give
        // false.
        if ((flags & 1) != 0) {
			return true;
        } else {
			return false;
        }
    }

	@Override
    public final Collection getExtras() {
		// Callers must handle null, because this record has no extras.
		return null;
	}

	// -------------------------------------------------------------------------
	// write to DXF
	// -------------------------------------------------------------------------

	@Override
    public final String getName() {
		return "VIEW";
	}

	@Override
    public final String getSubclassMarker() {
		return "AcDbViewTableRecord";
	}

	@Override
    public final void writeFields(CountingGroupWriter dos) {
		writeTableFields(dos);

		dos.writeDouble(40, height);
		dos.writeCoordinates(10, getCenterPoint());
		dos.writeDouble(41, width);
		dos.writeCoordinates(11, direction);
		dos.writeCoordinates(12, target);
		dos.writeDouble(42, focus);
		dos.writeDouble(43, frontClipDistance);
		dos.writeDouble(44, backClipDistance);
		// Asking for degrees writes the stored twist exactly as it was read.
		dos.writeDouble(50, getTwist(AngleUnit.Degrees));
		dos.writeInt(71, viewMode);

        // The render mode and the background block are written only when the document's handling
        // flag is set.
        if (getDocument().isHandlingFlag()) {
			dos.writeInt(281, renderMode);
			dos.writeBoolean(72, hasBackground);
			if (hasBackground) {
				dos.writeCoordinates(110, backgroundPoint);
				dos.writeCoordinates(111, backgroundDirection);
				dos.writeCoordinates(112, backgroundTarget);
				// The visual style id, lens length and UCS references are written only inside the
				// background block, so a view without a background loses them on output.
				dos.writeInt(79, visualStyleId);
				dos.writeDouble(146, lensLength);
				if (ucs != null) {
					dos.writeReference(345, ucs);
				}
				// The base UCS is written only when a visual style id is set as well.
				if ((baseUcs != null) &&
					(visualStyleId != 0)) {
					dos.writeReference(346, baseUcs);
				}
			}
		}
		// The groups that came with the plot settings are limited to versions that understand
		// them; group 73 is left out when it has the default false.
		if (getVersion().isAtLeast(ViewPlotSettings.MIN_VERSION)){
			dos.writeOptionalBoolean(73, hasPerspective, false);
			if (plotSettings != null) {
				plotSettings.writeFields(dos);
			}
			dos.writeOptionalReference(361, visualStyle, null);
		}

        writeExtendedData(dos);

        dos.writeGroup(10);

	}

	// -------------------------------------------------------------------------
	// implementation
	// -------------------------------------------------------------------------

	public static final short PLOT_FLAGS_DEFAULT = (short)PLOT_BIT.getMask();
	public static final short VIEW_FLAGS_DEFAULT = (short)VIEW_BIT.getMask();
	public static final short RENDER_FLAGS_DEFAULT = (short)RENDER_BIT.getMask();

	// --------------------------------------------------------------------
	// DxfTargetGroup implementations
	// --------------------------------------------------------------------

	@Override
    public final void accept(DxfVisitor visitor) {
		visitor.visit(this);
	}

	@Override
    public final boolean matches(DxfVisitor visitor) {
		return visitor.matchesView(this);
	}

	@Override
    public final ClashKind getClashType() {
		// A name is a forbidden clash when the view table already holds this record's name group;
		// otherwise there is no clash.
		if (isClashing(getNameGroup())) {
			return ClashKind.ForbiddenClash;
		} else {
			return ClashKind.NoClash;
		}
	}

	@Override
    public final boolean isClashing(String groupName) {
		// views only, please...
		return getDocument().getTables().getViewTable().containsName(groupName);
	}

	// -------------------------------------------------------------------------
	// properties
	// -------------------------------------------------------------------------

	@Override
    public final void addProperties(Collection c) {
		super.addProperties(c);
		c.add(DescribedValue.of("infVIEWheight", Double.valueOf(height), new int[] { 40 }));
		c.add(DescribedValue.of("infVIEWwidth", Double.valueOf(width), new int[] { 41 }));

		c.add(DescribedValue.of("infVIEWcenterPoint", centerPoint, 10));
		c.add(DescribedValue.of("infVIEWdirection", direction, 11));
		c.add(DescribedValue.of("infVIEWtarget", target, 12));
		c.add(DescribedValue.of("infVIEWfocus", Double.valueOf(focus), new int[] { 42 }));
		c.add(DescribedValue.of("infVIEWfrontClipDist", Double.valueOf(frontClipDistance), new int[] { 43 }));
		c.add(DescribedValue.of("infVIEWbackClipDist", Double.valueOf(backClipDistance), new int[] { 44 }));
		c.add(DescribedValue.of("infVIEWtwist", Double.valueOf(twist), new int[] { 50 }));
		StringBuilder tmp = new StringBuilder();

		// describe each status bit of the view mode
		for (BitFlag bf : STATUS_BITS) {
			if (tmp.length() > 0) { tmp.append('|'); }
			tmp.append(bf.describe(viewMode));
		}
		c.add(DescribedValue.of("infVIEWPORTstatusBits", tmp.toString(), new int[] { 71 }));
		
		// Render modes 0 to 6 map to their own text keys; any other value, for example 7, falls
		// back to the unknown key.
		String renderModeKey = "valUNKNOWN";
		switch (renderMode) {
		case 0: 
			renderModeKey = "valVIEWPORT_RENDER_MODE_2D_OPTIMIZED"; 
			break;
		case 1:
			renderModeKey = "valVIEWPORT_RENDER_MODE_WIREFRAME"; 
			break;
		case 2:
			renderModeKey = "valVIEWPORT_RENDER_MODE_HIDDEN_LINE"; 
			break;
		case 3:
			renderModeKey = "valVIEWPORT_RENDER_MODE_FLAT_SHADED";
			break;
		case 4:
			renderModeKey = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED"; 
			break;
		case 5:
			renderModeKey = "valVIEWPORT_RENDER_MODE_FLAT_SHADED_WIREFRAME";
			break;
		case 6:
			renderModeKey = "valVIEWPORT_RENDER_MODE_GOURAUD_SHADED_WIREFRAME"; 
			break;
		default: break;
		}
		c.add(DescribedValue.of("infVIEWPORTrenderMode", de.torrino.i18n.I18n.getString(renderModeKey), new int[] { 281 }));

	}

    // -------------------------------------------------------------------------
    // DxfObject implementation
    // -------------------------------------------------------------------------

	@Override
    protected final DxfObjectBase copy(DocumentResolver context) {
		// Relies on the copy constructor, which also queues the requests for the referenced UCS
		// and visual style on the same context.
		return new DxfVIEW(this, context);
	}
}
