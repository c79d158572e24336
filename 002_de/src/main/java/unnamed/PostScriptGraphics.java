/*
 * Graphics implementation that writes drawing operations as PostScript text to a print stream, or
 * as encapsulated PostScript when bounds are set. The base class calls the protected path and
 * colour hooks, and each of them goes through one emitter. The first emission anywhere in a
 * parent-child chain writes the document header, scaling and clip, then marks the chain so that no
 * copy repeats it. Copies made by create() share the stream, bounds and title. finish() ends the
 * page and closes the shared stream.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintStream;

public final class PostScriptGraphics extends GraphicsBase {
    private final PrintStream out;
    private final Rectangle bounds;
    private final String title;
    private String label;
    /**
     * Becomes true once the header has been written; it is checked along the whole parent chain.
     */
    private boolean finished = false;

    private PostScriptGraphics(PostScriptGraphics parent) {
        super(parent);
        this.out = parent.out;
        this.label = parent.label;
        this.bounds = parent.bounds;
        this.title = parent.title;
        this.finished = parent.finished;
    }

    /**
     * Marks this graphics and every ancestor up to the root. isAnyFinished also walks to the root,
     * so a copy made before or after the header still sees it as written.
     */
    private void markAllFinished() {
        PostScriptGraphics p = this;
        do {
            p.finished = true;
        } while ((p = (PostScriptGraphics) p.getParent()) != null);
    }

    private boolean isAnyFinished() {
        PostScriptGraphics p = this;
        do {
            if (p.finished) {
                return true;
            }
        } while ((p = (PostScriptGraphics) p.getParent()) != null);
        return false;
    }

    private void emitOperator(final String operator, final double[] params) {
        if (!isAnyFinished()) {
            // The chain is marked before any header output, so the nested emit calls below skip
            // this branch instead of recursing into it.
            markAllFinished();
            // The pending colour is parked during setup so that no setrgbcolor comes before
            // initgraphics; it is restored afterwards and emitted below.
            final boolean colorDirty = isColorDirty();
            setColorDirty(false);

            // Non-null bounds select EPS, whose bounding box is written from the bounds formatted
            // in the current unit.
            if (bounds != null) {
                out.println("%!PS-Adobe-3.0 EPSF-3.0");
            } else {
                out.println("%!PS-Adobe-3.0");
            }
            out.println("%%Creator: PostscriptGraphics by developer@mail.example");
            out.println("%%Title: (" + title + ")");
            if (bounds != null) {
                out.println("%%Pages: 1");
                out.println("%%BoundingBox: "
                        + DocumentResolver.format(bounds.x, unit) + " "
                        + DocumentResolver.format(bounds.y, unit) + " "
                        + DocumentResolver.format(bounds.x + bounds.width, unit) + " "
                        + DocumentResolver.format(bounds.y + bounds.height, unit));
                out.println("%%EndComments");
            } else {
                out.println("%%Page: 1");
            }

            emitSimple("initgraphics");
            Dimension pageSize = getPage().getSize();
            Rectangle clip = getPage().getBounds();
            // Scaling by 0.06 with y negated, then translating by minus the page height, puts the
            // origin at the top left with y growing downward. One unit is 0.06 pt, so a page 14000
            // units high starts 840 pt above the bottom.
            out.println(0.06 + " -0.06" + " scale");
            emitPair("translate", 0, -pageSize.height);
            emitSimple("initclip");
            newPath();
            // Outlines the page bounds as the clip path, then moves the origin to its corner so
            // later coordinates are relative to those bounds.
            emitPair("moveto", clip.x, clip.y);
            emitPair("lineto", clip.x + clip.width, clip.y);
            emitPair("lineto", clip.x + clip.width, clip.y + clip.height);
            emitPair("lineto", clip.x, clip.y + clip.height);
            closePath();
            emitSimple("clip");
            emitPair("translate", clip.x, clip.y);
            setColorDirty(colorDirty);
        }

        // The flag is cleared first because setColorRgb calls back into this method, and a flag
        // still set would recurse.
        if (isColorDirty()) {
            setColorDirty(false);
            final Color color = getColor();
            setColorRgb(color.getRed(), color.getGreen(), color.getBlue());
        }

        // Each operand is printed with Double.toString and a trailing space, so emitPair("moveto",
        // 1, 2) writes "1.0 2.0 moveto".
        if (params != null) {
            for (double param : params) {
                out.print(Double.toString(param));
                out.print(" ");
            }
        }
        out.println(operator);
    }

    private void emitSimple(final String operator) {
        emitOperator(operator, null);
    }

    private void emitPair(final String operator, final double p1, final double p2) {
        emitOperator(operator, new double[]{p1, p2});
    }

    @Override
    public final Graphics create() {
        return new PostScriptGraphics(this);
    }

    @Override
    protected final void setColorRgb(final int r, final int g, final int b) {
        // Channels are scaled to 0..1; for example 255, 0, 51 becomes "1.0 0.0 0.2 setrgbcolor".
        emitOperator("setrgbcolor", new double[]{r / 255.0, g / 255.0, b / 255.0});
    }

    @Override
    protected final void moveTo(final double x, final double y) {
        emitPair("moveto", x, y);
    }

    @Override
    protected final void lineTo(final double x, final double y) {
        emitPair("lineto", x, y);
    }

    @Override
    protected final void fill() {
        emitSimple("fill");
    }

    @Override
    protected final void stroke() {
        emitSimple("stroke");
    }

    @Override
    protected final void newPath() {
        emitSimple("newpath");
    }

    @Override
    protected final void finish() {
        // Only a full page gets showpage; EPS output leaves it out. If nothing was drawn yet, this
        // call writes the header first. Closing affects every copy, since they share the stream.
        if (bounds == null) {
            emitSimple("showpage");
        }
        out.close();
    }

    @Override
    protected final void closePath() {
        emitSimple("closepath");
    }
}
// eof
