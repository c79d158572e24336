/*
 * Edits a color setting through a button whose icon is a swatch of the staged color. Pressing it
 * opens a chooser through a separate listener, which updates the staged color here. Apply writes
 * the staged color to the setting, and a property listener keeps the swatch following outside
 * changes.
 */
package de.torrino.util.settings.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

import unnamed.LocalizedButton;

public final class ColorEditor extends SettingsItem implements PropertyChangeListener {
    final ColorSetting setting;
    final JButton button;
    /**
     * Staged color, package-visible for the chooser listener; it differs from the setting until
     * apply.
     */
    Color color;

    public ColorEditor(ColorSetting setting, Locale locale, boolean applyImmediately) {
        super(setting, locale);
        this.setting = setting;
        this.color = setting.getColor();
        // The swatch is built from the setting's color read just above.
        button = new LocalizedButton("btChangeColor", createColorIcon(color));
        button.setLocale(locale);
        button.addActionListener(new ColorChooserListener(this, locale, applyImmediately));
        setting.addWeakListener(this);
    }

    final void setColor(Color color) {
        this.color = color;
        button.setIcon(createColorIcon(color));
    }

    static Icon createColorIcon(Color color) {
        // Fixed 48 by 16 pixel swatch, filled entirely with the color.
        BufferedImage bufferedimage = new BufferedImage(48, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = bufferedimage.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 48, 16);
        return new ImageIcon(bufferedimage);
    }

    @Override
    public final JComponent getComponent() {
        return button;
    }

    @Override
    public final void apply() {
        setting.setValue(color);
    }

    @Override
    public final void detach() {
        setting.removeListener(this);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // Follows a change only when its old value equals the staged color, so a picked but
        // unapplied color is not overwritten: with red staged, an event from red to blue turns the
        // swatch blue, but an event from green to blue leaves red in place.
        if (color.equals(e.getOldValue())) {
            setColor((Color) e.getNewValue());
        }
    }
}
