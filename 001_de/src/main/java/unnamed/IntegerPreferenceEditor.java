/*
 * Swing spinner editor for one integer preference. It starts from the property's value, minimum,
 * maximum and step, writes back to the property on save and reloads from it on reset. It also
 * follows outside changes through a value listener, which goodBye removes.
 */
package unnamed;

import de.torrino.util.settings.swing.SwingIntegerPreferenceProperty;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Editor for an individual integer preference property
 *
 */
public final class IntegerPreferenceEditor extends LocalizedEditorBase
        implements PropertyChangeListener
{
    private final SwingIntegerPreferenceProperty sIP;
    private final JSpinner ed;

    public IntegerPreferenceEditor(final SwingIntegerPreferenceProperty sIP, final Locale loc)
    {
        super(sIP, loc);
        this.sIP = sIP;
        ed = new JSpinner(new SpinnerNumberModel(sIP.getValue(), sIP.getMinValue(),
                                                 sIP.getMaxValue(), sIP.getStep()));
        final Dimension prefSize = ed.getPreferredSize();
        // A preferred width above 1000 pixels is cut to 100, keeping the preferred height.
        if (prefSize.width > 1000)
        {
            ed.setPreferredSize(new Dimension(100, prefSize.height));
        }
        // The listener stays registered until goodBye is called, so every editor has to be ended
        // with goodBye to stop it following the property.
        sIP.addValueChangeListener(this);
    }

    public final JComponent getEditor()
    {
        return ed;
    }

    public final void reset()
    {
        ed.setValue(new Integer(sIP.getValue()));
    }

    public final void save()
    {
        sIP.setValue(((Number)ed.getValue()).intValue());
    }

    public final void goodBye()
    {
        sIP.removeValueChangeListener(this);
    }

    public final void propertyChange(final PropertyChangeEvent e)
    {
        final int oldValue = ((Number)ed.getValue()).intValue();
        final int newValue = ((Number)e.getNewValue()).intValue();
        // Only a differing value is pushed into the spinner, so the property change caused by
        // save, which already matches the spinner, sets nothing.
        if (newValue != oldValue)
        {
            ed.setValue(e.getNewValue());
        }
    }
}
