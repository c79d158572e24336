/*
 * Draws a scaled preview of the printed page from a PsoutSettings: a gray background, a shadowed
 * page, the viewport that a painter fills, and the margin frame drawn in green on top. The
 * constructor registers the component as a property-change listener on the settings, and any later
 * change repaints it unless it only concerns the output file or command. Each paint reads the
 * paper, margins, rotation, aspect ratio, alignments and painter afresh. Only the preview line
 * limit is read once, when the component is built.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import unnamed.Config;
import unnamed.EntityPredicate;
import unnamed.PageLayout;
import unnamed.QualityPainter;

/**
 * Preview-Panel für PSOUT
 */
public final class PsoutPreview extends JComponent implements PropertyChangeListener {
    /**
     * Read from Config with a default of 20000; PsoutSettings also uses it as the default for
     * previewLines.
     */
    public static final int reduceLinesLimit = Config.getInt ("preview.reducelines", 20000);

    private final PsoutSettings settings;
    private final int previewLines;

    public PsoutPreview (PsoutSettings settings) {
        this.settings = settings;
        // Captured once and passed to the painter on every paint.
        this.previewLines = settings.getPreviewLines();
        this.settings.addPropertyChangeListener (this);
        setBackground (Color.gray);
        setOpaque (true);
        }

