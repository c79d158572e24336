package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 *	A DXF file <i>multiline style</i>.
 */
public class DxfMLINESTYLE extends EntityBase {

	// members

	/** The style name. */
	private String styleName;
	/** The description. */
	private String description;
	/** The flags (Group code 70) */
	private short flags;
	/** The fill color. */
	private short fillColor = 256;
	/** The start angle (deg). */
	private double startAngle = 90.0;
	/** The end angle (deg). */
	private double endAngle = 90.0;
	/** The list of all {@link DashElement}s. */
	private List elements;

	/** Helper: comparator for sorting {@link DashElement}s. */
	private static Comparator comparator = new DashLengthComparator();


	/** Flag: fill on. */
	public static final short MLINESTYLE_FLAG_FILL_ON = 0x1;
	/** Flag: display joints. */
	public static final short MLINESTYLE_FLAG_DISPLAY_JOINTS = 0x2;
	/** Flag: start square cap. */
	public static final short MLINESTYLE_FLAG_START_SQUARE_CAP = 0x10;
	/** Flag: end square cap. */
	public static final short MLINESTYLE_FLAG_END_SQUARE_CAP = 0x100;
	/** Flag: start round cap. */
	public static final short MLINESTYLE_FLAG_START_ROUND_CAP = 0x40;
	/** Flag: end round cap. */
	public static final short MLINESTYLE_FLAG_END_ROUND_CAP = 0x400;
	/** Flag: start inner arcs cap. */
	public static final short MLINESTYLE_FLAG_START_INNER_ARCS_CAP = 0x20;
	/** Flag: end inner arcs cap. */
	public static final short MLINESTYLE_FLAG_END_INNER_ARCS_CAP = 0x200;

	/** Creates an empty multiline style in the given file. */
	public DxfMLINESTYLE(DxfFile file) {
		// The fill color starts as 256 (BYLAYER), both angles start at 90 degrees, and the element
		// list stays null until the first element is read.
		super(file);
	}

	/**
	 *	Copy c'tor.
	 */
	protected DxfMLINESTYLE(DxfMLINESTYLE src, DocumentResolver copyContext) {
		super(src, copyContext);

		styleName = src.styleName;

		flags = src.flags;
		description = src.description;
		fillColor = src.fillColor;
		startAngle = src.startAngle;
		endAngle = src.endAngle;

		// A null element list stays null in the copy; otherwise each element is copied through the
		// copy context.
		if (src.elements != null) {
			elements = new ArrayList(src.elements.size());
			for (Iterator i = src.elements.iterator(); i.hasNext();) {
				elements.add(new DashElement((DashElement) i.next(), copyContext));
			}
		}
	}


	/**
	 *	Accept no version.
	 */
	@Override
	protected final boolean isAccepted(AcadVersion version) {
		return false;
	}


	/**
	 *	Returns "MLINESTYLE"
	 */
	@Override
	public final String getTypeName() {
		return "MLINESTYLE";
	}

	/**
	 *	Returns the subclass marker.
	 */
	@Override
	public final String getSubclassName() {
		return "AcDbMlineStyle";
	}

	/**
	 *	Returns the last element or <code>null</code>
	 */
	private DashElement lastElement() {
		// Null until the first group 49 has added an element.
		if (elements == null || elements.isEmpty())
			return null;
		return (DashElement) elements.get(elements.size() - 1);
	}

	/**
	 *	Group codes 2, 3, 6.
	 */
	@Override
	public final boolean visitString(short groupCode, String value, DxfParseContext ctx) {
		switch (groupCode) {
			case 2:
				styleName = value;
				break;

			case 3:
				description = value;
				break;

			case 6:
				DashElement el;
				DxfLTYPE ltyp;
				// A linetype name applies to the most recently added element. It is trimmed first,
				// and it is ignored when there is no element yet or no linetype with that name
				// exists.
				if ((el = lastElement()) != null
						&& (ltyp = getDocument().getLinetype(value.trim())) != null) {
					el.setLinetype(ltyp);
				}
				break;

			default:
				return super.visitString(groupCode, value, ctx);
		}
		return true;
	}

	/**
	 *	Group codes 49 (new element), 51, 52.
	 */
	@Override
	public final boolean visitDouble(short groupCode, double value, DxfParseContext ctx) {
		switch (groupCode) {
			case 49:
				// Each group 49 starts a new element, so any following 62 and 6 groups refer to
				// it.
				addElement(new DashElement(getDocument(), value));
				break;

			case 51:
				startAngle = value;
				break;

			case 52:
				endAngle = value;
				break;

			default:
				return super.visitDouble(groupCode, value, ctx);
		}
		return true;
	}

	/**
	 *	Group codes 62, 70, 71
	 */
	@Override
	public final boolean visitShort(short groupCode, short value, DxfParseContext ctx) {
		switch (groupCode) {
			case 70:
				flags = value;
				return true;

			case 71:
				// The count only sizes the list; it is not stored, and getElementCount() reports
				// the actual number of elements.
				if (elements == null)
					elements = new ArrayList(value);
				return true;

			case 62: {
				// Color 62 before any element is the fill color; after an element it is that
				// element's color.
				final DashElement el = lastElement();
				if (el != null) {
					el.setColorIndex(value);
				} else {
					fillColor = value;
				}
				// The break leads to super.visitShort(), so the base also sees group 62.
				break;
			}

			default:
				break;
		}
		return super.visitShort(groupCode, value, ctx);
	}


