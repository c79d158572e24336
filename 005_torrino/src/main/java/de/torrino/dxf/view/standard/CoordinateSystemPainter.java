/*
 * Overlay that draws a small axis cross in one corner of the view. It paints a translucent disc,
 * then the x, y and z unit vectors rotated by the rotation provider's matrix and projected onto
 * screen x/y. Each axis letter is sized by its depth, and letters pointing away are drawn before
 * the lines, the others after. As a background listener it swaps pure white and black colours when
 * the view's palette swap changes. Setters for position and colours call updateView only on a real
 * change while enabled.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.RotationProvider;
import de.torrino.dxf.view.ViewComponentProvider;
import unnamed.DrawingDefaults;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class CoordinateSystemPainter implements OverlayPainter, BackgroundColorListener, DrawingDefaults {

    /**
     * Diameter of the disc in pixels, and its margin from the component edge.
     */
    private static final int COORD_SIZE = 80;
    private static final int COORD_OFFSET = 5;
    /**
     * Letters with a z below COORD_NO_SHOW − 1 = −0.001 go behind the lines. The same value scales
     * z into a font index.
     */
    private static final double COORD_NO_SHOW = 0.999;
    private static final int COORD_LINE_PERCENT = 70;
    /**
     * Chosen by depth: index 0 for axes pointing away from the viewer, 2 for axes pointing toward
     * them.
     */
    private static final Font[] COORD_FONT = {
        new Font("SansSerif", Font.PLAIN, 9),
        new Font("SansSerif", Font.PLAIN, 10),
        new Font("SansSerif", Font.PLAIN, 11)
    };


    private RotationProvider rotationProvider;
    private ViewComponentProvider viewProvider;
    private boolean enabled = true;
    // position bits: 1 = south, 2 = north, 4 = west, 8 = east
    private int csPosition = 5;
    private Color csColor = Color.red;
    private Color letterColor = Color.white;

    /**
     * When the view has a background, the painter registers and applies the current state right
     * away, so its initial colours suit it.
     */
    public CoordinateSystemPainter(ViewComponentProvider viewProv, RotationProvider rotProv) {
        this.viewProvider = viewProv;
        this.rotationProvider = rotProv;
        ViewTraits viewTraits = viewProv.getView();
        if (viewTraits instanceof BasicViewWithBackground) {
            BasicViewWithBackground bgView = (BasicViewWithBackground)viewTraits;
            bgView.addBackgroundColorListener(this);
            backgroundColorChanged(bgView, bgView.getBackgroundColor(), bgView.isSwappingBW());
        }
    }

    public CoordinateSystemPainter(ViewComponentProvider viewProv, RotationProvider rotProv, BasicViewWithBackground viewBG) {
        this(viewProv, rotProv);
        // Registering a view that is already registered is harmless, since
        // addBackgroundColorListener ignores duplicates.
        viewBG.addBackgroundColorListener(this);
    }

    /**
     * Only the four corners are accepted: 5 SW, 6 NW, 9 SE and 10 NE. Any other value throws
     * IllegalArgumentException.
     */
    public void setCoordinateSystemPosition(int pos) {
        switch (pos) {
            case 6:
            case 5:
            case 10:
            case 9:
                if (pos != csPosition) {
                    csPosition = pos;
                    if (enabled) {
                        viewProvider.updateView();
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong argument: pos=" + pos);
        }
    }

    public int getCoordinateSystemPosition() {
        return csPosition;
    }

    /**
     * Unlike the other setters, this refreshes on every change, because disabling must remove a
     * cross that was already drawn.
     */
    public void setEnabled(boolean mode) {
        if (enabled != mode) {
            enabled = mode;
            viewProvider.updateView();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCoordinateSystemColor(Color color) {
        if (!csColor.equals(color)) {
            csColor = color;
            if (enabled) {
                viewProvider.updateView();
            }
        }
    }

    public Color getCoordinateSystemColor() {
        return csColor;
    }

    public void setCoordinateLetterColor(Color color) {
        if (!letterColor.equals(color)) {
            letterColor = color;
            if (enabled) {
                viewProvider.updateView();
            }
        }
    }

    public Color getCoordinateLetterColor() {
        return letterColor;
    }

    public void paintOverlay(Graphics g, Dimension d) {
        paintOverlay(g, d, false);
    }

    /**
     * Only the east (8) and south (1) bits are tested; anything else means left or top. For
     * example, with width 800, east gives midx = 800 − 40 − 5 − 1 = 754 and west gives 45.
     */
    public void paintOverlay(Graphics g, Dimension d, boolean printMode) {
        if (enabled) {
            int midx = ((csPosition & 8) != 0) ? d.width - COORD_SIZE / 2 - COORD_OFFSET - 1 : COORD_OFFSET + COORD_SIZE / 2;
            int midy = ((csPosition & 1) != 0) ? d.height - COORD_SIZE / 2 - COORD_OFFSET - 1 : COORD_OFFSET + COORD_SIZE / 2;
            // Works on a copy, disposed at the end, so the translate, clip and colour changes do
            // not reach the caller or later painters.
            g = g.create();
            g.translate(midx, midy);
            g.setClip(-COORD_SIZE / 2, -COORD_SIZE / 2, COORD_SIZE, COORD_SIZE);
            // The disc uses the inverted letter colour at half opacity; for example, white letters
            // give a 50% black disc.
            g.setColor(new Color(1f-((float)letterColor.getRed())/255f,1f-((float)letterColor.getGreen())/255f,1f-((float)letterColor.getBlue())/255f,0.5f));
            g.fillOval(-COORD_SIZE / 2, -COORD_SIZE / 2, COORD_SIZE, COORD_SIZE);

            // A null matrix leaves the axes unrotated.
            Transformation3D rot = rotationProvider.getRotationMatrix();
            Vector3D x = new Vector3D(1, 0, 0);
            Vector3D y = new Vector3D(0, 1, 0);
            Vector3D z = new Vector3D(0, 0, 1);
            if (rot != null) {
                rot.transform(x);
                rot.transform(y);
                rot.transform(z);
            }
            // letters pointing away are drawn behind the axes, the others in front
            g.setColor(letterColor);
            if (x.z < COORD_NO_SHOW - 1) {
                drawCoordLetter(g, 'x', x);
            }
            if (y.z < COORD_NO_SHOW - 1) {
                drawCoordLetter(g, 'y', y);
            }
            if (z.z < COORD_NO_SHOW - 1) {
                drawCoordLetter(g, 'z', z);
            }
            g.setColor(csColor);
            drawCoordLine(g, x);
            drawCoordLine(g, y);
            drawCoordLine(g, z);
            g.setColor(letterColor);
            // This test is the exact complement of the earlier one, so each letter is drawn
            // exactly once.
            if (x.z >= -0.001) {
                drawCoordLetter(g, 'x', x);
            }
            if (y.z >= -0.001) {
                drawCoordLetter(g, 'y', y);
            }
            if (z.z >= -0.001) {
                drawCoordLetter(g, 'z', z);
            }
            g.dispose();
        }
    }

    private static void drawCoordLetter(Graphics g, char schar, Vector3D v) {
        // font = floor((z + 0.999) / 1.998 * 3). For z = 0 this gives 1.5, so font 1 (10 pt). z =
        // −1 gives −1 and z = 1 gives 3; both are out of range, so axes pointing straight along
        // the view direction get no letter.
        int fontnr = (int)Math.floor((v.z + COORD_NO_SHOW) / (2 * COORD_NO_SHOW) * COORD_FONT.length);
        if ((fontnr >= 0) && (fontnr < COORD_FONT.length)) {
            g.setFont(COORD_FONT[fontnr]);
            // Letters sit at (70+100)/2 = 85% of the radius; for a unit x axis that is 34 of 40
            // pixels. y is negated because screen y grows downward, and the baseline offset
            // centres the glyph vertically.
            int cx = (int)(v.x * (COORD_LINE_PERCENT + 100) / 2 * COORD_SIZE / 2) / 100;
            int cy = -(int)(v.y * (COORD_LINE_PERCENT + 100) / 2 * COORD_SIZE / 2) / 100;
            FontMetrics fm = g.getFontMetrics();
            int len = fm.charWidth(schar);
            g.drawChars(new char[]{schar}, 0, 1, cx - len / 2, cy + fm.getHeight() / 2 - fm.getMaxDescent());
        }
    }


    private static void drawCoordLine(Graphics g, Vector3D v) {
        // The line reaches 70% of the radius (28 pixels) on both sides of the centre. When it
        // would collapse to a point, it is skipped.
        int px = (int)(v.x * COORD_LINE_PERCENT * COORD_SIZE / 2) / 100;
        int py = -(int)(v.y * COORD_LINE_PERCENT * COORD_SIZE / 2) / 100;
        if ((px != 0) || (py != 0)) {
            g.drawLine(-px, -py, px, py);
        }
    }

    /**
     * Only exact white or black colours are swapped, so custom colours survive. No repaint is
     * requested here.
     */
    public void backgroundColorChanged(BasicViewWithBackground view, Color bgColor, boolean swapBW) {
        if (swapBW) {
            if (csColor.equals(Color.white)) {
                csColor = Color.black;
            }
            if (letterColor.equals(Color.white)) {
                letterColor = Color.black;
            }
        } else {
            if (csColor.equals(Color.black)) {
                csColor = Color.white;
            }
            if (letterColor.equals(Color.black)) {
                letterColor = Color.white;
            }
        }
    }

    /**
     * Matching ignores case. Any other text, including null, gives 5 (SW).
     */
    public static int getCoordinatePosition(String text) {
        if ("NE".equalsIgnoreCase(text)) return 10;
        if ("NW".equalsIgnoreCase(text)) return 6;
        if ("SE".equalsIgnoreCase(text)) return 9;
        return 5;
    }
}
