/*
 * Runs a desktop window around a four-view DXF panel, with a status bar, a File menu (open, print,
 * exit) and an Options menu for the coordinate system and background. The constructor builds the
 * panel first, because the Options items read and drive the model controller of its first view; it
 * then shows the window and loads the file given by main. doLoad reads a DxfFile while the status
 * bar shows progress, hands it to the panel and reports warnings or errors. OpenListener feeds
 * doLoad from a file dialog through the shared lastDirectory, PrintListener prints the first view,
 * and CoordinateSystemListener ticks one corner item at a time.
 */
package de.torrino.dxf.awt;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.drawer.GraphicsShapeDrawer;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.view.swing.StatusBarSwing;
import de.torrino.dxf.view.awt.combined.FourInOneCombinedPanelAwt;
import de.torrino.dxf.view.standard.spatial.ModelController3D;
import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;
import de.torrino.i18n.awt.RCheckboxMenuItem;
import de.torrino.i18n.awt.RFrame;
import de.torrino.i18n.awt.RMenu;
import de.torrino.i18n.awt.RMenuBar;
import de.torrino.i18n.awt.RMenuItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

/**
 * TEST
 *
 * @noinspection UseOfSystemOutOrSystemErr
 */
public class Test extends RFrame {

    /**
     * Created without a file in the constructor; doLoad supplies the file later, and the menus and
     * printing use its first view.
     */
    private FourInOneCombinedPanelAwt combinedPanel;
    /**
     * Shows status and warning messages and a progress bar whose color marks the reading or
     * converting phase.
     */
    private StatusBarSwing statusBar;
    /**
     * One item per coordinate system corner, with indexes 0 to 3 in the order SW, SE, NE, NW;
     * CoordinateSystemListener ticks the item whose index matches and unticks the rest.
     */
    RCheckboxMenuItem[] coordinateSystemItems = new RCheckboxMenuItem[4];

    /**
     * Progress color while the file is read; CONVERT_COLOR replaces it while the panel converts
     * the file.
     */
    private static final Color OPEN_COLOR = Color.red;
    private static final Color CONVERT_COLOR = Color.blue;
    /**
     * Entry 0 becomes the default locale in the static block, and localeIndex chooses the menu
     * bar's locale from this array.
     */
    private static Locale[] SUPPORTED_LOCALES = {
        Locale.US, Locale.GERMAN
    };
    private static int defaultLanguageIndex = 0;
    private int localeIndex = defaultLanguageIndex;
    /**
     * Directory of the last loaded or chosen file, where the open dialog starts; null until a file
     * with a parent directory is loaded.
     */
    String lastDirectory = null;

    static {
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.java3d.ResourceBundle");
        de.torrino.i18n.I18n.setDefaultLocale(SUPPORTED_LOCALES[0]);
    }

