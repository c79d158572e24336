/*
 * Supplies the Swing component that a 3D2D view draws into, and lets the view's settings provider
 * override the antialiasing and reduced-drawing values. The constructor caches the provider from
 * the view. Each getter falls back to the superclass value when no provider is set.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.pseudo.ModelDrawArea3D2D;
import de.torrino.dxf.view.standard.flat.pseudo.View3D2D;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Swing specific implementation of the model draw area of a 3D2D view.
 */
public class ModelDrawArea3D2DSwing extends ModelDrawArea3D2D
{
  private final ViewSettingsProvider viewSettingsProvider;

  public ModelDrawArea3D2DSwing(View3D2D view)
  {
    super(view);
    viewSettingsProvider = view.getViewSettingsProvider();
  }

  protected Component getDrawComponent()
  {
    // Builds a new anonymous component on every call, and both of its paint paths end in doPaint.
    return new JComponent() {

      {
        // Double buffering is off and the component is opaque, so Swing expects doPaint to fill
        // the whole area itself.
        setDoubleBuffered(false);
        setOpaque(true);
      }

      // update skips the usual background clear and paints directly.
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


  public boolean getDrawTTFAntialiased()
  {
    // With a null provider the superclass default is used, and the three getters below follow the
    // same rule.
    return viewSettingsProvider != null ? viewSettingsProvider.isDrawHighQualityAntialiased() : super.getDrawTTFAntialiased();
  }

  public int getReducedDrawMode()
  {
    return viewSettingsProvider != null ? viewSettingsProvider.getReducedDrawMode() : super.getReducedDrawMode();
  }

  public int getMaxStaticReducedLines()
  {
    return viewSettingsProvider != null ? viewSettingsProvider.getMaxStaticReducedLines() : super.getMaxStaticReducedLines();
  }

  public int getMaxDynamicReducedObjects()
  {
    return viewSettingsProvider != null ? viewSettingsProvider.getMaxDynamicReducedObjects() : super.getMaxDynamicReducedObjects();
  }
}
