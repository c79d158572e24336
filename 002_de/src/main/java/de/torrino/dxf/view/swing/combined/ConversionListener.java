package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.model.standard.spatial.HatchShape;
import de.torrino.dxf.view.swing.spatial.SpatialController;

import unnamed.BackgroundTask;
import unnamed.CombineMode;
import unnamed.CompositeModel;
import unnamed.ErrorHandler;
import unnamed.TaskCompletionListener;

final class ConversionListener implements TaskCompletionListener {

    private CombinedPanel2 panel;
    private TaskCompletionListener next;
    private ErrorHandler errorHandler;

    ConversionListener(CombinedPanel2 panel_, TaskCompletionListener next, ErrorHandler errorHandler) {
        panel = panel_;
        this.next = next;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void taskFinished(BackgroundTask task) {
        try {
            task.checkForError();

            HatchShape model = ((ConversionTask)task).getModel();
            long launchFeatures = 860921900499199L;
            // Only spatial mode attaches the DXF source to the model. The other mode also uses a
            // different feature value.
            if (panel.settings.isSpatialMode()) {
                model.setSource(((ConversionTask)task).getSourceData());
            } else {
                launchFeatures = 860921900499071L;
            }
            // A model whose main and alternate extents are both invalid is reported as empty and
            // is never added to entries.
            if (!model.getMainSpace().getPalette().isValid() && !model.getAltSpace().getPalette().isValid()) {
                throw new DxfFileException("err!EmptyModel1", ((ConversionTask)task).getSourceData().getFileName());
            }
            panel.entries.add(new ModelEntry(((ConversionTask)task).getSourceData(), model));
            String tit = "";

            // The first successful model creates the display and sets the title. Later models are
            // merged into that display.
            if (panel.modelDisplay == null) {
                panel.spatialModel = new CompositeModel(model, CombineMode.DEFAULT);
                panel.modelDisplay = new SpatialController(panel.spatialModel, panel.settings,
                        ((ConversionTask)task).getProgress(), launchFeatures, 0L);
                panel.modelDisplay.setIncludedFilters(panel.includedFilters);
                panel.modelDisplay.setExcludedFilters(panel.excludedFilters);
                panel.modelDisplay.setModel(model);
                panel.modelsPanel.setDisplay(panel.modelDisplay);
                panel.modelDisplay.getViewer().setViewSettings(panel.settings.getViewSettings());
                String name = ((ConversionTask)task).getSourceData().getFileName();
                tit = CombinedPanel2.baseName(name) + tit;
                panel.firePanelPropertyChange("MultiFileModelDisplay:PROP.TITEL", null, tit);
            } else {
                // merge
                panel.modelDisplay.mergeModel(model);
            }

            // The extra listener is called only on success.
            if (next != null) {
                next.taskFinished(task);
            }
            // invalidate statistics
            if (panel.statisticsPanel != null) {
                panel.remove(panel.statisticsPanel);
                panel.statisticsPanel = null;
            }
        } catch (Throwable t) {
            ((ConversionTask)task).getProgress().onError(t);
            // Failures, including an empty model, go to the progress panel and to the optional
            // handler. Entries and the display stay as they were.
            if (errorHandler != null) {
                errorHandler.handleError(t);
            }
        }
        // Switches to the models only when all progress is idle, so messages of other pending
        // files remain visible.
        if (panel.messagePanel.isIdle()) {
            if (panel.modelDisplay != null) {
                panel.cardLayout.show(panel, "models");
            }
        }
    }
}
