/*
 * Label that shows the mapped mouse position as formatted coordinates, optionally followed by a
 * relative or absolute angle. The format strings start with built-in defaults and are replaced by
 * localized resources where those exist; missing keys are logged and skipped. Callers drive the
 * label through the visitor methods: visit shows the coordinates only, and visitScaled appends the
 * angle.
 */
package de.torrino.dxf.swing;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import unnamed.EntityVisitor2;
import unnamed.Point2;

/**
 * This label is used to display the position of the mouse cursor in mapped coordinate system
 * 
 */
public final class PositionLabel extends JLabel implements EntityVisitor2 {

    /**
     * These defaults stay in effect whenever the matching resource key is missing.
     */
    private String unknownPositionText     = "x=?? / y=??";
    private String positionFormat          = "x=%.3f / y=%.3f";
    /**
     * The relative and absolute formats share the same default and differ only if the resources
     * give them different text.
     */
    private String angleRelFormat          = " / %+.1f\u00B0";
    private String angleAbsFormat          = " / %+.1f\u00B0";

    /**
     * Create a new instance with all formats for localization loaded
     */
    public PositionLabel() {
        super();
        {
            try {
                // Each lookup has its own try, so one missing key does not stop the others from
                // loading.
                unknownPositionText     = I18n.getString ("MPWunknownPosition");
            } catch (MissingResourceException e) {
                Debug.standard(e);
            }

            try {
                // An IllegalArgumentException is also caught here; in either case the default
                // format stays.
                positionFormat          = I18n.getString ("MPWpositionFormat");
            } catch (IllegalArgumentException e) {
                Debug.standard(e);
            } catch (MissingResourceException e) {
                Debug.standard(e);
            }
            
            try {
                angleRelFormat          = I18n.getString ("MPWangleRelFormat");
            } catch (IllegalArgumentException e) {
                Debug.standard(e);
            } catch (MissingResourceException e) {
                Debug.standard(e);
            }
            
            try {
                angleAbsFormat          = I18n.getString ("MPWangleAbsFormat");
            } catch (IllegalArgumentException e) {
                Debug.standard(e);
            } catch (MissingResourceException e) {
                Debug.standard(e);
            }
        }
        // Set the current format
        visit(null);
        
        // create a border (two lines, giving a 3d look)
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(2, 6, 2, 6)));
        // The tooltip is optional, and a missing key leaves the label without one.
        try {
            setToolTipText(I18n.getString ("MPWtoolTip"));
        } catch (MissingResourceException e) {
            Debug.standard(e);
        }
    }

    /**
     * A null position gives unknownPositionText; otherwise X and Y fill the format, so 1.5 and -2
     * give "x=1.500 / y=-2.000" with the default format in an English locale.
     */
    private String formatPosition(Point2 position) {
        return (position == null) 
                ? unknownPositionText
                : String.format(positionFormat, position.getX(), position.getY());
    }
    
    @Override
    public void visit(Point2 position) {
        this.setText(formatPosition(position));
    }
    
    @Override
    public void visitScaled(Point2 position, double angle, boolean absolute) {
        // The angle arrives in radians and is shown in signed degrees, so 0.5 gives " / +28.6°"
        // with the default format; the absolute flag selects which of the two formats applies.
        this.setText(formatPosition(position)
                + (absolute
                        ? String.format(angleAbsFormat, Math.toDegrees(angle))
                        : String.format(angleRelFormat, Math.toDegrees(angle))));
    }
}