	/**
	 *	Adds a linetype element.
	 */
	public final void addElement(DashElement el) {
		// Created on first use when no group 71 came before.
		if (elements == null)
			elements = new LinkedList();
		elements.add(el);
	}


	/**
	 *	Writes the data of this MLINESTYLE.
	 */
	@Override
	public final void writeTo(CountingGroupWriter writer) {
		writeDxf(writer);
		writer.writeString(2, styleName);
		writer.writeShort(70, flags);
		writer.writeString(3, description);
		writer.writeShort(62, fillColor);
		// degrees
		writer.writeDouble(51, AngleUnit.Degrees.convertTo(startAngle, AngleUnit.Degrees));
		writer.writeDouble(52, AngleUnit.Degrees.convertTo(endAngle, AngleUnit.Degrees));
		if (elements == null) {
			writer.writeInt(71, 0);
		} else {
			writer.writeInt(71, elements.size());
			for (Iterator i=elements.iterator(); i.hasNext();) {
				DashElement el = (DashElement) i.next();
				el.writeTo(writer);
			}
		}
		// The 7 matches the groups 2, 70, 3, 62, 51, 52 and 71 written above.
		writer.advance(7);
		writeExtendedData(writer);
	}


	/**
	 *	Appends the properties to the given {@link Collection}.
	 */
	@Override
	public final void addProperties(Collection properties) {
		super.addProperties(properties);
		properties.add(DescribedValue.of("infMLINESTYLEname", styleName, new int[]{2}));
		properties.add(DescribedValue.of("infMLINESTYLEdescription", description, new int[]{3}));
		short s;

		String connector = de.torrino.i18n.I18n.getString("valFLAG_CONNECTOR");
		StringBuilder builder = new StringBuilder();
		if ((flags & MLINESTYLE_FLAG_FILL_ON) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_FILL_ON")).
					append(connector);
		}
		if ((flags & MLINESTYLE_FLAG_DISPLAY_JOINTS) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_DISPLAY_METERS")).
					append(connector);
		}
		if ((flags & MLINESTYLE_FLAG_START_SQUARE_CAP) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_START_SQUARE_CAP")).
					append(connector);
		}
		if ((flags & MLINESTYLE_FLAG_START_ROUND_CAP) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_START_ROUND_CAP")).
					append(connector);
		}
		if ((flags & MLINESTYLE_FLAG_START_INNER_ARCS_CAP) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_START_INNER_ARCS_CAP")).
					append(connector);
		}
		if ((flags & MLINESTYLE_FLAG_END_SQUARE_CAP) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_END_SQUARE_CAP")).
					append(connector);
		}
		if ((flags & MLINESTYLE_FLAG_END_ROUND_CAP) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_END_ROUND_CAP")).
					append(connector);
		}
		if ((flags & MLINESTYLE_FLAG_END_INNER_ARCS_CAP) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINESTYLE_FLAG_END_INNER_ARCS_CAP")).
					append(connector);
		}
		if (builder.length() > 0) {
			builder.setLength(builder.length() - connector.length());
		}
		properties.add(DescribedValue.of("infMLINESTYLEflags", builder.toString(), new int[]{70}));

		// fill color; 0 and 256 have special meanings
		Object fill;
		// 0 is shown as BYBLOCK and 256 as BYLAYER; any other value is shown as its number.
		switch (s = fillColor) {
			case 0:
				fill = "BYBLOCK";
				break;

			case 256:
				fill = "BYLAYER";
				break;

			default:
				fill = new Short(s);
		}
		properties.add(DescribedValue.of("infMLINESTYLEfillColor", fill, new int[]{62}));

		properties.add(DescribedValue.of("infMLINESTYLEstartAngle", Double.valueOf(startAngle), new int[]{51}));
		properties.add(DescribedValue.of("infMLINESTYLEendAngle", Double.valueOf(endAngle), new int[]{52}));

		properties.add(DescribedValue.of("infMLINESTYLEnrElements", Integer.valueOf(getElementCount()), new int[]{71}));
	}



	// --- additional setter and getter ---------------------------------------

	/**
	 *	Returns {@link #styleName}
	 */
	public final String getStyleName() {
		return styleName;
	}

	/**
	 *	Returns {@link #flags}
	 */
	public final short getFlags() {
		return flags;
	}

	/**
	 *	Returns {@link #fillColor}
	 */
	public final short getFillColor() {
		return fillColor;
	}

	/**
	 *	Returns the number of linetype elements (group code 71)
	 */
	public final int getElementCount() {
		return elements != null ? elements.size() : 0;
	}

	/**
	 *	Sets {@link #styleName} to the given value.
	 */
	public final void setStyleName(String newName) {
		styleName = newName;
	}

	/**
	 *	Returns an Array of {@link DashElement}s sorted by the comparator.
	 */
	public final DashElement[] getSortedElements() {
		// Each call builds a new array. The stored order is unchanged, and Arrays.sort keeps
		// elements with equal keys in the order they were read.
		DashElement[] el = (elements != null)
				? (DashElement[]) elements.toArray(new DashElement[elements.size()])
				: null;
		if (el != null)
			Arrays.sort(el, comparator);
		return el;
	}


	// --- entity navigation --------------------------------------------------

	/**
	 *	Accepts the given visitor.
	 */
	@Override
	public final void accept(EntityVisitor2 visitor) {
		visitor.visitMlineStyle(this);
	}


	/**
	 *	Returns a copy of this MLINESTYLE.
	 */
	@Override
	protected final DxfObjectBase createCopy(DocumentResolver map) {
		return new DxfMLINESTYLE(this, map);
	}

}
