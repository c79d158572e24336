/*
 * Component listener that passes tab visibility to the balloon tip's VisibilityState, where a
 * false tabShowing hides the tip.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class TabVisibilityListener extends ComponentAdapter
{
    private BalloonTip owner;


    TabVisibilityListener(final BalloonTip owner)
    {
        this.owner = owner;
    } // TabVisibilityListener


    @Override
    public final void componentShown(final ComponentEvent event)
    {
        this.owner.visibility.setState(
            "tabShowing", true);

        // Showing the tab also rechecks the attached component, whose showing state depends on its
        // ancestors, and then repositions the tip.
        this.owner.visibility.setState(
            "attachedComponentShowing",
            this.owner.isAttachedComponentShowing());

        this.owner.updatePosition();
    } // componentShown


    @Override
    public final void componentHidden(final ComponentEvent event)
    {
        this.owner.visibility.setState(
            "tabShowing", false);
    } // componentHidden
}
