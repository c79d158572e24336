package de.torrino.dxf.file;

import unnamed.Angle;

/**
 * Defines possible plot rotations in a {@link PlotSettings}.
 */
public enum PlotRotation {
    /**
     * Declaration order is the group 73 code. Keep the order, because ordinals are read and
     * written directly.
     */
    None(0),
    QuarterCounterClockWise(90),
    Half(180),
    QuarterClockWise(270);

    PlotRotation(final int degree) {
        Angle.ofDegrees(degree);
    }
}
