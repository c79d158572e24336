/*
 * Hosts a Swing frame that shows DXF drawings in a Java3D canvas, with a status bar below it and a
 * layer panel on the right, and connects menu actions to loading, saving and image export. Loading
 * runs a FileLoadWorker on its own thread, which reads the drawing from a path or relative to a
 * base URL and hands it to the canvas. A callback registered on that worker then rebuilds the
 * layer panel's visibility manager from the canvas model and restores the cursor and progress.
 * Saving writes the canvas model's DxfFile back as text on the calling thread. Image export writes
 * a BufferedImage through an ImageIO writer on a worker thread. The fromUrl flag, set once in the
 * constructor, decides whether the File menu exists and how doLoad resolves names.
 */
package de.torrino.dxf.java3d;

import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.universe.SimpleUniverse;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.file.io.DxfTextFileWriter;
import de.torrino.dxf.model.java3d.Utilities;
import de.torrino.dxf.view.java3d.DxfViewCanvas;
import de.torrino.dxf.view.java3d.MouseOrbitBehaviorGroup;
import de.torrino.dxf.view.java3d.Java3DLayerVisibilityManager;
import de.torrino.dxf.view.java3d.MouseMoveZBehavior;
import de.torrino.dxf.view.java3d.MouseTranslateXYBehavior;
import de.torrino.dxf.view.java3d.PickListener;
import de.torrino.dxf.view.java3d.QuaternionRotateBehavior;
import de.torrino.dxf.view.java3d.RenderedImageHandler;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.i18n.LocalizedException;
import de.torrino.i18n.swing.RJCheckBoxMenuItem;
import de.torrino.i18n.swing.RJMenu;
import de.torrino.i18n.swing.RJMenuBar;
import unnamed.Callback;
import unnamed.Config;
import unnamed.Worker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageOutputStream;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.View;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.vecmath.Color3f;

/**
 * The main class for viewing DXF-Files with Java3D.
 */
public class DxfViewerJava3D extends JFrame implements ViewerConstantsJava3D, PickListener {
  /**
   * Created once in the constructor; the actions, the load worker and the pick dialog all reach
   * the drawing through this canvas and its model.
   */
  private DxfViewCanvas       canvas;
  /**
   * Each OptionsMenu adds itself here when it is built, and makeMenu builds two of them, so a
   * frame holds one for the menu bar and one for the popup.
   */
  private Collection<Object>  menus       = new LinkedList<Object>();
  private StatusBarJava3D     statusBar;
  /**
   * Parent directory of the last path given to doLoad in local mode; while it is null,
   * JFileChooser opens in its default directory.
   */
  private File                lastOpenDir = null;
  /**
   * Set by doSave and doSaveImage before the overwrite question, so it changes even when the user
   * then declines.
   */
  private File                lastSaveDir = null;

  /** a flag indicating whether we are loading from a URL */
  private boolean             fromUrl;
  /** the base Url if we are loading from one */
  private URL                 baseUrl;

  /**
   * Starts with a manager over no model; doLoad's callback replaces the manager after each load
   * that ends without an exception.
   */
  private LayerPanelSwing     layerPanel;

  /**
   * Read from Config with black as the default; bgColorAction can later store null here when the
   * color dialog is cancelled.
   */
  private Color               backgroundColor = Config.getColor("dxfviewer.bgcolor", Color.black);

  static {
    // register the application's resources
    I18n.addAppResourceBase("de.torrino.dxf.java3d.ResourceBundle");
    Config.getString("dxfviewer.imagesave.format", "JPEG");
  }

  /** open an existing file */
  private Action openAction = new ResourcedAction("miOpen") {
    // The chooser starts in lastOpenDir, and an approved file's path goes to doLoad, which returns
    // at once while the load continues on a background thread.
    public final void actionPerformed(ActionEvent ev) {
      JFileChooser     fs;
      int              state;

      fs    = new JFileChooser(getLastOpenDir(DxfViewerJava3D.this));
      state = fs.showOpenDialog(DxfViewerJava3D.this);

      if (state == JFileChooser.APPROVE_OPTION && fs.getCurrentDirectory() != null) {
        File f = fs.getSelectedFile();

        if (f != null) {
          doLoad(f.getPath());
        }
      }
    }
  };

