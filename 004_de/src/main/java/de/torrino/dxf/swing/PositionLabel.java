package de.torrino.dxf.swing;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import unnamed.Position;
import unnamed.PositionListener;

/**
 * Label displaying mouse cursor positions.
 */
public final class PositionLabel extends JLabel implements PositionListener
{
    /**
     * The string to display when the position is unknown.
     */
    private String unknownPositionText = "x=?? / y=??";
    /**
     * The format to use for mouse positions.
     */
    private String positionFormat = "x=%.3f / y=%.3f";
    /**
     * The format to use for relative mouse angles.
     */
    private String relativeAngleFormat = " / %+.1f\u00b0";
    /**
     * The format to use for absolute mouse angles.
     */
    private String absoluteAngleFormat = " / %+.1f\u00b0";


    /**
     * (Re)initializes the position label: Initialize with localized strings
     * and set layout-related properties.
     */
    public PositionLabel ()
    {
        try
        {
            unknownPositionText = I18n.getString ( "MPWunknownPosition" );
        }
        catch ( MissingResourceException mre )
        {
            Debug.error ( mre );
        }
        try
        {
            positionFormat = I18n.getString ( "MPWpositionFormat" );
        }
        catch ( IllegalArgumentException iae )
        {
            Debug.error ( iae );
        }
        catch ( MissingResourceException mre )
        {
            Debug.error ( mre );
        }
        try
        {
            relativeAngleFormat = I18n.getString ( "MPWangleRelFormat" );
        }
        catch ( IllegalArgumentException iae )
        {
            Debug.error ( iae );
        }
        catch ( MissingResourceException mre )
        {
            Debug.error ( mre );
        }
        try
        {
            absoluteAngleFormat = I18n.getString ( "MPWangleAbsFormat" );
        }
        catch ( IllegalArgumentException iae )
        {
            Debug.error ( iae );
        }
        catch ( MissingResourceException mre )
        {
            Debug.error ( mre );
        }

        setPosition ( null );
        setBorder (
                BorderFactory.createCompoundBorder ( // nested border for text spacing inside frame
                        BorderFactory.createEtchedBorder (), BorderFactory.createEmptyBorder ( 2, 6, 2, 6 )
                )
                  );
        try
        {
            setToolTipText ( I18n.getString ( "MPWtoolTip" ) );
        }
        catch ( MissingResourceException mre )
        {
            Debug.error ( mre );
        }
    }

    /**
     * Returns a string representing the current position.
     *
     * @param pos the position to format.
     * @return the formatted position.
     */
    private String formatPosition ( Position pos )
    {
        return ( ( pos == null ) ? unknownPositionText : String.format ( positionFormat, pos.getX (), pos.getY () ) );
    }

    /**
     * Sets the mouse position.<br>
     * The text is created from the {@link #positionFormat} format, or from {@link #unknownPositionText}, if
     * the input position is <code>null</code>.
     *
     * @param pos the new position.
     */
    @Override
    public final void setPosition ( Position pos )
    {
        setText ( formatPosition ( pos ) );
    }
}
