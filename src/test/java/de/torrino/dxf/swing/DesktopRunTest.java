package de.torrino.dxf.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The desktop viewer run in a process of its own, as its user starts it: the test modes, closing, the next start. */
class DesktopRunTest {

  @TempDir
  static Path dir;

  @BeforeAll
  static void writeTheDrawing() throws Exception {
    // the self test searches "text" and expects 14 matches; tiny.ttf, beside the drawing, draws them
    Files.copy(DesktopRunTest.class.getResourceAsStream("/fonts/tiny.ttf"), dir.resolve("tiny.ttf"));
    StringBuilder dxf = new StringBuilder("0\nSECTION\n2\nTABLES\n0\nTABLE\n2\nSTYLE\n0\nSTYLE\n2\nSTANDARD\n70\n0\n3\n"
        + "tiny.ttf\n0\nENDTAB\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n");
    for (int i = 0; i < 14; i++)
      dxf.append("0\nTEXT\n8\n0\n10\n" + i + "\n20\n" + i + "\n40\n1\n1\ntext\n");
    Files.writeString(dir.resolve("texts.dxf"), dxf + "0\nENDSEC\n0\nEOF\n");
  }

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

  @Test
  void selfTestRunsOnTheLoadedFileAndEnds() throws Exception {
    // each step must pass: the last one ends the program
    run("selftest", DxfViewerSwing.class, "-selftest", "texts.dxf");
  }

  @Test
  void speedTestReportsTheTimeOfEachRedraw() throws Exception {
    Matcher report = Pattern.compile("Overall time for (\\d+) draws").matcher(
        run("speedtest", DxfViewerSwing.class, "-speedtest", "texts.dxf"));
    assertTrue(report.find());
    assertTrue(Integer.parseInt(report.group(1)) > 0);
  }

  /** Starts the viewer, prints the window's bounds and the screen's, moves the window and closes it. */
  public static class StartAndClose {
    public static void main(String[] args) throws Exception {
      DxfViewerSwing.main(new String[0]);
      SwingUtilities.invokeAndWait(() -> {
        for (Frame f : Frame.getFrames())
          if (f instanceof DxfFrameSwing) {
            System.out.println("window " + f.getBounds() + " screen "
                + GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            f.setBounds(30, 40, 500, 400);
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
          }
      });
    }
  }

  static Rectangle[] bounds(String output) {
    Matcher m = Pattern.compile("x=(-?\\d+),y=(-?\\d+),width=(\\d+),height=(\\d+)").matcher(output);
    Rectangle[] r = new Rectangle[2];
    for (int i = 0; i < 2 && m.find(); i++)
      r[i] = new Rectangle(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
          Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
    return r;
  }

  @Test
  void closingTheWindowEndsTheViewerThatOpensFittingTheScreenAndThenAsItWasClosed() throws Exception {
    Rectangle[] first = bounds(run("close", StartAndClose.class));
    assertTrue(first[1].contains(first[0]), first[0] + " on " + first[1]);
    assertEquals(new Rectangle(30, 40, 500, 400), bounds(run("close", StartAndClose.class))[0]);
  }
}
