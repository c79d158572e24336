/*
 * Property listener that makes its Positioner recompute its cached values on each event;
 * Positioner.attach registers it for the style property.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class StyleListener implements PropertyChangeListener
{
    private Positioner owner;


    StyleListener(final Positioner positioner)
    {
        owner = positioner;
    } // StyleListener


    public final void propertyChange(final PropertyChangeEvent propertychangeevent)
    {
        owner.refresh();
    } // propertyChange
}
