package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.model.standard.spatial.Graphics2DRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import de.torrino.dxf.view.standard.spatial.StateListener;
import de.torrino.dxf.view.standard.spatial.SpatialController;
import unnamed.AffineMatrix3D;
import unnamed.GeometryFactory;
import unnamed.HintApplier;
import unnamed.Transform2;

public final class ProjectionWidget extends JComponent implements StateListener, MouseListener, MouseMotionListener, PropertyChangeListener
{

	// initialize localizer
	static
	{
		de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.view.swing.spatial.ViewSwingSpatialResourceBundle");
	}

	static final BasicStroke solidStroke     = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
	static final BasicStroke dashedStroke    = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.2f, new float[]{3.0f, 3.0f}, 0.0f);
	static final BasicStroke dottedStroke    = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.2f, new float[]{1.0f, 2.0f}, 0.0f);

	private static final Shape arrowLeftShape;
	private static final Shape arrowRightShape;
	private static final Shape circleShape;
	private static final Shape diamondShape;

	/**
	 * All handle shapes are centred on the origin and fit a 16×16 box (-8..8).
	 */
	static
	{
		GeneralPath aLeft = new GeneralPath();
		aLeft.moveTo(8, 8);
		aLeft.lineTo(8, -8);
		aLeft.lineTo(-8, 0);
		aLeft.closePath();
		arrowLeftShape = aLeft;
		GeneralPath aRight = new GeneralPath();
		aRight.moveTo(-8, -8);
		aRight.lineTo(-8, 8);
		aRight.lineTo(8, 0);
		aRight.closePath();
		arrowRightShape = aRight;
		GeneralPath diamond = new GeneralPath();
		diamond.moveTo(0, -8);
		diamond.lineTo(-8, 0);
		diamond.lineTo(0, 8);
		diamond.lineTo(8, 0);
		diamond.closePath();
		diamondShape = diamond;

		circleShape = new Ellipse2D.Double(-8, -8, 16, 16);
	}

	private final boolean leftSide;
	SpatialController manipulator;
	/**
	 * the current scale, in pixels per model unit.
	 */
	double scale;
	/**
	 * fixed reference distance used instead of the manipulator's scale,
	 * or <i>null</i>.
	 */
	Double referenceDistance;
	private Point lastMousePoint;
	/**
	 * Order matters: hit tests walk this array and the first hit wins, so earlier handles take
	 * priority where they overlap.
	 */
	private final Manipulator[] handles =
		{
			new ReferenceDistanceHandle(this, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), diamondShape),
			new ModelCenterHandle(this, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), circleShape),
			new FrontClipHandle(this, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), arrowLeftShape),
			new BackClipManipulator(this, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), arrowRightShape)
		};
	private Manipulator activeHandle;
	private int highlight = 0;

	public ProjectionWidget(boolean leftSide)
	{
		this.leftSide = leftSide;
		this.setMinimumSize(new Dimension(100, 100));
		this.setOpaque(true);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addComponentListener(new ResizeListener(this));
	}

	/**
	 * Updates the value of {@link #scale} and recalculates
	 * the handle positions.
	 * The scale is calculated from the ruler position and the
	 * manipulator's scale. Nothing is done while a reference distance is set.
	 */
	final void updateScale()
	{
		// While a reference distance is fixed, both the scale and the handle positions stay
		// frozen.
		if (this.referenceDistance != null)
		{ return; }
		if ((this.manipulator != null) && (this.manipulator.getBackClipDistance() != 0))
		{
			// Example: width 200 gives rulerX 180, and 180 × 0.85 = 153 px. With a manipulator
			// scale of 10 this gives 15.3 px per unit.
			this.scale = (this.getRulerX() * 0.85) / this.manipulator.getBackClipDistance();
		}
		else
		{
			// A zero scale makes isInteractive false, so no controls are drawn or hit-tested.
			this.scale = 0.0;
		}
		for (Manipulator handle : this.handles)
		{
			handle.updatePosition();
		}
	}


	final double getReferenceDistance()
	{
		if (this.referenceDistance != null)
		{ return this.referenceDistance; }
		else
		{ return this.manipulator.getBackClipDistance(); }
	}

	/**
	 * Sets the projection manipulator used by this widget.
	 */
	public final void setManipulator(SpatialController newManipulator)
	{
		// Unregister from the old manipulator before switching, so stale events stop.
		if (this.manipulator != null)
		{
			this.manipulator.getPropertyChangeSupport().removePropertyChangeListener(this);
			this.manipulator.removeRedrawListener(this);
		}
		if (newManipulator != null)
		{
			newManipulator.addRedrawListener(this);
			newManipulator.getPropertyChangeSupport().addPropertyChangeListener(this);
		}
		// Assigned before updateScale, which reads the new manipulator.
		this.manipulator = newManipulator;
		this.updateScale();
		this.repaint();
	}

	/**
	 * Updates the scale, forwards a {@link java.beans.PropertyChangeEvent} to all
	 * {@link Manipulator}s and then repaints.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		// Scale first, because the handles compute positions from it.
		this.updateScale();
		for (Manipulator handle : this.handles)
		{
			handle.propertyChange(e);
		}
		this.repaint();
	}

	/**
	 * Calculates and returns the position of the ruler, a number
	 * of pixels from the right.
	 */
	final int getRulerX()
	{
		// Example: width 200 gives 180, leaving room for the 16-pixel symbol plus a 4-pixel
		// margin.
		return this.getWidth() - 4 - 16;
	}

	/**
	 * Paints this widget, i.e. the arc symbol on the right side,
	 * the rotated side label and, if interactive, the projection
	 * and the manipulator controls.
	 */
	@Override
	protected final void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setBackground(this.getBackground());
		// Required because the widget is opaque: every pixel must be painted.
		g2.clearRect(0, 0, this.getWidth(), this.getHeight());
		g2.setStroke(solidStroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// draw the big circle segment/arrow
		int midY = this.getHeight() / 2;
		int left = this.getRulerX();
		int middle = left + 16;
		// A 32-pixel circle arc from 135° to 225°, opening to the left of the ruler. middle is its
		// centre x.
		g2.drawArc(left, midY - (32 / 2), 32, 32, 135, 90);
		g2.drawLine(middle, midY, left, midY + 16);

		// draw text
		Graphics2D gText = (Graphics2D) g2.create();
		gText.setFont(new Font("SansSerif", Font.BOLD, 16));
		String text = de.torrino.i18n.I18n.getString(this.leftSide ? "pmcLeft" : "pmcTop");
		FontMetrics metrics = gText.getFontMetrics();
		// The rotation of -90° makes the text run upward. It ends 4 px below the top edge, with
		// its baseline 4 + ascent px from the left edge.
		gText.rotate(-Math.PI / 2);
		gText.drawString(text, -metrics.stringWidth(text) - 4, 4 + metrics.getMaxAscent());
		gText.dispose();

		// draw manipulation controls if this widget is interactive
		if (this.isInteractive())
		{
			Graphics2D gd = (Graphics2D) g2.create();
			// The projection is drawn without antialiasing and with the thinnest stroke.
			gd.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			gd.setStroke(new BasicStroke(0.0f));
			Transform2 myTransform = this.getTransform();
			this.manipulator.applyTransform(new Graphics2DRenderer(gd, HintApplier.NONE), myTransform, this.highlight);
			gd.dispose();
			// white background for the symbol
			g2.setColor(Color.white);
			g2.fill(new Arc2D.Double(left, midY - (32.0 / 2), 32.0, 32.0, 135.0, 90.0, Arc2D.PIE));
			g2.setColor(this.getForeground());
			g2.drawArc(left, midY - (32 / 2), 32, 32, 135, 90);
			g2.drawLine(middle, midY, left, midY + 16);
			g2.drawLine(middle, midY, left, midY - 16);
			// draw pie slice
			GeneralPath slice = new GeneralPath();
			// sqrt(0.4375) ≈ 0.661 and asin gives about 41.4°, truncated to 41. Each arc therefore
			// spans 82°.
			int aBound = (int) Math.toDegrees(Math.asin(Math.sqrt(0.4375)));
			slice.append(
				new Arc2D.Double(left, midY - (32.0 / 2), 32.0, 32.0,
								 180 - aBound, 2 * aBound, Arc2D.OPEN), false);
			// The second arc's circle is shifted 24 px left (32 / 4 × 3). Joined to the first arc,
			// it closes a lens-shaped slice.
			slice.append(
				new Arc2D.Double(left - 32.0 / 4.0 * 3.0, midY - (32.0 / 2), 32.0, 32.0,
								 360 - aBound, 2 * aBound, Arc2D.OPEN), true);
			slice.closePath();
			g2.fill(slice);
			// draw the projection's boundary lines
			double clipDist = this.leftSide ? this.manipulator.getAspectRatio() : 1.0;
			if (this.manipulator.isPerspective())
			{
				// Boundary lines run from the ruler centre to 4 px from the top and bottom edges.
				g2.draw(new Line2D.Double(left, midY, left - ((midY - 4) / clipDist) / Math.tan(this.manipulator.getViewAngle() / 2), 4));
				g2.draw(new Line2D.Double(left, midY, left - ((midY - 4) / clipDist) / Math.tan(this.manipulator.getViewAngle() / 2), 2 * midY - 4));
				// Applies to the span lines drawn below.
				g2.setStroke(dottedStroke);
			}
			// Half the span in pixels. Example: clipDist 1, scale 15.3, scaleBy result 10 gives
			// 76.5 px above and below the centre.
			double spanCm = clipDist * 0.5 * this.scale * this.manipulator.normalizeAngle(this.manipulator.getReferenceDistance());
			g2.draw(new Line2D.Double(left, midY + spanCm, 0, midY + spanCm));
			g2.draw(new Line2D.Double(left, midY - spanCm, 0, midY - spanCm));
			// paint handles
			for (Manipulator handle : this.handles)
			{
				handle.draw(g2);
			}
		}
		else
		{
			// non-interactive: only the symbol is drawn
			g2.setColor(this.getForeground());
			g2.drawArc(left, midY - (32 / 2), 32, 32, 135, 90);
			g2.drawLine(middle, midY, left, midY + 16);
		}
	}

	/**
	 * Returns <tt>true</tt> if this widget is interactive, i.e.
	 * a manipulator is set, the scale is not zero and the
	 * manipulator's projection is enabled.
	 */
	private boolean isInteractive()
	{
		// The null check comes first and guards the isFlipped call.
		return (this.manipulator != null) && (this.scale != 0) && this.manipulator.hasPerspectiveModel();
	}

	/**
	 * Returns the transformation from model space into this widget's pixel space.
	 */
	final Transform2 getTransform()
	{
		Transform2 model = this.manipulator.getProjectionMatrix();
		Transform2 axesTransform = this.createAxisMatrix().concatenate(model);
		Transform2 scaled = GeometryFactory.scaleOf(this.getReferenceDistance()).concatenate(axesTransform);
		// The final translation maps results to the ruler x position at half the widget height.
		return GeometryFactory.translation3D(this.getRulerX(), this.getHeight() / 2, 0).concatenate(scaled);
	}

	/**
	 * Returns an {@link AffineMatrix3D} for mapping the model's axes
	 * into this widget's projection.
	 * This depends on the side shown by this widget and the current {@link #scale},
	 * relative to {@link #getReferenceDistance()}.
	 */
	final AffineMatrix3D createAxisMatrix()
	{
		AffineMatrix3D result;
		// Without a reference distance, that distance equals the manipulator's scale, so this
		// reduces to the current scale.
		double scale = this.scale * this.manipulator.getBackClipDistance() / this.getReferenceDistance();
		// Each side maps a different pair of model axes onto the widget, with one axis negated.
		if (this.leftSide)
		{
			result = new AffineMatrix3D(0, 0, scale,
										0, -scale, 0,
										scale, 0, 0);
		}
		else
		{
			result = new AffineMatrix3D(0, 0, scale,
										-scale, 0, 0,
										0, scale, 0);
		}
		return result;
	}

	@Override
	public final void mouseDragged(MouseEvent e)
	{
		if (this.activeHandle != null)
		{
			// The delta is taken since the previous event, so lastMousePoint must be advanced
			// after each drag. It is set whenever activeHandle is.
			this.activeHandle.drag(e.getX() - this.lastMousePoint.x, e.getY() - this.lastMousePoint.y);
			this.lastMousePoint = e.getPoint();
		}
	}

	@Override
	public final void mouseMoved(MouseEvent e)
	{
		if (this.isInteractive())
		{
			Point p = e.getPoint();
			for (Manipulator handle : this.handles)
			{
				if (handle.hitTest(p))
				{
					this.setCursor(handle.getCursor());
					this.setToolTipText(handle.getToolTipText());
					return;
				}
			}
		}
		// Reached when no handle is hit or the widget is not interactive.
		this.setCursor(Cursor.getDefaultCursor());
		this.setToolTipText(null);
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public final void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public final void mouseExited(MouseEvent e)
	{
	}

	/**
	 * Starts a dragging operation if a handle is hit.
	 */
	@Override
	public final void mousePressed(MouseEvent e)
	{
		// Presses only start a drag while interactive. This also keeps scale non-zero during a
		// drag, because the handles divide by it.
		if (this.isInteractive())
		{
			Point p = e.getPoint();
			for (Manipulator handle : this.handles)
			{
				if (handle.hitTest(p))
				{
					this.activeHandle = handle;
					this.activeHandle.setActive(true);
					this.lastMousePoint = e.getPoint();
					this.repaint();
					return;
				}
			}
		}
	}

	/**
	 * Finishes a dragging operation.
	 */
	@Override
	public final void mouseReleased(MouseEvent e)
	{
		if (this.isInteractive())
		{
			// Applies the final movement before the drag state is cleared.
			this.mouseDragged(e);
			this.lastMousePoint = null;
			if (this.activeHandle != null)
			{
				this.activeHandle.setActive(false);
				this.activeHandle = null;
			}
			this.repaint();
		}
	}

	/**
	 * Sets the render highlight for a moving operation, tells the
	 * {@link Manipulator} objects that the model moved and repaints.
	 */
	@Override
	public final void onDirtyChanged(boolean moving)
	{
		if (this.isInteractive())
		{
			// Highlight is 32 while moving and 0 otherwise. It is passed to renderLevel.
			this.highlight = moving ? 32 : 0;
			// The synthetic event reaches only this widget's handles. ModelCenterHandle listens
			// for "Model.Moved".
			PropertyChangeEvent e = new PropertyChangeEvent(this, "Model.Moved", Boolean.FALSE, Boolean.TRUE);
			for (Manipulator handle : this.handles)
			{
				handle.propertyChange(e);
			}
			// Repaint is requested within 500 ms.
			this.repaint(500);
		}
	}
}
