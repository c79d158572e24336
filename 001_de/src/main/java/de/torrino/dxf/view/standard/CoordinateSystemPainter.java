/*
 * Overlay that draws a small compass of the three coordinate axes in one corner of the view,
 * rotated by the matrix from the RotationProvider. Each paint translates to the corner's center
 * and fills a half-transparent disc. It then draws the labels of axes pointing away from the
 * viewer, then the axis lines, then the labels of the other axes, so the nearer labels stay on top
 * of the lines. Changes to position, colors or the enabled flag trigger a view update. A
 * background change swaps black and white in its colors.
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

/**
 * A simple OverlayPainter showing the rotated coordinate axes.
 */
public class CoordinateSystemPainter implements OverlayPainter, DrawingDefaults, BackgroundColorListener {

    /**
     * Three label sizes, chosen by how far an axis points toward the viewer, with the smallest for
     * the farthest.
     */
    private static final Font axisFonts[] = {
            new Font("SansSerif", Font.PLAIN, 9),
            new Font("SansSerif", Font.PLAIN, 10),
            new Font("SansSerif", Font.PLAIN, 11),
    };

    private RotationProvider rotationProvider;
    private ViewComponentProvider viewComponentProvider;
    private boolean enabled = true;
    /**
     * paintOverlay tests only bit 8 (east) and bit 1 (south), so 5 = 4 + 1 is south west, 6 north
     * west, 9 south east and 10 north east.
     */
    private int coordinateSystemPosition = 5;      // south west
    private Color coordinateSystemColor = Color.red;
    private Color coordinateLetterColor = Color.white;

    public CoordinateSystemPainter(ViewComponentProvider viewComponentProvider, RotationProvider rotationProvider) {
        this.viewComponentProvider = viewComponentProvider;
        this.rotationProvider = rotationProvider;
        ViewTraits view = viewComponentProvider.getView();
        // Only a BasicViewWithBackground can report background changes; its current background is
        // applied once right away so the colors match from the start.
        if (view instanceof BasicViewWithBackground) {
            BasicViewWithBackground basicViewWithBackground = (BasicViewWithBackground) view;
            basicViewWithBackground.addBackgroundColorListener(this);
            backgroundColorChanged(basicViewWithBackground, basicViewWithBackground.getBackgroundColor(), basicViewWithBackground.isSwappingBW());
        }
    }

    public CoordinateSystemPainter(ViewComponentProvider viewComponentProvider, RotationProvider rotationProvider, BasicViewWithBackground background) {
        this(viewComponentProvider, rotationProvider);
        // A second registration with the same view is ignored by the duplicate check in
        // addBackgroundColorListener.
        background.addBackgroundColorListener(this);
    }

    public void setCoordinateSystemPosition(int pos) {
        switch (pos) {
            case 5:     // south west
            case 6:     // north west
            case 9:     // south east
            case 10:    // north east
                if (pos != coordinateSystemPosition) {
                    coordinateSystemPosition = pos;
                    if (enabled) {
                        viewComponentProvider.updateView();
                    }
                }
                break;
            default:
                // Any value other than the four corner codes is rejected.
                throw new IllegalArgumentException("Wrong argument: pos=" + pos);
        }
    }