    public Test(String file) throws DxfFileException {
        setTitle("Visor DXF");
        setLayout(new BorderLayout());
        // The panel starts without a file, so its views and controller exist for the menu setup
        // below before doLoad gives it a file.
        combinedPanel = new FourInOneCombinedPanelAwt(null, Color.black);
        add("Center", combinedPanel);

        // The version text comes from the "appVersion" resource formatted with the given argument.
        statusBar = new StatusBarSwing(
                I18n.format("appVersion", new String[]{"2.00.00 alpha"}, null),
                DxfViewer.MAILTO);
        add("South", statusBar);
        int i = 0;
        // test is only an alias for this, used by the menu-building block below.
        Test test = this;
        {

            // create menubar
            MenuBar mb = new RMenuBar(SUPPORTED_LOCALES[test.localeIndex]);
            test.setMenuBar(mb);
            mb.setFont(test.getFont());
            test.setBackground(Color.lightGray);

            // create menues
            Menu menu;
            Menu submenu;

            // the file menu
            menu = new RMenu("mbFile");

            RMenuItem miOpen = new RMenuItem("miOpen");
            // this.new binds the inner listener to this frame, which it then reaches through its
            // outer field.
            miOpen.addActionListener(this.new OpenListener());

            RMenuItem miPrint = new RMenuItem("miPrint");
            miPrint.addActionListener(this.new PrintListener());


            RMenuItem miExit = new RMenuItem("miExit");
            miExit.addActionListener(new ActionListener() {
                public final void actionPerformed(java.awt.event.ActionEvent ev) {
                    System.exit(0);
                }
            });

            menu.add(miOpen);
            menu.addSeparator();
            menu.add(miPrint);
            menu.addSeparator();
            menu.add(miExit);
            mb.add(menu);

            // option menu
            menu = new RMenu("mbOptions");
            menu.addSeparator();

            // The Options items act on the first view's controller; the cast requires that
            // controller to be a ModelController3D.
            final ModelController3D modelController = (ModelController3D) combinedPanel.getViews()[0].getModelController();
            // The initial tick mirrors whether the controller already shows the coordinate system.
            RCheckboxMenuItem ckbmi = new RCheckboxMenuItem("miCsPosOnOff", modelController.displayingCoordinateSystem());
            ckbmi.addItemListener(new ItemListener() {
                public final void itemStateChanged(ItemEvent ev) {
                    // ev.SELECTED is the static ItemEvent constant reached through the instance;
                    // unticking hides the coordinate system.
                    modelController.displayCoordinateSystem(ev.getStateChange() == ev.SELECTED);
                }
            });
            menu.add(ckbmi);
            submenu = new RMenu("mbCsPos");
            menu.add(submenu);
            // The current position decides which corner item starts ticked; a value other than the
            // four below leaves all four unticked.
            int csPos = modelController.getCoordinateSystemPosition();
            // coordinate system positions: 5 = south west, 9 = south east, 10 = north east, 6 = north west
            test.coordinateSystemItems[0] = new RCheckboxMenuItem("miCsPosSW",
                    csPos == 5);
            submenu.add(test.coordinateSystemItems[0]);
            // Each listener gets its item's index and the position value to apply when that item
            // is chosen.
            test.coordinateSystemItems[0].addItemListener(test.new CoordinateSystemListener(modelController,
                    0, 5));
            test.coordinateSystemItems[1] = new RCheckboxMenuItem("miCsPosSE",
                    csPos == 9);
            submenu.add(test.coordinateSystemItems[1]);
            test.coordinateSystemItems[1].addItemListener(test.new CoordinateSystemListener(modelController,
                    1, 9));
            test.coordinateSystemItems[2] = new RCheckboxMenuItem("miCsPosNE",
                    csPos == 10);
            submenu.add(test.coordinateSystemItems[2]);
            test.coordinateSystemItems[2].addItemListener(test.new CoordinateSystemListener(modelController,
                    2, 10));
            test.coordinateSystemItems[3] = new RCheckboxMenuItem("miCsPosNW",
                    csPos == 6);
            submenu.add(test.coordinateSystemItems[3]);
            test.coordinateSystemItems[3].addItemListener(test.new CoordinateSystemListener(modelController,
                    3, 6));

            // Starts unticked, matching the black background the panel was created with.
            RCheckboxMenuItem itemBW = new RCheckboxMenuItem("miB&W", false);
            itemBW.addItemListener(new ItemListener() {
                public final void itemStateChanged(final ItemEvent ev) {
                    // Ticked gives a white background and unticked gives black.
                    combinedPanel.setBackgroundColor(ev.getStateChange() == ev.SELECTED ? Color.white : Color.black);
                }
            });
            menu.add(itemBW);

            mb.add(menu);
        }
        setSize(800, 600);
        // The window is visible before doLoad runs, so the status bar can show the loading
        // progress.
        show();
        // Closing the window ends the JVM with status 0, like the Exit item.
        addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent ev) {
                System.exit(0);
            }
        });
        doLoad(file);
    }

    /**
     * A null path does nothing. Otherwise the parent directory is stored first, so it is kept even
     * when reading fails.
     */
    public void doLoad(String f) {
        if (f == null) {
            return;
        }
        // For a bare name such as "a.dxf", getParent returns null, and the open dialog then starts
        // in its default directory.
        lastDirectory = new File(f).getParent();

        // Removes the messages of an earlier load before this load reports anything.
        statusBar.clearMessages();


        try {
            // neu Laden
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            statusBar.setProgressColor(OPEN_COLOR);
            statusBar.showStatusRes("msgOpening", new String[]{f});
            // The status bar goes to the reader with the viewer font settings; afterwards the
            // progress is reset and recolored for the conversion step.
            DxfFile dxf = new DxfFile(f, statusBar, FontConfig.viewerSettings);
            statusBar.showProgress(0.0);
            statusBar.setProgressColor(CONVERT_COLOR);
            statusBar.showStatusRes("msgConverting", new String[]{f});

            // A DxfFileException thrown here or by the reader skips the remaining status messages
            // and goes to the catch.
            combinedPanel.setDxfFile(dxf);

            int warnings;
            // A nonzero count replaces the success message with a warning; for example, 3 warnings
            // show "warnWarnings" with the argument "3".
            if ((warnings = statusBar.getNumberOfWarnings()) != 0) {
                statusBar.showWarningRes("warnWarnings",
                        new String[]{String.valueOf(warnings)});
            } else {
                statusBar.showStatusRes("msgShowing", new String[]{f});
            }
        } catch (DxfFileException ex1) {
            Exception ex = ex1;
            ex1.printStackTrace();
            // String.valueOf turns a null message into the text "null" instead of failing.
            javax.swing.JOptionPane.showMessageDialog(this, String.valueOf(ex1.getMessage()),
                    getTitle(), javax.swing.JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs after success and failure alike, so the progress is cleared and the wait cursor
            // is removed.
            statusBar.showProgress(0.0);
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Besides the frame itself, updates the global default locale and each direct child that is
     * Localizable, then relays out.
     */
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        de.torrino.i18n.I18n.setDefaultLocale(locale);
        Component c;
        for (int i = getComponentCount() - 1; i >= 0; i--) {
            if (((c = getComponent(i)) instanceof Localizable)) {
                ((Localizable) c).setLocale(locale);
            }
        }
        // Localized texts can change component sizes, so the layout is marked invalid.
        invalidate();
    }

    final class OpenListener implements ActionListener {

        private Test outer;

        OpenListener() {
            outer = Test.this;
        }

        public final void actionPerformed(java.awt.event.ActionEvent ev) {

            FileDialog fd = new FileDialog(outer, I18n.getString("diaOpenFile", outer.getLocale()), FileDialog.LOAD);
            if (outer.lastDirectory != null) {
                fd.setDirectory(outer.lastDirectory);
            }
            fd.show();
            // AWT returns null from getFile or getDirectory when the dialog is cancelled, and
            // nothing is loaded then.
            if (fd.getDirectory() != null && fd.getFile() != null) {
                outer.lastDirectory = fd.getDirectory();
                // The chosen directory is stored first, and doLoad then replaces it with the
                // parent of the joined path.
                outer.doLoad(outer.lastDirectory + File.separator + fd.getFile());
            }
        }
    }

    final class PrintListener implements ActionListener {

        private Test outer;

        PrintListener() {
            outer = Test.this;
        }

        public final void actionPerformed(java.awt.event.ActionEvent ev) {

            // Returns null when the user cancels the print dialog, in which case nothing below
            // runs.
            PrintJob pj = outer.getToolkit().getPrintJob(outer, I18n.getString("diaPrint", outer.getLocale()), null);
            boolean monochrome = false;
            String s;
            // Monochrome is off unless the system property print.monochrome parses as true,
            // ignoring case: "TRUE" counts, "yes" does not.
            if ((s = System.getProperty("print.monochrome")) != null) {
                monochrome = Boolean.valueOf(s).booleanValue();
            }
            if (pj != null) {
                outer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Graphics g = pj.getGraphics();
                Dimension pageSize = pj.getPageDimension();
                // The clip covers the page dimension from origin 0,0. Only the first view is
                // printed. The print job's graphics need not be a Graphics2D, so the view is drawn
                // into an image of the page, which is then printed.
                Rectangle printableRect = new Rectangle(pageSize);
                // TYPE_INT_ARGB leaves pixels that are not drawn transparent when the image is
                // placed on the page.
                BufferedImage page = new BufferedImage(pageSize.width, pageSize.height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = page.createGraphics();
                g2d.setClip(printableRect);
                // RENDER_NICE chooses the drawer's rendering mode, and the status bar is passed on
                // to printView together with the page rectangle.
                outer.combinedPanel.getViews()[0].printView(new GraphicsShapeDrawer(g2d,
                        GraphicsShapeDrawer.RENDER_NICE), printableRect, monochrome, statusBar);
                // The image graphics are released before the image is copied to the printer
                // graphics at 0,0.
                g2d.dispose();
                g.drawImage(page, 0, 0, null);
                // end() finishes the job, and the wait cursor is reset only here, since it is set
                // only when pj is not null.
                pj.end();
                outer.setCursor(Cursor.getDefaultCursor());
            }
        }
    }
    /**
     * Makes a corner item act like a radio button and applies that item's position value to the
     * controller.
     */
    final class CoordinateSystemListener implements ItemListener {

        private ModelController3D modelController;
        private int itemIndex;
        private int coordinatePosition;
        private Test outer;

        public CoordinateSystemListener(ModelController3D modelController, int itemIndex, int coordinatePosition) {
            this.outer = Test.this;
            this.modelController = modelController;
            this.itemIndex = itemIndex;
            this.coordinatePosition = coordinatePosition;
        }

        public final void itemStateChanged(ItemEvent ev) {
            // Only selection acts; deselecting the ticked item leaves it unticked and keeps the
            // current position.
            if (ev.getStateChange() == ev.SELECTED) {
                for (int i = 0; i < outer.coordinateSystemItems.length; i++) {
                    // Ticks only the matching index; for example, choosing NE (index 2) unticks 0,
                    // 1 and 3. AWT setState fires no item events, so these calls do not trigger
                    // other listeners.
                    outer.coordinateSystemItems[i].setState(i == itemIndex);
                }
                modelController.setCoordinateSystemPosition(coordinatePosition);
            }
        }
    }

    /**
     * A missing argument throws at args[0]. That exception, and any exception from construction
     * other than a DxfFileException handled inside doLoad, is printed and exits with status 1.
     */
    public static void main(String args[]) {

        try {

            RFrame f = new Test(args[0]);
        } catch (Throwable ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
