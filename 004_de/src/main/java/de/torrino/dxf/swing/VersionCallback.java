package de.torrino.dxf.swing;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import de.torrino.i18n.I18n;

import unnamed.UpdateHost;
import unnamed.Version;

/**
 * Implementation of the {@link UpdateHost update host}
 * callback functions for the swing DXF frame.
 */
final class VersionCallback implements UpdateHost
{
    private DxfFrameSwing frame;

    /**
     * Creates a new callback function reference block.
     *
     * @param frame the parent frame.
     */
    VersionCallback ( DxfFrameSwing frame )
    {
        this.frame = frame;
    }

    @Override
    public final String getCurrentVersion ()
    {
        return "2.21.43";
    }

    @Override
    public final boolean isNewerVersion ( String version )
    {
        return new Version ( version ).compareVersions ( new Version ( "2.21.43" ) ) > 0;
    }

    @Override
    public final String getDescriptionUrl ()
    {
        return "http://updates.example/dxfviewer/version.txt";
    }

    @Override
    public final String getUpdateUrl ()
    {
        return "http://updates.example/dxfviewer/dxfviewer-swing.jar";
    }

    @Override
    public final String getJarName ()
    {
        return "dxfviewer-swing.jar";
    }

    @Override
    public final boolean prepareDownload ( String oldVersion, String newVersion )
    {
        // In quiet mode the download is accepted without asking
        if ( DxfFrameSwing.autoUpdate.getBooleanValue () )
        {
            return true;
        }

        int result = JOptionPane.showOptionDialog ( frame, // The parent frame
                                                    new Object[]{
                                                            I18n.format ( "versionDownloadInfo", newVersion, oldVersion ), I18n.format ( "versionDownloadQuestion", newVersion, oldVersion )
                                                    }, // Message text
                                                    I18n.format ( "versionDownloadTitle", newVersion, oldVersion ), // Dialog title
                                                    JOptionPane.YES_NO_OPTION, // Option type
                                                    JOptionPane.QUESTION_MESSAGE, // Message type
                                                    null, // Icon
                                                    new Object[]
                                                    {
                                                            I18n.format ( "versionDownloadAnswerYes", newVersion, oldVersion ),
                                                            I18n.format ( "versionDownloadAnswerNo", newVersion, oldVersion )
                                                    }, I18n.format ( "versionDownloadAnswerYes", newVersion, oldVersion )
                                                     );
        if ( result == JOptionPane.YES_OPTION )
        {
            return true;
        }

        // Return false if answer was not "yes"
        return false;
    }

    @Override
    public final boolean isInstallAllowed ( String currentVersion, String newVersion )
    {
        // In quiet mode installing is never allowed
        if ( DxfFrameSwing.autoUpdate.getBooleanValue () )
        {
            return false;
        }

        int result = JOptionPane.showOptionDialog ( frame, // The parent frame
                                                    new Object[]{
                                                            I18n.format ( "versionRestartInfo", newVersion, currentVersion ), I18n.format ( "versionRestartQuestion", newVersion, currentVersion )
                                                    }, // Message text
                                                    I18n.format ( "versionRestartTitle", newVersion, currentVersion ), // Dialog title
                                                    JOptionPane.YES_NO_OPTION, // Option type
                                                    JOptionPane.QUESTION_MESSAGE, // Message type
                                                    null, // Icon
                                                    new Object[]
                                                    {
                                                            I18n.format ( "versionRestartAnswerYes", newVersion, currentVersion ),
                                                            I18n.format ( "versionRestartAnswerNo", newVersion, currentVersion )
                                                    }, I18n.format ( "versionRestartAnswerYes", newVersion, currentVersion )
                                                     );
        if ( result == JOptionPane.YES_OPTION )
        {
            return true;
        }

        // return false for all other answers
        return false;
    }

    @Override
    public final void openDownloadPage ( URL url, String fromVersion, String toVersion )
    {
        JTextPane textPane = new JTextPane ();
        JScrollPane scroll = new JScrollPane ( textPane );
        scroll.setMinimumSize ( new Dimension ( 640, 480 ) );
        scroll.setPreferredSize ( new Dimension ( 640, 480 ) );
        try
        {
            textPane.setPage ( url );
        }
        catch ( IOException e )
        {
            textPane.setText ( I18n.format ( "versionInfoLoadFailure", url, e ) );
        }

        JOptionPane.showMessageDialog ( frame, // The parent frame
                                        new Object[]
                                        {
                                                I18n.format ( "versionUpdateNotPossibleInfo", toVersion, fromVersion ), scroll
                                        }
                                      );
    }

    @Override
    public final void reportUpdateFailure ( String fromVersion, String toVersion )
    {
        // nothing is reported in quiet mode
        if ( DxfFrameSwing.autoUpdate.getBooleanValue () )
        {
            return;
        }

        JOptionPane.showMessageDialog ( frame, // The parent frame
                                        new Object[]
                                        {
                                                I18n.format ( "versionNeedRestartBaseInfo", toVersion, fromVersion ), I18n.format ( "versionNeedRestartExtInfo", toVersion, fromVersion )
                                        }
                                      );
    }

    @Override
    public final void reportError ( String currentVersion, String newVersion, String jarName, Exception exception )
    {
        frame.showErrorMessage ( I18n.format ( "versionErrorNotFound", newVersion, currentVersion, jarName, exception.getLocalizedMessage () ) );
    }

    /**
     * Reports an I/O error during update
     *
     * @param currentVersion our current version
     * @param newVersion     the version we tried to download/install
     * @param jarName        our jar's name
     * @param ioError        the I/O error that occured
     */
    @Override
    public final void reportIoError ( String currentVersion, String newVersion, String jarName, IOException ioError )
    {
        frame.showErrorMessage ( I18n.format ( "versionErrorIO", newVersion, currentVersion, jarName, ioError.getLocalizedMessage () ) );
    }

    /**
     * Returns the arguments that the new version needs for launching.
     *
     * @return a string array containing the args.
     */
    @Override
    public final String[] getLaunchArgs ()
    {
        return frame.getLaunchArguments ();
    }
}
