/*
 * Supplies the AWT drawing surface for a 3D model draw area: a Canvas that sends both update and
 * paint to doPaint.
 */
package de.torrino.dxf.view.awt.spatial;

import de.torrino.dxf.view.standard.spatial.ModelDrawArea3D;
import de.torrino.dxf.view.standard.spatial.View3D;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

public class ModelDrawArea3DAwt extends ModelDrawArea3D
{

	public ModelDrawArea3DAwt(View3D view)
	{
		super(view);
	}

	protected Component getDrawComponent()
	{
		return new Canvas()
		{
			// The default update would clear the background before painting; calling paint
			// directly skips that clear.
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
