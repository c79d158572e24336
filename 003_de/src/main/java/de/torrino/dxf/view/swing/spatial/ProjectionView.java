package de.torrino.dxf.view.swing.spatial;

import java.awt.Component;

import de.torrino.dxf.view.standard.spatial.AbstractSpatialView;
import unnamed.DisplaySettings;
import unnamed.ReduceMode;

/**
 * Spatial view which takes its cache and reduce mode settings
 * from the display settings of its owner, if available.
 */
public final class ProjectionView extends AbstractSpatialView
{
	/**
	 * Read once at construction and may be null; every override then falls back to the superclass
	 * default.
	 */
	private final DisplaySettings manipulator;

	public ProjectionView(SpatialView2 view)
	{
		super(view);
		this.manipulator = view.getDisplaySettings();
	}

	/**
	 * Creates a new {@link ProjectionCanvas} as the {@link Component} which
	 * displays this view.
	 */
	@Override
	protected final Component createComponent()
	{
		return new ProjectionCanvas(this);
	}

	/**
	 * Returns the display settings' flag if display settings are available,
	 * otherwise the default.
	 */
	@Override
	public final boolean isCacheEnabled()
	{
		if (this.manipulator != null)
		{
			return this.manipulator.isDrawHighQualityAntialiased();
		}
		else
		{
			return super.isCacheEnabled();
		}
	}

	/**
	 * Returns the display settings' reduce mode if display settings are available,
	 * otherwise the default.
	 */
	@Override
	public final ReduceMode getReduceMode()
	{
		if (this.manipulator != null)
		{
			return this.manipulator.getReducedDrawMode();
		}
		else
		{
			return super.getReduceMode();
		}
	}

}
