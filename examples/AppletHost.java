// Stand-in for the browser: an example applet host for the viewer's applets (not part of the program).
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Example host that stands in for a browser: it shows an applet of the viewer in a frame.
 * Document and code base are the current folder, the parameters come from the command line,
 * status and documents are printed to standard output.
 *
 * <pre>java -cp "target/dxfviewer-swing.jar:target/lib/*" examples/AppletHost.java CLASS name=value ...</pre>
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

    /**
     * Names are compared ignoring case, so "WIDTH=640" on the command line answers
     * getParameter("width"); a name given twice keeps its last value.
     */
    private final Map<String, String> parameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final URL base;
    private Applet applet;

    AppletHost(URL base) {
        this.base = base;
    }

    public static void main(String[] args) throws Exception {
        // The absolute current folder, as a file URL, is both the document base and the code base.
        AppletHost host = new AppletHost(new File("").getAbsoluteFile().toURI().toURL());
        // args[0] is the applet class; each later argument is split at its first '=', so
        // "title=a=b" gives the value "a=b", and an argument with no '=' throws here.
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            host.parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        // The stub is set before init, so the applet can read its parameters and bases when init
        // runs.
        host.applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        host.applet.setStub(host);
        Frame frame = new Frame(args[0]);
        frame.add(host.applet);
        // Without width or height parameters the frame is 800 x 600; "width=1024" alone gives 1024
        // x 600.
        frame.setSize(Integer.parseInt(host.parameters.getOrDefault("width", "800")),
                Integer.parseInt(host.parameters.getOrDefault("height", "600")));
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window stops and destroys the applet before the frame goes and the
                // JVM exits.
                host.applet.stop();
                host.applet.destroy();
                frame.dispose();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        host.applet.init();
        // validate after init and start lays out the components the applet added in them.
        host.applet.start();
        frame.validate();
    }

    // ---- AppletStub

    public boolean isActive() {
        // The hosted applet always counts as active.
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * Size requests from the applet are ignored.
     */
    public void appletResize(int width, int height) {
    }

    // ---- AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        // No applet is found by name; getApplets lists only the one hosted applet.
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument: " + url + " (" + target + ")");
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    /**
     * Streams are not stored: getStream returns null and getStreamKeys has no keys.
     */
    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
