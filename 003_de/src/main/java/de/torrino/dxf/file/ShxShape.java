package de.torrino.dxf.file;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.util.debug.Debug;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Point2D;

import unnamed.Areas;
import unnamed.ControlPointShape;

/**
 * A class representing an SHX shape, which is a stored path.
 */
public final class ShxShape {

    private static final Opcode[] COMMANDS = new Opcode[]{
            null, new PenDownCommand(0x01, "Pen Down"),
            new PenUpCommand(0x02, "Pen Up"),
            new DivideScaleCommand(0x03, "Divide Scale +scale"),
            new ScaleOp(0x04, "Multiply Scale +scale"),
            new PushOp(0x05, "Push Current Location"),
            new PopOp(0x06, "Pop Current Location"),
            new SubshapeOp(0x07, "Draw Sub Shape " +
                    "+nr / +0+nrLow+nrHigh+dx+dy+scaleX+scaleY"),
            new MoveOp(0x08, "Single Relative Move +dx+dy"),
            new TextOp(0x09, "Multiple Relative Move [+dx+y]*+0+0"),
            new OctantArcCommand(0x0a, "Octant Arc +radius+octantDescr"),
            new FractionalArcCommand(0x0b, "Fractional Arc " +
                    "+startOffset+endOffset+radiusHigh+radiusLow+octantDescr"),
            new SingleBulgeArcCommand(0x0c, "Single Bulge Arx +dx+dy+bulge"),
            new MultipleBulgeArcsCommand(0x0d, "Multiple Bulge Arcs [+dx+dy+bulge]*+0+0"),
            new VerticalModeCommand(0x0e, "Process Next Command only in Vertical Mode"),
            new UndefinedCommand(0x0f, "Undefined")
    };

    // The 16 direction vectors of a vector code, counter-clockwise starting at 0 degrees
    private static final Point2D DIRECTIONS[] = new Point2D[]{
            new Point(1, 0), new Point2D.Double(1.0, 0.5), new Point(1, 1),
            new Point2D.Double(0.5, 1.0), new Point(0, 1), new Point2D.Double(-0.5, 1.0), new Point(-1, 1),
            new Point2D.Double(-1.0, 0.5), new Point(-1, 0), new Point2D.Double(-1.0, -0.5), new Point(-1, -1),
            new Point2D.Double(-0.5, -1.0), new Point(0, -1), new Point2D.Double(0.5, -1.0), new Point(1, -1),
            new Point2D.Double(1.0, -0.5)
    };


    private final ShxFont font;
    private final int code;
    private final int width;
    private final String name;

    private final byte[] data;

    public ShxShape(final ShxFont font, final int code, final int width, final String name, final byte[] data) {
        this.font = font;
        this.code = code;
        this.width = width;
        this.name = name;
        this.data = data;
    }

    void execute(final ShapeInterpreter interpreter) {
        Opcode cmd;
        int pos = 0;
        int cmdCode;

        while (pos < data.length) {
            if (Debug.isTrace()) Debug.trace("pos=" + pos);
            // get the command byte
            cmdCode = ShxFont.toUnsigned(data[pos]);

            if (cmdCode >= COMMANDS.length) {
                // all other commands code a draw vector
                // the number of points is stored in the upper nibble
                final int pointCount = (cmdCode >> 4) & 0xF;
                // the direction of the vector is stored in the lower nibble
                final Point2D vec = DIRECTIONS[cmdCode & 0xF];
                if (Debug.isTrace()) Debug.trace("MOVE " + (pointCount * vec.getX()) + "," + (pointCount * vec.getY()));
                if (interpreter.shouldDraw()) {
                    interpreter.lineTo(pointCount * vec.getX(), pointCount * vec.getY());
                }
                pos += 1;
                continue;
            }

            // It is a "command" to be excuted
            cmd = COMMANDS[cmdCode];
            if (Debug.isTrace()) Debug.trace("cmd = " + cmd);
            if (cmd == null) break;
            pos += cmd.execute(interpreter, data, pos);
        }
    }

    private final Shape[] shapes = new Shape[2];
    private final Point2D[] origins = new Point2D[2];

    public final Shape getShape(final boolean vertical) {
        return getShape(vertical, null);
    }

    public final Shape getShape(final boolean vertical, final Point2D origin) {
        final int index = vertical ? 1 : 0;
        synchronized (shapes) {
            if (shapes[index] == null) {
                // Execute shape to get the shape definition in its extents
                ShapeInterpreter interpreter = new ShapeInterpreter(this.font, vertical);
                execute(interpreter);
                interpreter.builder.removeTrailingMove();
                shapes[index] = interpreter.builder;
                origins[index] = interpreter.position;
            }
        }
        if (origin != null) origin.setLocation(origins[index]);
        return shapes[index];
    }

    public final int getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final int getWidth() {
        return width;
    }

    public final CharShape getCharShape() {
        // Get the "virtual size" of the font:
        // the "above" field, else the height, else 1
        float virtualHeight = font.getAbove();

        if (virtualHeight == 0) {
            virtualHeight = font.getHeight();
            if (virtualHeight == 0) virtualHeight = 1.0f;
        }
        final Point2D origin = new Point2D.Double();
        final Shape shape = getShape(false, origin);
        return new GlyphShape(this, virtualHeight, shape, origin);
    }

    /**
     * Converts this SHX to a DXF block.<br>
     * The resulting block consists of the parts of the shape,
     * which is now a complex {@link java.awt.geom.GeneralPath General Path},
     * broken down into contours, each converted to a polyline on the
     * given layer.
     *
     * @param name           the name prefix for the block, the shape's code is appended
     * @param layer          the "current" layer
     * @param vertical       draw as vertical character
     * @param relativeOrigin receives the origin of the shape; may be <code>null</code>
     * @return a fully defined block, ready to be put into a block section
     * @see #getShape(boolean)
     */
    public final DxfBLOCK toBlock(final String name, final DxfLAYER layer, final boolean vertical, final Point2D relativeOrigin) {
        final Shape areas = getShape(vertical, relativeOrigin);
        final DxfBLOCK block = new DxfBLOCK(name + code, layer.getDocument());
        for (final ControlPointShape cpShape : Areas.segmentsOf(areas)) {
            final DxfLWPOLYLINE polyline = new DxfLWPOLYLINE(layer.getDocument());
            polyline.setLayer(layer);
            polyline.setColor(Color2.BY_LAYER);
            for (final Point2D point : cpShape.getPoints()) {
                polyline.addVertex(point.getX(), point.getY());
            }
            block.accepts(polyline);
        }
        return block;
    }
}