  /** save an existing file */
  private Action saveAction = new ResourcedAction("miSave") {
    // The chooser starts in lastOpenDir rather than lastSaveDir; doSave asks before it overwrites
    // an existing file.
    public final void actionPerformed(ActionEvent ev) {
      JFileChooser     fs;
      int              state;

      fs    = new JFileChooser(getLastOpenDir(DxfViewerJava3D.this));
      state = fs.showSaveDialog(DxfViewerJava3D.this);

      if (state == JFileChooser.APPROVE_OPTION && fs.getCurrentDirectory() != null) {
        File f = fs.getSelectedFile();

        if (f != null) {
          doSave(f.getPath());
        }
      }
    }
  };

  /** close action, currently without effect */
  private Action closeAction = new ResourcedAction("miClose") {
    public final void actionPerformed(ActionEvent ev) {
    }
  };

  /** render the view into an image, show it and write it as JPEG */
  private Action printAction = new ResourcedAction("miPrint") {
    // Asks the canvas for a 1536 by 1024 render. The handler posts its work with invokeLater, so
    // the dialog and the file writing run on the event dispatch thread whichever thread delivers
    // the image.
    public final void actionPerformed(ActionEvent ev) {
      canvas.renderImage(1536, 1024, new RenderedImageHandler() {
        public final void handleRenderedImage(final BufferedImage image) {
          SwingUtilities.invokeLater(new Runnable() { public final void run() {
            JDialog dlg = new JDialog();
            JLabel lbl = new JLabel(new ImageIcon(image));
            dlg.getContentPane().add(lbl);
            dlg.pack();
            dlg.show();

            try {
              ImageWriter w = null;
              // Keeps the last writer the iterator returns for the jpg suffix and prints each one
              // it sees; with none registered, w stays null and nothing is written.
              for (Iterator i = ImageIO.getImageWritersBySuffix("jpg"); i.hasNext(); ) {
                w = (ImageWriter)i.next();
                System.out.println("writer = " + w);
              }
              if (w != null) {
                // The relative file name is resolved against the process working directory.
                // Emptied first, so an older, larger file keeps no tail behind the new image.
                RandomAccessFile raf = new RandomAccessFile(new File("bla.jpg"), "rw");
                raf.setLength(0);
                w.setOutput(new FileImageOutputStream(raf));
                w.write(image);
              }
            } catch (IOException e) { e.printStackTrace(); }
          } });
        }
      });
    }
  };

  /** exit the application */
  private Action exitAction = new ResourcedAction("miExit") {
    public final void actionPerformed(ActionEvent ev) {
      System.exit(0);
    }
  };

