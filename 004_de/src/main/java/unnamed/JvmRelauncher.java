package unnamed;

import com.sun.management.OperatingSystemMXBean;

import de.torrino.util.debug.Debug;
import de.torrino.util.debug.StreamListener;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helper class to re-launch the current Java program in a new Java Virtual machine.
 */
public final class JvmRelauncher {
    /**
     * When set, debug output goes to standard output, but only while doRelaunch runs.
     */
    private static final boolean debugRestart = Config.getBoolean("debug.restart", false);

    /**
     * Properties whose names start with any of these are not passed to the child JVM. The
     * separator names are matched as prefixes too.
     */
    private static final String[] propertyPrefixes = {
            "file.",
            "java.",
            "line.separator",
            "os.",
            "path.separator",
            "sun.",
            "user."
    };

    /**
     * Re-launches the current Java program in a new Java Virtual machine,
     * if the current heap size limit is less than 75% of physical memory.
     * @param mainClass the main class from which to launch
     * @param args the main class's original command line argument array
     * @return {@code true} if the process was already restarted or the heap is already large enough,
     * {@code false} otherwise
     */
    public static boolean relaunchIfLowHeap(Class mainClass, String... args) {
        return doRelaunch(mainClass.getName(), 0.75, args);
    }

    /**
     * Matches "64bit", "64-bit" or "64 bit" in the lower-cased VM name.
     */
    private static final Pattern bitnessPattern = Pattern.compile("64.?bit");

    /**
     * Re-launches the current Java program in a new Java Virtual machine,
     * if the current heap size limit is less than the given fraction of physical memory.
     * @param mainClass the main class from which to launch
     * @param maxHeapFraction the fraction of physical memory to be used for the new process
     * @param args the main class's original command line argument array
     * @return {@code true} if the process was already restarted or the heap is already large enough,
     * {@code false} otherwise
     */
    private static boolean doRelaunch(String mainClass, double maxHeapFraction, String... args) {
        // The sink is added here and removed in finally, so it is also removed on every early
        // return.
        final StreamListener debugSink = debugRestart ? new StreamListener(System.out) : null;
        try {
            if (debugSink != null) {
                Debug.log(debugSink);
                Debug.setMask(127L);
            }

            if (Config.getBoolean("no.restart", false)) {
                // the environment says: don't restart
                return false;
            }

            try {
                // The child is started with this property set to true, which stops it from
                // relaunching itself again.
                if (Config.getBoolean("de.torrino.util.startup.Restarted", false)) {
                    // already relaunched
                    return true;
                }

                Runtime runtime = Runtime.getRuntime();

                long maxHeapSize = runtime.maxMemory();

                long physicalMemory = getPhysicalMemory();
                // Zero means the size is unknown. For example, 17179869184 bytes with fraction
                // 0.75 gives a target of 12884901888 bytes.
                if (physicalMemory <= 0L) {
                    // cannot determine physical memory
                    return false;
                }

                // currently maximum heap size is 75% of physical memory
                long maxMemory = (long) (physicalMemory * maxHeapFraction);

                // VMs which do not report 64 bits get a limited heap size
                final String javaVmName = System.getProperty("java.vm.name");
                boolean vm64Bit = javaVmName != null && bitnessPattern.matcher((javaVmName).toLowerCase()).find();
                if (!vm64Bit) {
                    // VMs that are not 64-bit are capped at 1500000000 bytes, whatever the
                    // physical memory.
                    maxMemory = Math.min(maxMemory, 1500000000L);
                }

                // True here means no relaunch is needed, because the current limit already meets
                // the target.
                if (maxMemory <= maxHeapSize) {
                    // maximum heap memory is high enough
                    return true;
                }

                List<String> commandLine = new LinkedList<>();

                String javaExecutable = findJavaExecutable();
                if (javaExecutable == null) {
                    // no launcher found
                    return false;
                }
                commandLine.add(javaExecutable);

                // add the heap size flag
                commandLine.add(String.format("-mx%d", maxMemory));

                // add the class path
                commandLine.add("-classpath");
                // The same class path and main class are reused, so the child runs the same
                // program with a larger heap.
                commandLine.add(System.getProperty("java.class.path"));

                // add relevant system properties
                addSystemProperties(commandLine);

                // add the original main class
                commandLine.add(String.format("-D%s=%s", "de.torrino.util.startup.Restarted", Boolean.toString(true)));
                // JVM options must come before the main class; anything after it is passed to the
                // program as arguments.
                commandLine.add(mainClass);

                // add the command line arguments passed in
                commandLine.addAll(CollectionUtils.listOf((Object[]) args));

                Debug.warning("Command line: %0", CollectionUtils.join(" ", commandLine));

                Process newProcess = new ProcessBuilder(commandLine).start();
                // Child output is copied on separate threads, so the child cannot block on a full
                // pipe while waitFor blocks this thread.
                StreamPump.startPumping(System.out, newProcess.getInputStream());
                StreamPump.startPumping(System.err, newProcess.getErrorStream());
                int exitStatus = newProcess.waitFor();
                // Status 0 ends this JVM with 0. Any other status is only logged, and the caller
                // carries on in the current process.
                if (exitStatus == 0) {
                    // success
                    System.exit(exitStatus);
                } else {
                    Debug.error("Original process exited with status %0", exitStatus);
                }
                return false;
            } catch (Throwable e) {
                // Any failure, including an interrupted waitFor, falls back to running in the
                // current JVM.
                Debug.error(e);
                return false;
            }
        } finally {
            if (debugSink != null) {
                Debug.unlog(debugSink);
            }
        }
    }

