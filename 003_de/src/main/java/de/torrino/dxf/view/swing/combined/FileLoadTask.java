package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.model.standard.spatial.SpatialHatch;

import java.io.IOException;
import java.util.Collections;

import unnamed.Callback;
import unnamed.DrawOptions;
import unnamed.StatusListener;
import unnamed.Worker;

/**
 * Task which reads a file and converts it into a spatial model.
 */
final class FileLoadTask extends Worker
{
    private final String fileName;
    private final FontConfig source;
    DxfFile loadedFile;
    private SpatialHatch model;
    private final StatusListener progressLog;
    private CombinedPanel owner;

    /**
     * Creates a new task for a file to load.
     *
     * @param owner the model panel this load job belongs to
     * @param fileName name of the file to load
     * @param source source passed to the loader
     * @param finisher callback for job completion (may be <code>null</code>)
     */
    public FileLoadTask(CombinedPanel owner, String fileName, FontConfig source, Callback finisher)
    {
        super(finisher);

        this.owner = owner;
        this.fileName = fileName;
        this.source = source;
        // Each task gets its own log entry when it is constructed, before any work starts.
        this.progressLog = this.owner.messagePanel.createMonitor(fileName);
    }

    @Override
    protected final void doWork() throws DxfFileException, IOException
    {
        long start = System.currentTimeMillis();

        this.loadedFile = owner.style.load(fileName, source, progressLog);
        // read and convert

        long readDone = System.currentTimeMillis();

        progressLog.onFinish();
        // The duration is logged in milliseconds and seconds, for example 2500 ms also as 2.5.
        final long readTime = readDone - start;
        progressLog.printFormat("msgReadDuration", Long.valueOf(readTime), Double.valueOf(readTime / 1000.0));
        progressLog.printMessage("msgStartingConv");

        // Conversion options are read from the owner's source settings at this point, so later
        // setting changes do not reach this model.
        model = new SpatialHatch(loadedFile, Collections.emptyList(), new DrawOptions (owner.source.isUsingLinestyles(), owner.source.isUsingLinestyles(), owner.source.isUsingPointShapes(), owner.source.isPickingEnabled(), 0, 0, DxfHATCH.MAX_HATCH_LINES, 127, owner.source.isAnimated(), owner.source.isSelectable()));

        long convDone = System.currentTimeMillis();

        final long convTime = convDone - readDone;
        progressLog.printFormat("msgConvDuration", Long.valueOf(convTime), Double.valueOf(convTime / 1000.0));
        progressLog.onCancel();
        progressLog.printMessage("msgFinishedConv");

        // Only reached when reading and conversion finished without an exception.
        owner.okAction.setEnabled(true);
    }

    /**
     * This is null until doWork has converted the file.
     */
    public final SpatialHatch getModel()
    {
        return model;
    }

    public final DxfFile getFile()
    {
        return loadedFile;
    }

    public final StatusListener getProgress()
    {
        return progressLog;
    }
}
