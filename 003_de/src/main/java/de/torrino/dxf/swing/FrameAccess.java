package de.torrino.dxf.swing;

import java.awt.Frame;
import java.util.prefs.Preferences;

import unnamed.EntityPredicate;
import unnamed.ProgressListener;

/**
 * Interface used for handing over reference to frame.
 */
public interface FrameAccess
{
    /**
     * ExportAction guards against a null frame before changing the cursor.
     */
    Frame getDialogParentFrame();
    EntityPredicate getTemporaryPainter();
    Preferences getPreferences();
    double getViewAspectRatio();

    /**
     * Used for showing progress.
     */
    ProgressListener getProgressShower();
}