    /**
     * Every property not matching a listed prefix becomes a -D argument, with its value inserted
     * as is.
     */
    private static void addSystemProperties(Collection commandLine) {
        String[] names = System.getProperties().stringPropertyNames().toArray(new String[0]);
        nextProperty:
        for (String name : names) {
            for (String prefix : propertyPrefixes) {
                // The labeled continue skips the property as soon as any prefix matches.
                if (name.startsWith(prefix)) continue nextProperty;
            }
            commandLine.add(String.format("-D%s=%s", name, System.getProperty(name)));
        }
    }

    /**
     * Returns the amount of physical memory installed.
     * @return the amount of physical memory, in bytes
     */
    private static long getPhysicalMemory() {
        try {
            // Needs the com.sun.management bean. Any other implementation throws
            // ClassCastException and yields 0.
            OperatingSystemMXBean osBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            return osBean.getTotalPhysicalMemorySize();
        } catch (ClassCastException e) {
            Debug.error(e);
            return 0L;
        }
    }

    private static String findJavaExecutable() {
        String javaHome = System.getProperty("java.home");
        if (javaHome == null) {
            return null;
        }

        // directory where the java executable should be
        String javaDirName = javaHome + File.separatorChar + "bin";

        // name of the java executable
        String javaExecutableName = javaDirName + File.separatorChar + "java";

        if (Config.isWindows()) {
            // On Windows the launcher file name ends in .exe.
            javaExecutableName += ".exe";
        }

        // check the expected executable first
        final File javaExecutableFile = new File(javaExecutableName);
        if (javaExecutableFile.exists() && javaExecutableFile.canExecute()) {
            return javaExecutableName;
        }

        // otherwise search the bin directory
        final File javaDirectoryFile = new File(javaDirName);
        if (!javaDirectoryFile.exists() || !javaDirectoryFile.isDirectory()) {
            return null;
        }

        // Fallback: the first executable file named "java." with a single extension.
        for (File childFile : javaDirectoryFile.listFiles(new JavaExecutableFilter())) {
            if (childFile.canExecute()) {
                return childFile.getPath();
            }
        }
        return null;
    }

}
