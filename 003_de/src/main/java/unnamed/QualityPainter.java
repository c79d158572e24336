/*
 * Paints directly onto a Graphics2D, fixing some rendering hints for the chosen quality when
 * built. begin switches the graphics to quality hints and end restores the values seen at
 * construction, so calls should come in begin, paint, end order.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

public final class QualityPainter implements Painter {
    public static final RenderQuality FAST;
    private static RenderQuality STANDARD;
    public static final RenderQuality NICE;

    public QualityPainter(Graphics2D graphics, RenderQuality quality) {
        this.graphics = graphics;
        // Fractional metrics and fast alpha interpolation are set for every quality; STANDARD or
        // any other instance leaves rendering and antialiasing as they were.
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        // Quality is matched by identity, so only the shared constants select a branch.
        if (quality == QualityPainter.FAST) {
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else if (quality == QualityPainter.NICE) {
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // Captured after the hints above, so begin raises every listed hint not already at its
        // quality value, including those FAST just lowered.
        this.hintApplier = HintSwitch.captureDifferences(graphics);
        this.niceQuality = (quality == QualityPainter.NICE);
    }

    public QualityPainter(Graphics2D graphics) {
        this(graphics, QualityPainter.STANDARD);
    }

    @Override
    public final void begin() {
        this.hintApplier.apply(this.graphics);
    }

    @Override
    public final void end() {
        this.hintApplier.revert(this.graphics);
    }

    @Override
    public final void paintShape(Shape shape, Color color, boolean fill) {
        this.graphics.setColor(color);
        if (fill) {
            this.graphics.fill(shape);
        } else {
            this.graphics.draw(shape);
        }
    }

    @Override
    public final void paintItem(MipmapImage generator, Shape pixels, Transform symbol) {
        // A null clip means the whole item; the NICE flag is passed on to the image's own drawing.
        generator.drawMatrix(this.graphics, symbol, (pixels == null) ? generator.getBounds() : pixels, this.niceQuality);
    }

    private Graphics2D graphics;

    private final HintApplier hintApplier;

    private final boolean niceQuality;

    static {
        FAST = new RenderQuality("RENDER_FAST");
        QualityPainter.STANDARD = new RenderQuality("RENDER_STANDARD");
        NICE = new RenderQuality("RENDER_NICE");
    }
}
