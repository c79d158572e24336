package unnamed;

import de.torrino.util.measure.PhysicalLength;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Configuration values and small helpers shared by the viewer and the applet.
 * A value is looked up first among the values set by {@link #setBoolean}, then among the
 * parameters of the running applet (if any), then among the system properties.
 */
public final class Config {

    private static Applet applet;

    private static final Map overrides = new HashMap();

    private static final List errorListeners = new LinkedList();

    private static ClassLoader classLoader = Config.class.getClassLoader();

    /** An observer for drawing images that are loaded already. */
    public static final java.awt.image.ImageObserver IMAGE_OBSERVER = new java.awt.Canvas();

    private Config() {
    }

    public static synchronized Applet getApplet() {
        return applet;
    }

    public static synchronized void setApplet(Applet theApplet) {
        applet = theApplet;
    }

    private static ExceptionCatchingEventQueue eventQueue;

    /**
     * Hands the errors thrown while dispatching AWT events to the listener. The catching event
     * queue is pushed on the first call.
     */
    public static synchronized void setEventExceptionHandler(EventErrorListener listener) {
        if (eventQueue == null) {
            eventQueue = new ExceptionCatchingEventQueue();
        }
        eventQueue.addErrorListener(listener);
    }

    /**
     * The system properties as key/value pairs, ordered by key.
     */
    public static List getSystemProperties() {
        List result = new LinkedList();
        for (String key : new java.util.TreeSet<String>(System.getProperties().stringPropertyNames())) {
            result.add(IterablePair.of(key, System.getProperty(key)));
        }
        return result;
    }

    /**
     * Takes the settings of an applet: its parameters are read from now on.
     */
    public static void load(Applet theApplet) {
        setApplet(theApplet);
    }

    /**
     * Returns whether the program runs with the restricted rights of an applet.
     */
    public static boolean isRestricted() {
        return isStandalone();
    }

    /**
     * Returns whether the program runs inside an applet: the viewer frame then shows no low memory
     * hint and never ends the process.
     */
    public static boolean isStandalone() {
        return getApplet() != null;
    }

    public static String getString(String key, String defaultValue) {
        String value;
        synchronized (Config.class) {
            value = (String) overrides.get(key);
        }
        if (value == null) {
            final Applet a = getApplet();
            if (a != null) {
                try {
                    value = a.getParameter(key);
                } catch (RuntimeException e) {
                    // no applet context (yet)
                }
            }
        }
        if (value == null) {
            value = getSystemProperty(key);
        }
        return value == null ? defaultValue : value;
    }

    private static String getSystemProperty(String key) {
        try {
            return System.getProperty(key);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        final String value = getString(key, null);
        return value == null ? defaultValue : Boolean.valueOf(value.trim());
    }

    /**
     * Reads a boolean from the system properties alone.
     */
    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        final String value = getSystemProperty(key);
        return value == null ? defaultValue : Boolean.valueOf(value.trim());
    }

    /**
     * Sets the value of a key that has no value yet.
     */
    public static synchronized void setDefault(String key, boolean value) {
        if (getString(key, null) == null) {
            setBoolean(key, value);
        }
    }

    public static synchronized void setBoolean(String key, boolean value) {
        overrides.put(key, String.valueOf(value));
    }

    public static int getInt(String key, int defaultValue) {
        final String value = getString(key, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLong(String key, long defaultValue) {
        final String value = getString(key, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double getDouble(String key, double defaultValue) {
        final String value = getString(key, null);
        try {
            return value == null ? defaultValue : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getFloat(String key, float defaultValue) {
        return (float) getDouble(key, defaultValue);
    }

    /**
     * Reads a color given as a number, e.g. {@code #ff8000} or {@code 0xff8000}.
     */
    public static Color getColor(String key, Color defaultValue) {
        final String value = getString(key, null);
        try {
            return value == null ? defaultValue : Color.decode(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Prints a debug message, or the stack trace of a Throwable, to System.err when the
     * setting "debug" is true.
     */
    public static void debug(Object message) {
        if (getBoolean("debug", false)) {
            if (message instanceof Throwable) {
                ((Throwable) message).printStackTrace();
            } else {
                System.err.println(message);
            }
        }
    }

    /**
     * Compares len bytes of a from offset aOff with those of b from offset bOff.
     */
    public static boolean equalBytes(byte[] a, int aOff, byte[] b, int bOff, int len) {
        for (int i = 0; i < len; i++) {
            if (a[aOff + i] != b[bOff + i]) {
                return false;
            }
        }
        return true;
    }

    public static List asList(Object[] array) {
        return java.util.Arrays.asList(array);
    }

    /**
     * Compares text with a pattern in which '*' stands for any characters and '?' for one.
     */
    public static boolean globEquals(String pattern, String text) {
        return globEquals(pattern, 0, text, 0);
    }

    private static boolean globEquals(String pattern, int p, String text, int t) {
        while (p < pattern.length()) {
            final char c = pattern.charAt(p);
            if (c == '*') {
                for (int i = text.length(); i >= t; i--) {
                    if (globEquals(pattern, p + 1, text, i)) {
                        return true;
                    }
                }
                return false;
            }
            if (t >= text.length() || (c != '?' && c != text.charAt(t))) {
                return false;
            }
            p++;
            t++;
        }
        return t == text.length();
    }

    /**
     * Loads an image from the class path; null if there is none.
     */
    public static java.awt.Image loadImage(String name) {
        final URL url = getResource(name);
        return url == null ? null : java.awt.Toolkit.getDefaultToolkit().getImage(url);
    }

    public static java.awt.Cursor createCustomCursor(javax.swing.Icon icon, Color textColor, String label,
                                                     java.awt.Cursor fallback) {
        return createCustomCursor(icon, textColor, null, label, fallback);
    }

    /**
     * Creates a cursor showing the icon, with the text below it in textColor, named label. Where
     * the system allows no custom cursors, fallback is returned.
     */
    public static java.awt.Cursor createCustomCursor(javax.swing.Icon icon, Color textColor, String text,
                                                     String label, java.awt.Cursor fallback) {
        try {
            final java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
            final java.awt.Dimension size = toolkit.getBestCursorSize(icon.getIconWidth(), icon.getIconHeight());
            if (size.width <= 0 || size.height <= 0) {
                return fallback;
            }
            final BufferedImage image = createImage(size.width, size.height);
            final java.awt.Graphics g = image.getGraphics();
            icon.paintIcon(null, g, 0, 0);
            if (text != null) {
                g.setColor(textColor);
                g.drawString(text, 0, size.height - 1);
            }
            g.dispose();
            return toolkit.createCustomCursor(image,
                    new java.awt.Point(icon.getIconWidth() / 2, icon.getIconHeight() / 2), label);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static boolean isWindows() {
        final String os = getSystemProperty("os.name");
        return os != null && os.toLowerCase(Locale.ENGLISH).startsWith("windows");
    }

    /**
     * Returns the name of a class without its package.
     */
    public static String nameOf(Class type) {
        final String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Returns the luminance of a color, between 0 (black) and 1 (white).
     */
    public static float luminance(Color c) {
        return (0.299f * c.getRed() + 0.587f * c.getGreen() + 0.114f * c.getBlue()) / 255f;
    }

    /**
     * Returns the brightness of a color, between 0 (black) and 1 (white).
     */
    public static double brightness(Color c) {
        return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
    }

    public static String stackTraceOf(Throwable t) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static BufferedImage createImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * An image of the given transparency (a {@link java.awt.Transparency} constant): opaque images
     * need no alpha channel.
     */
    public static BufferedImage createImage(int width, int height, int transparency) {
        return transparency == java.awt.Transparency.OPAQUE
                ? new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB) : createImage(width, height);
    }

    public static URL getResource(String name) {
        return Config.class.getResource(name);
    }

    public static synchronized void registerErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Hands an error to the registered error listeners, or prints it when there are none.
     */
    public static void reportError(Throwable t) {
        final Object[] listeners;
        synchronized (Config.class) {
            listeners = errorListeners.toArray();
        }
        if (listeners.length == 0) {
            t.printStackTrace();
        }
        for (int i = 0; i < listeners.length; i++) {
            ((ErrorListener) listeners[i]).onError(t);
        }
    }

    /**
     * Reads a length such as {@code 2.5mm}.
     */
    public static PhysicalLength getLength(String key, PhysicalLength defaultValue) {
        final String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return PhysicalLength.fromString(value, Locale.ENGLISH);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static PhysicalLength getPhysicalLength(String key, PhysicalLength defaultValue) {
        return getLength(key, defaultValue);
    }

    public static URL getIconUrl(String name) {
        return getResource(name);
    }

    public static Image getImage(String name) {
        return loadImage(name);
    }

    /**
     * Reads a text resource from the class path, empty when there is none (its caller,
     * TrueTypeFont, reads an empty text as no resource).
     */
    public static String readResourceText(String name) {
        try (InputStream in = Config.class.getResourceAsStream(name)) {
            if (in == null) {
                return "";
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static BufferedImage createCompatibleImage(int width, int height) {
        if (GraphicsEnvironment.isHeadless()) {
            return createImage(width, height);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().createCompatibleImage(width, height);
    }

    /**
     * Puts an image on the system clipboard, as the view copy of the viewer and applet.
     */
    public static void store(Image image) {
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new de.torrino.dxf.swing.ImageTransferable(image, (byte) 0), null);
    }

    public static void releaseImage(Image image) {
        if (image != null) {
            image.flush();
        }
    }

    /**
     * Paints a component into a new image of its size.
     */
    public static BufferedImage captureComponent(Component c) {
        final BufferedImage image = createImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()));
        final Graphics2D g = image.createGraphics();
        try {
            c.paint(g);
        } finally {
            g.dispose();
        }
        return image;
    }

    public static FontMetrics getMetrics(Font f) {
        final Graphics2D g = createImage(1, 1).createGraphics();
        try {
            return g.getFontMetrics(f);
        } finally {
            g.dispose();
        }
    }

    public static boolean regionEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        return aOffset + length <= a.length && bOffset + length <= b.length
                && equalBytes(a, aOffset, b, bOffset, length);
    }

    public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        return regionEquals(a, aOffset, b, bOffset, length);
    }

    public static boolean matches(String pattern, String name) {
        return globEquals(pattern, name);
    }

    public static boolean isCaseInsensitiveFileSystem() {
        return isWindows() || new java.io.File("A").equals(new java.io.File("a"));
    }

    /**
     * Returns the class loader for classes and resources, which includes the libraries added by
     * {@link #addLibraries(URL[])}.
     */
    public static synchronized ClassLoader getClassLoader() {
        return classLoader;
    }

    public static ClassLoader getExtensionClassLoader() {
        return getClassLoader();
    }

    /**
     * Adds libraries to the class loader returned by {@link #getClassLoader()}.
     */
    public static synchronized void addLibraries(URL[] urls) {
        classLoader = new java.net.URLClassLoader(urls, classLoader);
    }

    /**
     * Returns whether the platform default of the options that differ on Mac OS X (inverted
     * mouse wheel, no file preview) is on, i.e. whether the program runs on Mac OS X.
     */
    public static boolean isDefaultEnabled() {
        final String os = getSystemProperty("os.name");
        return os != null && os.toLowerCase(Locale.ENGLISH).startsWith("mac os x");
    }

  /**
   * "%0" to "%9" insert describe(args[n]), and "%%" gives "%". A "%" before any other character is
   * kept as is. Only one digit is read, so "%12" is argument 1 then "2". A trailing lone "%" is
   * dropped, and an index past args gives "<%n missing>".
   */
  public static String format(final Object pattern, final Object... args) {
    String chars = pattern.toString();
    StringBuilder sb = new StringBuilder();
    char ch;
    boolean lastWidth = false;
    int length = chars.length();
    for (int i = 0; i < length; i++) {
      ch = chars.charAt(i);
      if (lastWidth) {
        lastWidth = false;
        if ('0' <= ch && ch <= '9') {
          int argNumber = ch - '0';
          if (argNumber >= args.length)
            sb.append("<%").append(ch).append(" missing>");
          else
            sb.append(describe(args[argNumber]));
        } else if (ch == '%')
          sb.append(ch);
        else
          sb.append('%').append(ch);
      } else if (ch == '%') {
        lastWidth = true;
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Control characters, such as the NUL separators of a cache key, are written as "\\0" or
   * "\\uXXXX", so "a\0b" gives "a\\0b".
   */
  public static String makePrintable(final String s) {
    final StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      final char ch = s.charAt(i);
      if (ch == 0) sb.append("\\0");
      else if (ch < ' ') sb.append(String.format("\\u%04x", (int) ch));
      else sb.append(ch);
    }
    return sb.toString();
  }

  public static String describe(final Object a) {
    return describeNested(a, "{", ",", "}", "");
  }

  /**
   * Null gives "<null>". An array gives "{a,b}" with nested arrays recursed, and anything else
   * uses toString().
   */
  private static String describeNested(final Object a, final String open, final String delimiter,
                                       final String close, final String prefix) {
    final StringBuilder sb = new StringBuilder();
    if (a == null) return "<null>";
    final Class<?> cl = a.getClass();
    if (cl.isArray()) {
      if ((sb.append(open)) != null) {
        if (cl.getComponentType().isPrimitive()) {
          Class<?> compType = cl.getComponentType();
          if (compType == Integer.TYPE) {
            int[] cast = (int[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          } else if (compType == Short.TYPE) {
            short[] cast = (short[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          } else if (compType == Byte.TYPE) {
            byte[] cast = (byte[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          } else if (compType == Long.TYPE) {
            long[] cast = (long[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          } else if (compType == Character.TYPE) {
            char[] cast = (char[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          } else if (compType == Boolean.TYPE) {
            boolean[] cast = (boolean[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          } else if (compType == Float.TYPE) {
            float[] cast = (float[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          } else if (compType == Double.TYPE) {
            double[] cast = (double[]) a;
            for (int i = 0; i < cast.length; i++) {
              sb.append(cast[i]);
              if (i != cast.length - 1) sb.append(delimiter);
            }
          }
        } else {
          Object[] cast = (Object[]) a;
          for (int i = 0; i < cast.length; i++) {
            sb.append(describeNested(cast[i], prefix + open, prefix + delimiter, prefix + close, prefix));
            if (i != cast.length - 1) sb.append(delimiter);
          }
        }
      }
      sb.append(close);
    } else return a.toString();
    return sb.toString();
  }
}
