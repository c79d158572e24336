/*
 * Turtle-style pen that turns shape instructions into one path: opcodes call lineTo, arcTo,
 * bulgeTo, drawShape and the stack methods, each step relative to the current position and
 * multiplied by the current scales. A one-shot skip flag lets shouldDraw suppress the next
 * instruction, and the recording flag decides whether skipNext can arm it.
 */
package de.torrino.dxf.file;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.Stack;

import unnamed.Areas;
import unnamed.LinePath;

final class ShapeInterpreter
{
    private final Stack stateStack = new Stack();
    private final ShxFont font;
    private boolean recording;
    private boolean penDown;
    private double scaleX = 1.0d;
    private double scaleY = 1.0d;
    /**
     * position is always replaced, never mutated, so points saved on the stack stay unchanged.
     */
    Point2D position = new Point();
    final LinePath builder;
    private boolean skipPending = false;

    public ShapeInterpreter(ShxFont font, boolean recording)
    {
        super();
        this.builder = Areas.newPath();
        this.font = font;
        this.recording = recording;
        // The starting origin is pushed and the path begins there with the pen down.
        pushPosition();
        setPenDown(true);
    }

    public final void setPenDown(boolean penDown)
    {
        this.penDown = penDown;
        if (penDown)
        {
            // Lowering the pen starts a new subpath at the current position.
            builder.moveTo((float) position.getX(), (float) position.getY());
        }
    }

    public final void pushPosition()
    {
        stateStack.push(position);
    }

    public final void popPosition()
    {
        position = (Point2D) stateStack.pop();
        // The path jumps to the restored point without drawing; popping an empty stack throws
        // EmptyStackException.
        builder.moveTo((float) position.getX(), (float) position.getY());
    }

    public final void scale2(int factor)
    {
        final int actualFactor = ShxFont.toUnsigned(factor);
        scaleX *= actualFactor;
        scaleY *= actualFactor;
    }

    public final void unscale(int factor)
    {
        final int actualFactor = ShxFont.toUnsigned(factor);
        scaleX /= actualFactor;
        scaleY /= actualFactor;
    }

    public final ShxFont getFont()
    {
        return font;
    }

    public final boolean isRecording()
    {
        return this.recording;
    }

    final void setRecording(boolean recording)
    {
        this.recording = recording;
    }

    public final void drawShape(Shape shape, Point2D offset)
    {
        // The shape is placed at the current position and scaled, appended as a separate subpath,
        // and the position then advances by the scaled offset.
        AffineTransform at = AffineTransform.getTranslateInstance(position.getX(), position.getY());
        at.scale(scaleX, scaleY);
        builder.append(shape.getPathIterator(at), false);
        position = new Point2D.Double(position.getX() + offset.getX() * scaleX, position.getY() + offset.getY() * scaleY);
    }

    public final void skipNext()
    {
        // Arms the skip only when not recording, as inside a subshape, which SubshapeOp runs with
        // recording off.
        this.skipPending = !recording;
    }

    public final boolean shouldDraw()
    {
        // The first query consumes the flag, so a skip covers exactly one shouldDraw call.
        if (this.skipPending)
        {
            this.skipPending = false;
            return false;
        }
        return true;
    }

    public final void lineTo(double x, double y)
    {
        double newX = position.getX() + scaleX * x;
        double newY = position.getY() + scaleY * y;
        if (penDown)
        {
            builder.lineTo((float) newX, (float) newY);
        }
        else
        {
            builder.moveTo((float) newX, (float) newY);
        }
        position = new Point2D.Double(newX, newY);
    }


    public final void arcTo(double radius, double startAngle, double endAngle)
    {
        // The start point lies on the circle at startAngle, so the centre sits at minus radius
        // times that direction; endAngle is the sweep added to startAngle.
        Point2D center = new Point2D.Double(-radius * Math.cos(Math.toRadians(startAngle)), -radius * Math.sin(Math.toRadians(startAngle)));
        Point2D.Double newPos = new Point2D.Double(
                position.getX() + scaleX * (center.getX() + radius * Math.cos(Math.toRadians(startAngle + endAngle))),
                position.getY() + scaleY * (center.getY() + radius * Math.sin(Math.toRadians(startAngle + endAngle))));
        if (penDown)
        {
            // Arc2D measures angles with y flipped, so negating them yields points at (cos, sin)
            // of the given angles around the centre.
            Shape s = new Arc2D.Double(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius, -startAngle, -endAngle, Arc2D.OPEN);
            Point2D zero = new Point2D.Double( );
            drawShape(s, zero);
        }
        position = newPos;
    }

    public final void bulgeTo(double x, double y, double bulge)
    {
        if (!penDown)
        {
            position = new Point2D.Double(position.getX() + scaleX * x, position.getY() + scaleY * y);
            return;
        }

        if (Math.abs(bulge) <= 1.0E-6d)
        {
            lineTo(x, y);
            return;
        }


        // bulge is the tangent of a quarter of the included angle
        double includeAngle = 4d * Math.atan(bulge);
        // Worked case: x=2, y=0, bulge=1 gives an included angle of pi, radius 1 and centre (1,
        // 0); theta2 is 180 degrees and arcTo(1, 180, 180) ends at (2, 0).
        double dnenn = Math.sqrt(x * x + y * y);
        double dxe = x / dnenn;
        double dye = y / dnenn;
        double radius = dnenn / (2d * Math.sin(includeAngle / 2d));
        // The centre lies off the chord midpoint, perpendicular to it, by the radius minus the
        // sagitta bulge*chord/2; a negative bulge makes the radius negative and puts the centre on
        // the other side.
        Point2D center = new Point2D.Double(x / 2d - (radius - (bulge * dnenn) / 2d) * dye, y / 2d + (radius - (bulge * dnenn) / 2d) * dxe);

        // Angle from the centre back to the start point at the local origin.
        double theta2 = Math.atan2(-center.getY(), -center.getX());
        if (radius < 0)
            radius = -radius;

        arcTo(radius, Math.toDegrees(theta2), Math.toDegrees(includeAngle));
    }
}
