/*
 * Checks for a newer published program version and, when it finds one, downloads, verifies and
 * installs the replacement jar. checkForUpdates starts a VersionFetcher on its own thread and
 * registers an UpdateChecker as its finish listener. taskFinished then works through a chain of
 * checks: an equal or older version, a matching no-update rule, a JVM that is too old or a jar
 * that cannot be written each stops the update. The host is asked before the download and again
 * before installing. An installed jar can be restarted at once in a new JVM process; otherwise a
 * shutdown hook copies the download over the jar.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * Automatically check for updates to the program.
 */
public final class UpdateChecker implements TaskFinishListener
{
    // constants ==============================================================

    private static final Pattern SLASH_PATTERN = Pattern.compile("/"); //$ANALYSIS-IGNORE

    // instance data ==========================================================

    private final UpdateHost host;


    // instance construction ==================================================

    /**
     * Creates a "checker" which checks for program updates.
     *
     * @param host    the host providing the environment for the updater
     */
    private UpdateChecker(final UpdateHost host)
    {
        this.host = host;
    } // UpdateChecker


    // implementation of public methods =======================================

    /**
     * Is invoked, when the version fetch has finished.
     *
     * @param task    the task which finished
     */
    @Override
    public final void taskFinished(final BackgroundTask task)
    {
        try
        {
            // Everything thrown in this block, from throwIfFailed onward, is caught at the bottom
            // and only logged as a warning.
            task.throwIfFailed();

            final String updateVersion = (
                (VersionFetcher)task).getVersion();
            final String needVersion = (
                (VersionFetcher)task).getMinjvm();

            // A null version, or one equal to the current version string, ends the check silently;
            // isNewerVersion decides for any other string.
            if (updateVersion == null ||
                host.getCurrentVersion().equals(updateVersion))
            {
                return;
            }

            if (!host.isNewerVersion(updateVersion))
            {
                Debug.standard("No newer version available (current: %0)",
                    host.getCurrentVersion());
                return;
            }


            Debug.standard("New version %0 available (current: %1)",
                updateVersion, host.getCurrentVersion());


            // check whether NOUPDATE is enabled

            URL noUpdateUrl;
            // A no-update rule for the running version takes precedence over any download: the
            // host is only pointed at the rule's page.
            if ((noUpdateUrl = ((VersionFetcher)task).
                findUpdateUrl()) != null)
            {
                Debug.standard(
                    "Have no-update URL: "+noUpdateUrl);
                host.openDownloadPage(
                    noUpdateUrl, host.getCurrentVersion(), updateVersion);
                return;
            }

            // check the JVM version
            if (needVersion != null)
            {
                // Both strings are parsed by Version. For example, a needed 1.8 against a running
                // 1.7.0_80 compares 8 with 7 in the second part, gives 1 and stops the update. A
                // version part that is not a number throws NumberFormatException, which ends in
                // the catch below.
                if (new Version(needVersion).compareVersions(
                    new Version(System.getProperty("java.version"))) > 0)
                {
                    Debug.error("Update not possible: JVM is too old :%0 "+
                        "(needed: %1)!",
                        System.getProperty("java.version"), needVersion);
                    return;
                }

                Debug.standard("Current JVM %0 is good enough (min: %1)",
                    System.getProperty("java.version"), needVersion);
            }

            // try to find the current jar file
            final File jarFile;
            // The jar must be found on the class path and be writable, because the update
            // overwrites it in place.
            if ((jarFile = findJarFile()) == null ||
                !jarFile.canWrite())
            {
                Debug.warning("No jar file access, cannot update!");
                return;
            }

            final boolean update;
            // If the host declines the download, nothing more happens.
            if ((update =
                host.prepareDownload(host.getCurrentVersion(),
                    updateVersion)))
            {
                final File tmp;


                // downloadUpdate returns a verified temporary jar, or null after reporting the
                // failure to the host.
                if ((tmp = downloadUpdate(host.getCurrentVersion(),
                    updateVersion, jarFile)) != null)
                {
                    final List<String> command;

                    // When no command can be built, the failure is reported, but the shutdown-hook
                    // copy below is still registered.
                    if ((command = buildCommand(jarFile)) == null)
                    {
                        host.reportUpdateFailure(host.getCurrentVersion(),
                            updateVersion);
                    }
                    else
                    {
                        final boolean install;

                        // The copy over the running jar is tried only when the host allows
                        // installing now. A refused install, or a copy that returns false, falls
                        // through to the shutdown hook.
                        if ((install =
                            host.isInstallAllowed(host.getCurrentVersion(),
                                updateVersion)) &&
                            writeStreamToFile2(
                                new FileInputStream(tmp), jarFile))
                        {
                            // The jar now holds the new version, so the temporary copy is removed
                            // when the JVM exits.
                            tmp.deleteOnExit();

                            final String[] optional;

                            // Null launch arguments mean the new version is not started; the
                            // method then returns with the jar already replaced.
                            if ((optional = host.getLaunchArgs()) != null)
                            {
                                command.addAll(CollectionUtils.listOf((Object[]) optional));
                                Process process;
                                // Both output streams of the child are drained on their own
                                // threads so the child cannot block on a full pipe. This thread
                                // then waits for the child to end and exits the program with
                                // status 0.
                                StreamDrainer.drain(
                                    (process = new ProcessBuilder(
                                        command.toArray(
                                            new String[command.size()])).start()).getInputStream());
                                StreamDrainer.drain(process.getErrorStream());
                                process.waitFor();
                                System.exit(0);
                            }
                            // Returning here skips the shutdown hook, since the jar already holds
                            // the new version.
                            return;
                        }
                    }
                    // copy the downloaded jar over the running one when the program exits
                    Runtime.getRuntime().addShutdownHook(
                        new Thread(
                            new DeferredCopy(this, tmp, jarFile)));
                }
                return;
            }
        }
        catch (final Throwable throwable)
        {
            Debug.warning(throwable);
        }
    } // taskFinished


