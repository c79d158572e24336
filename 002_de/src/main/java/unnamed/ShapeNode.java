/*
 * Node record that links to child and sibling nodes, an edge, an owner and a parent, and carries a
 * sense flag. readFields resolves each index directly when that entity is already loaded, and
 * otherwise binds a setter callback. getStart and getEnd swap the edge's vertices when the node is
 * reversed, and getNext follows firstChild so that Entity.walk traverses the chain. draw flattens
 * curved edges through the delegate of the edge's target and falls back to a straight edge.
 */
package unnamed;

import de.torrino.util.debug.Debug;

/**
 * Shape node
 */

public class ShapeNode extends SatAttribRecord {
    ShapeNode firstChild;
    ShapeNode leftNode;
    ShapeNode rightNode;
    PointPair edge;
    private boolean reversed;
    Entity attachment;
    SatAttribRecord parentNode;

    @Override
    protected final void readFields(SatRecordReader reader) throws SatFormatException {
        super.readFields(reader);

        int r4;

        // R4
        if ((r4 = reader.readIndex()) < 0) {
            this.firstChild = null;
        } else {
            // Unlike the other links, firstChild is not looked up here; it is only filled by
            // NodeFirstChildSetter through bindEntity.
            reader.bindEntity(r4, new NodeFirstChildSetter(this));
        }

        // L
        if ((r4 = reader.readIndex()) < 0) {
            this.leftNode = null;
        } else {
            this.leftNode = (ShapeNode) reader.getEntity(r4);
            if (this.leftNode == null) {
                reader.bindEntity(r4, new NodeLeftSetter(this));
            }
        }

        // R
        if ((r4 = reader.readIndex()) < 0) {
            this.rightNode = null;
        } else {
            this.rightNode = (ShapeNode) reader.getEntity(r4);
            if (this.rightNode == null) {
                reader.bindEntity(r4, new NodeRightSetter(this));
            }
        }

        // E
        if ((r4 = reader.readIndex()) < 0) {
            this.edge = null;
        } else {
            this.edge = (PointPair) reader.getEntity(r4);
            if (this.edge == null) {
                reader.bindEntity(r4, new NodeEdgeSetter(this));
            }
        }

        // sense
        if (reader.getVersion() < VERSION_202) {
            // Files before VERSION_202 store the sense as an integer, later ones as a DIRECTIONS
            // enum.
            this.reversed = reader.readInt() > 0;
        } else {
            this.reversed = reader.readEnum(DIRECTIONS) > 0;
        }

        // owner
        if ((r4 = reader.readIndex()) < 0) {
            this.attachment = null;
        } else {
            this.attachment = reader.getEntity(r4);
            if (this.attachment == null) {
                reader.bindEntity(r4, new NodeAttachmentSetter(this));
            }
        }

        // ne
        if ((r4 = reader.readIndex()) < 0) {
            this.parentNode = null;
        } else {
            this.parentNode = (SatAttribRecord) reader.getEntity(r4);
            if (this.parentNode == null) {
                reader.bindEntity(r4, new NodeParentSetter(this));
            }
        }
    }

    public final PointPair getEdge() {
        return this.edge;
    }

    public final boolean isReversed() {
        return this.reversed;
    }

    public final SatVertex2 getStart() {
        // edge must already be set. A reversed node yields the edge's end vertex as its start, so
        // callers always see the vertices in the node's own direction.
        if (this.reversed) {
            return this.edge.getEndPoint();
        }
        return this.edge.getStartPoint();
    }

    public final SatVertex2 getEnd() {
        if (this.reversed) {
            return this.edge.getStartPoint();
        }
        return this.edge.getEndPoint();
    }

    public final ReadablePoint3D getStartPoint() {
        return this.getStart().getCurve().getPosition();
    }

    public final ReadablePoint3D getEndPoint() {
        return this.getEnd().getCurve().getPosition();
    }

    @Override
    public final SatAttribRecord getNext() {
        // Returning firstChild makes Entity.walk and collectNodes follow the child chain until it
        // reaches null or returns to the first node.
        return this.firstChild;
    }

    @Override
    public final void draw(SatBuilder builder) {
        // curved edges are flattened by the geometry of the edge's target
        try {
            // draw needs edge to be set. A ClassCastException from the target, delegate or
            // attachment casts is logged, and the node then falls back to a straight edge between
            // its vertices.
            if (this.edge.getTarget() != null) {
                PolylineBuilder gb = new PolylineBuilder();
                ((DelegatingNode) this.edge.getTarget()).getDelegate().collect(
                        (SatCoedge) this.attachment,
                        (DelegatingNode) this.edge.getTarget(),
                        this,
                        gb,
                        builder.getOutput());
                Point3[] p = gb.toArray();
                // Consecutive polyline points become edges. A result with fewer than two points
                // adds nothing, yet the method still returns without drawing the straight
                // fallback.
                for (int i = 1; i < p.length; i++) {
                    builder.addEdge(p[i - 1], p[i]);
                }
                return;
            }
        } catch (ClassCastException e) {
            Debug.error(e);
        }
        this.edge.draw(builder);
    }
}
