/*
 * Supplies what a vector save action needs: dialog parent, painter, stored preferences, view
 * aspect ratio and progress display.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.standard.TemporaryPainter;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Frame;
import java.util.prefs.Preferences;

/**
 * @see OptionalVectorSaveAction
 */
public interface VectorSaveHelper {
  Frame getDialogParentFrame();
  TemporaryPainter getTemporaryPainter();
  Preferences getPreferences();
  double getViewAspectRatio();
  ProgressShower getProgressShower();
}
