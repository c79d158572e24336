package unnamed;

/**
 * Opening angles (radians) of a perspective view and the lateral offset of the model, in view
 * coordinates, that centres it on the view axis.
 */
public final class ViewpointEstimate {
    private final double angleX;
    private final double angleY;
    private final double offsetX;
    private final double offsetY;

    public ViewpointEstimate(final double angleX, final double angleY, final double offsetX, final double offsetY) {
        this.angleX = angleX;
        this.angleY = angleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final double getAngleX() {
        return angleX;
    }

    public final double getAngleY() {
        return angleY;
    }

    public final double getOffsetX() {
        return offsetX;
    }

    public final double getOffsetY() {
        return offsetY;
    }
}
