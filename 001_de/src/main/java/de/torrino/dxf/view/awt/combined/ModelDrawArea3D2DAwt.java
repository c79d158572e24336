/*
 * Gives the flattened 3D view an AWT Canvas to draw on. Every repaint goes through paint to the
 * inherited doPaint. Each call creates a new canvas.
 */
package de.torrino.dxf.view.awt.combined;

import de.torrino.dxf.view.standard.flat.pseudo.ModelDrawArea3D2D;
import de.torrino.dxf.view.standard.flat.pseudo.View3D2D;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

public class ModelDrawArea3D2DAwt extends ModelDrawArea3D2D
{

	public ModelDrawArea3D2DAwt(View3D2D view)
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
