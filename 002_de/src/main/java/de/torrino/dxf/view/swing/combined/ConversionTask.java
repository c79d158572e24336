package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.model.standard.spatial.SpatialHatch;

import java.io.IOException;
import java.util.Collections;

import unnamed.DrawOptions;
import unnamed.StatusListener;
import unnamed.Worker;

/**
 * A job to convert a file to a model.
 */
final class ConversionTask extends Worker {
    private CombinedPanel2 panel;

    // INPUT
    /**
     * The file to be read.
     */
    private final String fileName;
    /**
     * The options.
     */
    private final FontConfig source;

    // I/O AND OUTPUT
    /**
     * The DXF file data as read from the file.
     */
    private DxfFile dxfFile;

    // OUTPUT
    /**
     * The representing model.
     */
    private SpatialHatch model;
    /**
     * The progress handler.
     */
    private final StatusListener progress;

    public ConversionTask(CombinedPanel2 panel, String fileName, FontConfig source, unnamed.Callback listener) {
        super(listener);
        this.panel = panel;
        this.fileName = fileName;
        this.source = source;
        // The progress entry is created at construction, on the caller's thread, so the file
        // appears in the message panel while still queued.
        this.progress = panel.messagePanel.createMonitor(fileName);
    }

    @Override
    protected final void doWork()
    throws DxfFileException, IOException {
        long t1 = System.currentTimeMillis();

        // The reader is taken from the panel when the task runs, so a setReader call made before
        // the task starts still applies.
        dxfFile = panel.reader.load(fileName, source, progress);
        long t0 = System.currentTimeMillis();
        progress.onFinish();

        // Reports the read time in milliseconds and seconds, e.g. 1500 ms is shown as 1.5 s.
        long duration = t0 - t1;
        progress.printFormat("msgReadDuration", Long.valueOf(duration), Double.valueOf(duration / 1000.0));
        progress.printMessage("msgStartingConv");
        model = new SpatialHatch(dxfFile, Collections.emptyList(),
                new DrawOptions(panel.settings.isUsingLinestyles(), panel.settings.isUsingLinestyles(),
                        panel.settings.isUsingPointShapes(),
                        panel.settings.isPickingEnabled(), 0.0, 0.0,
                        DxfHATCH.MAX_HATCH_LINES, 127,
                        panel.settings.isAnimated(), panel.settings.isSelectable()));
        long t2 = System.currentTimeMillis();

        duration = t2 - t0;
        progress.printFormat("msgConvDuration", Long.valueOf(duration), Double.valueOf(duration / 1000.0));
        progress.onCancel();
        progress.printMessage("msgFinishedConv");
        // Any finished conversion enables OK, even if the listener afterwards rejects the model as
        // empty.
        panel.okayAction.setEnabled(true);
    }

    /**
     * Returns the model.
     *
     * @return The model; will be <CODE>null</CODE>, if the job has not run.
     */
    public final SpatialHatch getModel() {
        return model;
    }

    /**
     * Returns the DXF source.
     *
     * @return The DXF file data; will be <CODE>null</CODE>, if the job has not run.
     */
    public final DxfFile getSourceData() {
        return dxfFile;
    }

    /**
     * Returns the progress handler.
     *
     * @return The progress handler
     */
    public final StatusListener getProgress() {
        return progress;
    }

}
