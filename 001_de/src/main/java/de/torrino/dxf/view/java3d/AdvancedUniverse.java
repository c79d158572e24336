package de.torrino.dxf.view.java3d;

import com.sun.j3d.utils.universe.PlatformGeometry;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Vector3d;

/**
 * A universe with a single locale and a view attached to the given canvas,
 * without behaviors, fog, clip, light and background.
 */
public class AdvancedUniverse extends VirtualUniverse
{
	private final Locale locale;
	private ViewPlatform viewPlatform;
	private final View view;
	private final TransformGroup modelTransformGroup;
	private final BranchGroup contentGroup;
	private final BranchGroup platformGeometryGroup;

	public AdvancedUniverse(Canvas3D canvas)
	{
		// Focusable so the canvas can receive keyboard events.
		canvas.setFocusable(true);
		// Create a locale for the universe
		locale = new Locale(this);
		// View branch graph
		// Create a view platform
		viewPlatform = new ViewPlatform();
		// Policy capabilities must be set before the graph is live, otherwise the view platform
		// policy cannot be read or changed later.
		viewPlatform.setCapability(ViewPlatform.ALLOW_POLICY_READ);
		viewPlatform.setCapability(ViewPlatform.ALLOW_POLICY_WRITE);
		// View attach branch graph
		view = new View();
		view.addCanvas3D(canvas);
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.attachViewPlatform(viewPlatform);
        // Content branch graph
        // Create a branch group node for content branch graph
        BranchGroup contentBranchGroup = new BranchGroup();
        // Capabilities have to be granted before the group goes live; without them children could
        // not be changed or the group detached at runtime.
        contentBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        contentBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        contentBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		Transform3D transform3D = new Transform3D();
		// Shifts the model by tan(pi/8), about 0.414, along z.
		transform3D.set(new Vector3d(0, 0, Math.tan(Math.PI/8)));
		modelTransformGroup = new TransformGroup(transform3D);
		modelTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		modelTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		contentBranchGroup.addChild(modelTransformGroup);
        // Content attach branch graph
        contentGroup = new BranchGroup();
        contentGroup.setCapability
		(BranchGroup.ALLOW_CHILDREN_READ);
        contentGroup.setCapability
		(BranchGroup.ALLOW_CHILDREN_WRITE);
        contentGroup.setCapability
		(BranchGroup.ALLOW_CHILDREN_EXTEND);

		platformGeometryGroup = new BranchGroup();
		platformGeometryGroup.setCapability
		(BranchGroup.ALLOW_CHILDREN_READ);
		platformGeometryGroup.setCapability
		(BranchGroup.ALLOW_CHILDREN_WRITE);
		platformGeometryGroup.setCapability
		(BranchGroup.ALLOW_CHILDREN_EXTEND);

		BranchGroup viewBranchGroup = new BranchGroup();
		viewBranchGroup.addChild(viewPlatform);
		viewBranchGroup.addChild(platformGeometryGroup);
		locale.addBranchGraph(viewBranchGroup);
		locale.addBranchGraph(contentBranchGroup);
	}

	/**
	 * Retrieves an Enumeration of the Locale objects in the universe.
	 * @return an Enumeration of the Locale objects in the universe.
	 */
	public Enumeration getAllLocales()
	{
		// The universe holds exactly one locale, so the enumeration always has one element.
		Locale[] locales = {locale};
		return Collections.enumeration(Arrays.asList(locales));
	}

	/** Gets a reference to the physical viewer's View object.
	 *
	 * @return a reference to the physical viewer's View object.
	 */
	public View getModelView()
	{
		return view;
	}

	/**
	 * Adds a specified BranchGraph to the locale of this universe.
	 * @param bg the specified BranchGraph to be added.
	 */
	public void addBranchGraph(final BranchGroup bg)
	{
		locale.addBranchGraph(bg);
	}

	/** Sets the platform geometry, replacing a previously set one.
	 *
	 *	@param		geom		the User-defined geometry.
	 */
	public void setModelPlatformGeometry(PlatformGeometry geom)
	{
		// Only this method adds children, so the group holds at most one geometry: the first call
		// adds it, later calls replace index 0.
		if (platformGeometryGroup.numChildren()==1)
		{
			platformGeometryGroup.setChild(geom, 0);
		}
		else
		{
			platformGeometryGroup.addChild(geom);
		}
	}
}
