/*
 * Renders the graphics base class's drawing calls as PostScript text on a print stream; each
 * primitive becomes numbers followed by an operator. The document header is written lazily, before
 * the first command, by whichever copy emits first, in EPS form when a bounding box is set. Copies
 * made by create share the stream, the box and the title.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintStream;

public final class PostscriptGraphics extends AbstractGraphics2D {
    private final PrintStream out;
    private final Rectangle boundingBox;
    private String documentLabel;
    private final String title;
    /**
     * Set once this node, or a descendant through propagation, has written the header.
     */
    private boolean headerWritten = false;

    private PostscriptGraphics(PostscriptGraphics graphics) {
        super(graphics);
        this.out = graphics.out;
        this.documentLabel = graphics.documentLabel;
        this.boundingBox = graphics.boundingBox;
        this.title = graphics.title;
        headerWritten = graphics.headerWritten;
    }

    /**
     * Marks this node and every ancestor; the assignment inside the condition is always true, so
     * the loop stops only at the root.
     */
    private void propagateHeaderDone() {
        PostscriptGraphics node = this;
        while ((node.headerWritten = true) && node.getParent() != null) {
            node = (PostscriptGraphics) node.getParent();
        }
    }

    /**
     * True when this node or an ancestor wrote the header, so a sibling copy made before that
     * does not write it again.
     */
    private boolean isHeaderWritten() {
        for (PostscriptGraphics node = this; node != null; node = (PostscriptGraphics) node.getParent()) {
            if (node.headerWritten) return true;
        }
        return false;
    }

    private void emit(String command, double[] data) {
        if (!isHeaderWritten()) {
            PostscriptGraphics self = this;
            // The flag is set before any header output, because the header itself goes through
            // emitPair and similar calls, which would otherwise re-enter this branch.
            propagateHeaderDone();
            if (self.boundingBox != null) {
                self.out.println("%!PS-Adobe-3.0 EPSF-3.0");
            }
            else {
                self.out.println("%!PS-Adobe-3.0");
            }
            self.out.println("%%Creator: PostscriptGraphics by author@mail.example");
            self.out.println("%%Title: (" + self.title + ")");
            if (self.boundingBox != null) {
                self.out.println("%%Pages: 1");
                // Box coordinates are converted from internal units with postscriptUnit at
                // internalDpi.
                self.out.println("%%BoundingBox: "
                        + PostscriptGraphics.postscriptUnit.convert(self.boundingBox.x, internalDpi) + " "
                        + PostscriptGraphics.postscriptUnit.convert(self.boundingBox.y, internalDpi) + " "
                        + PostscriptGraphics.postscriptUnit.convert(self.boundingBox.x + self.boundingBox.width, internalDpi) + " "
                        + PostscriptGraphics.postscriptUnit.convert(self.boundingBox.y + self.boundingBox.height, internalDpi));
                self.out.println("%%EndComments");
            }
            else {
                self.out.println("%%Page: 1");           
            }
            self.out.println("initgraphics");
            Dimension canvasSize = self.getState().getSize();
            Rectangle clipBounds = self.getState().getBounds();
            // The negative y scale and the following translate by minus the canvas height flip
            // PostScript's bottom-up y axis, so y=0 lies at the top edge, as in AWT.
            self.out.println(0.06 + " -0.06" + " scale");
            self.emitPair("translate", 0.0, -canvasSize.height);
            self.emitOperator("initclip");
            // Clips to the state's bounds rectangle, then moves the origin to its corner.
            self.beginPath();
            self.emitPair("moveto", clipBounds.x, clipBounds.y);
            self.emitPair("lineto", clipBounds.x + clipBounds.width, clipBounds.y);
            self.emitPair("lineto", clipBounds.x + clipBounds.width, clipBounds.y + clipBounds.height);
            self.emitPair("lineto", clipBounds.x, clipBounds.y + clipBounds.height);
            self.closePath();
            self.emitOperator("clip");
            self.emitPair("translate", clipBounds.x, clipBounds.y);
        }
        // The dirty flag is cleared before setDeviceColor is called, since its own emit call would
        // otherwise loop back here.
        if (isDirty()){
            markDirty(false);
            Color c = getColor();
            setDeviceColor(c.getRed(), c.getGreen(), c.getBlue());
        }
        // Each operand is printed with Double.toString and a trailing space, so emitPair("moveto",
        // 10, 20) writes "10.0 20.0 moveto".
        if (data != null) {
            for (double datum : data) {
                out.print(Double.toString(datum));
                out.print(" ");
            }
        }
        out.println(command);
    }

    private void emitOperator(String operand) {
        emit(operand, null);
    }

    private void emitPair(String primitive, double x, double y) {
        emit(primitive, new double[]{x, y});
    }

    @Override
    public final Graphics create() {
        return new PostscriptGraphics(this);
    }

    @Override
    protected final void setDeviceColor(int r, int g, int b) {
        // Scales 0–255 channels to PostScript's 0–1 range; for example, 255, 51, 0 gives "1.0 0.2
        // 0.0 setrgbcolor".
        double ib = (double) b / 255;
        double ig = (double) g / 255;
        double ir = (double) r / 255;
        emit("setrgbcolor", new double[]{ir, ig, ib});
    }

    @Override
    protected final void fillPath() {
        emit("fill", null);
    }

    @Override
    protected final void strokePath() {
        emit("stroke", null);
    }

    @Override
    protected final void clipPath() {
        emit("clip", null);
    }

    @Override
    protected final void beginPath() {
        emit("newpath", null);
    }

    @Override
    protected final void closePath() {
        emit("closepath", null);
    }

    @Override
    protected final void moveToDevice(double x, double y) {
        emitPair("moveto", x, y);
    }

    @Override
    protected final void lineToDevice(double x, double y) {
        emitPair("lineto", x, y);
    }

    @Override
    protected final void release() {
        // Only the non-EPS form ends with showpage. The stream closed here is shared with every
        // copy made by create.
        if (boundingBox == null) {
            emit("showpage", null);
        }
        out.close();
    }
}
