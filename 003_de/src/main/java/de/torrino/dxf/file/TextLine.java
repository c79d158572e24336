/*
 * Lays out one line of multi-line text as an entity group and keeps the last vertex position in
 * offsetAccumulator. Each addVertex adds a vertex, may shift the line and the caller's modifier
 * point to fit the first glyph's bounds within the second and third limits, then advances the
 * point by the spacing factor times the first one. Each limit getter prefers the group's max value
 * and falls back to an offset taken from the text style. moveTo and newGroup keep
 * offsetAccumulator in step with the group.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.LinkedList;

import unnamed.AbstractPoint2D;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Point22;
import unnamed.Vector2;
import unnamed.Vector22;

final class TextLine extends EntityGroup {
    private final boolean isVertical;
    private final double textHeight;
    /**
     * Fallback for getFirstAltMode, and the corner that getGlyph adds to its placeholder box.
     */
    private final Vector22 defaultBounds;
    /**
     * Start box for the placeholder that getGlyph builds.
     */
    private final Bounds textStyle;
    /**
     * Fallback for getSecondAltMode.
     */
    private final Vector22 leftBoundary;
    /**
     * Fallback for getThirdAltMode.
     */
    private final Vector22 rightBoundary;
    /**
     * Last vertex position passed to addVertex, moved along by moveTo; the placeholder box in
     * getGlyph is placed here.
     */
    private Point22 offsetAccumulator = new Point22();

    private TextLine(TextStyle style, DxfMTEXT mtext) {
        super(true, false, style);
        // Line spacing style 2 sets isVertical, which turns off the start and end clamping in
        // addVertex.
        this.isVertical = mtext.getLineSpacingStyle() == 2;
        // The line spacing factor scales the advance that addVertex adds to the modifier.
        this.textHeight = mtext.getLineSpacingFactor();
        this.defaultBounds = DxfMTEXT.getLineHeightOffset(style);
        this.textStyle = DxfMTEXT.getEmptyBounds(style);
        this.leftBoundary = DxfMTEXT.getAscentOffset(style);
        this.rightBoundary = DxfMTEXT.getDescentOffset(style);
        DxfMTEXT.getCapHeightOffset(style);
    }

    @Override
    public final void addVertex(Point22 modifier, double scaleFactor) {
        // The super call gets a copy because modifier is changed below, and the caller sees those
        // changes.
        super.addVertex(new Point22(modifier), scaleFactor);
        // This is recorded before any shift; the moveTo below then moves it along with the group.
        this.offsetAccumulator.setFromPoint2((AbstractPoint2D) modifier);
        if (!this.isVertical) {
            Bounds b;
            if (!this.children.isEmpty() && (b = super.getGlyph(0)).isDefined()) {
                Vector2 maxBounds;
                // When glyph 0 rises above the recorded point by more than the limit's y, the line
                // and the point both move by dy; e.g. max y 12, point y 0 and limit 10 give dy =
                // -2.
                if ((maxBounds = this.getSecondAltMode()) != null && b.getMax().getY() - this.offsetAccumulator.y > maxBounds.getY()) {
                    double dy = maxBounds.getY() - b.getMax().getY() + this.offsetAccumulator.y;
                    this.moveTo(0.0, dy);
                    modifier.translate(0.0, dy);
                }
            }
        }

        Vector2 boundary;
        // Without an advance vector the point stays where any shift left it.
        if ((boundary = this.getFirstAltMode()) == null) {
            return;
        } else {
            Bounds b;
            Vector2 maxBounds;
            // When glyph 0 reaches below the point by more than the third limit's y, only the
            // point moves; e.g. point y 0, min y -5 and limit 3 move it by -2.
            if (!this.isVertical && !this.children.isEmpty() && (b = super.getGlyph(0)).isDefined() && (maxBounds = this.getThirdAltMode()) != null && this.offsetAccumulator.y - b.getMin().getY() > maxBounds.getY()) {
                modifier.translate(0.0, maxBounds.getY() - this.offsetAccumulator.y + b.getMin().getY());
            }

            // Advances the point for the next vertex; e.g. factor 1.5 and vector (0, -4) move it
            // by (0, -6).
            modifier.translate(this.textHeight * boundary.getX(), this.textHeight * boundary.getY());
        }
    }

    @Override
    public final Bounds getGlyph(int segmentIndex) {
        Bounds result;
        // An undefined segment gets a box built from textStyle and defaultBounds, moved to the
        // recorded point.
        if (!(result = super.getGlyph(segmentIndex)).isDefined()) {
            BoundingBox bb;
            (bb = new BoundingBox(this.textStyle)).add(new Point22(this.defaultBounds));
            bb.translate(this.offsetAccumulator.x, this.offsetAccumulator.y, 0.0);
            result = bb;
        }

        return result;
    }

    @Override
    public final void moveTo(double tx, double ty) {
        super.moveTo(tx, ty);
        // Without this, later limit checks in addVertex would measure from a point the group has
        // already left.
        this.offsetAccumulator.translate(tx, ty);
    }

    @Override
    public final Vector2 getFirstAltMode() {
        // The group's max value wins; defaultBounds is the fallback.
        Vector22 boundary;
        if ((boundary = this.maxFirstAltMode()) != null) {
            return boundary;
        } else {
            return this.defaultBounds;
        }
    }

    @Override
    public final Vector2 getSecondAltMode() {
        Vector22 boundary;
        if ((boundary = this.maxSecondAltMode()) != null) {
            return boundary;
        } else {
            return this.leftBoundary;
        }
    }

    @Override
    public final Vector2 getThirdAltMode() {
        Vector22 boundary;
        if ((boundary = this.maxThirdAltMode()) != null) {
            return boundary;
        } else {
            return this.rightBoundary;
        }
    }

    /**
     * The copy gets a new empty children list and its own accumulator, so later adds to either
     * group leave the other alone; if cloning fails, the error is logged and null is returned.
     */
    @Override
    protected final EntityGroup newGroup(boolean includeSpecs) {
        try {
            EntityGroup result;
            result = (EntityGroup)this.clone();
            result.children = new LinkedList();
            ((TextLine) result).offsetAccumulator = new Point22(this.offsetAccumulator);
            return result;
        } catch (CloneNotSupportedException e) {
            Debug.error(e);
            return null;
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The byte argument is ignored; only this form is reachable from outside the class.
     */
    TextLine(TextStyle style, DxfMTEXT mtext, byte dummy) {
        this(style, mtext);
    }
}
