/*
 * Swing panel that loads a DXF file on a background thread, shows a spinner or percentage label
 * while loading, then paints one cached rendering of the drawing sized to its aspect ratio times
 * the zoom. startLoad builds a 2D or 3D provider inside a Worker, and LoadCompletionHandler then
 * clears the image, notifies load-finished listeners and resets the size. The preferredSize and
 * image fields are lazy caches: reset, setZoom and forceImageRecreation null them, and the next
 * size query or paint rebuilds them. main builds the frame with zoom toggle buttons, a print
 * button, and a layer panel added once loading succeeds.
 */
package de.torrino.dxf.image.test;

import de.torrino.dxf.image.DxfImageProvider;
import de.torrino.dxf.image.DxfImageProvider2D;
import de.torrino.dxf.image.DxfImageProvider3D;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.i18n.I18n;
import unnamed.Callback;
import unnamed.Config;
import unnamed.Worker;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * This class provides a DxfImageProvider test.
 */
public class DxfImageProviderTest extends JPanel implements ProgressShower {

	static {
		// Runs before any instance exists, so I18n lookups can find the keys defined in
		// TestResourceBundle.
		I18n.addAppResourceBase("de.torrino.dxf.image.test.TestResourceBundle");
	}

	//------------------CONSTANTS---------------------------
	private static final boolean USE_3D =
			Config.getBoolean("dxfimg.use.3d", false);
	/**
	 * Shown one after another by showProgress() when no fraction is known; the index wraps modulo
	 * the array length.
	 */
	private static final String[] PROGRESS_FRAMES =
			new String[] {"-", "\\", "|", "/"};

	/**
	 * One toggle button per value is made in main; 100 is preselected to match the initial zoom of
	 * 1.0.
	 */
	private static final int[] ZOOM_LEVELS = {50, 75, 100, 125, 150, 200, 300, 400};
	private static final Color BACKGROUND_COLOR = Color.white;
	/**
	 * Pixel length of the longer side before zoom, and the square fallback size while no bounds
	 * are known.
	 */
	public static final int MAX_START_SIZE = 800;



	//------------------MEMBERS---------------------------

	/**
	 * The zoom factor (1.0 is 100%)
	 */
	private double zoom = 1.0;

	/**
	 * Written by the worker thread and read during painting, hence volatile; null while a load is
	 * running or after it failed.
	 */
	volatile DxfImageProvider provider;
	/**
	 * The buffered image.
	 */
	Image image;
	JLabel progressLabel;
	private int progressIndex;
	/**
	 * Raw collection guarded by synchronizing on itself in add, remove and fire.
	 */
	private Collection loadFinishedListeners = new LinkedList();
	/**
	 * Cached size; null means the next size query recomputes it.
	 */
	private Dimension preferredSize;


//------------------PUBLIC---------------------------

	public DxfImageProviderTest() {
		// The progress label is centred by glue on both axes and is only painted while no provider
		// exists.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box box;
		box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(progressLabel = new JLabel("0 %"));
		box.add(Box.createHorizontalGlue());
		add(Box.createVerticalGlue());
		add(box);
		add(Box.createVerticalGlue());
	}

	public void startLoad(final String path, final boolean paperSpace) {
		// Clearing the provider first makes paintChildren fall back to the progress label until
		// the new load finishes.
		this.provider = null;

		// The handler is given the finished worker and rethrows any failure from doWork.
		Callback callback = new LoadCompletionHandler(this);

		// start the thread
		new Thread(new Worker(callback) {
			protected final void doWork() throws Exception {
				DxfImageProvider prov;
				if (USE_3D) {
					prov = new DxfImageProvider3D(path, DxfImageProviderTest.this, paperSpace);
				} else {
					prov = new DxfImageProvider2D(path, DxfImageProviderTest.this, paperSpace);
				}
				prov.setBoundsAreForVisibleLayers(false);
				// Assigned only as the last step, so readers see either null or a fully configured
				// provider.
				DxfImageProviderTest.this.provider = prov;
			}
		}).start();
	}

