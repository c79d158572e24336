package de.torrino.dxf.file;

/**
 * Stores a gradient stop color.
 * Used by the {@link HatchGradient} class for storing colors and their position in a gradient.
 */
public final class GradientStop implements Cloneable
{

    /**
     * Package-visible so HatchGradient can copy the fields directly.
     */
    double position;
    Color2 color;

    public GradientStop(final double pos, final Color2 col)
    {
        position = pos;
        color = col;
    }

    /**
     * The stop stays white until a later 63 or 421 group sets its color.
     */
    public GradientStop(final double pos)
    {
        this(pos, Color2.WHITE);
    }

    public final double getPosition()
    {
        return position;
    }

    public final Color2 getColor()
    {
        return color;
    }

    public final void setColor(final Color2 col)
    {
        color = col;
    }

}
