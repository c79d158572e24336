package de.torrino.dxf.view.swing;

import java.awt.event.MouseEvent;

/**
* This defines all the tools that are connected to the canvas area, i.e. pickers etc.
*/

public interface MouseTool extends CodedItem
{
	/**
	 * These callbacks mirror the AWT mouse listener methods for the canvas.
	 */
	void mousePressed(MouseEvent ev);
	void mouseDragged(MouseEvent ev);
	void mouseReleased(MouseEvent ev);
	void mouseClicked(MouseEvent ev);
	void mouseMoved(MouseEvent ev);
	void cancel();
}
