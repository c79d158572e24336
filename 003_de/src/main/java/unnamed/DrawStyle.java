/*
 * Immutable display settings with two shared instances, one with a black background and one with a
 * white background. The private constructor takes a long argument list, but only color,
 * reducedDrawMode and the last two flags reach fields. Every other field gets a fixed value, so
 * the two instances differ only in their background. The listener methods do nothing, since a
 * value that never changes has nothing to report.
 */
package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeListener;

public final class DrawStyle implements DisplaySettings {
    /**
     * Both constants go through the short constructor, so they share defaultReduction and the two
     * default flags and differ only in colour.
     */
    public static final DisplaySettings BLACK_STYLE = new DrawStyle(Color.black);
    public static final DisplaySettings WHITE_STYLE = new DrawStyle(Color.white);
    private final Color color;
    private final boolean displayingCoordinatesSystem;
    private final int coordinatesSystemPosition;
    private final ReduceMode reduceMode;
    private final int maxStaticReducedLines;
    private final int maxDynamicReducedObjects;
    private final boolean drawHighQualityAntialiased;
    private final double skipDrawSize;
    private final double skipTextHeight;
    private final boolean usingLinestyles;
    private final boolean drawFills;
    private final double textScale;
    private final boolean usingPointShapes;
    private final boolean pickingEnabled;
    private final boolean invertWheel;
    private final long maxAnimationTime;
    private final boolean ignoreLayers;
    private final boolean ignoreMarks;

    private DrawStyle(Color color) {
        this(color, true, 5, defaultReduction, 20000, 2000, true, 0.0, 2.0, true,
                false, 4.0, false, false, false, 500L, createViewsByDefault, createVportsByDefault);
    }

    private DrawStyle(Color color, boolean selectable, int rasterSize, ReduceMode reducedDrawMode, int maxPlanarDist,
                      int maxVerticalDist, boolean showColored, double lineWidth, double dottedLineWidth, boolean fillShapes,
                      boolean showFillOutline, double fillWidth, boolean highlightDraw, boolean showVertices, boolean showLabels,
                      long minimumDraftDuration, boolean showHelpers, boolean showEntities) {
        // A null colour falls back to black, so getBackground never returns null.
        if (color == null)
            color = Color.black;
        this.color = color;
        // These are fixed values, not taken from any argument.
        displayingCoordinatesSystem = true;
        coordinatesSystemPosition = 5;
        // A null reducedDrawMode throws NullPointerException from the switch itself. All three
        // ReduceMode constants share one branch, so the default branch is reached only by a
        // constant not listed here.
        switch (reducedDrawMode) {
            case NO_REDUCE:
            case STATICALLY_REDUCED:
            case DYNAMICALLY_REDUCED:
                this.reduceMode = reducedDrawMode;
                this.maxStaticReducedLines = 20000;
                this.maxDynamicReducedObjects = 2000;
                this.drawHighQualityAntialiased = true;
                this.skipDrawSize = 0.0;
                this.skipTextHeight = 2.0;
                this.usingLinestyles = true;
                this.drawFills = false;
                this.textScale = 4.0;
                this.usingPointShapes = false;
                this.pickingEnabled = false;
                this.invertWheel = false;
                // Keeps the animation time non-negative. With 500 it stays 500.
                this.maxAnimationTime = (500L < 0L ? 0L : 500L);
                // The two trailing constructor arguments end up in ignoreLayers and ignoreMarks,
                // which isAnimated and isSelectable report.
                this.ignoreLayers = showHelpers;
                this.ignoreMarks = showEntities;
                return;
            default:
                throw new IllegalArgumentException("Value " + reducedDrawMode + " is not valid for argument reducedDrawMode");
        }
    }

    @Override
    public final Color getBackground() {
        return this.color;
    }

    @Override
    public final boolean isDisplayingCoordinatesSystem() {
        return this.displayingCoordinatesSystem;
    }

    @Override
    public final int getCoordinatesSystemPosition() {
        return this.coordinatesSystemPosition;
    }

    @Override
    public final ReduceMode getReducedDrawMode() {
        return this.reduceMode;
    }

    @Override
    public final int getMaxStaticReducedLines() {
        return this.maxStaticReducedLines;
    }

    @Override
    public final int getMaxDynamicReducedObjects() {
        return this.maxDynamicReducedObjects;
    }

    @Override
    public final boolean isDrawHighQualityAntialiased() {
        return this.drawHighQualityAntialiased;
    }

    @Override
    public final double getSkipDrawSize() {
        return this.skipDrawSize;
    }

    @Override
    public final double getSkipTextHeight() {
        return this.skipTextHeight;
    }

    /**
     * Reports the pickingEnabled field, which is always false.
     */
    @Override
    public final boolean isPickingEnabled() {
        return this.pickingEnabled;
    }

    @Override
    public final boolean isUsingLinestyles() {
        return this.usingLinestyles;
    }

    /**
     * isDirty reports drawFills, which is false for every instance.
     */
    @Override
    public final boolean isDirty() {
        return this.drawFills;
    }

    /**
     * getTolerance reports textScale, which is fixed at 4.0.
     */
    @Override
    public final double getTolerance() {
        return this.textScale;
    }

    @Override
    public final boolean isUsingPointShapes() {
        return this.usingPointShapes;
    }

    @Override
    public final boolean isInvertWheel() {
        return this.invertWheel;
    }

    /**
     * This is 500 for every instance, since the constructor clamps the fixed 500 rather than the
     * minimumDraftDuration argument.
     */
    @Override
    public final long getMaxAnimationTime() {
        return this.maxAnimationTime;
    }

    /**
     * Reports ignoreLayers, the value passed as showHelpers.
     */
    @Override
    public final boolean isAnimated() {
        return this.ignoreLayers;
    }

    /**
     * Reports ignoreMarks, the value passed as showEntities.
     */
    @Override
    public final boolean isSelectable() {
        return this.ignoreMarks;
    }

    /**
     * Settings never change, so there is nothing to notify and no listener is kept.
     */
    @Override
    public final void addListener(String s, PropertyChangeListener listener, boolean aBoolean) {
    }

    @Override
    public final void removeListener(String s, PropertyChangeListener listener, boolean aBoolean) {
    }
}
