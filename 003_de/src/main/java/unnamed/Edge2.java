/*
 * Holds one edge with its ends ordered so the start has the lower y, or the lower x when y ties,
 * so a sweep moving upward reaches the start first.
 */
package unnamed;

final class Edge2 {
    final double startX;
    final double startY;
    final double endX;
    final double endY;

    Edge2 (final int side, Point2 pstart, Point2 pend) {
        this.side = side;
        boolean swap =  pstart.getY() > pend.getY()
                || (pstart.getY() == pend.getY() && pstart.getX() > pend.getX());
        if (swap) {
            startX = pend.getX();
            startY = pend.getY();
            endX = pstart.getX();
            endY = pstart.getY();
        } else {
            startX = pstart.getX();
            startY = pstart.getY();
            endX = pend.getX();
            endY = pend.getY();
        }
    }

    /**
     * Zero counts as positive, so side 0 and above report true.
     */
    final boolean isPositive () {
        return side >= 0;
    }

    private int side;
}
