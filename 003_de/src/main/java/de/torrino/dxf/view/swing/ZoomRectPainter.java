/*
 * Paints the zoom drag rectangle as a view overlay for either a ZoomRectTool or a ZoomWindowTool;
 * each constructor sets one of the two fields, and paintOverlay reads the drag state from
 * whichever is non-null.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.LayerOverlay;

final class ZoomRectPainter implements LayerOverlay
{
	private ZoomRectTool owner;
	/** The 002 twin of the zoom rect tool, painted the same way. */
	private ZoomWindowTool window;

	ZoomRectPainter(ZoomWindowTool window)
	{
		this.window = window;
	}

	ZoomRectPainter(ZoomRectTool owner)
	{
		this.owner = owner;
	}

	@Override
	public final void paintOverlay(Graphics g, Dimension size, boolean isFinal)
	{
			PickCursorTool tool = owner != null ? owner : window;
			Color color = tool.view.getForegroundColor();
			g.setColor(color);
			int	x = tool.cursorSize;
			int	y = tool.dirty;
			int w = (owner != null ? owner.currentX : window.currentX)-tool.cursorSize;
			int h = (owner != null ? owner.currentY : window.currentY)-tool.dirty;
			// Dragging up or left gives a negative extent: going from x 100 to 40 gives w -60, so
			// x becomes 40 and w becomes 60.
			if (w < 0)
			{
				x += w;
				w = -w;
			}
			if (h < 0)
			{
				y += h;
				h = -h;
			}
			g.drawRect(x, y, w, h);

			if ((owner != null ? owner.zoomIn : window.filled) && ZoomRectTool.zoomInAlpha > 0)
			{ // show where we are zooming in
				if (color.getAlpha() != ZoomRectTool.zoomInAlpha)
				{ // create new Color
					g.setColor(new Color(color.getRed(), color.getGreen(),
							color.getBlue(), ZoomRectTool.zoomInAlpha));
				}

// create a zoomed rect:

				Dimension previousSize	= tool.view.getCanvasSize();
				double fx = previousSize.width/(double) w;
				double fy = previousSize.height/(double) h;
				// The rectangle grows about its centre to the canvas aspect ratio: a canvas of
				// 800x600 and a rectangle of 100x100 give fx 8 and fy 6, so w becomes 133 and x
				// moves by -16.
				if (fx > fy)
				{
					int newW = (int) (w*fx/fy);
					x += (w-newW)/2;
					w = newW;
				}
				else
				{
					int newH = (int) (h*fy/fx);
					y += (h-newH)/2;
					h = newH;
				}
				g.fillRect(x, y, w, h);
		}
	}
}