    @Override
    public final void paintComponent (Graphics gx) {
        final Dimension size = getSize();

        // Hintergund ausfüllen
        gx.setColor (getBackground());
        gx.fillRect (0, 0, size.width, size.height);

        // Seitenrandwerte erfragen:
        final PageLayout pf = settings.getPaper();
        final double pw = pf.getPageWidth().getLengthInMeter(),
                     ph = pf.getPageHeight().getLengthInMeter();

        // Skalierung der Vorschau berechnen (10% Rand)
        {
            // wpw and wph are meters per pixel along each axis. The larger one makes the whole
            // page fit, and 1.1 leaves a border. For a 0.21 x 0.297 m page in a 200 x 200 panel
            // this gives max = 0.001485 and a factor of 0.0016335, so the page is 128 x 181
            // pixels.
            final double wpw = pw / size.width;
            final double wph = ph / size.height;
            final double max = wpw > wph ? wpw : wph;
            final double pixelsPerMeter = max * 1.1;

            // Seite in Pixel berechnen
            final int pageWidth = (int)(pw / pixelsPerMeter);
            final int pageHeight = (int)(ph / pixelsPerMeter);

            // Seite links/oben
            final int pageX = (size.width - pageWidth) / 2;
            final int pageY = (size.height - pageHeight) / 2;
            final int schatten = Math.min (pageX, pageY) / 2;

            // Schatten
            gx.setColor(Color.black);
            gx.fillRect(pageX + schatten, pageY + schatten, pageWidth, pageHeight);

            // Seite, Schatten zum Teil überdeckt
            gx.setColor(new Color(240, 240, 240));
            gx.fillRect(pageX, pageY, pageWidth, pageHeight);

            // Kader berechnen und zeichnen
            final double marginLeft = pf.getLeftMargin().getLengthInMeter();
            final double marginRight = pf.getRightMargin().getLengthInMeter();
            final double marginTop = pf.getTopMargin().getLengthInMeter();
            final double marginBottom = pf.getBottomMargin().getLengthInMeter();

            // Frame of the printable area, meaning the page minus its margins, converted to pixels
            // with the same factor.
            final int x = pageX + (int) (marginLeft / pixelsPerMeter);
            final int y = pageY + (int) (marginTop / pixelsPerMeter);
            final int width = (int) ((pw - marginLeft - marginRight) / pixelsPerMeter);
            final int height = (int) ((ph - marginTop - marginBottom) / pixelsPerMeter);

            // Viewport berechnen
            final boolean rotated = settings.isRotation();
            // When rotated, the painter draws in swapped axes, so the ratio is inverted.
            final double aspectRatio = rotated ? 1.0 / settings.getAspectRatio() : settings.getAspectRatio();

            // Painter erfragen
            final EntityPredicate painter = settings.getPainter();

            // Viewport zeichnen
            int vx, vy;
            int vh, vw;
            gx.setColor(Color.blue);
            // If the printable area is narrower than the viewport ratio, the viewport takes the
            // full width and a reduced height. For example, width 100 with ratio 2 gives vh = 50.
            if ((pw - marginLeft - marginRight) / (ph - marginTop - marginBottom) < aspectRatio) { // zu hoch, vertikal positionieren
                vw = width;
                vh = (int) (width / aspectRatio);

                // Vertikal
                switch (settings.getVerticalAlignment()) {
                    // Only 0 centers and 1 bottom-aligns; any other value, including -1, keeps the
                    // viewport at the top.
                    default:
                        vx = x;
                        vy = y;
                        break;
                    case 0:
                        vx = x;
                        vy = y + (height - vh) / 2;
                        break;
                    case 1:
                        vx = x;
                        vy = y + height - vh;
                        break;
                    }
                }
            else { // zu breit, horizontal positionieren
                vh = height;
                vw = (int) (height * aspectRatio);

                // Horizontal
                switch (settings.getHorizontalAlignment()) {
                    // Only 0 centers and 1 right-aligns; any other value keeps the viewport at the
                    // left.
                    default:
                        vx = x;
                        vy = y;
                        break;
                    case 0:
                        vx = x + (width - vw) / 2;
                        vy = y;
                        break;
                    case 1:
                        vx = x + width - vw;
                        vy = y;
                        break;
                    }
                }

            // Viewport weiß auffüllen
            gx.setColor(Color.white);
            gx.fillRect(vx, vy, vw, vh);

            //-------------------
            // Viewport-Graphics
            //-------------------
            // Viewbox berechnen
            final Graphics2D viewGx = (Graphics2D)gx.create (vx, vy, vw, vh);

            // Rotation und Verschiebung
            if (settings.isRotation()) {
                // Rotating by -90° and then translating by -vh maps a painter point (u, v) to
                // viewport pixel (v, vh - u). The painter therefore gets a vh x vw area whose x
                // axis runs upward.
                viewGx.rotate(-Math.PI / 2);
                viewGx.translate(-vh, 0);
                }

            // Größe der Viewbox (bei Rotation vertauscht)
            final Dimension viewSize = settings.isRotation() ? new Dimension (vh, vw) : new Dimension (vw, vh);

            // Painter bekommt Zugriff auf Graphics nach allen Transformationen
            if (painter == null ||
                !painter.accept (new QualityPainter (viewGx, QualityPainter.FAST),
                                 viewSize.width, viewSize.height, settings.isMonochrome(), previewLines, null))
                {
                // Kreuz, wenn kein Painter gezeichnet hat
                gx.setColor(Color.blue);
                gx.drawRect (vx, vy, vw, vh);
                gx.drawLine (vx, vy, vx + vw, vy + vh);
                gx.drawLine (vx + vw, vy, vx, vy + vh);
                }

            // Kader noch mal zeichnen
            gx.setColor(Color.green);
            // Drawn last so that the painter's output cannot hide the frame.
            gx.drawRect(x, y, width, height);

            // Viewbox freigeben
            viewGx.dispose();
            }
        }

    @Override
    public final Dimension getPreferredSize() {
        // 200 x 200 pixels.
        return new Dimension (100 * 2, 100 * 2);
        }

    /**
     * Gehört zur Implementation von PropertyChangeListener:
     * Wird aufgerufen, wenn ein Property sich ändert
     */
    @Override
    public final void propertyChange (PropertyChangeEvent event) {
        // Changes to the file, the command or the file/command switch do not alter the page, so
        // they cause no repaint.
        final String name = event.getPropertyName();
        if (!name.equals("PSOUT.FILE") &&
            !name.equals("PSOUT.COMMAND") &&
            !name.equals("PSOUT.FILE/COMMAND"))
            repaint();
        }

    @Override
    public final void finalize() throws Throwable {
        // Detaches the preview from the settings so that they stop notifying it.
        settings.removePropertyChangeListener (this);
        super.finalize();
        }
    }
