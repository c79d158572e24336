package de.torrino.dxf.swing;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Hyperlink listener that changes the cursor when hovering over links and
 * activates links on clicks.
 */
final class CursorHyperlinkListener implements HyperlinkListener
{
    private DxfFrameSwing frame;
    /**
     * The comp whose cursor will change hovering over hyperlinks.
     */
    private final JComponent component;

    /**
     * The previously set cursor.
     */
    private Cursor previousCursor;

    /**
     * Creates a new hyperlink listener.
     *
     * @param frame	 the parent frame.
     * @param component the component whose cursor changes.
     */
    private CursorHyperlinkListener ( DxfFrameSwing frame, JComponent component )
    {
        this.frame	 = frame;
        this.previousCursor = Cursor.getDefaultCursor ();
        this.component = component;
    }

    /**
     * Called on hyperlink events.
     *
     * @param h the hyperlink event.
     */
    @Override
    public final void hyperlinkUpdate ( HyperlinkEvent h )
    {
        if ( h.getEventType () == HyperlinkEvent.EventType.ACTIVATED )
        {
            frame.openUrl ( h.getDescription () );
        }
        else
        {
            if ( h.getEventType () == HyperlinkEvent.EventType.ENTERED )
            {
                previousCursor = component.getCursor ();
                component.setCursor ( Cursor.getPredefinedCursor ( Cursor.HAND_CURSOR ) );
            }
            else if ( h.getEventType () == HyperlinkEvent.EventType.EXITED )
            {
                component.setCursor ( previousCursor );
            }
        }
    }

    /**
     * Package-level entry point for creating a listener.
     *
     * @param frame     the parent frame.
     * @param component the component whose cursor changes.
     * @param b         unused.
     */
    CursorHyperlinkListener ( DxfFrameSwing frame, JComponent component, byte b )
    {
        this ( frame, component );
    }
}
