/*
 * Groups glyph builders into one composite that forwards each operation to its children in list
 * order and merges what they return: bounds are united, segment counts and default modes are
 * added, and alternate modes are reduced per axis to the value of largest magnitude. Three layout
 * modes are fixed at construction and compared by identity. Only the horizontal-left mode allows
 * splitting at an x position, which cuts the group into two new groups made by newGroup. setMode
 * lays the children end to end, and setModeWithFlag shares a vector among them in proportion to
 * their segment counts.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.ConcreteVector2;
import unnamed.IterablePair;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.ReadablePoint2D;
import unnamed.Vector2;
import unnamed.Vector22;

/**
 * This class represents a group of entities (glyphs). It provides methods to set values via
 * delegation to all subelements.
 */
class EntityGroup extends GlyphBuilder implements Cloneable
{
    /**
     * Each layout mode is a single stateless instance, and modes are compared with ==, so code
     * must always use these shared instances and never new ones.
     */
    private static LayoutMode HORIZONTAL_LEFT = new HorizontalLeftAlign();
    public static final LayoutMode HORIZONTAL_RIGHT = new HorizontalRightAlign();
    private static LayoutMode VERTICAL_BOTTOM = new VerticalBottomAlign();
    public static final LayoutMode VERTICAL_TOP = new VerticalTopAlign();
    public static final LayoutMode CENTER = new CenterAlign();
    public static final LayoutMode FULL = new FullAlign();
    public static final LayoutMode JUSTIFIED = new JustifiedAlign();
    private static LayoutMode FIT = new FitAlign();

    /**
     * Set once and passed unchanged to every group made by newGroup, so both halves of a split
     * keep the same modes as the group they came from.
     */
    private final LayoutMode horizontalMode;
    private final LayoutMode verticalMode;
    private final LayoutMode alignMode;
    /**
     * Order matters: splitAt, setMode, setModeWithFlag and getCharInfo all walk the children front
     * to back.
     */
    protected List children = new LinkedList();

    /**
     * Constructor. The vertical growth flag is not passed on, the group always grows downwards.
     */
    public EntityGroup(boolean growLeftRight, boolean growUpDown, TextStyle style)
    {
        // Passing false selects VERTICAL_TOP as the vertical mode, and the alignment comes from
        // the style.
        this(growLeftRight, false, style.getAlignment());
    }

    /**
     * Constructor
     */
    public EntityGroup(boolean growLeftRight, boolean growUpDown, int alignment)
    {
        horizontalMode = growLeftRight ? HORIZONTAL_LEFT : HORIZONTAL_RIGHT;
        verticalMode = growUpDown ? VERTICAL_BOTTOM : VERTICAL_TOP;
        // Alignment 0 depends on direction: left-growing groups get JUSTIFIED and right-growing
        // ones get FIT. 1 gives FULL and 2 gives CENTER. Any other value, such as 5, logs an error
        // and falls back to JUSTIFIED.
        switch (alignment)
        {
            case 0: alignMode = growLeftRight ? JUSTIFIED : FIT; break;
            case 1: alignMode = FULL; break;
            case 2: alignMode = CENTER; break;
            default: Debug.error("Unknown alignment constant: %0", new Integer(alignment));
                alignMode = JUSTIFIED;
        }
    }

    /**
     * Private constructor for cloning.
     */
    private EntityGroup(LayoutMode horizontalMode, LayoutMode verticalMode, LayoutMode alignMode)
    {
        this.horizontalMode = horizontalMode;
        this.verticalMode = verticalMode;
        this.alignMode = alignMode;
    }

    /**
     * Package-visible route to the private constructor; the byte argument only gives a distinct
     * signature and is ignored.
     */
    EntityGroup(LayoutMode horizontalMode, LayoutMode verticalMode, LayoutMode alignMode, byte dummy)
    {
        this(horizontalMode, verticalMode, alignMode);
    }

