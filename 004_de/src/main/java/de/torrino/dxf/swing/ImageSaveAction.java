package de.torrino.dxf.swing;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import de.torrino.gimmicks.swing.ExtensionFileFilter;
import de.torrino.gimmicks.swing.SizedFileChooser;
import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;
import de.torrino.i18n.LocalizableHolder;

import unnamed.FileHolder;
import unnamed.Config;

/**
 * An ImageSaveAction provides a generic action for saving an image in a
 * specific format to disk. It supports the JDK's ImageIO class.
 * <p/>
 * Instances of this class can be obtained from the {@link #createActions(ImageSaveContext, Locale) createActions}
 * method.
 */
public final class ImageSaveAction extends AbstractAction implements Localizable
{
    /**
     * The available format names.
     */
    private final static String[] writerFormatNames = new String[]{
            "BMP", "GIF", "JPEG", "PNG", "TIFF"
    };

    /**
     * The file extensions for the format names.
     */
    private final static String[] fileExtensions = new String[]{
            "BMP", "GIF", "JPG", "PNG", "TIF"
    };

    /**
     * The format name for this action.
     */
    private final String formatName;

    /**
     * The extension for this action.
     */
    private final String fileExtension;

    /**
     * The context for this action.
     */
    private final ImageSaveContext context;

    /**
     * The action's locale.
     */
    private Locale loc;


    /**
     * Creates a new action for a given format name and the specific location.
     *
     * @param context    the context to retrieve data from the save action from.
     * @param formatName the image's format name.
     * @param extension  the file extension for data of the given format.
     * @param loc        the location to use for the localized action name and descriptions.
     */
    private ImageSaveAction ( ImageSaveContext context, String formatName, String extension, Locale loc )
    {
        this.formatName    = formatName;
        this.fileExtension = extension;
        this.context       = context;

        // Do localization of action texts
        setLocale ( loc );
        I18n.addLocalizationChangeListener ( new LocalizableHolder ( this ) );
    }

    /**
     * Implements the {@link Localizable} interface. Updates the
     * action's texts with the given locale.
     *
     * @param loc the locale to localize the action with.
     */
    @Override
    public final void setLocale ( Locale loc )
    {
        this.loc = loc;
        try
        {
            putValue ( Action.NAME, I18n.format ( "actionSaveImage-NAME[ACTION]", formatName.toUpperCase ( this.loc ), this.loc ) );
        }
        catch ( MissingResourceException e )
        {
            // ignored
        }
        try
        {
            putValue ( Action.SHORT_DESCRIPTION, I18n.format ( "actionSaveImage-TTT[ACTION]", formatName.toUpperCase ( this.loc ), this.loc ) );
        }
        catch ( MissingResourceException e )
        {
            // ignored
        }
        try
        {
            putValue ( Action.LONG_DESCRIPTION, I18n.format ( "actionSaveImage-DESCR[ACTION]", formatName.toUpperCase ( this.loc ), this.loc ) );
        }
        catch ( MissingResourceException e )
        {
            // ignored
        }
        try
        {
            putValue ( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke ( I18n.format ( "actionSaveImage-ACCEL[ACTION]", formatName.toUpperCase ( this.loc ), this.loc ) ) );
        }
        catch ( MissingResourceException e )
        {
            // ignored
        }
        try
        {
            putValue ( Action.MNEMONIC_KEY, I18n.format ( "actionSaveImage-MNEMO[ACTION]", formatName.toUpperCase ( this.loc ), this.loc ) );
        }
        catch ( MissingResourceException e )
        {
            // ignored
        }
        try
        {
            putValue ( Action.SMALL_ICON, new ImageIcon ( Config.loadImage ( I18n.getString ( "actionSaveImage-ICON[ACTION]", this.loc ) ) ) );
        }
        catch ( MissingResourceException e )
        {
            // ignored
        }
    }

    /**
     * Returns the locale supported by this localizable object.
     *
     * @return the locale or <code>null</code>, if no particular
     *         locale is supported.
     * @see #setLocale
     */
    @Override
    public final Locale getLocale ()
    {
        return loc;
    }

    /**
     * Executes the "save" action:
     * <ul>
     * <li>Opens a file save dialog.</li>
     * <li>Writes the current drawing to file using our formatName.</li>
     * </ul>
     *
     * @param e the action event.
     */
    @Override
    public final void actionPerformed ( ActionEvent e )
    {
        Frame parent = context.getFrame ();
        try
        {
            if ( parent != null )
            {
                parent.setCursor ( Cursor.getPredefinedCursor ( Cursor.WAIT_CURSOR ) );
            }

            // File choosing dialog and filters
            FileHolder model = context.getModel ();
            SizedFileChooser fc = ( model
                               != null ) ? new SizedFileChooser ( model ) : new SizedFileChooser ( context.getFile () );
            ExtensionFileFilter selFilt = new ExtensionFileFilter ( fileExtension );
            fc.addChoosableFileFilter ( selFilt );
            fc.setFileFilter ( selFilt );

            // Show save dialog
            int returnVal;
            File selectedFile;
            if ( ( returnVal = fc.showSaveDialog ( parent ) ) == JFileChooser.APPROVE_OPTION
                 && fc.getCurrentDirectory () != null
                 && ( selectedFile = fc.getSelectedFile () ) != null
                    )
            {
                // Write to file
                context.save ( selFilt.getPathWithExtension ( selectedFile ), formatName );
            }
        }
        catch ( Exception ex )
        {
            JOptionPane.showMessageDialog ( parent, ex.getMessage (), I18n.getString ( "diaError", null ), JOptionPane.ERROR_MESSAGE );
        }
        finally
        {
            if ( parent != null )
            {
                parent.setCursor ( Cursor.getDefaultCursor () );
            }
        }
    }

    /**
     * Makes sure that the localize manager does not have us registered as
     * a listener anymore.
     */
    @Override
    protected final void finalize ()
    {
        I18n.removeLocalizationChangeListener ( this );
    }

    /**
     * Creates a set of {@link ImageSaveAction}s for a specific location.
     *
     * @param context the context to retrieve data from the save action from.
     * @param loc     the location to use for the localized action names and descriptions.
     * @return an array of image save actions, one for each supported graphics file format.
     */
    public static ImageSaveAction[] createActions ( ImageSaveContext context, Locale loc )
    {
        // Use a list to create new actions
        Collection actions = new ArrayList ( writerFormatNames.length );

        // For each output format, create a standard action
        for ( int i = 0; i < writerFormatNames.length; i++ )
        {
            // Search for a writer for this format
            Iterator iterator = ImageIO.getImageWritersByFormatName ( writerFormatNames[i] );
            if ( iterator.hasNext () )
            {
                ImageSaveAction action = new ImageSaveAction (
                        context,
                        writerFormatNames[i],
                        "." + fileExtensions[i],
                        loc
                );
                actions.add ( action );
            }
        }

        // return array of available ImageSaveActions
        return ( ImageSaveAction[] ) actions.toArray ( new ImageSaveAction[actions.size ()] );
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @throws CloneNotSupportedException if the object's class does not
     *                                    support the <code>Cloneable</code> interface. Subclasses
     *                                    that override the <code>clone</code> method can also
     *                                    throw this exception to indicate that an instance cannot
     *                                    be cloned.
     * @see Cloneable
     */
    @Override
    protected final Object clone () throws CloneNotSupportedException
    {
        return super.clone ();
    }

}