	/**
	 * With bounds 400 wide and 200 high at zoom 1.5, the wider branch gives (800,
	 * round(800*200/400)) = (800, 400), scaled to 1200 x 600. Equal sides take the else branch and
	 * give 800 x 800 before zoom. The provider-less fallback ignores zoom and stays cached until
	 * reset.
	 */
	private Dimension computePreferredSize(DxfImageProvider provider) {
		if (preferredSize == null) {
			if (provider == null) {
				preferredSize = new Dimension(MAX_START_SIZE, MAX_START_SIZE);
			} else {
				Rectangle2D bounds = provider.getBounds();
				if (bounds == null) {
					preferredSize = new Dimension(MAX_START_SIZE, MAX_START_SIZE);
				} else {
					Point2D pdim;
					if (bounds.getWidth() > bounds.getHeight())
						pdim = new Point2D.Double(MAX_START_SIZE, Math.round(MAX_START_SIZE * bounds.getHeight() / bounds.getWidth()));
					else
						pdim = new Point2D.Double(Math.round(MAX_START_SIZE * bounds.getWidth() / bounds.getHeight()), MAX_START_SIZE);
					preferredSize = new Dimension(
							(int)Math.round(zoom * pdim.getX()),
							(int)Math.round(zoom * pdim.getY()));
				}
			}
			// Invalidating and setting the size lets the enclosing scroll pane lay out again with
			// the new dimensions.
			invalidate();
			setSize(preferredSize);
		}
		return preferredSize;
	}

	/**
	 * Resets the size of the painting component and ensures that the
	 * result is up-to-date.
	 */
	final void reset() {
		// Both caches are cleared together so the image is never drawn at a stale size, and the
		// size is rebuilt immediately.
		preferredSize = null;
		image = null;
		computePreferredSize(provider);
	}


	/**
	 * Adds a load finished listener.
	 */
	public void addLoadFinishedListener(LoadFinishedListener l) {
		synchronized (loadFinishedListeners) {
			loadFinishedListeners.add(l);
		}
	}

	/**
	 * Removes a previously added load finished listener.
	 * Multiple requests to remove a listener (that was removed before) will be ignored.
	 */
	public void removeLoadFinishedListener(LoadFinishedListener l) {
		synchronized (loadFinishedListeners) {
			loadFinishedListeners.remove(l);
		}
	}

