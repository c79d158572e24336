/*
 * Holds a multiline style object with a name, description, flags, fill color, start and end
 * angles, and an ordered list of elements. While parsing, each group 49 appends a new element, and
 * the 6 and 62 groups that follow it set that element's linetype and color, so element groups must
 * come after their 49. Before any 49, a group 62 sets the fill color instead. DxfMLINE reads the
 * flags, fill color, element count and sorted elements to draw. writeEntity emits the same groups
 * again.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
 * A Mlinestyle <b>OBJECT</b>.
 *
 */
public class DxfMLINESTYLE extends DxfObject {

    private String     name;
    private short      flags;
    private String     description;
    /**
     * 256 is shown as BYLAYER and 0 as BYBLOCK in addProperties; DxfMLINE replaces 0 with the
     * entity's color.
     */
    private short      fillColor = 256;
    /**
     * Groups 51 and 52; both default to 90.
     */
    private double     startAngle = 90;
    private double     endAngle = 90;
    /**
     * Null until group 71, the first group 49 or addElement creates it.
     */
    private List elements;

    public DxfMLINESTYLE(final DxfDocument document) {
        super(document);
    }

    /**
     * Each element is rebuilt through MlineElement's copy constructor into a new list.
     */
    protected DxfMLINESTYLE(final DxfMLINESTYLE orig, final CopyContext context) {
        super(orig, context);
        this.name = orig.name;
        this.flags = orig.flags;
        this.description = orig.description;
        this.fillColor = orig.fillColor;
        this.startAngle = orig.startAngle;
        this.endAngle = orig.endAngle;
        if (orig.elements != null) {
            this.elements = new ArrayList(orig.elements.size());
            for (final Iterator iterator = orig.elements.iterator();iterator.hasNext();) {
                MlineElement above = (MlineElement) iterator.next();
                this.elements.add(new MlineElement(above, context));
            }
        }
    }

    @Override
    protected final boolean acceptsFilter(final DxfEntityFlag flag) {
        // Rejects every filter flag.
        return false;
    }

    @Override
    public final String getObjectType() {
        return "MLINESTYLE";
    }

    @Override
    public final String getSubclassMarker() {
        return "AcDbMlineStyle";
    }

    /**
     * Returns null when no element exists yet, which lets group 62 set the fill color instead.
     */
    private MlineElement getLastElement() {
        if ((elements == null) || (elements.isEmpty())) {
            return null;
        }
        return (MlineElement) elements.get(elements.size() - 1);
    }

    @Override
    public final boolean acceptString(final short code, final String value, final ParseListener listener) {
        switch (code) {
            case 2:
                name = value;
                break;

            case 3:
                description = value;
                break;

            case 6:
                // The linetype goes to the last element. An unknown name or a missing element is
                // ignored, yet the group still counts as accepted.
                final MlineElement elem = getLastElement();
                if (elem != null) {
                    final DxfLTYPE lType = getDocument().getLinetype(value.trim());
                    if (lType != null) {
                        elem.setLinetype(lType);
                    }
                }
                break;

            default:
                return super.acceptString(code, value, listener);
        }
        return true;
    }

    @Override
    public final boolean acceptDouble(final short code, final double value, final ParseListener listener) {
        switch (code) {
            case 49:    // Offset from the center of the element
                // Each offset value opens a new element, which then receives the linetype and
                // color groups that follow.
                final MlineElement dummy = new MlineElement(getDocument(), value);
                addElement(dummy);
                break;

            case 51:
                startAngle = value;
                break;

            case 52:
                endAngle = value;
                break;

            default:
                return super.acceptDouble(code, value, listener);
        }
        return true;
    }

    @Override
    public final boolean acceptShort(final short code, final short value, final ParseListener listener) {
        switch (code) {
            case 62:
                final MlineElement elem;
                elem = getLastElement();
                // The color goes to the last element if one exists, otherwise to the fill color;
                // either way the group is also passed to the superclass, whose answer is returned.
                if (elem != null) {
                    elem.setColor(value); // Colour of the element.
                } else {
                    fillColor = value;    // Colour of the fill.
                }
                return super.acceptShort(code, value, listener);

            case 70:        // Flags.
                flags = value;
                break;

            case 71:
                // The count only sizes a new list and is not stored; getElementCount always uses
                // the real list size. A negative value makes ArrayList throw
                // IllegalArgumentException.
                if (elements == null) {
                    elements = new ArrayList(value);
                }
                break;

            default:
                return super.acceptShort(code, value, listener);
        }

        return true;
    }

