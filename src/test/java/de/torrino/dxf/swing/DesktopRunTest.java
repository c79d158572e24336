package de.torrino.dxf.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The desktop viewer run in a process of its own, as its user starts it: closing. */
class DesktopRunTest {

  @TempDir
  static Path dir;

  /** Runs the main in a new process with the user preferences under prefs; returns its output once it has ended with 0. */
  static String run(String prefs, Class<?> main, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-Djava.util.prefs.userRoot=" + dir.resolve(prefs), "-cp", System.getProperty("java.class.path"), main.getName()));
    command.addAll(List.of(args));
    Path out = dir.resolve("out.txt");
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
        .redirectOutput(out.toFile()).start();
    boolean ended = process.waitFor(60, TimeUnit.SECONDS);
    if (!ended) process.destroyForcibly().waitFor();
    String output = Files.readString(out);
    assertTrue(ended, "still running after 60 s: " + output);
    assertEquals(0, process.exitValue(), output);
    return output;
  }

  /** Starts the viewer and closes its window. */
  public static class StartAndClose {
    public static void main(String[] args) throws Exception {
      DxfViewerSwing.main(new String[0]);
      SwingUtilities.invokeAndWait(() -> {
        for (Frame f : Frame.getFrames())
          if (f instanceof DxfFrameSwing) {
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
          }
      });
    }
  }

  @Test
  void closingTheWindowEndsTheViewer() throws Exception {
    run("close", StartAndClose.class);
  }
}
