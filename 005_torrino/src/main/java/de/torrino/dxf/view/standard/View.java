package de.torrino.dxf.view.standard;

import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.ViewChangeListener;
import de.torrino.dxf.view.ViewComponentProvider;
import unnamed.DrawingDefaults;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Component;
import java.awt.geom.Rectangle2D;

/**
 * A very basic interface for a standard DXF view.
 */
public interface View extends ViewTraits, DrawingDefaults
{
  /**
   * Set the model to be shown in the view.
   *
   * @param model the new data model
   */
  public void setModel(Model model);

  //------------------------------------------------------------------------------

  /**
   * Refresh the view's display.
   */
  public void refreshView();

  //------------------------------------------------------------------------------

  /**
   * Print the drawing represented by this view
   *
   * @param drawer               the shape drawer to be used
   * @param printRect            the inclosing rectangle to be printed
   * @param clipToModelBoundaries   if <code>true</code> the drawing will be clipped to the model's bounding rectangle
   * @param progressShower       a {@link de.torrino.gimmicks.ProgressShower} to show the process &ndash; may
   *                             be <code>null</code> if progress shall not be shown
   * @return <code>true</code> if the print was OK
   */
  public boolean printView(ShapeDrawer drawer, Rectangle2D printRect, boolean clipToModelBoundaries, ProgressShower progressShower);

  //------------------------------------------------------------------------------

  /**
   * Get a snapshot of the view which can be printed.
   *
   * @param printRect the rectangle to be printed
   * @param printOnlySelectedEntries selection flag
   * @return the printable snapshot
   */
  public PrintableSnapshot getPrintableSnapshot(Rectangle2D printRect, boolean printOnlySelectedEntries);

  //------------------------------------------------------------------------------

  /**
   * Get the component showing the model.
   * @return the non-<code>null</code> component showing the model
   */
  public Component getViewComponent();

  /**
   * Get the provider for access to the view component.
   * @return the non-<code>null</code> provider used for view component access
   */
  public ViewComponentProvider getViewComponentProvider();

  //------------------------------------------------------------------------------

  /**
   * Add a {@link ViewChangeListener}.
   * 
   * @param viewChangeListener the listener to be added
   *
   * @see de.torrino.dxf.view.ViewChangeListener
   */
  public void addViewChangeListener(ViewChangeListener viewChangeListener);

  //----------------------------------------------------------------------------

  /**
   * Remove a {@link ViewChangeListener}.
   * 
   * @param viewChangeListener the listener to be removed
   *
   * @see de.torrino.dxf.view.ViewChangeListener
   */
  public void removeViewChangeListener(ViewChangeListener viewChangeListener);

  //------------------------------------------------------------------------------

  /**
   * Return the {@link ModelController} managing the model.
   * @return the instance controlling this view
   */
  public ModelController getModelController();

  //------------------------------------------------------------------------------

  /**
   * Notify the view for starting the model drawing
   *
   * @param modelDrawArea the view component to be drawn on
   */
  public void startingModelRedraw(BasicViewComponentProvider modelDrawArea);

  //------------------------------------------------------------------------------

  /**
   * Notify the view for finished model drawing
   *
   * @param modelDrawArea the view component that was drawn on
   * @param drawDurationMS the time the drawing lasted in milliseconds
   */
  public void finishedModelRedraw(BasicViewComponentProvider modelDrawArea, long drawDurationMS);

  //------------------------------------------------------------------------------

  /**
   * Return the (inner) decorated component (which may be the same as {@link #getViewComponent()}).
   * @return a non-<code>null</code> component
   */
  public Component getDecoratedViewComponent();
}