    // implementation helpers =================================================

    private static List<String> buildCommand(final File jarFile)
    {
        // Builds java -mx<bytes> -jar <jar> using the launcher under java.home, passing the
        // current maxMemory value; for example, 268435456 gives -mx268435456. It returns a mutable
        // list because taskFinished appends the launch arguments. Any failure is logged and yields
        // null.
        try
        {
            final List<String> command = new LinkedList<String>();

            String property;

            if ((property =
                System.getProperty("java.home")) == null)
            {
                return null;
            }

            command.add(
                property + File.separator + "bin" + File.separator +
                    "java");
            command.add("-mx"+Runtime.getRuntime().maxMemory());
            command.add("-jar");
            command.add(jarFile.toString());
            return
                command;
        }
        catch (final Throwable throwable)
        {
            Debug.error(throwable);
        }
        return
            null;
    } // buildCommand


    /**
     * Copies the stream into the file, first creating any missing parent directories, and closes
     * both streams once copying has started. Returns false when the directories cannot be made or
     * when no byte was copied; in the second case the file has still been created or truncated to
     * empty. I/O errors go to the caller.
     */
    static boolean writeStreamToFile2(final InputStream inputStream,
        final File file)
        throws IOException
    {
        Debug.trace("writeStreamToFile(???, "+file+")");
        if (!file.getParentFile().isDirectory())
        {
            if (!file.getParentFile().mkdirs())
            {
                return false;
            }
        }

        final byte[] buffer = new byte[4096];
        int read;
        int   total = 0;

        OutputStream output =
            new FileOutputStream(file);

        try
        {
            // The loop stops at end of stream (-1) and also on a zero-byte read.
            while ((read = inputStream.read(buffer)) > 0)
            {
                output.write(buffer, 0, read);

                total += read;
            }
        }
        finally
        {
            inputStream.close();
            output.close();
        }
        return
            total <= 0 ?
                false :
                true;
    } // writeStreamToFile2


