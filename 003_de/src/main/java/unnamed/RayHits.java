package unnamed;

/**
 * Points seen from the eye of a perspective view, from which a view point is estimated.
 */
public interface RayHits {
    /**
     * @return whether any point lies between the near and the far plane
     */
    boolean hasHits();

    /**
     * Estimates the opening angles and the lateral offset that show all points.
     *
     * @param margin   relative enlargement of the opening, 0 for none
     * @param centered if set, the view axis is kept and the offsets are 0
     * @return the estimate, or null without points
     */
    ViewpointEstimate firstHit(double margin, boolean centered);
}
