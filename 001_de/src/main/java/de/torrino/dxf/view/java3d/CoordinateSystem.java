/*
 * Draws three coloured axis arrows (red x, green y, blue z) of the given length. Every arrow is
 * modelled pointing along +y, then rotated: x by -90 degrees about z, and z by +90 degrees about
 * x, while y is added unrotated.
 */
package de.torrino.dxf.view.java3d;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

public class CoordinateSystem extends Group
{
	public CoordinateSystem(float scale)
	{
		AxisArrow x = new AxisArrow(scale, new Color3f(1, 0, 0));
		AxisArrow y = new AxisArrow(scale, new Color3f(0, 1, 0));
		AxisArrow z = new AxisArrow(scale, new Color3f(0, 0, 1));

		Transform3D rotation = new Transform3D();

		// build the x-Axis
		// rotate the arrow from y to x
		rotation.rotZ(-Math.PI / 2);
		TransformGroup rotationGroup = new TransformGroup(rotation);
		rotationGroup.addChild(x);
		addChild(rotationGroup);
		addChild(y);
		rotation = new Transform3D();
		// rotate around x by 90 degrees
		rotation.rotX(Math.PI/2);
		rotationGroup = new TransformGroup(rotation);
		rotationGroup.addChild(z);
		addChild(rotationGroup);
	}

	/**
	 * One arrow made of a cylinder shaft and a cone head, both centred on the y axis as Java 3D
	 * primitives are.
	 */
	private final static class AxisArrow extends Group
	{
		public AxisArrow(float length, Color3f color)
		{
			Appearance app = new Appearance();
			Material mat = new Material();
			mat.setAmbientColor(color);
			mat.setDiffuseColor(color);
			mat.setSpecularColor(color);
			mat.setEmissiveColor(new Color3f(0, 0, 0)); // no glow
			mat.setShininess(32);
			app.setMaterial(mat);

			// The cone of height 0.25L is centred at 0.41L, so it spans 0.285L to 0.535L. The
			// cylinder of length 0.75L is centred at -0.09L, so it spans -0.465L to 0.285L. Shaft
			// and head meet at 0.285L, and the whole arrow is L long.
			Cone cone = new Cone(length*0.1f, length*0.25f, app);
			Cylinder cylinder = new Cylinder(length*0.03f, length*0.75f, app);
			Transform3D t = new Transform3D();
			t.set(new Vector3d(0, 0.41000000000000003*length, 0));
			TransformGroup tg = new TransformGroup(t);
			t = new Transform3D();
			t.set(new Vector3d(0, -0.09000000000000002*length, 0));
			TransformGroup tgCylinder = new TransformGroup(t);
			addChild(tg);
			addChild(tgCylinder);
			tg.addChild(cone);
			tgCylinder.addChild(cylinder);
		}
	}

}
