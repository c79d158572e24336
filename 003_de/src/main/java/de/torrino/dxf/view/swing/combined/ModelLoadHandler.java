/*
 * Completes a file load: when a FileLoadTask finishes, this callback rethrows any failure, takes
 * the converted model and rejects it if neither of its two spaces has valid extents. The first
 * accepted model builds the panel's SpatialView2, layer group registry and title, and each later
 * model is validated and added to that view. The wrapped callback runs only on success, while any
 * Throwable goes to the task's progress monitor and the optional error handler. Either way, the
 * panel switches to its "models" card once the message panel is idle and a view exists.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.model.standard.spatial.SpatialConverter;
import de.torrino.dxf.model.standard.spatial.SpatialHatch;
import de.torrino.dxf.view.swing.spatial.SpatialView2;

import unnamed.Bounds;
import unnamed.Callback;
import unnamed.DrawingSpace;
import unnamed.ErrorListener;
import unnamed.FillMode;
import unnamed.LayerGroupRegistry;
import unnamed.LayerGrouper;
import unnamed.Worker;

/**
 * Handler for successful and erroneous load operation of DXF models.
 */
final class ModelLoadHandler implements Callback
{
	/**
	 * May be null, in which case no further callback runs after a successful load.
	 */
	private Callback callback;
	private ErrorListener errorHandler;
    private CombinedPanel panel;

    ModelLoadHandler(CombinedPanel panel, Callback callback, ErrorListener errorHandler)
    {
        this.panel = panel;
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void call(Worker worker)
	{
		try
		{
			// Rethrows whatever the task's work threw, so read and conversion errors reach the
			// catch block below.
			worker.rethrowFailure();
            FileLoadTask file = (FileLoadTask) worker;

            SpatialHatch model = file.getModel();

            // One of two fixed values, chosen by the picking flag; it is used only when the first
            // model creates the view.
            long interestingPlace = 860921900499199L;
            if(panel.source.isPickingEnabled())
            {
                model.applyFileSettings(file.getFile());
            }
            else
            {
                interestingPlace = 860921900499071L;
            }

            Bounds modelExtents;
            DrawingSpace drawingSpace1 = model.getPrimaryStyle();
            if(drawingSpace1 != null)
            {
                // The Bounds returned here serve as this space's extents for the emptiness check
                // below.
                modelExtents = drawingSpace1.getMinPoint();
            }
            else
            {
                // A missing space counts as empty, so it cannot by itself make the model valid.
                modelExtents = Bounds.EMPTY;
            }
            Bounds paperExtents;
            DrawingSpace drawingSpace = model.getSecondaryStyle();
            if(drawingSpace != null)
            {
                paperExtents = drawingSpace.getMinPoint();
            }
            else
            {
                paperExtents = Bounds.EMPTY;
            }

            // The model fails only when both spaces are invalid; for example, valid model extents
            // with no paper space pass.
            if(!modelExtents.isValid() && !paperExtents.isValid())
            {
                throw new DxfFileException("err!EmptyModel1", file.getFile().getFileName());
            }

            panel.blocks.add(new ModelSummary(file.getFile(), model));

            String description = "";

            // The first loaded model creates and sets up the view; each later model is validated
            // and added to that existing view and its layer groups.
            if(panel.view == null)
            {
                panel.selection =
                        new LayerGroupRegistry(model, LayerGrouper.defaultInstance);
               panel.view = new SpatialView2(panel.selection, panel.source, file.getProgress(), interestingPlace, 0);
                panel.view.setSelection(panel.modelList);
                panel.view.setHighlights(panel.paperList);
                panel.view.setModel(model);
                panel.modelsPanel.setView(panel.view);
                panel.view.getSpatialModel().setReduceMode(panel.source.getReducedDrawMode());
                // The draw mode follows the loaded file, filled if the converter reports fill use
                // and wireframe otherwise.
                panel.view.getSpatialModel().setDrawMode(SpatialConverter.usesFillMode (file.loadedFile) ? FillMode.Filled : FillMode.Wireframe);

                String fileName = file.getFile().getFileName();
                // The description is still empty here, so the title is just the file's base name.
                String title = CombinedPanel.baseName(fileName) + description;

                // transfer properties
                panel.updateProperties("MultiFileModelDisplay:PROP.TITEL", null, title);
            }
            else
            {
                // Later models must pass the view's validation first; if it throws, the model is
                // not added to the groups or the view.
                panel.view.validateModel(model);
                panel.selection.addGroup(model);
                panel.view.getSpatialModel().addModelInstance(model);
            }

			if(callback != null)
			{
				callback.call(worker);
			}

            if(panel.statisticsPanel != null)
            {   // remove statistics panel
                // The field is cleared after removal, so only the first successful load removes
                // the panel.
                panel.remove(panel.statisticsPanel);
                panel.statisticsPanel = null;
            }
		}
		catch(Throwable ex)
		{
			((FileLoadTask)worker).getProgress().onError(ex);

			if(errorHandler != null)
			{
				errorHandler.onError(ex);
			}
		}

        // Runs after both success and failure, so a failed file still lets the view show once the
        // other loads are done.
        if(panel.messagePanel.isIdle() && panel.view != null)
        {
            panel.cards.show(panel, "models");
        }
	}
}