    public int getCoordinateSystemPosition() {
        return coordinateSystemPosition;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            viewComponentProvider.updateView();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCoordinateSystemColor(Color c) {
        if (!coordinateSystemColor.equals(c)) {
            coordinateSystemColor = c;
            if (enabled) {
                viewComponentProvider.updateView();
            }
        }
    }

    public Color getCoordinateSystemColor() {
        return coordinateSystemColor;
    }

    public void setCoordinateLetterColor(Color c) {
        if (!coordinateLetterColor.equals(c)) {
            coordinateLetterColor = c;
            if (enabled) {
                viewComponentProvider.updateView();
            }
        }
    }

    public Color getCoordinateLetterColor() {
        return coordinateLetterColor;
    }

    public void paintOverlay(Graphics g, Dimension size) {
        if (enabled) {
            // bit 8 marks east, bit 1 marks south
            int x = (coordinateSystemPosition & 8) != 0 ? size.width - 40 - 5 - 1 : 45;
            int y = (coordinateSystemPosition & 1) != 0 ? size.height - 40 - 5 - 1 : 45;

            g = g.create();
            g.translate(x, y);
            // Clips to the 80 px square around the center, so labels cannot spill outside the box
            // of the disc.
            g.setClip(-40, -40, 80, 80);

            // The backdrop is the complement of the letter color at half opacity, so the letters
            // stand out against it.
            g.setColor(new Color(1.0f - coordinateLetterColor.getRed() / 255f, 1.0f - coordinateLetterColor.getGreen() / 255f, 1.0f - coordinateLetterColor.getBlue() / 255f, 0.5f));
            g.fillOval(-40, -40, 80, 80);
            Vector3D vx, vy, vz;
            Transformation3D trafo = this.rotationProvider.getRotationMatrix();

            vx = new Vector3D(1, 0, 0);
            vy = new Vector3D(0, 1, 0);
            vz = new Vector3D(0, 0, 1);

            // Without a matrix the axes stay unrotated: x points right and y up on screen, and z
            // projects to zero length, so its line is skipped.
            if (trafo != null) {
                trafo.transform(vx);
                trafo.transform(vy);
                trafo.transform(vz);
            }

            double eps = 0.0010000000000000009;

            // labels of axes pointing away from the viewer
            g.setColor(coordinateLetterColor);
            if (vx.z < -eps) {
                drawAxisLabel(g, 'x', vx);
            }
            if (vy.z < -eps) {
                drawAxisLabel(g, 'y', vy);
            }
            if (vz.z < -eps) {
                drawAxisLabel(g, 'z', vz);
            }

            // axes
            g.setColor(coordinateSystemColor);
            drawAxisLine(g, vx);
            drawAxisLine(g, vy);
            drawAxisLine(g, vz);

            // labels of the remaining axes
            g.setColor(coordinateLetterColor);
            if (vx.z >= -0.001) {
                drawAxisLabel(g, 'x', vx);
            }
            if (vy.z >= -0.001) {
                drawAxisLabel(g, 'y', vy);
            }
            if (vz.z >= -0.001) {
                drawAxisLabel(g, 'z', vz);
            }
            g.dispose();
        }
    }

    private static void drawAxisLabel(Graphics g, char c, Vector3D vx) {
        // Maps z from -0.999..0.999 onto indices 0..2. For example, z = 0 gives floor(1.5) = 1,
        // and a z at or beyond ±1 falls outside the range, so no label is drawn.
        int i = (int) Math.floor((vx.z + 0.999) / (2 * 0.999) * axisFonts.length);
        if (i >= 0 && i < axisFonts.length) {
            g.setFont(axisFonts[i]);

            // Labels sit 34 px out along the projected axis (170 * 80 / 4 / 100), beyond the 28 px
            // end of the line; y is negated because screen y grows downward.
            int mx = (int) (vx.x * 170 / 2.0 * 80 / 2.0) / 100;
            int my = -(int) (vx.y * 170 / 2.0 * 80 / 2.0) / 100;
            FontMetrics fontMetrics = g.getFontMetrics();
            int sw = fontMetrics.charWidth(c);
            // Centers the character horizontally, and roughly vertically, on the label point.
            g.drawChars(new char[]{c}, 0, 1, mx - sw / 2, my + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent());
        }
    }

    private static void drawAxisLine(Graphics g, Vector3D vx) {
        // The half length is 70 * 80 / 2 / 100 = 28 px for a unit vector in the screen plane, so
        // an unrotated x axis runs from -28 to 28.
        int vec_x = (int) (vx.x * 70 * 80 / 2.0) / 100;
        int vec_y = -(int) (vx.y * 70 * 80 / 2.0) / 100;
        // An axis seen end-on projects to zero length and is not drawn.
        if (vec_x != 0 || vec_y != 0) {
            g.drawLine(-vec_x, -vec_y, vec_x, vec_y);
        }
    }

    public void backgroundColorChanged(BasicViewWithBackground source, Color backgroundColor, boolean swappingBW) {
        // Only exact white or exact black is swapped, so custom colors are kept; no update is
        // triggered here.
        if (swappingBW) {
            if (coordinateSystemColor.equals(Color.white)) {
                coordinateSystemColor = Color.black;
            }
            if (coordinateLetterColor.equals(Color.white)) {
                coordinateLetterColor = Color.black;
            }
        } else {
            if (coordinateSystemColor.equals(Color.black)) {
                coordinateSystemColor = Color.white;
            }
            if (coordinateLetterColor.equals(Color.black)) {
                coordinateLetterColor = Color.white;
            }
        }
    }

    /**
     * The match ignores case; null or any unknown text yields south west.
     */
    public static int getCoordinatePosition(String s) {
        if ("NE".equalsIgnoreCase(s)) {
            return 10;
        }
        if ("NW".equalsIgnoreCase(s)) {
            return 6;
        }
        if ("SE".equalsIgnoreCase(s)) {
            return 9;
        }
        // default is SW
        return 5;
    }
}
