/*
 * Edge record that holds start and end vertices, a first node and an optional geometry target.
 * readFields reads the fields in file order after the base fields and binds unresolved indices to
 * setter callbacks that fill the fields later. draw adds a straight edge between the two vertex
 * positions, and ShapeNode uses the getters to orient and flatten the edge.
 */
package unnamed;

/**
 * Diese Klasse ist so etwas wie ein Deskriptor fuer eine Kante
 */
public final class PointPair extends SatAttribRecord {
    SatVertex2 startPoint;
    SatVertex2 endPoint;
    ShapeNode startEdge;
    SatAttribRecord target;

    @Override
    protected final void readFields(SatRecordReader reader) throws SatFormatException {
        super.readFields(reader);

        // v1
        reader.bindEntity(reader.readIndex(), new PairStartPointSetter(this));
        // A parameter value follows each vertex only before VERSION_101_A or from VERSION_500_A
        // on. It is discarded, but it must still be read, or every later field would be
        // misaligned.
        if (reader.getVersion() < VERSION_101_A || reader.getVersion() >= VERSION_500_A) {
            reader.readDouble();
        }

        // v2
        reader.bindEntity(reader.readIndex(), new PairEndPointSetter(this));
        if (reader.getVersion() < VERSION_101_A || reader.getVersion() >= VERSION_500_A) {
            reader.readDouble();
        }

        // N
        int r4;
        if ((r4 = reader.readIndex()) < 0) {
            this.startEdge = null;
        } else {
            // Unlike the vertices, which are always bound through callbacks, a node that is
            // already loaded is taken directly. The cast raises ClassCastException if the index
            // holds another type.
            this.startEdge = (ShapeNode) reader.getEntity(r4);
            if (this.startEdge == null) {
                reader.bindEntity(r4, new PairStartEdgeSetter(this));
            }
        }

        // C
        if ((r4 = reader.readIndex()) < 0) {
            this.target = null;
        } else {
            this.target = (SatAttribRecord) reader.getEntity(r4);
            if (this.target == null) {
                reader.bindEntity(r4, new PairTargetSetter(this));
            }
        }

        // sense
        reader.readEnum(DIRECTIONS);

        // Wert
        if (reader.getVersion() >= VERSION_500_A) {
            reader.readString();
        }
    }

    @Override
    public final void draw(SatBuilder builder) {
        builder.addEdge(
                this.startPoint.getCurve(),
                this.endPoint.getCurve());
    }

    public final SatVertex2 getStartPoint() {
        return startPoint;
    }

    public final SatVertex2 getEndPoint() {
        return endPoint;
    }

    public final SatAttribRecord getTarget() {
        return this.target;
    }
}
