package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Fixed display settings. Nothing changes after construction, so the listener methods do nothing.
 */
public final class DrawStyle implements DisplaySettings {
    public static final DisplaySettings BLACK_STYLE = new DrawStyle(Color.black);
    public static final DisplaySettings WHITE_STYLE = new DrawStyle(Color.white);
    private final Color color;
    private final boolean visible;
    private final int reduceLevel;
    private final ReduceMode reduceMode;
    private final int reduceThreshold;
    private final int minReduceThreshold;
    private final boolean dynamicReduce;
    private final double pixelTolerance;
    private final double blockScale;
    private final boolean drawPoints;
    private final boolean drawFills;
    private final double textScale;
    private final boolean drawOutline;
    private final boolean drawLabels;
    private final boolean drawHatches;
    private final long pauseMillis;
    private final boolean ignoreLayers;
    private final boolean ignoreMarks;

    private DrawStyle(Color color) {
        // The two shared instances differ only in background color.
        this(color, true, 5, defaultReduction, 20000, 2000, true, 0.0, 2.0, true,
                false, 4.0, false, false, false, 500L, defaultFlag, defaultOption);
    }

    /**
     * Only color, reducedDrawMode, showHelpers and showEntities reach the stored values. The rest
     * are set from constants.
     */
    private DrawStyle(Color color, boolean selectable, int rasterSize, ReduceMode reducedDrawMode, int maxPlanarDist,
                      int maxVerticalDist, boolean showColored, double lineWidth, double dottedLineWidth, boolean fillShapes,
                      boolean showFillOutline, double fillWidth, boolean highlightDraw, boolean showVertices, boolean showLabels,
                      long minimumDraftDuration, boolean showHelpers, boolean showEntities) {
        // A null color becomes black.
        if (color == null)
            color = Color.black;
        this.color = color;
        visible = true;
        reduceLevel = 5;
        // A null mode throws NullPointerException at the switch.
        switch (reducedDrawMode) {
            case NO_REDUCE:
            case STATICALLY_REDUCED:
            case DYNAMICALLY_REDUCED:
                this.reduceMode = reducedDrawMode;
                this.reduceThreshold = 20000;
                this.minReduceThreshold = 2000;
                this.dynamicReduce = true;
                this.pixelTolerance = 0.0;
                this.blockScale = 2.0;
                this.drawPoints = true;
                this.drawFills = false;
                this.textScale = 4.0;
                this.drawOutline = false;
                this.drawLabels = false;
                this.drawHatches = false;
                // Keeps the pause non-negative. With 500 it stays 500.
                this.pauseMillis = (500L < 0L ? 0L : 500L);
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
        return this.visible;
    }

    @Override
    public final int getCoordinatesSystemPosition() {
        return this.reduceLevel;
    }

    @Override
    public final ReduceMode getReducedDrawMode() {
        return this.reduceMode;
    }

    @Override
    public final int getMaxStaticReducedLines() {
        return this.reduceThreshold;
    }

    @Override
    public final int getMaxDynamicReducedObjects() {
        return this.minReduceThreshold;
    }

    @Override
    public final boolean isDrawHighQualityAntialiased() {
        return this.dynamicReduce;
    }

    @Override
    public final double getSkipDrawSize() {
        return this.pixelTolerance;
    }

    @Override
    public final double getSkipTextHeight() {
        return this.blockScale;
    }

    /**
     * Reports the drawLabels field, which is always false.
     */
    @Override
    public final boolean isPickingEnabled() {
        return this.drawLabels;
    }

    @Override
    public final boolean isUsingLinestyles() {
        return this.drawPoints;
    }

    @Override
    public final boolean isDirty() {
        return this.drawFills;
    }

    @Override
    public final double getTolerance() {
        return this.textScale;
    }

    @Override
    public final boolean isUsingPointShapes() {
        return this.drawOutline;
    }

    @Override
    public final boolean isInvertWheel() {
        return this.drawHatches;
    }

    @Override
    public final long getMaxAnimationTime() {
        return this.pauseMillis;
    }

    /**
     * These two return the showHelpers and showEntities arguments, the only flags that vary.
     */
    @Override
    public final boolean isAnimated() {
        return this.ignoreLayers;
    }

    @Override
    public final boolean isSelectable() {
        return this.ignoreMarks;
    }

    /**
     * No registration is kept because no setting can change.
     */
    @Override
    public final void addListener(String s, PropertyChangeListener listener, boolean aBoolean) {
    }

    @Override
    public final void removeListener(String s, PropertyChangeListener listener, boolean aBoolean) {
    }
}
