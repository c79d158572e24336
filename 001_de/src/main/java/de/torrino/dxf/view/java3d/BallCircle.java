/*
 * Builds a flat, translucent overlay in the plane z = -0.102: a grey unit disk plus red arcs, a
 * bar and arrowhead triangles, all under one transform group. Both appearances share a single
 * RenderingAttributes, so one visibility switch shows or hides everything. The instance registers
 * itself with the QuaternionRotateBehavior passed in, which calls draggingStart and draggingEnd.
 * On start the overlay is scaled from the field of view, canvas width and ball radius, then shown;
 * on end it is hidden.
 */
package de.torrino.dxf.view.java3d;

import de.torrino.dxf.model.java3d.Utilities;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.TriangleArray;
import javax.media.j3d.TriangleFanArray;
import javax.media.j3d.TriangleStripArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class BallCircle extends BranchGroup implements MouseDragListener
{
	private Canvas3D canvas;
	private QuaternionRotateBehavior dragBehavior;
	/**
	 * Parent of every shape. Its transform is only the scale set in setVisible, which is why it
	 * needs ALLOW_TRANSFORM_WRITE.
	 */
	private TransformGroup rotationGroup;
	/**
	 * Shared by the grey and red appearances. ALLOW_VISIBLE_WRITE lets the visibility change after
	 * compile.
	 */
	private RenderingAttributes renderingAttributes;

	public BallCircle(Canvas3D canvas, QuaternionRotateBehavior dragger)
	{
		super();
		this.canvas = canvas;
		this.dragBehavior = dragger;
		this.rotationGroup = new TransformGroup();
		this.rotationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		Shape3D shape = new Shape3D();

		this.addChild(rotationGroup);
		rotationGroup.addChild(shape);

		// the back area
		TriangleFanArray tfa = new TriangleFanArray(122, TriangleFanArray.COORDINATES, new int[] {122});
		// The fan has 122 vertices: the centre, 120 rim points of radius 1 spaced 2π/120 (3
		// degrees) apart, and a closing point, which together make 120 triangles.
		tfa.setCoordinate(0, new double[] {0, 0, -0.102});
		for (int i=0; i<120; i++)
		{
			tfa.setCoordinates(i+1, new double[] {1*java.lang.Math.cos(i*2*java.lang.Math.PI/120), 1*java.lang.Math.sin(i*2*java.lang.Math.PI/120), -0.102});
		}
		// Repeats the first rim point (1, 0) so that the last triangle closes the disk.
		tfa.setCoordinates(121, new double[] {1, 0, -0.102});
		shape.addGeometry(tfa);
		Appearance app = Utilities.createStandardAppearance(new Color3f(0.5f, 0.5f, 0.5f));
		this.renderingAttributes = new RenderingAttributes();
		this.renderingAttributes.setCapability(RenderingAttributes.ALLOW_VISIBLE_WRITE);
		// The overlay starts hidden and appears only while a drag is in progress.
		this.renderingAttributes.setVisible(false);
		app.setRenderingAttributes(this.renderingAttributes);
		final TransparencyAttributes ta = new TransparencyAttributes();
		ta.setTransparency(0.85f);
		ta.setTransparencyMode(TransparencyAttributes.SCREEN_DOOR);
		app.setTransparencyAttributes(ta);
		shape.setAppearance(app);

		//////// more complicated shapes
		TriangleArray triangles = new TriangleArray(3*6, GeometryArray.COORDINATES);
		// Three strips of 18 vertices each, filled at indices 0-17 (small ring), 18-35 (outer arc)
		// and 36-53 (bar).
		TriangleStripArray strips = new TriangleStripArray(5*3*4,
														   GeometryArray.COORDINATES,
														   new int[] {
															   18, 18, 18
														   }
		);
		double angleStep = java.lang.Math.PI / 80;
		double lineWidth = 0.1;
		double planeZ = -0.102;

		// start angles of the arcs (ar means angle)
		double ar_base = java.lang.Math.PI * 12 / 10;
		double d = -java.lang.Math.PI / 20;
		double d2 = java.lang.Math.PI / 20;
		double ar = java.lang.Math.asin(0.7);
		// Each of the nine steps adds one inner/outer pair to every strip. With angleStep π/80,
		// eight steps span π/10 (18 degrees). The small ring runs at radius 0.693 to 0.707 from
		// 216 to 234 degrees; the outer arc runs at radius 1.14 to 1.16 from 36 to 54 degrees.
		for (int i=0; i<=8; i++)
		{
			// small ring
			strips.setCoordinate(i*2+0, new Point3d((0.7-0.006999999999999999)*java.lang.Math.cos(ar_base+i*angleStep), (0.7-0.006999999999999999)*java.lang.Math.sin(ar_base+i*angleStep), planeZ));
			strips.setCoordinate(i*2+1, new Point3d((0.7+0.006999999999999999)*java.lang.Math.cos(ar_base+i*angleStep), (0.7+0.006999999999999999)*java.lang.Math.sin(ar_base+i*angleStep), planeZ));
			double ar_base1 = java.lang.Math.PI / 5;
			strips.setCoordinate(2*(i+8+1)+0, new Point3d(1.14 * java.lang.Math.cos(ar_base1+i*angleStep), 1.14 * java.lang.Math.sin(ar_base1 + i*angleStep), planeZ));
			strips.setCoordinate(2*(i+8+1)+1, new Point3d(1.16 * java.lang.Math.cos(ar_base1+i*angleStep), 1.16 * java.lang.Math.sin(ar_base1 + i*angleStep), planeZ));

			// the sensor bar
			double sar = java.lang.Math.sin(ar+d+i * angleStep);
			// The bar lies along the 225-degree direction. Its distance from the centre runs from
			// sin(ar - π/20) ≈ 0.58 to sin(ar + π/20) ≈ 0.80, centred on sin(ar) = 0.7, the small
			// ring's radius. The offset ±0.01·(sin 3π/4, cos 3π/4) is perpendicular to that
			// direction, which gives a width of 0.02.
			strips.setCoordinate(36+i*2+0, new Point3d(sar * java.lang.Math.cos(java.lang.Math.PI * 5 / 4)+0.01*java.lang.Math.sin(java.lang.Math.PI*3/4),
												   sar * java.lang.Math.sin(java.lang.Math.PI * 5 / 4)+0.01*java.lang.Math.cos(java.lang.Math.PI*3/4),
												   planeZ));
			strips.setCoordinate(36+i*2+1, new Point3d(sar* java.lang.Math.cos(java.lang.Math.PI * 5 / 4)-0.01*java.lang.Math.sin(java.lang.Math.PI*3/4),
												   sar* java.lang.Math.sin(java.lang.Math.PI * 5 / 4)-0.01*java.lang.Math.cos(java.lang.Math.PI*3/4),
												   planeZ));
		}

		// qa_height ≈ 0.0866 is the height of an equilateral triangle with side lineWidth 0.1.
		double qa_height = lineWidth*java.lang.Math.sqrt(3)/2;
		double sin_points = java.lang.Math.PI/5;
		// Arrowhead at the outer arc's start (36 degrees). Its base spans radius 1.1 to 1.2, and
		// its tip sits at radius 1.15, turned back by 2·asin(qa_height/2/1.15) ≈ 0.075 rad, which
		// is exactly a chord of length qa_height.
		triangles.setCoordinate(0, new Point3d(1.2*java.lang.Math.cos(sin_points),
											   1.2*java.lang.Math.sin(sin_points),
											   planeZ));
		triangles.setCoordinate(1, new Point3d(1.0999999999999999*java.lang.Math.cos(sin_points),
											   1.0999999999999999*java.lang.Math.sin(sin_points),
											   planeZ));
		double sin_points2 = sin_points-2*java.lang.Math.asin(qa_height/2/1.15);
		triangles.setCoordinate(2, new Point3d(1.15*java.lang.Math.cos(sin_points2),
											   1.15*java.lang.Math.sin(sin_points2),
											   planeZ));

		sin_points = java.lang.Math.PI*3/10;
		// Second arrowhead at the arc's end, 54 degrees, with the tip turned forward instead.
		triangles.setCoordinate(3, new Point3d(1.0999999999999999*java.lang.Math.cos(sin_points),
											   1.0999999999999999*java.lang.Math.sin(sin_points),
											   planeZ));
		triangles.setCoordinate(4, new Point3d(1.2*java.lang.Math.cos(sin_points),
											   1.2*java.lang.Math.sin(sin_points),
											   planeZ));
		sin_points2 = sin_points+2*java.lang.Math.asin(qa_height/2/1.15);
		triangles.setCoordinate(5, new Point3d(1.15*java.lang.Math.cos(sin_points2),
											   1.15*java.lang.Math.sin(sin_points2),
											   planeZ));

		// create the sensor bar (top)
		double sar = java.lang.Math.sin(ar+d2);
		// Arrowhead at the bar's outer end, distance ≈ 0.80. The base is 0.1 wide, and the tip
		// lies a further qa_height·cos(ar + d2) out along 225 degrees.
		triangles.setCoordinate(6+0, new Point3d(sar* java.lang.Math.cos(java.lang.Math.PI * 5/4)+0.05*java.lang.Math.sin(java.lang.Math.PI*3/4),
											 sar* java.lang.Math.sin(java.lang.Math.PI * 5/4)+0.05*java.lang.Math.cos(java.lang.Math.PI*3/4),
											 planeZ));
		triangles.setCoordinate(6+1, new Point3d(sar* java.lang.Math.cos(java.lang.Math.PI * 5/4)-0.05*java.lang.Math.sin(java.lang.Math.PI*3/4),
											 sar* java.lang.Math.sin(java.lang.Math.PI * 5 / 4)-0.05*java.lang.Math.cos(java.lang.Math.PI*3/4),
											 planeZ));
		triangles.setCoordinate(6+2, new Point3d((sar+qa_height*java.lang.Math.cos(ar+d2))* java.lang.Math.cos(java.lang.Math.PI * 5/4),
											 (sar+qa_height*java.lang.Math.cos(ar+d2))* java.lang.Math.sin(java.lang.Math.PI * 5 / 4),
											 planeZ));
		// create the sensor bar (bottom)
		sar = java.lang.Math.sin(ar+d);
		// Arrowhead at the bar's inner end, distance ≈ 0.58, with the tip pulled inward by
		// qa_height·cos(ar + d).
		triangles.setCoordinate(9+0, new Point3d(sar* java.lang.Math.cos(java.lang.Math.PI * 5/4)+0.05*java.lang.Math.sin(java.lang.Math.PI*3/4),
											 sar* java.lang.Math.sin(java.lang.Math.PI * 5/4)+0.05*java.lang.Math.cos(java.lang.Math.PI*3/4),
											 planeZ));
		triangles.setCoordinate(9+1, new Point3d(sar* java.lang.Math.cos(java.lang.Math.PI * 5/4)-0.05*java.lang.Math.sin(java.lang.Math.PI*3/4),
											 sar* java.lang.Math.sin(java.lang.Math.PI * 5 / 4)-0.05*java.lang.Math.cos(java.lang.Math.PI*3/4),
											 planeZ));
		triangles.setCoordinate(9+2, new Point3d((sar-qa_height*java.lang.Math.cos(ar+d))* java.lang.Math.cos(java.lang.Math.PI * 5/4),
											 (sar-qa_height*java.lang.Math.cos(ar+d))* java.lang.Math.sin(java.lang.Math.PI * 5 / 4),
											 planeZ));
		// create the arrow heads on the small ring
		double sfs = 2*java.lang.Math.asin(qa_height/2/0.7);
		// Arrowheads on the small ring. The base spans 0.7 ± 0.05·cos(ar), where cos(ar) = √(1 -
		// 0.49) ≈ 0.714, so about ±0.036. sfs = 2·asin(qa_height/1.4) ≈ 0.124 rad again places the
		// tip a chord qa_height away, here backward from 216 degrees.
		triangles.setCoordinate(12+0, new Point3d((0.7+0.05*java.lang.Math.cos(ar))*java.lang.Math.cos(ar_base),
											  (0.7+0.05*java.lang.Math.cos(ar))*java.lang.Math.sin(ar_base),
											  planeZ));
		triangles.setCoordinate(12+1, new Point3d((0.7-0.05*java.lang.Math.cos(ar))*java.lang.Math.cos(ar_base),
											  (0.7-0.05*java.lang.Math.cos(ar))*java.lang.Math.sin(ar_base),
											  planeZ));
		triangles.setCoordinate(12+2, new Point3d(0.7*java.lang.Math.cos(ar_base-sfs),
											  0.7*java.lang.Math.sin(ar_base-sfs),
											  planeZ));

		// Moves to the ring's end at 234 degrees; that arrowhead's tip is turned forward by sfs.
		ar_base = ar_base+java.lang.Math.PI/10;
		triangles.setCoordinate(15+0, new Point3d((0.7+0.05*java.lang.Math.cos(ar))*java.lang.Math.cos(ar_base),
											  (0.7+0.05*java.lang.Math.cos(ar))*java.lang.Math.sin(ar_base),
											  planeZ));
		triangles.setCoordinate(15+1, new Point3d((0.7-0.05*java.lang.Math.cos(ar))*java.lang.Math.cos(ar_base),
											  (0.7-0.05*java.lang.Math.cos(ar))*java.lang.Math.sin(ar_base),
											  planeZ));
		triangles.setCoordinate(15+2, new Point3d(0.7*java.lang.Math.cos(ar_base+sfs),
											  0.7*java.lang.Math.sin(ar_base+sfs),
											  planeZ));

		Appearance gearApp = Utilities.createStandardAppearance(new Color3f(1, 0, 0));
		TransparencyAttributes gearTa = new TransparencyAttributes();
		gearTa.setTransparency(0.5f);
		gearTa.setTransparencyMode(TransparencyAttributes.SCREEN_DOOR);
		gearApp.setTransparencyAttributes(gearTa);
		// Reusing the same RenderingAttributes ties the red shapes to the grey disk's visibility.
		gearApp.setRenderingAttributes(this.renderingAttributes);
		shape = new Shape3D(strips);
		shape.setAppearance(gearApp);
		rotationGroup.addChild(shape);
		shape = new Shape3D(triangles);
		shape.setAppearance(gearApp);
		rotationGroup.addChild(shape);
		// After compile, only properties with capabilities set (the transform and the visibility)
		// can be changed on the live graph.
		this.compile();
		this.dragBehavior.addDragListener(this);
	}

	protected void setVisible(boolean visible)
	{
		if (visible)
		{
			// set up the transformation
			double pz = canvas.getView().getFieldOfView();
			// depth = 2·0.102·tan(fov/2) is the width a field of view covers at distance 0.102,
			// the same offset as the geometry's plane. factor scales the unit disk by that width
			// per canvas pixel times the ball radius; for example, fov π/4, radius 100 and width
			// 500 give 0.0845·100/500 ≈ 0.0169. A z scale of 1 keeps the plane in place.
			double depth = java.lang.Math.tan(pz / 2) * (2 * java.lang.Math.abs(-0.102));
			double factor = depth * dragBehavior.getBallRadius() / canvas.getWidth();
			Transform3D t = new Transform3D();
			t.setScale(new Vector3d(factor, factor, 1));
			rotationGroup.setTransform(t);
		}
		// Visibility is set after the scale, so the overlay is never shown with a stale size;
		// hiding leaves the transform as it is.
		this.renderingAttributes.setVisible(visible);
	}

	/**
	 * Called by the drag behaviour when a drag begins.
	 */
	public void draggingStart(MouseDragBehavior drager)
	{
		setVisible(true);
	}

	/**
	 * Called when the drag ends; hides the whole overlay again.
	 */
	public void draggingEnd(MouseDragBehavior drager)
	{
		setVisible(false);
	}
}
