package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;

import de.torrino.i18n.I18n;

/**
 * The background masking data of a DxfMTEXT entity.
 */
public final class MtextBackground implements PropertyContributor {
    /** support for modification listening */
    private PropertyChangeSupport changeSupport;

    /** <code>0</code> for no background, <code>1</code> for background color, <code>2</code> for window color */
    int fillMode = 0;
    /** The color (DXF) to be used for the fill background. */
    short colorIndex;
    /** a box scale value */
    double boxScale = 1.;
    /** background colors (RGB) */
    Integer[] colors;
    /** names associated with the colors */
    String[] colorNames;
    /** the transparency of the background fill */
    int transparency = 255;
    
    /**
     * Initializes a new empty mask.
     */
    public MtextBackground() {
    }

    /**
     * Copies a mask.
     */
    public MtextBackground(final MtextBackground src) {
        this.fillMode = src.fillMode;
        this.colorIndex = src.colorIndex;
        this.boxScale = src.boxScale;
        // Arrays are cloned so the copy's entries can change independently. The elements
        // themselves are immutable.
        this.colors = src.colors != null ? src.colors.clone() : null;
        this.colorNames = src.colorNames != null ? src.colorNames.clone() : null;
        this.transparency = src.transparency;
    }

    /**
     * Retrieves the background color of this entity.
     *
     * @return the color
     */
    public final Color2 getAppearance() {
        int rgb;
        String name;

        // Entry 0 is the background color. A missing array or entry is passed on as
        // Integer.MIN_VALUE.
        rgb =
            (this.colors != null && this.colors[0] != null) ?
            this.colors[0].intValue() : Integer.MIN_VALUE;
        name =
            (this.colorNames != null) ?
            this.colorNames[0] : null;
        return Color2.create(this.colorIndex, rgb, this.transparency, name);
    }

    /**
     * Returns a description of the mask.
     *
     * @return a description of the mask
     */
    public final String toString() {
        return getAppearance().toString();
    }

    /**
     * Adds the properties of this object to a collection of described values.
     *
     * @param properties the collection of described values
     *
     * @see DescribedValue
     */
    public final void addProperties(final Collection properties) {
        String fillSetting;

        // Unknown fill modes are shown as their number, for example 3 gives "3".
        switch (this.fillMode) {
        case 0:
            fillSetting = I18n.getString("valMTEXT_BG_FILL_OFF");
            break;

        case 1:
            fillSetting = I18n.getString("valMTEXT_BG_FILL_COLOR");
            break;

        case 2:
            fillSetting = I18n.getString("valMTEXT_BG_FILL_WINDOW");
            break;

        default:
            fillSetting = Integer.toString(this.fillMode);
            break;
        }
        // The groups listed here (45, 90) are the ones behind each value.
        properties.add(DescribedValue.of("infMTEXT_BGfillBoxScale", Double.valueOf(this.boxScale), new int[]{45}));
        properties.add(DescribedValue.of("infMTEXT_BGfillSetting", fillSetting, new int[]{90}));
        properties.add(DescribedValue.of("infMTEXT_BGbgcolor", getAppearance()));
        // The loop starts at 1 because entry 0 is already listed as the background color. Names
        // are used only where the names array is long enough.
        if (this.colors != null) for (int i = 1; i < this.colors.length; ++i) {
            properties.add(
                    DescribedValue.of(
                            I18n.format("infMTEXT_BGcolor", Integer.valueOf(i)),
                            Color2.create(this.colorIndex,
                                          (this.colors != null && this.colors[i] != null) ? this.colors[i].intValue() : Integer.MIN_VALUE,
                                          this.transparency,
                                          (this.colorNames != null && i < this.colorNames.length) ? this.colorNames[i] : null)));
        }
    }

    public final synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
        // Support is created on the first registration. Synchronization keeps two concurrent first
        // registrations from creating it twice.
        if (this.changeSupport == null) this.changeSupport = new PropertyChangeSupport(this);
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public final synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
        if (this.changeSupport != null) this.changeSupport.removePropertyChangeListener(listener);
    }
}
