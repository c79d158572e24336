/*
 * Holds one multiline entity. The parser feeds group codes through acceptShort, acceptString and
 * acceptDouble into scalar fields, the start point and a list of per-vertex segments. Codes that
 * are not claimed go to the most recently added segment and then to the superclass. getVertices
 * combines those segments with the sorted elements of the linked MLINESTYLE to build one polyline
 * per element, plus caps, joints and an optional fill; writeGeometry draws them. writeEntity emits
 * the fields again as groups. Group 72 must arrive before any group 11, because 11 appends to the
 * list that 72 creates.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.Pair;
import unnamed.ParseListener;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector32;

/**
 * Multiline Entity.
 *
 */
public class DxfMLINE extends DxfEntity {

    /**
     * Set by group 40. getVertices multiplies each style-derived element offset by it; explicit
     * offsets stored in a segment are not scaled.
     */
    private double scaleFactor = 1;
    /**
     * Group 70. addProperties shows 0, 1 and 2 as top, zero and bottom labels, and any other value
     * as a plain number.
     */
    private short justification = 1;
    /**
     * Group 71 bit set. getVertices uses bit 2 to close each element polyline, bit 4 to suppress
     * start caps and bit 8 to suppress end caps.
     */
    private short flags;
    /**
     * Filled one coordinate at a time by groups 10, 20 and 30.
     */
    private Point33 startPoint = new Point33();
    /**
     * Group 73. getVertices returns nothing when it is 0, and draws caps, joints and fill only
     * when it is above 1.
     */
    private short elementCount;

    // data
    DxfSTYLE style;
    /**
     * Null unless set by the public constructor or by the deferred 340 link; getVertices yields an
     * empty array while it is null.
     */
    DxfMLINESTYLE mlineStyle;
    /**
     * Raw list of MlineSegment, null until group 72 or a copy creates it; its last entry receives
     * unclaimed groups while parsing.
     */
    private List          segments;

    /**
     * Parsing constructor; the text style starts as the document's standard style, so writeEntity
     * can always call style.isDefault().
     */
    protected DxfMLINE(DxfDocument document) {
        super(document);
        style = document.getStandardStyle();
    }

    /**
     * Constructor.
     *
     * @param style the <b>MLINESTYLE</b> of this MLINE
     */
    public DxfMLINE(DxfMLINESTYLE style) {
        // The argument must not be null; its document becomes this entity's document.
        this(style.getDocument());
        mlineStyle = style;
    }

    /**
     * Registers SharedCreate copy handlers with the context under the original's text style
     * handle, and under its MLINESTYLE handle when one exists, before copying the scalar fields.
     */
    protected DxfMLINE(final DxfMLINE orig, final CopyContext context) {
        super(orig, context);
        context.addCopyHandler(orig.style.getHandle2(), DxfObjectKind.SharedCreate, new SharedCreateHandler(this));
        if (orig.mlineStyle != null) {
            context.addCopyHandler(orig.mlineStyle.getHandle2(), DxfObjectKind.SharedCreate, new SharedCreateHandler2(this));
        }
        // Starts from the target document's standard style; the handler registered on the next
        // line is keyed on the same original style handle as the one above.
        style = getDocument().getStandardStyle();
        context.addCopyHandler(orig.style.getHandle2(), DxfObjectKind.SharedCreate, new SharedCreateHandler3(this));
        scaleFactor = orig.scaleFactor;
        justification = orig.justification;
        flags = orig.flags;
        // startPoint is taken through copy() so the two entities do not share a Point33 instance.
        startPoint = copy(orig.startPoint);
        elementCount = orig.elementCount;
        // this is optional
        if (orig.segments != null) {
            // A new list is built from new MlineSegment instances, one per original segment, so
            // adding or removing segments on the copy leaves the original's list intact.
            segments = new ArrayList(orig.segments.size());
            for (Iterator iterator = orig.segments.iterator();iterator.hasNext();) {
                MlineSegment above = (MlineSegment) iterator.next();
                segments.add(new MlineSegment(above));
            }
        }
    }

