/*
 * Four page orientations whose toString gives a lowercase label; copyValues hands out a new array
 * that callers may change freely.
 */
package unnamed;

public enum Orientation {

    Portrait(0, "portrait"),
    Landscape(90, "landscape"),
    UpsideDown(180, "upside-down"),
    Seascape(270, "seascape");

    public static Orientation[] copyValues() {
        return values().clone();
    }

    private final String label;

    Orientation(final int angle, final String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