    /**
     * Adds a child
     */
    public final void add(GlyphBuilder p_child)
    {
        // Rejects a group that directly contains itself, which would make every delegating method
        // recurse without end; indirect cycles are not checked.
        Debug.assertTrue(p_child != this);

        children.add(p_child);
    }

    /**
     * Returns the bounding box for the given parameter
     */
    @Override
    public Bounds getGlyph(int param)
    {
        // Starts empty and grows by each child's bounds, so a group with no children returns a box
        // that nothing was added to.
        BoundingBox ret = new BoundingBox();
        GlyphBuilder glyph;
        // The update clause runs after the body, so each child's bounds are added right after that
        // child is fetched.
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ret.add(glyph.getGlyph(param)))
            glyph = (GlyphBuilder) iterator.next();

        return ret;
    }

    /**
     * Moves all elements
     */
    @Override
    public void moveTo(double x, double y)
    {
        GlyphBuilder glyph;
        // Every child is moved to the same (x, y), without any offset between them; setMode is
        // what spaces the children apart.
        for (Iterator iterator = children.iterator(); iterator.hasNext(); glyph.moveTo(x, y))
            glyph = (GlyphBuilder) iterator.next();

    }

    /**
     * Computes the split point at a given x value with the given minimum width
     */
    protected final IterablePair splitAt(double x, double minWidth)
    {
        // Only left-growing groups can be split. Any other horizontal mode returns null at once.
        if (horizontalMode == HORIZONTAL_LEFT)
        {
            // The box collects the bounds of all children seen so far, so its max x is the right
            // edge of that prefix. Example: with children spanning 0–4 and 4–9 and x = 6, the
            // first child passes (4 ≤ 6) and the loop stops at the second (9 > 6).
            BoundingBox box = new BoundingBox();
            Iterator it = children.iterator();
            while (it.hasNext())
            {
                GlyphBuilder glyph = (GlyphBuilder) it.next();
                box.add(glyph.getGlyph(1));
                // Children whose bounds have not made the box valid are passed over here; they
                // still end up in the first half through the prefix copy below.
                if (!box.isValid())
                    continue;
                double px = box.getMaxPoint().x;
                if (px > x)
                {
                    // First try to split the crossing child itself; a null result means it cannot
                    // be split at x.
                    IterablePair newPaths = glyph.createPath(x);
                    // With a positive minWidth, a left piece narrower than minWidth rejects the
                    // whole split. Example: minWidth 2 and a left piece spanning 3 to 4 gives
                    // width 1, so null is returned. An invalid left bound counts as width 0.
                    if (minWidth > 0 && newPaths != null)
                    {
                        Bounds gl = ((GlyphBuilder) newPaths.key).getGlyph(1);
                        double gw = gl.isValid() ? gl.getMax().getX() - gl.getMin().getX() : 0.0D;
                        if (gw < minWidth)
                            return null;
                    }
                    if (newPaths != null)
                    {
                        GlyphBuilder gpa = (GlyphBuilder) newPaths.key;
                        GlyphBuilder gpb = (GlyphBuilder) newPaths.value;
                        EntityGroup ga = newGroup(true);
                        EntityGroup gb = newGroup(false);
                        GlyphBuilder ogp;
                        // Copies the children before the crossing one into the first group. The
                        // condition fetches and compares in one step, so the loop stops without
                        // adding the crossing child.
                        for (Iterator ita = children.iterator(); ita.hasNext() && (ogp = (GlyphBuilder) ita.next()) != glyph; ga.add(ogp));
                        ga.add(gpa);
                        gb.add(gpb);
                        // The outer iterator already stands just past the crossing child, so it
                        // continues with the children that follow it.
                        for (; it.hasNext(); gb.add((GlyphBuilder) it.next()));
                        return new IterablePair(ga, gb);
                    }
                    // The crossing child cannot be split, so the cut falls in front of it. If it
                    // is the first child, the first half would be empty, and null is returned
                    // instead.
                    if (glyph != children.get(0))
                    {
                        EntityGroup ga = newGroup(true);
                        EntityGroup gb = newGroup(false);
                        GlyphBuilder ogp;
                        for (Iterator ita = children.iterator(); ita.hasNext() && (ogp = (GlyphBuilder) ita.next()) != glyph; ga.add(ogp));
                        gb.add(glyph);
                        for (; it.hasNext(); gb.add((GlyphBuilder) it.next()));
                        return new IterablePair(ga, gb);
                    } else
                    {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Overridden method for path creation
     */
    @Override
    public IterablePair createPath(double x)
    {
        // A zero minimum width turns off the width check in splitAt.
        return splitAt(x, 0.0D);
    }

    /**
     * Creates a new empty EntityGroup with the layout modes of this group. The flag is not used here.
     */
    protected EntityGroup newGroup(boolean child)
    {
        // Subclasses may override this to build their own group type. splitAt passes true for the
        // first half and false for the second.
        return new EntityGroup(horizontalMode, verticalMode, alignMode);
    }

    /**
     * Finds the character in one of its subelements
     */
    @Override
    public final Point2 getCharInfo(char ch)
    {
        GlyphBuilder glyph;
        Point2 ret;
        // Returns the first non-null result in child order, so an earlier child wins when several
        // contain the character; returns null if none does.
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            glyph = (GlyphBuilder) iterator.next();
            ret = glyph.getCharInfo(ch);
            if (ret != null)
                return ret;
        }

        return null;
    }

    /**
     * Adds a vertex to all subelements.
     */
    @Override
    public void addVertex(Point22 vec, double flatness)
    {
        GlyphBuilder glyph;
        // Every child receives the same vertex and flatness.
        for (Iterator iterator = children.iterator(); iterator.hasNext(); glyph.addVertex(vec, flatness))
            glyph = (GlyphBuilder) iterator.next();

    }

    /**
     * Returns the default mode (i.e. udx, udy)
     */
    @Override
    public final Vector2 getDefaultMode()
    {
        // Adds the children's default modes component by component, giving the total extent of the
        // sequence.
        Vector22 ret = new Vector22();
        GlyphBuilder glyph;
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ret.translateBy(glyph.getDefaultMode()))
            glyph = (GlyphBuilder) iterator.next();

        return ret;
    }

    /**
     * Sets the mode, automatically placing all glyphs of this sequence.
     */
    @Override
    public final void setMode(Vector2 udu)
    {
        // The offset grows by each child's default mode, scaled per axis by udu. Example: with udu
        // (2, 0) and child sizes (3, y) and (1, y), the children are placed at x 0 and x 6.
        Vector2 offset = Vector2.ZERO;
        GlyphBuilder glyph;
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            glyph = (GlyphBuilder) iterator.next();
            // Each child is moved before its mode is set, and its size is read only after setMode,
            // so that call decides the advance to the next child.
            glyph.moveTo(offset.getX(), offset.getY());
            glyph.setMode(udu);
            Vector2 size = glyph.getDefaultMode();
            offset = offset.add(new ConcreteVector2(size.getX() * udu.getX(), size.getY() * udu.getY()));
        }

    }

    /**
     * Sets the mode for all segments of this glyph. Set flag for hiding last segment(s).
     */
    @Override
    public final void setModeWithFlag(Vector2 vec, boolean last)
    {
        // segs is the total segment count, minus one when the last segment is hidden. A segs of 0
        // returns early, which also avoids dividing by zero.
        int segs = getSegmentCount() - (last ? 1 : 0);
        if (segs <= 0)
            return;
        // Each child gets a share of vec equal to its segment count divided by segs. Example: vec
        // (10, 0), children with 3 and 2 segments and last false give segs 5 and shares (6, 0) and
        // (4, 0).
        int glyphcnt = children.size();
        for (int i = 0; i < glyphcnt; i++)
        {
            GlyphBuilder glyph = (GlyphBuilder) children.get(i);
            int gsgc = glyph.getSegmentCount();
            boolean glast = last;
            // Only the final child is told to hide its last segment, and its count is lowered by
            // one to match the reduced segs.
            if (glast && i == glyphcnt - 1)
                glast = true;
            else
                glast = false;
            if (glast)
                gsgc--;
            // With the same example but last true, segs is 4 and the second child counts 1, so the
            // shares are (7.5, 0) and (2.5, 0).
            glyph.setModeWithFlag(new ConcreteVector2((double) gsgc * vec.getX() / (double) segs, (double) gsgc * vec.getY() / (double) segs), glast);
        }

    }

    /**
     * Collects all elements in a collection
     */
    @Override
    public final void collectInto(Collection col)
    {
        GlyphBuilder glyph;
        for (Iterator iterator = children.iterator(); iterator.hasNext(); glyph.collectInto(col))
            glyph = (GlyphBuilder) iterator.next();

    }

    /**
     * Returns the maximum value of each subentity's first alternate.
     */
    protected final Vector22 maxFirstAltMode()
    {
        // Keeps, for each axis, the value with the largest absolute size and keeps its sign; for
        // example (2, -5) and (-3, 1) give (-3, -5). On ties the earlier value stays. Children
        // that return null are ignored, and the result is null if all of them do.
        Vector22 ret = null;
        GlyphBuilder glyph;
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            glyph = (GlyphBuilder) iterator.next();
            Vector2 udu = glyph.getFirstAltMode();
            if (udu == null)
                continue;
            if (ret == null)
                ret = new Vector22(udu);
            else
            {
                if (Math.abs(udu.getX()) > Math.abs(ret.x))
                    ret.x = udu.getX();
                if (Math.abs(udu.getY()) > Math.abs(ret.y))
                    ret.y = udu.getY();
            }
        }

        return ret;
    }

    /**
     * Returns the maximum value of each subentity's second alternate.
     */
    protected final Vector22 maxSecondAltMode()
    {
        // Same per-axis largest-magnitude reduction as maxFirstAltMode, applied to each child's
        // second alternate.
        Vector22 ret = null;
        GlyphBuilder glyph;
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            glyph = (GlyphBuilder) iterator.next();
            Vector2 udu = glyph.getSecondAltMode();
            if (udu == null)
                continue;
            if (ret == null)
                ret = new Vector22(udu);
            else
            {
                if (Math.abs(udu.getX()) > Math.abs(ret.x))
                    ret.x = udu.getX();
                if (Math.abs(udu.getY()) > Math.abs(ret.y))
                    ret.y = udu.getY();
            }
        }

        return ret;
    }

    /**
     * Returns the maximum value of each subentity's third alternate.
     */
    protected final Vector22 maxThirdAltMode()
    {
        // Same per-axis largest-magnitude reduction as maxFirstAltMode, applied to each child's
        // third alternate.
        Vector22 ret = null;
        GlyphBuilder glyph;
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            glyph = (GlyphBuilder) iterator.next();
            Vector2 udu = glyph.getThirdAltMode();
            if (udu == null)
                continue;
            if (ret == null)
                ret = new Vector22(udu);
            else
            {
                if (Math.abs(udu.getX()) > Math.abs(ret.x))
                    ret.x = udu.getX();
                if (Math.abs(udu.getY()) > Math.abs(ret.y))
                    ret.y = udu.getY();
            }
        }

        return ret;
    }

    /**
     * Returns the number of segments (end points - 1) for this glyph
     */
    @Override
    public final int getSegmentCount()
    {
        // The sum of the children's counts. setModeWithFlag divides by it, so an empty group
        // yields 0 and that method returns early.
        int ret = 0;
        GlyphBuilder glyph;
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ret += glyph.getSegmentCount())
            glyph = (GlyphBuilder) iterator.next();

        return ret;
    }

    /**
     * Makes this class cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // Delegates the copy to the superclass clone, which decides how deep it goes, including
        // whether the children list is shared.
        return super.clone();
    }


}
