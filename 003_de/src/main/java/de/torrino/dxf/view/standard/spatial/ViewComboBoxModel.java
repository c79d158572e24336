/*
 * A combo box model listing the view choices for a controller: preset orientations first, then the
 * drawing spaces of a single model, each kept only if it matches the viewFlags mask.
 * RefreshListener calls rebuildItems on every drawing change. Selecting an entry applies it to the
 * controller and then notifies the registered SwatchListeners. The static block registers the
 * resource bundle when the class loads, before any instance builds its presets.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.StyleSet;
import de.torrino.i18n.I18n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import unnamed.DrawingSpace;
import unnamed.DrawingView;
import unnamed.Quaternion;
import unnamed.Swatch;
import unnamed.SwatchListener;
import unnamed.SwatchModel;

/**
 * <code>DefaultComboBoxModel</code> used for presenting the list of available models, layouts, etc.
 */
public final class ViewComboBoxModel extends DefaultComboBoxModel implements SwatchModel
{
  /**
   * Each selected choice is applied to this controller.
   */
  final SpatialView controller;

  /**
   * Ten orientations, each carrying a distinct power-of-two value; NW iso uses 512 and NE iso uses
   * 256, so list order and bit order differ there.
   */
  private final ViewChoice[] presets = new ViewChoice[] {
		  new PresetView( this, "vmVIEW_3TOP", Quaternion.fromEulerAngles( 0.0, 0.0, 0.0 ), 1, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3BOTTOM", Quaternion.fromEulerAngles( 0.0, 0.0, 3.141592653589793 ), 2, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3LEFT", Quaternion.fromEulerAngles( -1.5707963267948966, 0.0, 1.5707963267948966 ), 4, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3RIGHT", Quaternion.fromEulerAngles( -1.5707963267948966, 0.0, -1.5707963267948966 ), 8, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3FRONT", Quaternion.fromEulerAngles( -1.5707963267948966, 0.0, 0.0 ), 16, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3BACK", Quaternion.fromEulerAngles( 1.5707963267948966, 3.141592653589793, 0.0 ), 32, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3SWISO", Quaternion.fromAxisAngle( 0.0, 0.0, 1.0, 0.7853981633974483 ).multiply( Quaternion.fromAxisAngle( -1.0, 1.0, 0.0, isometricAngle ) ), 64, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3SEISO", Quaternion.fromAxisAngle( 0.0, 0.0, 1.0, -0.7853981633974483 ).multiply( Quaternion.fromAxisAngle( -1.0, -1.0, 0.0, isometricAngle ) ), 128, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3NWISO", Quaternion.fromAxisAngle( 0.0, 0.0, 1.0, 2.356194490192345 ).multiply( Quaternion.fromAxisAngle( 1.0, 1.0, 0.0, isometricAngle ) ), 512, (byte) 0 ),
		  new PresetView( this, "vmVIEW_3NEISO", Quaternion.fromAxisAngle( 0.0, 0.0, 1.0, 3.9269908169872414 ).multiply( Quaternion.fromAxisAngle( 1.0, -1.0, 0.0, isometricAngle ) ), 256, (byte) 0 ),
  };

  /**
   * Used instead of the full set when the controller reports a single flat model, offering only
   * top and bottom.
   */
  private final ViewChoice[] topBottomPresets = new ViewChoice[] {
                  new PresetView( this, "vmVIEW_3TOP", Quaternion.fromEulerAngles( 0.0, 0.0, 0.0 ), 1, true, (byte) 0 ),
                  new PresetView( this, "vmVIEW_3BOTTOM", Quaternion.fromEulerAngles( 0.0, 0.0, 3.141592653589793 ), 2, true, (byte) 0 ),
  };

  /**
   * Bitmask tested against each entry; for spaces, ViewItem maps MODEL to bit 1, so 1|2097152
   * lists model and layout spaces.
   */
  private final int viewFlags;
  private final Collection listeners = new LinkedList();

  /**
   * acos(1/√3), about 0.9553 rad (54.74°), is the angle between a cube's body diagonal and one of
   * its axes; each isometric preset applies it after a 45°-multiple turn about Z.
   */
  private final static double isometricAngle = Math.acos( 1.0 / java.lang.Math.sqrt( 3 ) );

  public ViewComboBoxModel( final SpatialView controller, final int viewFlags )
  {
    this.controller = controller;
    this.viewFlags = viewFlags;
    // Registered before the first build, so any later drawing change rebuilds the list.
    controller.getRenderSurface().addDrawingChangeListener( new RefreshListener( this ) );
    rebuildItems();
  }