	/**
	 * Fires a load-finished event to all registered listeners.
	 * The listeners are notified from a copy of the listener collection.
	 */
	protected void fireLoadFinished(DxfImageProvider prov) {
		Collection copy;

		synchronized (loadFinishedListeners) {
			// Listeners are called on a copy outside the lock, so a listener may add or remove
			// listeners without breaking the iteration.
			copy = new ArrayList(loadFinishedListeners);
		}

		for (Iterator it = copy.iterator(); it.hasNext();) {
			LoadFinishedListener listener = (LoadFinishedListener)it.next();
			listener.loadFinished(prov);
		}
	}

	
	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		// reset also clears the image, so the new zoom is rendered from scratch on the next paint.
		this.zoom = zoom;
		image = null;
		reset();
		invalidate();
		repaint();
	}

	// overrides of JComponent
	public Dimension getPreferredSize() {
		// All three size hints return the same value, so the layout can neither stretch nor shrink
		// the panel.
		return computePreferredSize(provider);
	}

	public Dimension getMaximumSize() {
		return computePreferredSize(provider);
	}

	public Dimension getMinimumSize() {
		return computePreferredSize(provider);
	}

	// overrides of ProgressShower
	public void showProgress() {
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				// progressIndex is only touched inside these event-thread runnables, so it needs
				// no locking.
				progressLabel.setText(PROGRESS_FRAMES[progressIndex]);
				progressIndex = (progressIndex + 1) % PROGRESS_FRAMES.length;
			}
		});
	}

	public void showProgress(final double progress) {
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				// A progress of 0.237 becomes round(23.7) = 24 and shows as "24%".
				int percentage = (int)Math.round(progress * 100.0);
				progressLabel.setText(Integer.toString(percentage) + "%");
			}
		});
	}

	public void showProgress(double current, double total) {
		showProgress(current / total);
	}

	public void showProgress(long current, long total) {
		// Casting before dividing avoids integer division, which would give 0 whenever current is
		// below total.
		showProgress(((double)current) / total);
	}

	protected void paintChildren(Graphics g) {
		DxfImageProvider prov = this.provider;

		if (prov == null) {
			super.paintChildren(g);
			return;
		}
		// The drawing is always drawn at the preferred size; any larger component area is simply
		// filled with the background colour.
		Dimension pref = computePreferredSize(prov);
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Rendering happens once and the result is reused by every later paint until a cache
		// reset.
		if (image == null)
			image = prov.getImage(pref.width, pref.height, BACKGROUND_COLOR);
		g.drawImage(image, 0, 0, pref.width, pref.height, this);
	}

	public void forceImageRecreation() {
		image = null;
		repaint();
	}

	public JToggleButton createZoomButton(int factor) {
		return new ZoomButton(factor);
	}

	public JComponent createLayerPanel() {
		// Assumes a loaded provider; main calls this only from a listener after checking that the
		// provider is non-null.
		return new LayerPanelSwing(provider.getLayerVisibilityManager());
	}

	public void doPrint() {
		// A local copy keeps the Printable on one provider even if a new load clears the field
		// meanwhile.
		final DxfImageProvider prov = provider;
		if (prov == null)
			return;
		final PrinterJob job = PrinterJob.getPrinterJob();
		final float strokeWidth = Config.getFloat("print.strokewidth", 0.01f);

		// Create the Printable object
		final Printable printable = new Printable() {
			public final int print(Graphics graphics,
						 PageFormat pageFormat,
						 int pageIndex) {
				// Only one page exists; any other index ends the job.
				if (pageIndex != 0)
					return Printable.NO_SUCH_PAGE;
				Rectangle2D bounds = new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(), pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
				System.out.println("bounds = " + bounds);
				Graphics2D g2d = (Graphics2D)graphics;
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				// Clipping to the imageable area and then translating to its corner lets the
				// provider draw from (0,0) with the page's width and height.
				g2d.setClip(bounds);
				// Line width comes from configuration, 0.01 by default.
				g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
				g2d.translate(bounds.getX(), bounds.getY());
				prov.print(g2d, bounds.getWidth(), bounds.getHeight(), Color.white);
				return Printable.PAGE_EXISTS;
			}
		};
		job.setPrintable(printable);
		job.setJobName("DXF print job");

		// Show the print dialog
		if (job.printDialog()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// Print the job if the user didn't cancel printing
				job.print();
			} catch (PrinterException pe) {
				JOptionPane.showMessageDialog(this, pe.getMessage(), "Error during print", JOptionPane.ERROR_MESSAGE);
				// The finally block still restores the default cursor after this early return.
				return;
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}


	// --- STATIC PART ----------------
	public static void main(String[] args) {
		if (args.length == 0) {
			System.err.println("Call with DXF file path argument! Use additional switch -P for paper space.");
			System.exit(1);
		}
		final JFrame t = new JFrame("DxfImageProvider Test Frame: " + args[0]);
		final DxfImageProviderTest panel = new DxfImageProviderTest();
		t.getContentPane().add(new JScrollPane(panel));

		// --- ZOOM BUTTONS ---
		final Box box = Box.createHorizontalBox();
		ButtonGroup bg = new ButtonGroup();
		box.add(Box.createHorizontalGlue());
		int i;
		JToggleButton but;
		for (i = 0; i < ZOOM_LEVELS.length; ++i) {
			box.add(but = panel.createZoomButton(ZOOM_LEVELS[i]));
			bg.add(but);
			// setSelected does not fire an ActionEvent, so this preselection does not call
			// setZoom.
			if (ZOOM_LEVELS[i] == 100) {
				but.setSelected(true);
			}
		}
		box.add(Box.createHorizontalStrut(16));
		final JButton printButton;
		box.add(printButton = new JButton("Print"));
		box.add(Box.createHorizontalGlue());

		t.getContentPane().add(box, BorderLayout.SOUTH);

		panel.addLoadFinishedListener(new LoadFinishedListener() {
			public final void loadFinished(DxfImageProvider provider) {
				if (provider != null) {
					// Only added on success; pack then grows the frame to fit the new panel.
					t.getContentPane().add(panel.createLayerPanel(), BorderLayout.EAST);
					t.pack();
					provider.setLayerColor("0", Color.magenta);
					// The cached image is dropped so the layer colour set just above shows on the
					// next paint.
					panel.forceImageRecreation();
				}
			}
		});
		printButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				panel.doPrint();
			}
		});

		t.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		t.pack();
		t.show();

		String path = null;
		boolean paperSpace = false;
		// A single argument is always the path; with more, "-P" anywhere sets paper space and
		// exactly one other argument must be the path.
		if (args.length > 1) {
			for (i = 0; i < args.length; ++i) {
				if ("-P".equals(args[i])) {
					paperSpace = true;
				} else if (path != null) {
					System.err.println("Cannot handle more than one path argument!");
					System.exit(1);
				} else
					path = args[i];
			}
		} else
			path = args[0];
		// Loading starts after the frame is shown, so the progress label is visible throughout.
		panel.startLoad(path, paperSpace);
	}

	public static interface LoadFinishedListener {
		/**
		 * Receives null when doWork failed, since the provider is assigned only as its last step.
		 */
		void loadFinished(DxfImageProvider provider);
	}

	private final class ZoomButton extends JToggleButton implements ActionListener {
		private final int zoomPercent;
		private DxfImageProviderTest owner = DxfImageProviderTest.this;

		public ZoomButton(int zoomPercent) {
			super(Integer.toString(zoomPercent) + "%");
			this.zoomPercent = zoomPercent;
			addActionListener(this);
		}

		public final void actionPerformed(ActionEvent e) {
			// For example, the 125 button sets a zoom of 1.25.
			owner.setZoom(0.01 * zoomPercent);
		}
	}

}
