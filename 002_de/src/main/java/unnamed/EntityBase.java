package unnamed;

/**
 ** A base implementation that reads its fields followed by {@link Limits} in newer versions.
 ** By default, the limits are set to unbounded.
 **/
public class EntityBase implements NodeCollector {
    // States:
    private Limits limits = Limits.UNBOUNDED;

    // Implementation:
    public void read(SatRecordReader r)
            throws SatFormatException {
        // Fields come before limits in the stream.
        readFields(r);

        // Limits are present only from VERSION_106_A; older records fall back to unbounded.
        if (r.getVersion() >= SatConstants.VERSION_106_A)
            limits = new SectionReader(r);
        else
            limits = Limits.UNBOUNDED;
    }

    // Field reading (overwritable):

    public void readFields(SatRecordReader r)
            throws SatFormatException {
    }

    // Accessor:
    public final Limits getLimits() {
        return limits;
    }

    // NodeCollector implementation (overwritable):
    public void collect(SatCoedge c, DelegatingNode n, ShapeNode cache,
                        PolylineBuilder b, ClipTolerance o) {
    }
}