	final void rebuildItems()
	{
    // DefaultComboBoxModel also clears the selection here, so the final setSelectedItem applies
    // the new entry even if it equals the old one.
    removeAllElements();
    final List models = new ArrayList( controller.getModels() );
    // Assumes every model is a StyleSet; with no models there is no primary space.
    final DrawingSpace model = models.isEmpty() ? null : ( ( StyleSet ) models.get( 0 ) ).getPrimaryStyle();
    // Presets appear when there are several models, or when the single model's primary space has a
    // valid minimum point; with no models none are added.
    if( models.size() > 1 || ( model != null && model.getMinPoint().isValid() ) )
		{
      // This local array shadows the field of the same name.
      final ViewChoice[] presets = controller.isSingleFlatModel() ? topBottomPresets : this.presets;
      for( ViewChoice choice : presets )
				if( choice.matchesFlags( viewFlags ) )
					insertElementAt( choice, getSize() );
		}
    // If nothing was inserted, getElementAt(0) returns null, and the final setSelectedItem(null)
    // does nothing because the selection is already null.
    int selected = 0;
    for( Object o : models )
		{
      // Spaces are listed only when there is exactly one model; otherwise every pass is skipped.
      if( models.size() != 1 ) continue;
			final StyleSet layout = (StyleSet) o;
			final DrawingSpace initialSpace = layout.getFallbackStyle();
			for( DrawingSpace space : layout.getStyles() )
			{
        final ViewChoice item = new ViewItem( space, (byte) 0 );
        if( item.matchesFlags( viewFlags ) )
				{
          // getSize() is the index the item is about to take; with 10 presets listed and the
          // fallback as the third matching space, selected becomes 12.
          if( space == initialSpace ) selected = getSize();
          // Inserted at the end rather than added, so the first element is not auto-selected and
          // applied to the controller before the real selection below.
          insertElementAt( item, getSize() );
				}
			}
			break;
		}
    // Listeners hear changed() before the new selection is set, and then swatchAdded() from
    // setSelectedItem.
    for( Object listener1 : listeners )
		{
			final SwatchListener listener = (SwatchListener) listener1;
			listener.changed();
		}
    // ToDo: Null-Check necessary?
		setSelectedItem( getElementAt( selected ) );
	}

  @Override
  public final void setSelectedItem( final Object anItem )
	{
		final Object oldSelectedObject = getSelectedItem();
		// An item equal to the current one is not applied again; clear() reapplies the current
		// selection.
		if( ( oldSelectedObject != null && !oldSelectedObject.equals( anItem ) ) || ( oldSelectedObject == null && anItem != null ) )
		{
			super.setSelectedItem( anItem );
			// The choice is applied to the controller before listeners are notified; listeners may
			// receive null.
			if( anItem != null ) ( (ViewChoice) anItem).applyTo( controller );
			final ViewChoice selected = (ViewChoice) anItem;
			for( Object listener1 : listeners )
			{
				final SwatchListener listener = (SwatchListener) listener1;
				listener.swatchAdded( selected );
			}
		}
	}

	@Override
	public final void clear()
	{
		// Nothing is removed here: the current choice is applied again to the controller.
		final ViewChoice selected = (ViewChoice) getSelectedItem();
		if( selected != null ) selected.applyTo( controller );
	}

	@Override
	public final ComboBoxModel getComboBoxModel()
	{
		return this;
	}

	@Override
	public final void addSwatch( final Swatch swatch )
	{
		// A null swatch is ignored rather than clearing the selection.
		if( swatch != null ) setSelectedItem( swatch );
	}

	@Override
	public final Swatch getSelected()
	{
		return (Swatch) getSelectedItem();
	}

	@Override
	public final Swatch[] getSwatches()
	{
		// Each element is cast to Swatch, so every entry must be one.
		final Swatch[] swatches = new Swatch[getSize()];
		for( int i = 0 ; i < swatches.length ; i++ ) swatches[i] = (Swatch) getElementAt( i );
		return swatches;
	}

	@Override
	public final void addListener( final SwatchListener listener )
	{
		listeners.add( listener );
	}

	@Override
	public final void removeListener( final SwatchListener listener )
	{
		listeners.remove( listener );
	}

	@Override
	public final DrawingView getDrawingView()
	{
		return controller;
	}

	static
	{
		// Registered when the class loads, so the I18n keys of the presets resolve once an
		// instance is built.
		I18n.addAppResourceBase( "de.torrino.dxf.view.standard.spatial.ViewStandardSpatialResourceBundle" );
	}
}