  /**
   * Opens a non-modal dialog showing the view's clip distances and policies. Apply copies the
   * fields back onto the same View, and Close only hides the dialog.
   */
  private Action viewParamAction = new ResourcedAction("miViewParam") {
    public final void actionPerformed(ActionEvent e) {
      final JDialog      dialog;
      Container          content;

      dialog = new JDialog(DxfViewerJava3D.this, "View Parameter");

      content = dialog.getContentPane();

      content.setLayout(new BorderLayout());

      JPanel pan = new JPanel(new GridLayout(0, 2));
      content.add(pan, BorderLayout.CENTER);

      // The dialog edits this live View directly, so Apply takes effect on the canvas at once.
      final View view = canvas.getView();

      final JTextField fFCD = new JTextField(Double.toString(view.getFrontClipDistance()));
      final JTextField fBCD = new JTextField(Double.toString(view.getBackClipDistance()));
      final JComboBox cFCP;
      final JComboBox cWRP;

      pan.add(new JLabel("Front Clip Distance:", SwingConstants.RIGHT));
      pan.add(fFCD);

      pan.add(new JLabel("Back Clip Distance", SwingConstants.RIGHT));
      pan.add(fBCD);

      cFCP = new JComboBox();
      cFCP.addItem(new ChoiceItem("VIRTUAL_EYE", View.VIRTUAL_EYE));
      cFCP.addItem(new ChoiceItem("PHYSICAL_EYE", View.PHYSICAL_EYE));
      cFCP.addItem(new ChoiceItem("VIRTUAL_SCREEN", View.VIRTUAL_SCREEN));
      cFCP.addItem(new ChoiceItem("PHYSICAL_SCREEN", View.PHYSICAL_SCREEN));
      {
        int i, p;
        // Preselects the entry whose View constant equals the current front clip policy; if none
        // matches, the first added entry stays selected.
        p = view.getFrontClipPolicy();

        for (i = 0; i < cFCP.getItemCount(); i++) {
          ChoiceItem ci = (ChoiceItem)cFCP.getItemAt(i);
          if (ci.value == p) {
            cFCP.setSelectedIndex(i);
            break;
          }
        }
      }
      pan.add(new JLabel("Clip Policy:", SwingConstants.RIGHT));
      pan.add(cFCP);

      cWRP = new JComboBox();
      cWRP.addItem(new ChoiceItem("VIRTUAL_WORLD", View.VIRTUAL_WORLD));
      cWRP.addItem(new ChoiceItem("PHYSICAL_WORLD", View.PHYSICAL_WORLD));
      {
        int i, p;
        // Same lookup for the window resize policy, with the same first-entry fallback.
        p = view.getWindowResizePolicy();

        for (i = 0; i < cWRP.getItemCount(); i++) {
          ChoiceItem ci = (ChoiceItem)cWRP.getItemAt(i);
          if (ci.value == p) {
            cWRP.setSelectedIndex(i);
            break;
          }
        }
      }
      pan.add(new JLabel("Window Resize Policy:", SwingConstants.RIGHT));
      pan.add(cWRP);

      JPanel btnPnl = new JPanel(new GridLayout(1, 2));

      JButton btnOk     = new JButton("Close");
      JButton btnApply  = new JButton("Apply");

      btnOk.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent ev) {
        dialog.setVisible(false);
      } });

      btnApply.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent ev) {
        try {
          // Text that does not parse leaves the distance unchanged and writes the current value
          // back into the field, so typing "abc" just restores the old number.
          view.setFrontClipDistance(Double.parseDouble(fFCD.getText()));
        } catch (NumberFormatException e) {
          fFCD.setText(Double.toString(view.getFrontClipDistance()));
        }
        try {
          view.setBackClipDistance(Double.parseDouble(fBCD.getText()));
        } catch (NumberFormatException e) {
          fBCD.setText(Double.toString(view.getBackClipDistance()));
        }
        ChoiceItem ci;
        ci = (ChoiceItem)cFCP.getSelectedItem();
        // One combo box choice sets both the front and the back clip policy, so after Apply the
        // two always match.
        view.setFrontClipPolicy(ci.value);
        view.setBackClipPolicy(ci.value);
        ci = (ChoiceItem)cWRP.getSelectedItem();
        view.setWindowResizePolicy(ci.value);
      } });

      btnPnl.add(btnApply);
      btnPnl.add(btnOk);

      pan.add(btnPnl, BorderLayout.SOUTH);

      dialog.pack();
      dialog.show();
    }
  };

  /** message log action, currently without effect */
  private Action msgLogAction = new ResourcedAction("miMsgLog") {
    public final void actionPerformed(ActionEvent ev) {
    }
  };

  /** select the background color in a dialog */
  private Action bgColorAction = new ResourcedAction("ppBgColor") {
    // Stores whatever the chooser returns, which is null on cancel. The canvas is updated only for
    // a non-null color, so a cancel leaves the canvas as it was but clears the stored color.
    public final void actionPerformed(ActionEvent ev) {
      setBackgroundColor2(DxfViewerJava3D.this,
                          JColorChooser.showDialog(DxfViewerJava3D.this, "Select Background Color", getBackgroundColor(DxfViewerJava3D.this)));
      if (getBackgroundColor(DxfViewerJava3D.this) != null) {
        canvas.setBackgroundColor(new Color3f(getBackgroundColor(DxfViewerJava3D.this)));
      }
    }
  };

  /**
   * A null docBase means local files. Otherwise fromUrl is true, the File menu is left out, and
   * names passed to doLoad are resolved against docBase.
   */
  public DxfViewerJava3D(URL docBase) {
    // The frame is created on the graphics configuration SimpleUniverse prefers.
    super("Visor DXF", SimpleUniverse.getPreferredConfiguration());

    new HashPrintRequestAttributeSet();

    Container  c = getContentPane();

    // Popups and tooltips are made heavyweight so they are drawn above the heavyweight Java3D
    // canvas instead of being hidden behind it.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

    setResizable(true);

    JPanel    p = new JPanel(new BorderLayout());

    c.add(p, BorderLayout.CENTER);

    fromUrl  = docBase != null;
    baseUrl  = docBase;

    // Built before the canvas because the canvas constructor receives it.
    statusBar = new StatusBarJava3D(this,
                                    I18n.format("appVersion", new String[] { "2.00.00 (prerelease)" }, null),
                                    "support@viewer.example");

    p.add(statusBar, BorderLayout.SOUTH);

    GraphicsConfigTemplate3D gct3d = new GraphicsConfigTemplate3D();
    // Asks for a 32-bit depth buffer. If no screen configuration satisfies the template,
    // getBestConfiguration returns null and the frame's own configuration is used.
    gct3d.setDepthSize(32);

    GraphicsConfiguration gconf = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getBestConfiguration(gct3d);

    if (gconf == null) {
      gconf = this.getGraphicsConfiguration();
    }

    canvas   = new DxfViewCanvas(null, statusBar, gconf, false, false);
    canvas.setDoubleBufferEnable(true);
    p.add(canvas, BorderLayout.CENTER);

    // Runs after the canvas exists because it replaces the key mappers on the canvas's orbit
    // behaviors.
    installKeyMappings(canvas);

    // The manager starts without a model; doLoad's callback swaps in one built from the loaded
    // model.
    layerPanel = new LayerPanelSwing(new Java3DLayerVisibilityManager(null));
    p.add(layerPanel, BorderLayout.EAST);

    // Must follow the assignment of fromUrl, which makeMenu reads to decide on the File menu.
    makeMenu();

    addWindowListener(new WindowAdapter() { public final void windowClosing(WindowEvent ev) {
      System.exit(0);
    } });
  }

  /**
   * Builds the menu bar from resource-keyed menus. It also builds a popup holding the same actions
   * and a second OptionsMenu, and then refreshes the option menus once both exist.
   */
  private void makeMenu() {
    RJMenuBar   mb;
    RJMenu      menu;

    mb = new RJMenuBar(I18n.getDefaultLocale());
    this.setJMenuBar(mb);
    mb.setFont(this.getFont());

    // In URL mode the File menu is skipped, so the menu bar holds only Options and Info.
    if (!fromUrl) {
      menu = new RJMenu("mbFile");
      menu.add(openAction);
      menu.add(saveAction);
      menu.add(closeAction);
      menu.addSeparator();
      menu.add(printAction);
      menu.addSeparator();
      menu.add(viewParamAction);
      menu.addSeparator();
      menu.add(exitAction);
      mb.add(menu);
    }

    mb.add(new OptionsMenu());

    menu = new RJMenu("mbInfo");
    menu.add(msgLogAction);
    mb.add(menu);

    JPopupMenu ppm = new JPopupMenu();
    ppm.add(openAction);
    ppm.add(saveAction);
    ppm.add(closeAction);
    ppm.addSeparator();
    ppm.add(printAction);
    ppm.addSeparator();
    ppm.add(new OptionsMenu());
    ppm.add(msgLogAction);

    refreshOptionMenus();
  }

  /**
   * Removes every existing mapper from the three behaviors of the orbit group, so repeated calls
   * do not stack mappings, and then installs this viewer's key set. Shift arrows move in steps of
   * 10 and ctrl shift arrows in steps of 1. Plain arrows rotate by 10 and ctrl arrows by 1. r, R,
   * divide and multiply turn about Z. x, y and z reset the direction. Escape and decimal reset
   * everything.
   */
  private static void installKeyMappings(DxfViewCanvas canvas) {
    MouseOrbitBehaviorGroup omm = canvas.getOrbitBehaviorGroup();

    MouseTranslateXYBehavior   mtr  = omm.getMoveXYBehavior();
    MouseMoveZBehavior         mz   = omm.getMoveZBehavior();
    QuaternionRotateBehavior   rot  = omm.getRotationBehavior();

    mtr.removeAllKeyMappers();
    mz.removeAllKeyMappers();
    rot.removeAllKeyMappers();

    // Negative x is left and negative y is up, so shift LEFT gives (-10, 0) and shift DOWN gives
    // (0, 10).
    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("shift LEFT"),  -10, 0);
    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("shift RIGHT"),  10, 0);
    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("shift UP"),     0, -10);
    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("shift DOWN"),   0, 10);
    mtr.addNumpadCenterMapper(1, 10, 10, true);

    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl shift LEFT"),  -1, 0);
    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl shift RIGHT"),  1, 0);
    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl shift UP"),     0, -1);
    mtr.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl shift DOWN"),   0, 1);
    mtr.addNumpadCenterMapper(3, 1, 1, true);

    // Plain LESS moves by -5 and shift LESS by +5, so one key serves both directions and shift
    // flips the sign.
    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("shift LESS"), 5, 5);
    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("LESS"), -5, -5);
    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("shift ADD"), 5, 5);
    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("shift SUBSTRACT"), -5, -5);

    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl shift LESS"), 1, 1);
    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl LESS"), -1, -1);
    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl shift ADD"), 1, 1);
    mz.addMotionKeyMapper(KeyStroke.getKeyStroke("ctrl shift SUBSTRACT"), -1, -1);

    // Plain arrows rotate the view rather than move it; movement needs shift.
    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("UP"), 0, -10);
    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("DOWN"), 0, 10);
    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("LEFT"), -10, 0);
    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("RIGHT"), 10, 0);

    // The "typed r" form matches the lower-case character, so r turns by -10 and shift R by +10.
    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("typed r"), -10);
    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("shift R"), 10);
    rot.addNumpadCenterRotXYMapper(0, 10, 10, true);
    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("DIVIDE"), -10);
    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("MULTIPLY"), 10);

    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("ctrl UP"), 0, -1);
    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("ctrl DOWN"), 0, 1);
    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("ctrl LEFT"), -1, 0);
    rot.addRotXYKeyMapper(KeyStroke.getKeyStroke("ctrl RIGHT"), 1, 0);

    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("ctrl r"), -1);
    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("ctrl shift R"), 1);
    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("ctrl DIVIDE"), -1);
    rot.addRotZKeyMapper(KeyStroke.getKeyStroke("ctrl MULTIPLY"), 1);

    rot.addNumpadCenterRotXYMapper(2, 1, 1, true);

    // Each letter is passed on as a char, lower case from the typed key and upper case with shift,
    // so the two cases stay distinct.
    rot.addResetDirectionKeyMapper(KeyStroke.getKeyStroke("typed x"), 'x');
    rot.addResetDirectionKeyMapper(KeyStroke.getKeyStroke("shift X"), 'X');
    rot.addResetDirectionKeyMapper(KeyStroke.getKeyStroke("typed y"), 'y');
    rot.addResetDirectionKeyMapper(KeyStroke.getKeyStroke("shift Y"), 'Y');
    rot.addResetDirectionKeyMapper(KeyStroke.getKeyStroke("typed z"), 'z');
    rot.addResetDirectionKeyMapper(KeyStroke.getKeyStroke("shift Z"), 'Z');

    // Escape and the numpad decimal key are both given to all three behaviors, so either key
    // resets move, zoom and rotation together.
    KeyStroke[] kss = new KeyStroke[] { KeyStroke.getKeyStroke("ESCAPE"), KeyStroke.getKeyStroke("DECIMAL") };
    for (int i = 0; i < kss.length; i++) {
      mtr.addResetKeyMapper(kss[i]);
      mz.addResetKeyMapper(kss[i]);
      rot.addResetKeyMapper(kss[i]);
    }
  }

  /** load a file */
  public void doLoad(String fn) {
    // Only local paths update lastOpenDir, because in URL mode fn is relative to the base URL. A
    // bare name such as "a.dxf" has no parent and sets the field to null.
    if (!fromUrl && fn != null) {
      lastOpenDir = new File(fn).getParentFile();
    }

    statusBar.clearMessages();
    // The wait cursor set here is restored in the callback's finally block, whether the load
    // succeeded or failed.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    statusBar.setProgressColor(READ_COLOR);
    statusBar.showStatusRes("msgOpening", new String[] { fn });

    // The listener is registered before the thread is started below.
    FileLoadWorker fl = new FileLoadWorker(fn);
    fl.addListener(new Callback() { public final void call(Worker f) {
      try {
        // If rethrowFailure throws, the layer panel keeps its previous manager and the error is
        // shown through showError.
        f.rethrowFailure();
        // Builds a new manager from the model that the worker gave the canvas.
        layerPanel.setLayerVisibilityManager(new Java3DLayerVisibilityManager(canvas.getModel()));
        int nWarnings = statusBar.getNumberOfWarnings();
        // A nonzero warning count replaces the "showing" status; with 3 warnings, warnWarnings is
        // formatted with "3".
        if (nWarnings != 0) {
          statusBar.showWarningRes("warnWarnings", new String[] { String.valueOf(nWarnings) });
        } else {
          statusBar.showStatusRes("msgShowing", new String[] { fn });
        }
      } catch (Throwable ex) {
        ex.printStackTrace();
        showError(ex);
      } finally {
        // reset the statusbar
        statusBar.showProgress(0.0);
        setCursor(Cursor.getDefaultCursor());
      }
    } });

    (new Thread(fl)).start();
  }

  final void showError(Throwable ex) {
    String      message;

    // A LocalizedException is asked for its message in the frame's locale.
    if (ex instanceof LocalizedException) {
      message = ((LocalizedException)ex).getMessage(this.getLocale());
    } else {
      message = ex.getMessage();
    }

    // Falls back to toString() so the dialog never shows an empty text. A localized
    // LocalizedException message is preferred over the plain one.
    if (message == null || message.length() == 0) {
      message = ex.toString();
    }

    JOptionPane.showMessageDialog(this, message, I18n.getString("diaError"), JOptionPane.ERROR_MESSAGE);
    // showMessageDialog is modal, so the status bar changes only after the user closes the dialog.
    statusBar.showStatusRes("msgError");
  }

  /** save a file */
  public void doSave(String fn) {
    // Writes the canvas model's DxfFile as text in the file's own encoding, synchronously on the
    // calling thread.
    File        f;

    f = new File(fn);
    lastSaveDir = f.getParentFile();
    // The question appears only for an existing file; any answer other than Yes ends the save with
    // nothing written.
    if (f.exists() && JOptionPane.showConfirmDialog(this,
          I18n.format("msgAskFileOverwrite", new String[] {fn}, null),
          I18n.getString("diaOverwrite", null), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }

    try {
      FileOutputStream      fos;

      // Any IOException, including one from close(), is wrapped in a DxfFileException so that a single
      // handler shows every save error.
      try {
        // Opening the stream truncates an existing file, which is why the overwrite question comes
        // before it.
        fos = new FileOutputStream(f);

        BufferedOutputStream  bos = new BufferedOutputStream(fos);

        try {
          DxfFile               file =
                        canvas.getModel().getDxfFile();
          DxfTextFileWriter     out  = new DxfTextFileWriter(bos,
                        file.getEncoding());
          // The save color is set before writing, and the finally block resets progress to zero
          // even if the write throws.
          statusBar.setProgressColor(SAVE_COLOR);

          file.write(out, statusBar);
        } finally {
          // die dateien schließen
          bos.close();
          // reset the statusbar
          statusBar.showProgress(0.0);
        }
      } catch (IOException ex) {
        throw new DxfFileException(ex, "err!ioWrite", new Object[] { ex.getMessage() });
      }
    } catch (DxfFileException ex) {
      showError(ex);
    }
  }

  /**
   * Uses the first ImageIO writer for the format name and writes on a new thread. An IOException
   * from opening the file reaches the caller, while write errors are reported in the callback. If
   * no writer exists for the format, only the status message appears.
   */
  public void doSaveImage(final BufferedImage img, final String fn, String imageType) throws IOException {
    File        f;

    f = new File(fn);
    lastSaveDir = f.getParentFile();
    if (f.exists() && JOptionPane.showConfirmDialog(this,
          I18n.format("msgAskFileOverwrite", new String[] {fn}, null),
          I18n.getString("diaOverwrite", null), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }

    statusBar.showStatusRes("msgSaving", new String[] { fn } );
    final Iterator i = ImageIO.getImageWritersByFormatName(imageType);
    if (i.hasNext()) {
      final ImageWriter writer = (ImageWriter)i.next();
      RandomAccessFile raf = new RandomAccessFile(f, "rw");
      // Truncated first, so a shorter new image leaves no bytes of the old file behind.
      raf.setLength(0);
      writer.setOutput(new FileImageOutputStream(raf));
      writer.addIIOWriteProgressListener(new IIOWriteProgressListener() {
        public final void imageStarted(ImageWriter source, int imageIndex) {}
        // ImageIO reports percentages from 0 to 100 and the status bar takes a fraction, so 50.0
        // becomes 0.5.
        public final void imageProgress(ImageWriter source, float percentageDone) { statusBar.showProgress(percentageDone / 100); }
        public final void imageComplete(ImageWriter source) { statusBar.showProgress(0); }
        public final void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex) {}
        public final void thumbnailProgress(ImageWriter source, float percentageDone) {}
        public final void thumbnailComplete(ImageWriter source) {}
        public final void writeAborted(ImageWriter source) {}
      });
      final ImageWriteParam param = writer.getDefaultWriteParam();
      Worker w;
      final IIOMetadata metadata;
      // Writers that support compression get explicit mode at quality 1.0, the top of ImageIO's 0
      // to 1 scale, plus default metadata for the image's type. Other writers write the image with
      // their defaults.
      if (param.canWriteCompressed()) {
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(1.0f);
        metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), param);
        w = new Worker(){protected final void doWork()throws Exception{writer.write(metadata, new IIOImage(img, null, metadata), param);}};
      } else {
        metadata = null;
        w = new Worker(){protected final void doWork()throws Exception{writer.write(img);}};
      }
      // The writer is disposed before the outcome is checked, so it is released after a failure as
      // well as after a success; only a success shows msgSavedOk.
      w.addListener(new Callback(){public final void call(Worker w){writer.dispose();try{w.rethrowFailure();statusBar.showStatusRes("msgSavedOk", new String[]{fn});}catch(Throwable t){showError(t);}}});
      (new Thread(w)).start();
    }
  }

  private void refreshOptionMenus() {
    for (Object menu : menus) {
    }
  }

  public File getLastSaveDir() {
    return lastSaveDir;
  }

  public Frame getDialogParentFrame() {
    return this;
  }

  public BufferedImage getSaveImage() {
    return null;
  }

  /**
   * PickListener callback. The results go into a modal dialog, so show() blocks until OK closes
   * it.
   */
  public void pickingOccured(final PickResult[] result) {
    // pop up a new one
    PickResultDialog2 pd;

    pd = new PickResultDialog2(result);
    pd.pack();
    pd.show();
  }

  /**
   * Starts a local viewer at 1024 by 768; a first argument is loaded as a file path after the
   * window is shown.
   */
  public static void main(String[] args) throws Exception {
    DxfViewerJava3D v = new DxfViewerJava3D(null);

    v.setSize(1024,768);
    v.addWindowListener(new WindowAdapter() { public final void windowClosing(WindowEvent ev) {
      System.exit(0);
    } });
    v.show();

    if (args.length > 0) {
      v.doLoad(args[0]);
    }
  }

