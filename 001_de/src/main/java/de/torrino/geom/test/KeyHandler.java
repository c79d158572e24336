/*
 * Keyboard listener that changes a HatchPlayground's fields directly: typing x toggles cross
 * hatching and recomputes the hatch, b toggles outline drawing, and c clears the drawn path.
 */
package de.torrino.geom.test;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.GeneralPath;

import javax.swing.KeyStroke;

final class KeyHandler extends KeyAdapter
{
    private HatchPlayground playground;

    KeyHandler ( HatchPlayground playground )
    {
        this.playground = playground;
    }

    @Override public final void keyTyped ( KeyEvent e )
    {
        KeyStroke ks = KeyStroke.getKeyStrokeForEvent ( e );
        // A typed stroke equals KeyStroke.getKeyStroke(char) only for that exact lowercase
        // character with no modifiers, so X or Ctrl+x does nothing.
        if ( ks.equals ( KeyStroke.getKeyStroke ( 'x' ) ) )
        {
            playground.crossHatch = !playground.crossHatch;
            playground.updateHatch ();
        }
        else if ( ks.equals ( KeyStroke.getKeyStroke ( 'b' ) ) )
        {
            playground.outline = !playground.outline;
            playground.repaint ();
        }
        else if ( ks.equals ( KeyStroke.getKeyStroke ( 'c' ) ) )
        {
            // Clearing installs a fresh empty even-odd path instead of editing the old one, and
            // nulls the fills and cursor before repainting.
            playground.hatchPath = new GeneralPath ( GeneralPath.WIND_EVEN_ODD );
            playground.hatchFills = null;
            playground.hatchCursor = null;
            playground.repaint ();
        }
    }


}
