package de.torrino.dxf.view.swing;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import unnamed.DrawingView;
import unnamed.LayerOverlay;
import unnamed.Config;
import unnamed.ZoomedView;

public final class ZoomRectTool extends PickCursorTool
{
	/**
	 * A value of 0 or below turns off the filled zoom-in preview.
	 */
	static final int zoomInAlpha = Config.getInt("view.zoomin.alpha", 128);

	final boolean zoomIn;

	// The different fields if we perform a drag:
	/*package*/ int currentX;
	/*package*/ int currentY;
	private final int dragMin = Config.getInt("view.zoom.dragmin", 10);
	private boolean dragging = false;
	private final LayerOverlay painter = new ZoomRectPainter(this);

	public ZoomRectTool(DrawingView associatedView, String code, boolean zoomIn)
	{
		super(associatedView, zoomIn? 1L : 2L, code);
		this.zoomIn = zoomIn;
	}

// ==========

	private boolean checkDragStarted(int x, int y)
	{
		// A drag starts once the pointer moves dragMin pixels on either axis from the press point;
		// the overlay is added only once.
		if (!dragging)
		{
			if (Math.abs(x-cursorSize) >= dragMin
					|| Math.abs(y-dirty) >= dragMin)
			{ // we started the drag
				dragging = true;
				view.getRenderSurface().addOverlay(painter, false);
			}
		}
		return dragging;
	}

	@Override
	public final void mousePressed(MouseEvent ev)
	{
		currentX = cursorSize = ev.getX();
		currentY = dirty = ev.getY();
		// Every press starts a fresh gesture.
		dragging = false;
	}

	@Override
	public final void mouseDragged(MouseEvent ev)
	{
		currentX = ev.getX();
		currentY = ev.getY();
		if (checkDragStarted(currentX, currentY))
		{
			view.refresh(false);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent ev)
	{
		currentX = ev.getX();
		currentY = ev.getY();
		// A release below the threshold is a plain click and does not zoom.
		if (checkDragStarted(currentX, currentY))
		{ // we dragged around
			view.getRenderSurface().removeOverlay(painter, false);

				// The zoom rect is the bounding box of the drag line.

				Rectangle r = new Rectangle(Math.min(cursorSize, currentX),
						Math.min(dirty, currentY), Math.abs(currentX-cursorSize),
						Math.abs(currentY-dirty));
			// min and abs make the rectangle independent of the drag direction.
			ZoomedView	zv = new ZoomedView(view, r, !zoomIn);
			zv.start();
		}
	}

// Extensions of PickCursorTool

	/**
	* An extension of the superclass behavior which also sets the cursor
	* and the info text.
	* @return the result of the superclass activation
	*/
	@Override
	public final boolean activate()
	{
		if (super.activate())
		{
				// set cursors etc
			view.setCursor(DrawingView.crosshairCursor);

 			view.setText("msgScaleInfo"); // i18n

			return true;
		}
		return false;
	}

	public final boolean allowsUserActions()
	{
		return false;
	}
}