    /**
     * Add an element to the MulineStyle
     * @param elem the element to add
     * @see MlineElement
     */
    public final void addElement(final MlineElement elem) {
        // The list is created lazily on the first element.
        if (elements == null) {
            elements = new LinkedList();
        }
        elements.add(elem);
    }

    @Override
    public final void writeEntity(final CountingGroupWriter writer) {
        writeObject(writer);
        writer.writeGroup(2, name);
        writer.writeGroup(70, flags);
        writer.writeGroup(3, description);
        writer.writeGroup(62, fillColor);
        writer.writeGroup(51, AngleUnit.Degrees.convert(startAngle, AngleUnit.Degrees));
        writer.writeGroup(52, AngleUnit.Degrees.convert(endAngle, AngleUnit.Degrees));
        // Group 71 is the actual list size, or 0 when no list exists, followed by each element's
        // own groups.
        if (elements == null) {
            writer.writeGroup(71, 0);
        } else {
            writer.writeGroup(71, elements.size());

            for (final Iterator itr = elements.iterator(); itr.hasNext();) {
                final MlineElement e = (MlineElement) itr.next();
                e.writeTo(writer);
            }
        }
        writer.writeCode(7);
        writeExtendedData(writer);
    }

    @Override
    public final void addProperties(final Collection c) {
        super.addProperties(c);
        c.add(DescribedValue.of("infMLINESTYLEname", name, new int[]{2}));
        c.add(DescribedValue.of("infMLINESTYLEdescription", description, new int[]{3}));
        final String slash = I18n.getString("valFLAG_CONNECTOR");

        final StringBuilder flagsTxt = new StringBuilder();
        // Flag labels are appended in bit order 1, 2, 0x10, 0x40, 0x20, 0x100, 0x400, 0x200, each
        // followed by the connector.
        if ((flags & 1) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_FILL_ON")).append(slash);
        }
        if ((flags & 2) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_DISPLAY_METERS")).append(slash);
        }
        if ((flags & 0x10) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_START_SQUARE_CAP")).append(slash);
        }
        if ((flags & 0x40) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_START_ROUND_CAP")).append(slash);
        }
        if ((flags & 0x20) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_START_INNER_ARCS_CAP")).append(slash);
        }
        if ((flags & 0x100) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_END_SQUARE_CAP")).append(slash);
        }
        if ((flags & 0x400) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_END_ROUND_CAP")).append(slash);
        }
        if ((flags & 0x200) != 0) {
            flagsTxt.append(I18n.getString("valMLINESTYLE_FLAG_END_INNER_ARCS_CAP")).append(slash);
        }
        if (flagsTxt.length() > 0) {
            // Removes the connector after the last label.
            flagsTxt.setLength(flagsTxt.length() - slash.length());
        }
        c.add(DescribedValue.of("infMLINESTYLEflags", flagsTxt.toString(), new int[]{70}));
        Object clrObj = null;
        // The fill color is shown as a word for 256 and 0, and as a number otherwise.
        switch (fillColor) {
            case 256:
                clrObj = "BYLAYER";
                break;

            case 0:
                clrObj = "BYBLOCK";
                break;

            default:
                clrObj = new Short(fillColor);
                break;

        }
        c.add(DescribedValue.of("infMLINESTYLEfillColor", clrObj, new int[]{62}));
        c.add(DescribedValue.of("infMLINESTYLEstartAngle", Double.valueOf(startAngle), new int[]{51}));
        c.add(DescribedValue.of("infMLINESTYLEendAngle", Double.valueOf(endAngle), new int[]{52}));
        c.add(DescribedValue.of("infMLINESTYLEnrElements", Integer.valueOf(getElementCount()), new int[]{71}));
    }

    public final String getName() {
        return name;
    }

    public final short getFlags() {
        return flags;
    }

    public final short getFillColor() {
        return fillColor;
    }

    public final int getElementCount() {
        return elements == null ? 0 : elements.size();
    }

    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Sorts an array copy by SegmentOrder, leaving the stored list order unchanged; returns null,
     * not an empty array, when no list exists.
     */
    public final MlineElement[] getSortedElements() {
        final MlineElement[] result;
        if (elements != null) {
            result = (MlineElement[]) elements.toArray(new MlineElement[elements.size()]);
            Arrays.sort(result, segmentComparator);
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final void accept(final DxfObjectVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected final DxfObjectBase createCopy(final CopyContext context) {
        return new DxfMLINESTYLE(this, context);
    }

    /**
     * A single comparator instance shared by all styles.
     */
    private static Comparator segmentComparator = new SegmentOrder();
} // class DxfMLINESTYLE
