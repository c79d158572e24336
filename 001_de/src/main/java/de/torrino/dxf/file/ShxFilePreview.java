/*
 * Swing component that draws every shape of a font in index order, wrapping them into rows of
 * equal cell height. The constructor collects the sorted indices, takes the tallest shape as the
 * cell height and derives the gap and an initial zoom from it. The mouse wheel changes the zoom,
 * and paintComponent lays out the shapes for the current width and then updates the preferred
 * height so an enclosing scroll pane can scroll through all rows.
 */
package de.torrino.dxf.file;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public final class ShxFilePreview extends JComponent {
	private List indexes; 
	/**
	 * Starting at 1 keeps the cell height at least one font unit.
	 */
	private double maxHeight = 1;
	public double scale;
	private double gap;
	private ShxFont font;
	ShxFilePreview (ShxFont font) {
		super();
		this.font = font;
		this.indexes = new ArrayList(font.getIndexSet());
		Collections.sort(indexes);
		Iterator it = font.getIndexSet().iterator();
		while (it.hasNext()) {
			ShxShape s = font.getShapeByCode((Integer) it.next());
			Shape shape = s.getShape(false);
			Rectangle2D bb = shape.getBounds2D();
			maxHeight = Math.max(maxHeight, bb.getHeight());
		}
		// Example: a tallest shape of 10 gives gap 2 and scale 1000/96, about 10.4, so eight rows
		// fill roughly 1000 pixels.
		gap = maxHeight / 5;
		scale = 1000 / (8 * (maxHeight+gap));
    
        addMouseWheelListener(new MouseWheelListener() {
            private ShxFilePreview preview = ShxFilePreview.this;
        
            /** Invoked when the mouse wheel is rotated.
             * @see MouseWheelEvent
             */
            public final void mouseWheelMoved(MouseWheelEvent e) {
                // Each notch multiplies the zoom by 1.1 and each notch the other way divides by
                // 1.1.
                preview.scale *= Math.pow(1.1, e.getWheelRotation());
                preview.repaint();
            }
        });
	}
	
	public final void paintComponent (Graphics g) {
        // Dividing pixel sizes by scale keeps the markers at a 2-pixel radius and the text at 12
        // pixels whatever the zoom.
        double thickness = 2 / scale;
		Graphics2D g2 = (Graphics2D) g;
		Dimension size = getSize();
        double curX = gap;
        double curY = gap;
        super.paintComponents(g);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setStroke(new BasicStroke(0));
        g2.setFont(new Font("SansSerif", Font.BOLD, 12).deriveFont(12f / (float) scale));
        g2.scale(scale, scale);
        Point2D shapeStart = new Point2D.Double();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            for (Iterator it = indexes.iterator(); it.hasNext(); ) {
                ShxShape s = font.getShapeByCode((Integer) it.next());
                Shape shape = s.getShape(false, shapeStart);
                Rectangle2D bb = shape.getBounds2D();
                // Widths are compared in font units, so a shape that would cross the right edge
                // starts a new row.
                if (curX + bb.getWidth() + gap > size.width / scale) {
                    curX = gap;
                    curY += maxHeight + gap;
                }
                // The origin moves to the bottom of the cell and Y is flipped so shapes with
                // upward Y draw upright; the flip is undone before the label so the text is not
                // mirrored.
                g2.translate(curX, curY+maxHeight);
                g2.scale(1, -1);
                g2.setColor(Color.white);
                g2.fill(bb);
                g2.setColor(Color.black);
                g2.draw(shape);
                g2.setColor(Color.green);
                // Green marks the shape origin; red marks the point returned by getShape.
                g2.draw(new Ellipse2D.Double(-thickness, -thickness, 2 * thickness, 2 * thickness));
                g2.setColor(Color.red);
                g2.draw(new Ellipse2D.Double(shapeStart.getX()-thickness, shapeStart.getY()-thickness, 2 * thickness, 2 * thickness));
                g2.scale(1, -1);
                g2.setColor(Color.blue);
                g2.drawString(Integer.toString(s.getCode()), 0f, 24f / (float) scale);
                // Undoing the translation makes each cell's translate absolute instead of
                // cumulative.
                g2.translate(-curX, -curY-maxHeight);
                curX += bb.getWidth() + gap;
            }
        } finally {
           setCursor(Cursor.getDefaultCursor());
        }
        // Preferred height is updated only when it changes, since revalidate triggers another
        // layout and repaint.
        int n = (int) Math.rint((curY+maxHeight+gap)*scale);
        if (n != size.height) {
            setPreferredSize(new Dimension(size.width, n));
            revalidate();
        }
	}
};
