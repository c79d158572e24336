/*
 * Reacts to hyperlink events on one component. Activating a link opens its description text
 * through the frame, and entering or leaving a link switches between a hand cursor and the
 * previous one. The cursor in use on entry is stored so that leaving the link restores it.
 */
package de.torrino.dxf.swing;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkHandler implements HyperlinkListener {
    private DxfFrameSwing frame;
    private Cursor previousCursor;
    private final JComponent component;

    HyperlinkHandler(DxfFrameSwing d, JComponent c) {
        super();
        this.frame = d;
        // Starting value, so an EXITED event with no earlier ENTERED event restores the default
        // cursor.
        previousCursor = Cursor.getDefaultCursor();
        component = c;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Passes the event's description string rather than its URL object on to openUrl.
            frame.openUrl(event.getDescription());
        } else if (event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            previousCursor = component.getCursor();
            component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (event.getEventType() == HyperlinkEvent.EventType.EXITED) {
            component.setCursor(previousCursor);
        }
    }
}
