package de.torrino.dxf.file;

/**
 * Color settings of an object.
 *
 */
public interface HeaderSettings extends PropertyAccess {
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

    // PropertyAccess names the same colour settings: status is the index, count the true color,
    // label the color name, extended data the transparency.
    default short getStatus() { return getColorIndex(); }

    default void setStatus(final short newStatus) { setColorIndex(newStatus); }

    default int getCount() { return getTrueColor(); }

    default void setCount(final int newCount) { setTrueColor(newCount); }

    default String getLabel() { return getColorName(); }

    default void setLabel(final String newLabel) { setColorName(newLabel); }

    default int getOrCreateExtendedData() { return getTransparency(); }

    default void setOffset(final int newExtendedData) { setTransparency(newExtendedData); }
}