    @Override
    protected final boolean acceptsFilter(final DxfEntityFlag flag) {
        // Rejects every filter flag.
        return false;
    }

    @Override
    public final boolean acceptShort(final short code, final short value, final ParseListener listener) {

        switch (code) {
            case 70:
                justification = value;
                break;

            case 71:
                flags = value;
                break;

            case 72:    // Number of segments
                // Group 72 replaces any existing list, dropping earlier segments; the value is
                // only the initial capacity, and a negative value makes ArrayList throw
                // IllegalArgumentException.
                segments = new ArrayList(value);
                break;

            case 73:
                elementCount = value;
                break;

            default:
                // Any other code is offered first to the last segment, then to the superclass;
                // false is returned only when both reject it or no segment exists and the
                // superclass rejects it.
                if (!(segments != null && !segments.isEmpty() &&
                      ((MlineSegment) segments.get(segments.size() - 1)).accept(code, value))
                        && !super.acceptShort(code, value, listener)) {
                    return false;
                }
                break;

        }
        return true;
    }

    @Override
    public final boolean acceptString(final short code, final String value, final ParseListener listener) {
        Long ref;
        switch (code) {
            case 2:
                // Group 2 is looked up as a text style by its trimmed name and replaces the
                // current style reference.
                style = getDocument().findTextStyle(value.trim());
                break;

            case 340:
                // Object Style reference
                if ((ref = DxfParsing.parseHex(value)).longValue() != 0) {
                    listener.deferLink(ref, new StyleLinkHandler(this));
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
            case 10:    // Start point of line - WCS
            case 20:
            case 30:
                // Integer division maps codes 10, 20 and 30 to component indexes 1, 2 and 3 of the
                // start point.
                setDirection(startPoint, code / 10, value);
                return true;

            case 11:
                // Group 11 opens a new segment and then falls through to the offer below, so the
                // new segment receives this first value. segments must already exist from group
                // 72.
                segments.add(new MlineSegment());
                break;

            case 40:
                scaleFactor = value;
                return true;

            default:
                break;
        }

        final boolean result;

        // When there is no segment, or the last one rejects the code, the superclass decides.
        if (!(segments != null && !segments.isEmpty() &&
              ((MlineSegment) segments.get(segments.size() - 1)).accept(code, value))) {
            result = super.acceptDouble(code, value, listener);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public final String getEntityName() {
        return "MLINE";
    }

    @Override
    public final void writeGeometry(final CurveSink renderer, final Transform2 tm) {
        // Each vertex of each polyline from getVertices is transformed and drawn separately, in
        // element order.
        final PolylineSegment[] polys = getVertices();
        for (final PolylineSegment poly : polys) {
            for (final Point33 vertex : (Collection<Point33>) poly.getPolyline().getVertices()) {
                renderer.draw(tm.transformPoint(vertex));
            }
        }
    }

    @Override
    public final String getSubclassMarker() {
        return "AcDbMLine";
    }

    @Override
    public final void writeEntity(final CountingGroupWriter writer) {
        // Writes nothing unless the document's handling flag is set.
        if( !getDocument().isHandlingFlag() ) return;

        writeEntity(writer, false);

        // ... members of AcdbMLine
        if (!style.isDefault() && mlineStyle != null) {
            // The MLINESTYLE name is written only when the text style is not the default and an
            // MLINESTYLE is linked.
            writer.writeGroup(2, mlineStyle.getName());
        }
        writer.writeGroup(340, mlineStyle);
        writer.writeGroup(40, scaleFactor);
        writer.writeGroup(70, justification);
        writer.writeGroup(71, flags);
        // Group 72 is the current list size, not a stored count.
        writer.writeGroup(72, segments != null ? segments.size() : 0);
        // Group 73 prefers the style's element count, then the segment count, then 0; the parsed
        // elementCount field is not written.
        writer.writeGroup(73, mlineStyle != null ? mlineStyle.getElementCount() : segments != null ? segments.size() : 0);
        writer.writeGroup(10, startPoint);
        writer.writeGroup(210, getUpwardDir());

        writer.writeCode(9);

        // Each segment writes its own groups in list order.
        if (segments != null) {
            for (final Iterator itr = segments.iterator(); itr.hasNext();) {
                final MlineSegment above = (MlineSegment) itr.next();
                above.writeTo(writer);
            }
            writer.writeCode(segments.size() * 10);
        }
    }

    @Override
    public final void addProperties(final Collection c) {
        super.addProperties(c);
        // The connector joins the flag labels; the trailing copy is cut at the end.
        final String slash = I18n.getString("valFLAG_CONNECTOR");
        if (mlineStyle != null) {
            c.add(DescribedValue.of("infMLINEstyleName", mlineStyle.getName(), mlineStyle, 2));
            c.add(DescribedValue.of("infMLINEstyleHandle", mlineStyle.getHandle2(), 340));
        }
        c.add(DescribedValue.of("infMLINEscaleFactor", Double.valueOf(scaleFactor), new int[]{40}));
        final String justTxt;
        // Maps the justification code to a localized label.
        switch (justification) {
            case 0:
                justTxt = I18n.getString("valMLINE_JUSTIFICATION_TOP");
                break;

            case 1:
                justTxt = I18n.getString("valMLINE_JUSTIFICATION_NULL");
                break;

            case 2:
                justTxt = I18n.getString("valMLINE_JUSTIFICATION_BOTTOM");
                break;

            default:
                justTxt = Short.toString(justification);
                break;

        }
        c.add(DescribedValue.of("infMLINEjustification", justTxt, new int[]{70}));
        final StringBuilder flagsTxt = new StringBuilder();
        // Bits 1, 2, 4 and 8 each add a label in that order; for example, flags 3 gives the
        // has-vertices label, the connector, then the closed label.
        if ((flags & 1) != 0) {
            flagsTxt.append(I18n.getString("valMLINE_FLAG_HAS_VERTICES")).append(slash);
        }
        if ((flags & 2) != 0) {
            flagsTxt.append(I18n.getString("valMLINE_FLAG_CLOSED")).append(slash);
        }
        if ((flags & 4) != 0) {
            flagsTxt.append(I18n.getString("valMLINE_FLAG_SUPPRESS_START_CAPS")).append(slash);
        }
        if ((flags & 8) != 0) {
            flagsTxt.append(I18n.getString("valMLINE_FLAG_SUPPRESS_END_CAPS")).append(slash);
        }
        if (flagsTxt.length() > 0) {
            // Removes the connector appended after the last label.
            flagsTxt.setLength(flagsTxt.length() - slash.length());
        }
        c.add(DescribedValue.of("infMLINEflags", flagsTxt.toString(), new int[]{71}));
        c.add(DescribedValue.of("infMLINEnrSegments", Integer.valueOf(segments != null ? segments.size() : 0), new int[]{72}));
        c.add(DescribedValue.of("infMLINEnrElements", Short.valueOf(elementCount), new int[]{73}));
        c.add(DescribedValue.of("infMLINEstartPoint", startPoint, 10));
    }

    @Override
    public final DxfObjectType getVersionFilter() {
        return DxfEntityVisitor.MLINE;
    }

    @Override
    public final boolean accept(final ParseListener listener) {
        return super.accept(listener);
    }

    @Override
    public final void accept(final DxfEntityVisitor visitor, final Object p) {
        visitor.visit(this, p);
    }

    public final List getSegments() {
        // Returns a read-only view, or an empty list when no segments exist; later parsing changes
        // show through the view.
        return segments != null ? Collections.unmodifiableList(segments) : Collections.EMPTY_LIST;
    }

    /**
     * Returns the underlying poly line information
     *
     * @return a pollyline representation of the MLINE
     */
    public final PolylineSegment[] getVertices() {

        // Every one of these conditions gives an empty array rather than partial geometry.
        if ((elementCount == 0) || (segments == null) || (segments.isEmpty()) || (mlineStyle == null)) {
            // No point3D in MLINE
            return new PolylineSegment[0];
        }
        // elems is ordered by SegmentOrder. For each element index, offsList holds vertex/break
        // pairs for drawing, and locations holds one point per segment for caps, joints and fill.
        final MlineElement[] elems = mlineStyle.getSortedElements();
        final List offsList = new ArrayList(elems.length);     // List<List<Pair<Point33, Boolean>>>
        final List locations = new ArrayList(elems.length);    // List<List<Point33>>

        // elemCount is the last element index. Shifting by the negated offset of the last element
        // makes that element's offset 0: with offsets -0.5 and 0.5 and 0.5 sorted last, the
        // shifted values are -1.0 and 0, which are then multiplied by scaleFactor.
        final int elemCount = elems.length - 1;
        double roofOffs = -elems[elemCount].getOffset();

        for (final Iterator iterator = segments.iterator();iterator.hasNext();) {
            final MlineSegment above = (MlineSegment) iterator.next();
            final List offsets = above.getOffsets();
            final Point33 pt = above.getPoint();
            final Vector32 dir = above.getDirection();
            final Vector32 miter = above.getMiter();

            for (int j = 0; j < elems.length; j++) {
                // The per-element lists are created while the first segment is processed.
                if (offsList.size() <= j) {
                    offsList.add(new LinkedList());
                    locations.add(new ArrayList(segments.size()));
                }

                final double offs = (elems[j].getOffset() + roofOffs) * scaleFactor;
                final List elVals = offsets.size() > j ? ((MlineOffsets) offsets.get(j)).getValues() : Collections.EMPTY_LIST;

                // With explicit values, the first value moves the segment point along dir. Each
                // later value k moves from that point along miter, and every even k marks a break.
                // For values [d, a, b, c], a is followed by no break, b is followed by a break and
                // c by none.
                if (offsets.size() > j && !elVals.isEmpty()) {
                    final Iterator elIttr = elVals.iterator();
                    final Point33 pt1 = pt.offsetBy(dir.scaled(((Double) elIttr.next()).doubleValue()));
                    ((List) locations.get(j)).add(pt1);
                    if (elVals.size() > 1) {
                        for (int k = 1; k < elVals.size(); k++) {
                            final Point33 pt2 = pt1.offsetBy(miter.scaled(((Double) elVals.get(k)).doubleValue()));
                            ((List) offsList.get(j)).add(new Pair(pt2, k % 2 == 0 ? Boolean.TRUE : Boolean.FALSE));
                        }
                    } else {
                        ((List) offsList.get(j)).add(new Pair(pt1, Boolean.FALSE));
                    }
                } else {
                    // Without explicit values, the offset comes from the style. Both vectors must
                    // normalize, otherwise the whole MLINE yields no polylines.
                    if (!dir.normalize2() || !miter.normalize2()) {
                        // cannot normalize
                        return new PolylineSegment[0];
                    }
                    // orthemith lies in the dir–miter plane perpendicular to miter. Dividing by
                    // |orthemith·dir| keeps the perpendicular distance from the miter line equal
                    // to offs: at a 60° angle rMiter is 0.5, so offset 1 moves 2 along dir.
                    final Vector32 normal = dir.crossProduct(miter);
                    final Vector32 orthemith = normal.crossProduct(miter);
                    double rMiter;
                    // When dir is parallel to miter the cross product vanishes and no stretch is
                    // applied.
                    if (orthemith.normalize2()) {
                        rMiter = Math.abs(orthemith.dot(dir));
                    } else {
                        rMiter = 1;
                    }
                    // Guards the division below against zero.
                    if (rMiter == 0) {
                        rMiter = 1;
                    }
                    final Point33 pt1 = pt.offsetBy(dir.scaled(offs / rMiter));
                    ((List) offsList.get(j)).add(new Pair(pt1, Boolean.FALSE));
                    ((List) locations.get(j)).add(pt1);
                }

            }
        }
        // Collects every output polyline; the fill, when present, is later inserted at the front.
        final List polies = new LinkedList();
        final boolean closed = (flags & 2) != 0;
        // Caps, joints and fill are drawn with the continuous linetype.
        final DxfLTYPE byLyr = getDocument().getContinuousLinetype();

        for (int i = 0; i < elems.length; i++) {
            final DxfLTYPE lnTyp = elems[i].getLinetype();
            short clr = elems[i].getColor();
            // Element color 0 falls back to the entity's color index.
            if ((clr == 0)) {
                clr = getColorIndex();
            }
            PolylineBuilder poly = null;
            // A new builder starts whenever none is open; a pair flagged TRUE closes off the
            // current builder, so the next pair starts another polyline.
            for (Iterator iterator = ((List) offsList.get(i)).iterator();iterator.hasNext();) {
                Pair pair = (Pair) iterator.next();
                if (poly == null) {
                    poly = new PolylineBuilder();
                    polies.add(new PolylineSegment(poly, lnTyp, clr));
                }
                poly.addVertex((Point3) pair.first);
                if (((Boolean) pair.second).booleanValue()) {
                    poly = null;
                }
            }
            // Only the last open builder of the element is closed.
            if (closed && poly != null) {
                poly.close();
            }
        }
        if (elementCount > 1) {
            final short clr = getColorIndex();
            // parMax is the last segment index; ll holds the first sorted element's points and ul
            // the last one's.
            final int parMax = ((List) locations.get(0)).size() - 1;
            PolylineBuilder parMin = null;
            PolylineBuilder parMax0 = null;
            final List ll = (List) locations.get(0);
            final List ul = (List) locations.get(elemCount);
            // Start caps are drawn unless entity bit 4 is set: style bit 0x10 gives a straight
            // line, 0x40 a round cap across the outer elements, and 0x20 arcs between inner
            // element pairs.
            if ((flags & 4) == 0) {
                if ((mlineStyle.getFlags() & 0x10) != 0) {
                    final PolylineBuilder p = new PolylineBuilder(2);
                    p.addVertex((Point3) ll.get(0));
                    p.addVertex((Point3) ul.get(0));
                    polies.add(new PolylineSegment(p, byLyr, clr));
                }
                if ((mlineStyle.getFlags() & 0x40) != 0) {
                    // Kept so the fill outline can include the start cap.
                    parMax0 = createRoundCap((Point33) ll.get(0), (Point33) ul.get(0), ((MlineSegment) segments.get(0)).getMiter());
                    if (parMax0 != null) {
                        polies.add(new PolylineSegment(parMax0, byLyr, clr));
                    }
                }
                if ((mlineStyle.getFlags() & 0x20) != 0) {
                    // Pairs element i with elemCount - i; with five elements only 1 and 3 are
                    // paired, and with four elements only 1 and 2.
                    for (int i = 1; i < locations.size() / 2; i++) {
                        final PolylineBuilder arc = createRoundCap((Point33) ((List) locations.get(i)).get(0), (Point33) ((List) locations.get(elemCount - i)).get(0), ((MlineSegment) segments.get(0)).getMiter());
                        if (arc != null) {
                            polies.add(new PolylineSegment(arc, byLyr, clr));
                        }
                    }
                }
            }

// End of the multi-line, provided the caps are not suppressed.
            if ((flags & 8) == 0) {
                // End caps mirror the start caps using bits 0x100, 0x400 and 0x200; the negated
                // miter makes the arcs bulge the other way.
                if ((mlineStyle.getFlags() & 0x100) != 0) {
                    final PolylineBuilder p = new PolylineBuilder(2);
                    p.addVertex((Point3) ll.get(parMax));
                    p.addVertex((Point3) ul.get(parMax));
                    polies.add(new PolylineSegment(p, byLyr, clr));
                }
                if ((mlineStyle.getFlags() & 0x400) != 0) {
                    // Kept so the fill outline can include the end cap.
                    parMin = createRoundCap((Point33) ll.get(parMax), (Point33) ul.get(parMax), ((MlineSegment) segments.get(parMax)).getMiter().scaled(-1));
                    if (parMin != null) {
                        polies.add(new PolylineSegment(parMin, byLyr, clr));
                    }
                }
                if ((mlineStyle.getFlags() & 0x200) != 0) {
                    for (int i = 1; i < locations.size() / 2; i++) {
                        final PolylineBuilder arc = createRoundCap((Point33) ((List) locations.get(i)).get(parMax), (Point33) ((List) locations.get(elemCount - i)).get(parMax), ((MlineSegment) segments.get(parMax)).getMiter().scaled(-1));
                        if (arc != null) {
                            polies.add(new PolylineSegment(arc, byLyr, clr));
                        }
                    }
                }
            }

// Display the joints
            if ((mlineStyle.getFlags() & 2) != 0) {
                // Joint lines are drawn only at interior segments, from index 1 to parMax - 1,
                // never at the two ends.
                for (int i = 1; i < parMax; i++) {
                    final PolylineBuilder lin = new PolylineBuilder(2);
                    lin.addVertex((Point3) ll.get(i));
                    lin.addVertex((Point3) ul.get(i));
                    polies.add(new PolylineSegment(lin, byLyr, clr));
                }
            }

// Fill the poly-line
            if ((mlineStyle.getFlags() & 1) != 0) {
                // The fill outline runs along ll forward, through the end cap, back along ul
                // reversed, through the start cap reversed, and is then closed.
                final PolylineBuilder poly = new PolylineBuilder((ll.size() * 2) + 100);
                for (Iterator itr = ll.iterator(); itr.hasNext();) {
                    Point33 pt = (Point33) itr.next();
                    poly.addVertex(pt);
                }
                if (parMin != null) {
                    for (Iterator itr = parMin.getVertices().iterator(); itr.hasNext();) {
                        Point33 pt = (Point33) itr.next();
                        poly.addVertex(pt);
                    }
                }
                // Reverses the stored location list in place; it is not read again afterwards.
                Collections.reverse(ul);
                for (Iterator itr = ul.iterator(); itr.hasNext();) {
                    Point33 pt = (Point33) itr.next();
                    poly.addVertex(pt);
                }
                if (parMax0 != null) {
                    final List pts = new ArrayList(parMax0.getVertices());
                    Collections.reverse(pts);
                    for (Iterator itr = pts.iterator(); itr.hasNext();) {
                        Point33 pt = (Point33) itr.next();
                        poly.addVertex(pt);
                    }
                }
                poly.close();
                // Fill color 0 falls back to the entity's color index.
                short fillColor = mlineStyle.getFillColor();
                if ((fillColor == 0)) {
                    fillColor = getColorIndex();
                }
                // Inserted at index 0 so the fill comes before all outline polylines.
                polies.add(0, new PolylineSegment(poly, byLyr, fillColor, true));
            }
        }
        return (PolylineSegment[]) polies.toArray(new PolylineSegment[polies.size()]);
    }

    /**
     * Builds a semicircle with diameter |axis| centered on the midpoint, or null when the points
     * coincide or the length is NaN.
     */
    private static PolylineBuilder createRoundCap(final Point33 start, final Point33 end,
                                                  final Vector32 normal) {
        final Vector32 axis = end.vectorTo(start);
        final double radius = 0.5 * Math.sqrt(axis.dot(axis));
        if (!(radius > 0)) {
            return null;
        }
        // apex is perpendicular to axis within the plane of axis and normal, so the arc bulges in
        // that plane.
        final Vector32 apex = axis.crossProduct(axis.crossProduct(normal));
        apex.normalize2();
        final Point33 mid = new Point33(0.5 * (start.x + end.x), 0.5 * (start.y + end.y), 0.5 * (start.z + end.z));
        final PolylineBuilder arc = new PolylineBuilder(37);

        // We want 1 vertex every 5 degrees.
        // Start at -90 degrees.
        for (double angle = -0.5 * Math.PI; angle < 0.5 * Math.PI; angle += 0.08726646259971647) {
            final double sin = Math.sin(angle);
            final double cos = Math.cos(angle);
            // sin moves along the axis by up to half its length, and cos moves out along apex by
            // up to the radius.
            final Point33 pt = mid.offsetBy(axis.scaled(sin * 0.5)).offsetBy(apex.scaled(cos * radius));
            arc.addVertex(pt);
        }
        // The exact end point is added because the loop stops before +90°.
        arc.addVertex(end);
        return arc;
    }

    @Override
    protected final DxfObjectBase createCopy(final CopyContext context) {
        return new DxfMLINE(this, context);
    }

}
