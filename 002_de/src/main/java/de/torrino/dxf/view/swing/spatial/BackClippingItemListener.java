/*
 * Writes each selection change of the check box to its current controller as the back-clip flag.
 * Changes are dropped while no controller is set.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BackClippingItemListener
        implements ItemListener
{
    private BackClippingCheckBox owner;

    /*package*/ BackClippingItemListener(BackClippingCheckBox owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(final ItemEvent itemEvent)
    {
        if (owner.manipulator != null)
        {
            owner.manipulator.setBackClipEnabled(itemEvent.getStateChange() == ItemEvent.SELECTED);
        }
    }
}
