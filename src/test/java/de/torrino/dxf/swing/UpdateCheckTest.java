package de.torrino.dxf.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.UpdateChecker;
import unnamed.UpdateHost;

/** The update check at the start: the version file read, and the update offered only when it is due. */
class UpdateCheckTest {

  /** The viewer's own callback decides; the version file is a local one, and no download is taken. */
  static final class LocalHost implements UpdateHost {
    final VersionCallback viewer = new VersionCallback(null);
    final String descriptionUrl;
    volatile Boolean newer;
    volatile String offered;
    volatile String updateUrl;
    volatile boolean installAsked;

    LocalHost(String descriptionUrl) { this.descriptionUrl = descriptionUrl; }
    public String getCurrentVersion() { return viewer.getCurrentVersion(); }
    public boolean isNewerVersion(String version) { return newer = viewer.isNewerVersion(version); }
    public String getDescriptionUrl() { return descriptionUrl; }
    public String getUpdateUrl() { return updateUrl; }
    // the classes folder stands on the test class path where the jar stands when the viewer runs
    public String getJarName() { return "classes"; }
    public boolean prepareDownload(String oldVersion, String newVersion) {
      offered = oldVersion + " -> " + newVersion;
      return updateUrl != null;
    }
    public void openDownloadPage(URL url, String oldVersion, String newVersion) {}
    public boolean isInstallAllowed(String oldVersion, String newVersion) { return !(installAsked = true); }
    public void reportUpdateFailure(String oldVersion, String newVersion) {}
    public void reportError(String oldVersion, String newVersion, String url, Exception error) {}
    public void reportIoError(String oldVersion, String newVersion, String url, IOException error) {}
    public String[] getLaunchArgs() { return null; }
  }

  /** Runs the check as the viewer's start does; returns the update offered, or null. */
  static String check(Path versionFile) throws Exception {
    return check(new LocalHost(versionFile.toUri().toString()));
  }

  static String check(LocalHost host) throws Exception {
    UpdateChecker.checkForUpdates(host);
    for (int i = 0; i < 500 && host.newer == null; i++)
      Thread.sleep(10);
    // the rest of the decision runs on the event thread after the version compare
    SwingUtilities.invokeAndWait(() -> {});
    assertNotNull(host.newer, "versions compared");
    return host.offered;
  }

  @Test
  void theVersionFileOfTheUpdateServerOffersTheNewerVersion() throws Exception {
    assertEquals("2.21.43 -> 2.22.1", check(Path.of("stubs/update-server/dxfviewer/version.txt")));
  }

  @Test
  void noUpdateIsOfferedForAnOlderVersionOrWhenTheJvmIsTooOld(@TempDir Path dir) throws Exception {
    // versions compare part by part as numbers: 2.21.9 is older than 2.21.43
    assertNull(check(Files.writeString(dir.resolve("older.txt"), "VERSION: 2.21.9\n")));
    assertNull(check(Files.writeString(dir.resolve("jvm.txt"), "VERSION: 2.22.1\nMINJVM: 99\n")));
  }

  @Test
  void anUpdateNotSignedByTheProgramsSignersIsNotInstalled(@TempDir Path dir) throws Exception {
    Path jar = dir.resolve("dxfviewer-swing.jar");
    try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
      out.putNextEntry(new JarEntry("de/torrino/dxf/swing/Update.class"));
      out.write(new byte[] {1, 2, 3});
    }
    LocalHost host = new LocalHost(Path.of("stubs/update-server/dxfviewer/version.txt").toUri().toString());
    host.updateUrl = jar.toUri().toString();
    assertEquals("2.21.43 -> 2.22.1", check(host));
    assertFalse(host.installAsked, "the unsigned download is refused before its install is offered");
  }
}
