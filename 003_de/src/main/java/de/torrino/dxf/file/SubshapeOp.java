/*
 * Opcode that draws another shape of the same font inside the current one. For UNICODE_1_0 fonts
 * the code takes two bytes; otherwise one byte, or a zero byte followed by an extended form. The
 * first two forms replay the subshape through the same interpreter, sharing its position, scales
 * and stack; the extended form renders the subshape separately, transforms it and appends it at
 * the current position.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

final class SubshapeOp extends Opcode
{
    SubshapeOp(int code, String name)
    {
        super(7, name);
    }

    @Override
    public final int execute(ShapeInterpreter interpreter, byte[] buf, int curIdx)
    {
        final Shape ns;
        Shape s = null;
        final Point2D offset = new Point2D.Double();
        final int result;

        ShxFont f = interpreter.getFont();

        if (f.getFormat() == ShxFont.UNICODE_1_0)
        {
            char c;
            // Big-endian code over the next two bytes; the instruction occupies 3 bytes.
            c = (char) (((ShxFont.toUnsigned(buf[curIdx + 1]) << 8) | ShxFont.toUnsigned(buf[curIdx + 2])));
            ShxShape subshape = f.getShapeByCode(new Integer(c));
            if (subshape != null)
            {
                if (interpreter.shouldDraw())
                {
                    final boolean oldVis = interpreter.isRecording();
                    // Recording is off during the replay, so skipNext inside the subshape takes
                    // effect, and the finally block restores it even if execution throws; the pen
                    // is lowered first so the subshape starts drawing at the current position.
                    interpreter.setRecording(false);
                    interpreter.setPenDown(true);
                    try
                    {
                        if (Debug.isTrace())
                            Debug.trace("====== <Subshape " + c + "> ======");

                        subshape.execute(interpreter);

                        if (Debug.isTrace())
                            Debug.trace("====== </Subshape " + c + "> ======");
                    }
                    finally
                    {
                        interpreter.setRecording(oldVis);
                    }
                }
            }
            // An unknown code draws nothing but still consumes its bytes.
            result = 3;
        }
        else
        {
            if (buf[curIdx + 1] != 0)
            {
                char c = (char) ShxFont.toUnsigned(buf[curIdx + 1]);
                ShxShape subshape = f.getShapeByCode(new Integer(c));
                if (subshape != null)
                {
                    if (interpreter.shouldDraw())
                    {
                        final boolean oldVis = interpreter.isRecording();
                        interpreter.setRecording(false);
                        interpreter.setPenDown(true);
                        try
                        {
                            if (Debug.isTrace())
                                Debug.trace("====== <Subshape " + c + "> ======");

                            subshape.execute(interpreter);

                            if (Debug.isTrace())
                                Debug.trace("====== </Subshape " + c + "> ======");
                        }
                        finally
                        {
                            interpreter.setRecording(oldVis);
                        }
                    }
                }
                result = 2;
            }
            else
            {
                // extended form: 16-bit code, x/y offset, width and height
                char c = (char) ((ShxFont.toUnsigned(buf[curIdx + 2]) << 8) | ShxFont.toUnsigned(buf[curIdx + 3]));
                ShxShape subshape = f.getShapeByCode(new Integer(c));
                if (subshape != null)
                {
                    if (Debug.isTrace())
                        Debug.trace("====== <Subshape " + c + "> ======");

                    ns = subshape.getShape(false, null);

                    if (Debug.isTrace())
                        Debug.trace("====== </Subshape " + c + "> ======");
                    // Bytes 6 and 7 are unsigned sizes relative to the font's width and height,
                    // e.g. 10 over a width of 20 gives sx 0.5; bytes 4 and 5 are signed offsets.
                    double sx = ShxFont.toUnsigned(buf[curIdx + 6]) / (double) f.getWidth();
                    double sy = ShxFont.toUnsigned(buf[curIdx + 7]) / (double) f.getHeight();
                    AffineTransform at = new AffineTransform(sx, 0, 0, sy, buf[curIdx + 4], buf[curIdx + 5]);
                    PathIterator pi = ns.getPathIterator(at);
                    GeneralPath s1 = new GeneralPath(pi.getWindingRule());
                    s1.append(pi, false);
                    s = s1;
                }
                // Opcode, zero marker, two code bytes, two offsets, width and height: 8 bytes.
                result = 8;
            }
        }
        // shouldDraw runs before the null test, so it consumes a pending skip even for the first
        // two forms, where s stays null; the offset is zero, so drawing leaves the position
        // unchanged.
        if (interpreter.shouldDraw() && s != null)
            interpreter.drawShape(s, offset);
        return result;
    }
}
