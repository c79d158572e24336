package de.torrino.dxf.file;

/**
 * Color settings of an object.
 *
 */
public interface HeaderSettings {
    /**
     * The default DXF version.
     */
    AcadVersion defaultVersion = Color2.DEFAULT;

    /**
     * The color index of this object.
     * @return the color index
     */
    short getColorIndex();

    /**
     * Each setter mirrors the getter above it. This interface states no range for any value, so
     * checks are left to implementations.
     */
    void setColorIndex(short index);

    /**
     * The true color of this object.
     * @return the true color
     */
    int getTrueColor();

    void setTrueColor(int trueColor);

    /**
     * The color name of this object.
     * @return the color name
     */
    String getColorName();

    void setColorName(String name);

    /**
     * The transparency of the color of this object.
     * @return the transparency
     */
    int getTransparency();

    void setTransparency(int transparency);
}
