package unnamed;

/**
 * Diese Klasse beschreibt eine Linie (als Basis fuer eine Kante) in dem simpelsten Fall, dass 
 * die Start- und End-Punkte in der Beschreibung der Kante stehen. 
 */
public final class DefaultEdge extends EntityBase {
    @Override
    public final void readFields(SatRecordReader reader) throws SatFormatException {
        // Punkt und Richtung werden gelesen, aber nicht verwendet
        SatBuilder.readPoint(reader);
        SatBuilder.readVector(reader);
        super.readFields(reader);
    }

    @Override
    public final void collect(SatCoedge coedge,
                              DelegatingNode owner,
                              ShapeNode node,
                              PolylineBuilder gb,
                              ClipTolerance options) {
        // Uses the node's oriented ends, so a reversed node yields end then start.
        gb.addPoint(node.getStartPoint());
        gb.addPoint(node.getEndPoint());
    }
}
