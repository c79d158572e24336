/*
 * Folds each finished file conversion into the combined panel. A successful, non-empty model is
 * recorded as a statistics entry. It then either becomes the first displayed model or is merged
 * into the existing view. After that, the next callback runs and any built statistics panel is
 * dropped. Any failure goes to the task's progress monitor and the optional error handler.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.model.standard.spatial.SpatialHatch;
import de.torrino.dxf.view.swing.spatial.SpatialView2;

import unnamed.ErrorListener;
import unnamed.LayerGroupRegistry;
import unnamed.LayerGrouper;
import unnamed.Worker;

final class ConversionListener implements unnamed.Callback {

    private CombinedPanel2 panel;
    private unnamed.Callback next;
    private ErrorListener errorHandler;

    ConversionListener(CombinedPanel2 panel_, unnamed.Callback next, ErrorListener errorHandler) {
        panel = panel_;
        this.next = next;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void call(Worker task) {
        try {
            // Throws the failure captured while the task ran, so a failed load goes straight to
            // the catch block and adds no entry.
            task.rethrowFailure();

            SpatialHatch model = ((ConversionTask)task).getModel();
            long launchFeatures = 860921900499199L;
            if (panel.settings.isPickingEnabled()) {
            } else {
                launchFeatures = 860921900499071L;
            }
            // A model counts as empty when neither the primary nor the secondary space exists with
            // valid bounds; it is then rejected before any entry is added.
            if ((model.getPrimaryStyle() == null || !model.getPrimaryStyle().getMinPoint().isValid())
                    && (model.getSecondaryStyle() == null || !model.getSecondaryStyle().getMinPoint().isValid())) {
                throw new DxfFileException("err!EmptyModel1", ((ConversionTask)task).getSourceData().getFileName());
            }
            panel.entries.add(new ModelSummary(((ConversionTask)task).getSourceData(), model));
            String tit = "";

            // The first accepted model creates the registry and view and sets the title from the
            // file's base name, e.g. "C:\data\part.dxf" gives "part.dxf"; later models are only
            // merged into that view.
            if (panel.modelDisplay == null) {
                panel.spatialModel = new LayerGroupRegistry(model, LayerGrouper.defaultInstance);
                panel.modelDisplay = new SpatialView2(panel.spatialModel, panel.settings,
                        ((ConversionTask)task).getProgress(), launchFeatures, 0L);
                panel.modelDisplay.setSelection(panel.includedFilters);
                panel.modelDisplay.setHighlights(panel.excludedFilters);
                panel.modelDisplay.setModel(model);
                panel.modelsPanel.setView(panel.modelDisplay);
                panel.modelDisplay.getSpatialModel().setReduceMode(panel.settings.getReducedDrawMode());
                String name = ((ConversionTask)task).getSourceData().getFileName();
                tit = CombinedPanel2.baseName(name) + tit;
                panel.firePanelPropertyChange("MultiFileModelDisplay:PROP.TITEL", null, tit);
            } else {
                // merge
                panel.modelDisplay.validateModel(model);
            }

            if (next != null) {
                next.call(task);
            }
            // invalidate statistics
            if (panel.statisticsPanel != null) {
                panel.remove(panel.statisticsPanel);
                panel.statisticsPanel = null;
            }
        } catch (Throwable t) {
            ((ConversionTask)task).getProgress().onError(t);
            if (errorHandler != null) {
                errorHandler.onError(t);
            }
        }
        // Switches to the models card only when the message panel reports idle and a view exists,
        // so the messages stay visible while no file has loaded.
        if (panel.messagePanel.isIdle()) {
            if (panel.modelDisplay != null) {
                panel.cardLayout.show(panel, "models");
            }
        }
    }
}