    /**
     * Accepts the file only if it opens as a jar and every non-directory entry outside the top
     * level of META-INF carries all the certificates that sign this class's own code. If the
     * running code has no signers, every such entry is rejected. Failures to open or read the file
     * count as not a jar.
     */
    private static boolean isJarFile(final File file)
    {
        // the update takes the place of the program: each of its entries must be
        // signed by the signers of the running program
        final Certificate[] signers =
            UpdateChecker.class.getProtectionDomain().getCodeSource().getCertificates();
        try
        {
            // The true flag turns on signature verification for entries read through this JarFile.
            final JarFile jar = new JarFile(file, true);
            try
            {
                final byte[] buffer = new byte[4096];
                for (final JarEntry entry : Collections.list(jar.entries()))
                {
                    // reading an entry whole checks it against its signature
                    final InputStream input = jar.getInputStream(entry);
                    while (input.read(buffer) != -1)
                    {
                    }
                    input.close();
                    // The pattern covers files directly inside META-INF, such as the manifest and
                    // signature files, but not files in its subdirectories.
                    if (!entry.isDirectory() && !entry.getName().matches("META-INF/[^/]*") &&
                        (signers == null || entry.getCertificates() == null ||
                            !Arrays.asList(entry.getCertificates()).containsAll(Arrays.asList(signers))))
                    {
                        Debug.warning("Not signed by the program's signers: "+file);
                        return
                            false;
                    }
                }
            }
            finally
            {
                jar.close();
            }
        }
        catch (final IOException ioException)
        {
            Debug.warning("Not a jar: "+file);
            return
                false;
        }
        return
            true;
    } // isJarFile


    /**
     * Downloads from the host's update URL into a temporary file and returns that file only when
     * it holds data and passes isJarFile. In every other case, including a null update URL, it
     * returns null. URL and missing-file errors go to reportError and other I/O errors to
     * reportIoError; the two IOException subclasses must be caught before IOException itself.
     */
    private File downloadUpdate(final String oldVersion,
        final String newVersion, final File file)
    {
        String updateUrl =
            host.getUpdateUrl();

        Debug.standard("updateUrl="+updateUrl);

        try
        {
            if (updateUrl != null)
            {
                URL url = new URL(updateUrl);

                Debug.standard(
                    "Trying update of jar file "+file+"...");

                InputStream inputStream =
                        url.openStream();
                // The suffix has no dot, so the temporary name is the jar name, followed by a
                // generated number and then jar.
                File tmp =
                    File.createTempFile(file.getName(), "jar");

                Debug.standard("tmp="+tmp);

                if (writeStreamToFile2(inputStream, tmp) &&
                    isJarFile(tmp))
                {
                    return tmp;
                }
            }
            Debug.standard(
                "Trying complete download...");

            // No package URL exists, so this path only logs and leads to the null return.
            final String packageUrl = null;

            updateUrl = packageUrl;

            Debug.standard("packageUrl="+packageUrl);
        }
        catch (final MalformedURLException malformedURLException)
        {
            host.reportError(host.getCurrentVersion(), newVersion, updateUrl,
                malformedURLException);
        }
        catch (final FileNotFoundException fileNotFoundException)
        {
            host.reportError(host.getCurrentVersion(), newVersion, updateUrl,
                fileNotFoundException);
        }
        catch (final IOException ioException)
        {
            host.reportIoError(host.getCurrentVersion(), newVersion, updateUrl,
                ioException);
        }
        return
            null;
    } // downloadUpdate


    /**
     * Find the jar file which has been launched by the system.
     *
     * @return   the file pointing to the jar or <CODE>null</CODE> if no
     *           such file could be found
     */
    private File findJarFile()
    {
        try
        {
            String classPath;

            if ((classPath =
                System.getProperty("java.class.path")) == null)
            {
                return
                    null;
            }

            // split takes a regular expression, so the path separator is escaped with a backslash.
            final String separation =
                "\\" + File.pathSeparator;

            final String[] split =
                classPath.split(separation);

            for (int index = 0, len = split.length; index < len; index++)
            {
                final String current;

                // The first existing entry ending in the host's jar name wins; for example, with
                // jar name app.jar, both lib/app.jar and myapp.jar match.
                if ((current = split[index]).endsWith(
                    host.getJarName()))
                {
                    final File file;

                    if ((file = new File(current)).exists())
                    {
                        // The canonical form resolves relative class path entries and links to the
                        // real file.
                        return
                            file.getCanonicalFile();
                    }
                }
            }
        }
        catch (final Throwable throwable)
        {
            Debug.error(throwable);
        }
        return
            null;
    } // findJarFile

    /**
     * Returns at once: the fetch runs on a new thread, and the registered UpdateChecker acts once
     * the fetcher reports that it has finished.
     */
    public static void checkForUpdates(final UpdateHost host)
    {
        final VersionFetcher task;
        (task = new VersionFetcher(host)).addListener(
            new UpdateChecker(host));
        new Thread(task).start();
    }
} // class UpdateChecker
