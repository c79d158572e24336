/*
 * An abstract view whose subclasses supply the panel that draws, buffers and prints; this class
 * forwards rendering, refresh, cache clearing and printing to that panel. On first use it creates
 * one SpatialView controller, which serves as both its spatial model and its canvas, seeded from
 * the display settings. Two settings listeners keep that controller's navigation mode and
 * visibility in step with later setting changes. getPanel() must return a usable panel before the
 * spatial model is first asked for.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.model.standard.spatial.LayoutCollection;
import de.torrino.dxf.view.standard.print.PrintPage;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;

import unnamed.AbstractView;
import unnamed.DisplaySettings;
import unnamed.DrawingView;
import unnamed.LayerGroupSource;
import unnamed.LayerSource;
import unnamed.RenderSurface;

public abstract class SpatialView2 extends AbstractView
{
	private ViewportModel spatialModel;
  private Reporter entity;
  
  /**
   * Slot 0 holds the position listener and slot 1 holds the display listener; both stay null when
   * settings is null.
   */
  private final PropertyChangeListener[] listeners = new PropertyChangeListener[2];

	protected SpatialView2( final LayerGroupSource doc, final DisplaySettings settings, final Reporter entity )
  {
		super( doc, settings );
    this.entity = entity;
    doc.addListener( this );
    // Without settings, the view keeps the inherited background and skip sizes and gets no setting
    // listeners.
    if( settings != null )
    {
      setBackgroundColor( settings.getBackground() );
      setSkipDrawSize( settings.getSkipDrawSize() );
      setSkipTextHeight( settings.getSkipTextHeight() );
      // The instances are kept in listeners so the registered objects stay reachable from this
      // view.
      settings.addListener( "View_CoordinatesSystemPosition", listeners[0] = new CoordinatesPositionListener( this ), true );
      settings.addListener( "View_DisplayingCoordinatesSystem", listeners[1] = new DisplayCoordinatesListener( this ), true );
    }
	}

  /**
   * refresh is the only method here that checks the panel for null; the others dereference it
   * directly.
   */
  public abstract AbstractSpatialView getPanel();

	/**
	 * getSpatialModel calls this once, on first access; subclasses may override it but should
	 * still call initController.
	 */
	protected SpatialView createController( final AbstractSpatialView panel, final Reporter entity )
	{
		final SpatialView controller = new SpatialView( this, panel, entity );
		initController( controller );
		return controller;
	}

	/**
	 * Copies the wheel direction, navigation mode and navigation visibility from the current
	 * settings; with null settings the controller keeps its own values.
	 */
	protected final void initController( final SpatialView controller )
	{
		final DisplaySettings settings = getDisplaySettings();
		if( settings != null )
		{
			controller.setWheelZoomingIn( settings.isInvertWheel() );
			controller.setNavigationMode( settings.getCoordinatesSystemPosition() );
			controller.setNavigationEnabled( settings.isDisplayingCoordinatesSystem() );
		}
	}

  public final void setModel( final LayerSource model )
	{
		// Only a LayoutCollection or null is accepted; null reaches setModelInstance, and any
		// other type throws RuntimeException naming its class.
		if( model != null && ! ( model instanceof LayoutCollection ) ) throw new RuntimeException( "Unhandled model type: " + model.getClass() );
		getSpatialModel().setModelInstance( ( LayoutCollection ) model );
	}

	@Override
  public final Component buildComponent()
	{
		return getPanel().getPanel();
	}

	@Override
  public final RenderSurface getRenderer()
	{
		return getPanel();
	}

	@Override
  public final void refresh()
	{
		final AbstractSpatialView panel = getPanel();
		if( panel != null ) panel.createBufferCopy();
	}

	@Override
  public final void invalidateView()
	{
		getPanel().clearCache();
	}

	@Override
  public final void onGroupsChanged( final LayerGroupSource doc2 )
	{
		// The cache is dropped before the panel's group listeners are told of the changed
		// document.
		getPanel().clearCache();
		getPanel().fireGroupsChanged( doc2 );
	}

	/**
	 * The selection listener handed to each controller created; none here: a combined view registers
	 * itself on the controller when it takes the view (CombinedView2.setSpatialView).
	 */
	protected java.util.function.Supplier<unnamed.EntitySelectionListener> getSelectionModel()
	{
		return null;
	}

	/**
	 * The controller is created lazily from the current panel and then reused, so getCanvas and
	 * setModel act on the same instance.
	 */
	public final ViewportModel getSpatialModel()
	{
		if( spatialModel == null ) spatialModel = createController( getPanel(), entity );
		return spatialModel;
	}

	@Override
  public final DrawingView getCanvas()
	{
		return getSpatialModel();
	}

	@Override
  public final PrintPage createPrintPage( final Rectangle2D pageSize, final boolean rotateAllowed )
	{
		// Without a border the panel's plain printable is used; the overload below asks for a
		// scaled one with the given border.
		return getPanel().createPrintable( pageSize, rotateAllowed );
	}

	@Override
  public final PrintPage createPrintPage( final Rectangle2D pageSize, final double border, final boolean rotateAllowed )
	{
		return getPanel().createScaledPrintable( pageSize, border, rotateAllowed );
	}
}
