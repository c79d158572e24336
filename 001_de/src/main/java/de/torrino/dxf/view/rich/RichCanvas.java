/*
 * Draws one RichShape scaled to fit the component and lets the mouse zoom and pan on top of that
 * fit. Each paint first fits the shape's cached bounds into the current size and then applies the
 * user transform, which the mouse listeners change. A press records the start point and whether
 * the middle button is down. A drag then either pans the view or grows a selection rectangle. The
 * release zooms to that rectangle or resets the view.
 */
package de.torrino.dxf.view.rich;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.java2d.LayerCheckShapeCreatorWrapper;
import de.torrino.dxf.model.java2d.ShapeConverter;
import de.torrino.dxf.model.java2d.rich.RichShape;
import de.torrino.dxf.model.java2d.rich.RichShapeCreator;
import de.torrino.dxf.model.java2d.rich.RichShapeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class RichCanvas extends JComponent {
	private RichShape shape;
	private Rectangle2D bounds;
	
	/**
	 * User view transform in screen pixels; it is pre-concatenated with pans and zooms, so each
	 * new step acts in screen coordinates after all earlier steps.
	 */
	AffineTransform transform = new AffineTransform();
	Point dragStart = null;
	Rectangle selection = null;
	/**
	 * Set on each press, so the drag behaviour stays fixed until the next press.
	 */
	boolean panning;

	public RichCanvas(RichShape shape) {
		this.setShape(shape);

		this.setBackground(Color.black);
		this.setOpaque(true);

		// middle button drags pan the view, other drags select a zoom rectangle
		this.addMouseMotionListener(new MouseMotionAdapter() {
			
			@Override
			public final void mouseDragged(MouseEvent e) {

				Point p = e.getPoint();
				if (RichCanvas.this.panning) {
					if (RichCanvas.this.dragStart != null) {
						int dx = p.x -  RichCanvas.this.dragStart.x;
						int dy = p.y -  RichCanvas.this.dragStart.y;
						if (dx != 0 || dy != 0) {
							 // Pre-concatenation makes the shift screen-based: a 10 pixel drag
							 // moves the drawing 10 pixels at any zoom level.
							 RichCanvas.this.transform.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
							 RichCanvas.this.repaint();
						}
					}
					// Moving the start point to the current point makes the next delta incremental
					// rather than cumulative.
					RichCanvas.this.dragStart = p;
					return;
				}

				Dimension size = RichCanvas.this.getSize();
				// Clamping keeps the selection rectangle inside the visible area.
				if (p.x < 0) p.x = 0; else if (p.x > size.width) p.x = size.width;
				if (p.y < 0) p.y = 0; else if (p.y > size.height) p.y = size.height;
				if (RichCanvas.this.dragStart == null)
					RichCanvas.this.dragStart = p;
				else {
					RichCanvas.this.selection = new Rectangle(
							Math.min( RichCanvas.this.dragStart.x, p.x),
							Math.min( RichCanvas.this.dragStart.y, p.y),
							Math.abs(p.x -  RichCanvas.this.dragStart.x),
							Math.abs(p.y -  RichCanvas.this.dragStart.y)
					);
					RichCanvas.this.repaint();
				}
			}
		});
		this.addMouseListener(new MouseAdapter() {
			@Override
			public final void mousePressed(MouseEvent e) {
				 RichCanvas.this.dragStart = e.getPoint();
				RichCanvas.this.panning = e.getButton() == MouseEvent.BUTTON2;
			}
			
			@Override
			public final void mouseReleased(MouseEvent e) {
				 RichCanvas.this.dragStart = null;
				// A zero width with a positive height still zooms: the width ratio becomes
				// infinite, so the height ratio decides the scale.
				if (RichCanvas.this.selection != null && (RichCanvas.this.selection.width > 0 || RichCanvas.this.selection.height > 0)) {
					Dimension size = RichCanvas.this.getSize();
					AffineTransform t = new AffineTransform();
					// Takes the largest scale at which the whole selection fits; for a 1000x800
					// component and a 100x100 selection, s = min(10, 8) = 8.
					double s = Math.min(
										(double)size.width / RichCanvas.this.selection.width,
										(double)size.height / RichCanvas.this.selection.height
					);
					t.scale(s, s);
					// Centers the selection in scaled units: with s = 8 the visible width is 125,
					// so x gets (125 - 100) / 2 = 12.5 of margin, and y gets (100 - 100) / 2 = 0.
					t.translate(
							-RichCanvas.this.selection.x + ((double)size.width / s - RichCanvas.this.selection.width) / 2,
							-RichCanvas.this.selection.y + ((double)size.height / s - RichCanvas.this.selection.height) / 2
					);
					RichCanvas.this.transform.preConcatenate(t);
					RichCanvas.this.selection = null;
				} else if (!RichCanvas.this.panning)
					RichCanvas.this.transform = new AffineTransform();
				RichCanvas.this.selection = null;
				 RichCanvas.this.repaint();
			}
			
		});
	}

	public RichShape getShape() {
		return this.shape;
	}

	public void setShape(RichShape shape) {
		this.shape = shape;
		// Bounds are taken once here and used by every paint until the next setShape.
		this.bounds = (shape == null) ? null : shape.getBounds2D();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Dimension size = this.getSize();

		// Nothing is painted when there is no shape, the bounds are empty or the component has no
		// area.
		if (this.bounds != null && !this.bounds.isEmpty() && size != null && size.width > 0 && size.height > 0) {
			// A copy is used so that its stroke and transforms do not affect g, which later draws
			// the selection in screen coordinates.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setBackground(this.getBackground());

			g2d.clearRect(0, 0, size.width, size.height);

			// A zero-width stroke draws the thinnest possible line at any scale.
			g2d.setStroke(new BasicStroke(0));

			g2d.transform(this.transform);
			// For bounds 200x100 at (50,50) in a 1000x800 component, scale = min(5, 8) = 5, so
			// (50,50) maps to (0,0) and (250,150) maps to (1000,500) before the user transform.
			double scale = Math.min(size.width / this.bounds.getWidth(), size.height / this.bounds.getHeight());
			g2d.scale(scale, scale);
			g2d.translate(-this.bounds.getX(), -this.bounds.getY());

			this.shape.drawStroked(g2d);
			g2d.dispose();

			if (this.selection != null) {
				g.setColor(Color.yellow);
				g.drawRect(this.selection.x, this.selection.y, this.selection.width, this.selection.height);
			}
		}

	}

	public static void main(String[] args) throws DxfFileException {

		// Expects a DXF file name in args[0].
		ShapeConverter sc = new ShapeConverter(new LayerCheckShapeCreatorWrapper(new RichShapeCreator()));
		sc.convert(new DxfFile(args[0]));
		
		RichShapeGroup root = (RichShapeGroup) sc.getRoot();
		root.minimizeMemoryUsage();
		
		JFrame frame = new JFrame(args[0]);
		frame.setSize(1000, 800);
		RichCanvas canvas = new RichCanvas(root);
		frame.getContentPane().add(canvas);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.show();
	}
}
