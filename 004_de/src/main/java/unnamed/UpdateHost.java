package unnamed;

import java.io.IOException;
import java.net.URL;

/**
 * The host of the update handler is responsible for providing necessary
 * information for the update check and for reporting updates.
 */
public interface UpdateHost
{
    /**
     * Retrieve the current version. If the published version equals this
     * version, no update will be attempted.
     *
     * @return the version of the running program
     */
    public String getCurrentVersion();


    /**
     * Check whether the given version is newer than the current version.
     *
     * @param version the version string of the version to be checked.
     *
     * @return <code>true</code>, if <var>version</var> is newer (a higher
     * version number) than the current version.
     *
     * @see #getCurrentVersion()
     */
    public boolean isNewerVersion(String version);


    /**
     * Retrieve the URL of the version description. It is read line by line
     * for <code>VERSION</code>, <code>MINJVM</code> and
     * <code>NOUPDATE[...]</code> entries, and relative no-update URLs are
     * resolved against it.
     *
     * @return the URL of the version description
     */
    public String getDescriptionUrl();


    /**
     * Retrieve a direct link to the update jar. If this link downloads a
     * valid jar, it is used to update the program.
     *
     * @return the URL to download the jar, or <code>null</code>
     */
    public String getUpdateUrl();


    /**
     * Retrieve the jar name. It is used to find the running jar file in the
     * class path.
     *
     * @return the name of the installation jar
     */
    public String getJarName();

    /**
     * Called when the version description contains a no-update URL for the
     * current version. In that case no automatic update takes place.
     *
     * @param   updateUrl           the no-update URL
     * @param   oldVersion          the old version
     * @param   newVersion          the published version
     */
    public void openDownloadPage(URL updateUrl, String oldVersion, String newVersion);


    /**
     * Return whether the update should be downloaded.
     *
     * @param   oldVersion  the old version
     * @param   newVersion  the version to be updated to
     *
     * @return  <code>true</code>, when the update should take place
     */
    public boolean prepareDownload(String oldVersion, String newVersion);


    /**
     * Return whether the new version should be installed now. Otherwise it is
     * installed when the program exits.
     *
     * @param   oldVersion  the old version
     * @param   newVersion  the version to be updated to
     *
     * @return  <code>true</code>, when the new version should be installed now
     */
    public boolean isInstallAllowed(String oldVersion, String newVersion);


    /**
     * Called when the command to start the new version could not be built.
     *
     * @param   oldVersion  the old version
     * @param   newVersion  the version to be updated to
     */
    public void reportUpdateFailure(String oldVersion, String newVersion);


    /**
     * Report any error which occured during the download of the update.
     *
     * @param   oldVersion  the old version
     * @param   newVersion  the version to be updated to
     * @param   updateUrl   the update url
     * @param   error       the error which occured
     */
    public void reportError(String oldVersion, String newVersion, String updateUrl, Exception error);

    /**
     * Report any I/O error which occured during the download of the update.
     *
     * @param   oldVersion  the old version
     * @param   newVersion  the version to be updated to
     * @param   updateUrl   the update url
     * @param   error       the error which occured
     */
    public void reportIoError(String oldVersion, String newVersion,
        String updateUrl, IOException error);


    /**
     * Return additional command line arguments which should be used when
     * starting the new jar file.
     *
     * @return an array of additional command line arguments which should be
     *          used when calling the new jar file. If <code>null</code> is
     *          returned, the new version is not started.
     */
    public String[] getLaunchArgs();
}
