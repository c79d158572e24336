package de.torrino.dxf.swing;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import unnamed.FileHolder;

/**
 * Implemented by context objects that provide {@link ImageSaveAction}s with
 * a frame for showing the save dialog, a model for providing default file information,
 * and a file name for showing a default file name.
 */
public interface ImageSaveContext
{
    /**
     * Returns the frame which the image save dialog should use for tying
     * to the window manager.
     *
     * @return a frame or <code>null</code>.
     */
    Frame getFrame ();

    /**
     * Returns the model, if it is available.
     * <code>getFile()</code> will only be called, when this method
     * returns <code>null</code>.
     *
     * @return the model, or <code>null</code>.
     * @see #getFile()
     */
    FileHolder getModel ();

    /**
     * Returns the file name of the current file,
     * if no model is available.
     *
     * @return a file object to start from.
     * @see #getModel()
     */
    File getFile ();

    /**
     * Saves a given image to a given file and given format.
     *
     * @param newFile the file to save to.
     * @param format  the image format to use.
     * @throws IOException in case something happened.
     */
    void save ( String newFile, String format ) throws IOException;
}