// Black Box way to access Inner Classes
  public static DxfViewCanvas getCanvas(final DxfViewerJava3D t){return t.canvas;}
  /**
   * Static accessors that let inner and anonymous classes reach the frame's fields through a
   * passed instance.
   */
  public static File getLastOpenDir(final DxfViewerJava3D t){return t.lastOpenDir;}
  /**
   * Returns the assigned value, so a null from a cancelled chooser comes back as null.
   */
  public static Color setBackgroundColor2(final DxfViewerJava3D t,final Color c){return t.backgroundColor=c;}
  public static Color getBackgroundColor(final DxfViewerJava3D t){return t.backgroundColor;}

  /** modal dialog showing the results of a pick */
  private final class PickResultDialog2 extends JDialog implements ActionListener {
    /**
     * Lays out the pick results above an OK button. The display gets the DxfFile of the canvas
     * model together with the results.
     */
    public PickResultDialog2(PickResult[] results) {
      getContentPane().setLayout(new BorderLayout());
      JButton okButton = new JButton(I18n.getString("buttonOk"));
      okButton.addActionListener(this);
      getContentPane().add(okButton, BorderLayout.SOUTH);
      getContentPane().add(new PickResultDisplay(getCanvas(DxfViewerJava3D.this).getModel().getDxfFile(), results),
                           BorderLayout.CENTER);
      setModal(true);
    }

    public final void actionPerformed(ActionEvent ev) {
      dispose();
    }
  }

  /**
   * Runs off the event thread. It reads the drawing and hands it to the canvas, and the callback
   * added in doLoad handles the outcome.
   */
  final class FileLoadWorker extends Worker {
    private String fn;
    private DxfFile     file;
    /**
     * Captures the enclosing frame so doWork can reach its URL settings and status bar.
     */
    private DxfViewerJava3D v = DxfViewerJava3D.this;

    FileLoadWorker(String fn) {
      this.fn = fn;
    }

    protected final void doWork() throws Exception {
      java.net.URL url;
      long    tst;

      tst = System.currentTimeMillis();

      // In URL mode fn is resolved against the base URL and read from its stream with the viewer
      // font settings; otherwise it is read as a local path with the writer font settings.
      if (v.fromUrl) {
        url  = new URL(v.baseUrl, fn);
        file = new DxfFile(new URL(v.baseUrl, fn).openStream(), v.statusBar, url.toString(), FontConfig.viewerSettings);
      } else { // normal; read from file
        file = new DxfFile(fn, v.statusBar, FontConfig.writerSettings);
      }

      // The read time and the conversion time are printed separately, in milliseconds, to standard
      // output.
      System.out.println("Read time: " + (System.currentTimeMillis() - tst));
      tst = System.currentTimeMillis();

      // Progress is reset and the color switched before conversion, so the bar starts over for
      // this second phase.
      v.statusBar.showProgress(0.0);

      v.statusBar.setProgressColor(CONV_COLOR);
      v.statusBar.showStatusRes("msgConverting", new String[] { fn });
      // Conversion runs on this worker thread; the callback in doLoad then reads the canvas model
      // to rebuild the layer panel.
      getCanvas(v).setDxfFile(file);

      System.out.println("Conv time: " + (System.currentTimeMillis() - tst));
    }
  }

  /**
   * Pairs a Java3D View constant with the label the combo box shows through toString; value is
   * compared with the view's current policy to preselect an entry.
   */
  private static final class ChoiceItem {
    public int    value;
    private String        label;

    public ChoiceItem(String label, int value) {
      this.label = label;
      this.value = value;
    }

    public final String toString() {
      return label;
    }
  }

  /**
   * One instance sits in the menu bar and another in the popup; each adds itself to menus when
   * constructed.
   */
  private final class OptionsMenu extends RJMenu {
    private RJCheckBoxMenuItem csPosItem;

    public OptionsMenu() {
      super("mbOptions");

      // Starts checked according to the global wireframe mode and syncs again when shown, because
      // the other OptionsMenu instance can change that mode.
      final RJCheckBoxMenuItem wm = new RJCheckBoxMenuItem("miWireframe", Utilities.getWireframeMode());
      addComponentListener(new ComponentAdapter() { public final void componentShown(ComponentEvent ev) {
        wm.setSelected(Utilities.getWireframeMode());
      } });
      wm.addItemListener(new ItemListener() { public final void itemStateChanged(ItemEvent ev) {
        // Acts only when the mode differs from the box, so the setSelected call in componentShown,
        // which fires this listener, does not apply the mode to the canvas a second time.
        if (Utilities.getWireframeMode() != wm.isSelected()) {
          Utilities.setWireframeMode(wm.isSelected());
          getCanvas(DxfViewerJava3D.this).setWireframeMode(wm.isSelected());
        }
      } });
      add(wm);

      // Starts checked, and every change triggers refreshOptionMenus.
      csPosItem = new RJCheckBoxMenuItem("miCsPosOnOff", true);
      csPosItem.addItemListener(new ItemListener() {
        public final void itemStateChanged(ItemEvent e) {
          refreshOptionMenus();
        }
      });
      add(csPosItem);

      add(new RJMenu("mbCsPos"));

      add(bgColorAction);

      // Registration comes last, after every item of the menu has been added.
      menus.add(this);
    }

  }
}
