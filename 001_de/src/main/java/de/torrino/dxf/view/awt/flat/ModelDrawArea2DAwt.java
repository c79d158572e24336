/*
 * Gives the 2D view an AWT Canvas to draw on. Every repaint goes through paint to the inherited
 * doPaint. Each call creates a new canvas.
 */
package de.torrino.dxf.view.awt.flat;

import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.standard.flat.View2D;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

public class ModelDrawArea2DAwt extends ModelDrawArea2D
{

	public ModelDrawArea2DAwt(View2D view)
	{
		super(view);
	}

	protected Component getDrawComponent()
	{
		return new Canvas()
		{
			// Skips the Canvas default of filling the background before paint.
			public final void update(Graphics g)
			{
				paint(g);
			}

			public final void paint(Graphics g)
			{
				doPaint(g);
			}
		};
	}
}
