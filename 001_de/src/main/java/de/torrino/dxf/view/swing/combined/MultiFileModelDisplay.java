/*
 * Shows one or more DXF drawings in one Swing panel whose CardLayout switches between a "messages"
 * card with load progress, a "models" card with the combined view and a "statistics" card that is
 * built on demand. addDxfFile starts a ModelLoadWorker on its own thread. The worker reads the
 * file through the replaceable fileLoader, reports timings, builds a WireframeModel and enables
 * the OK action, and it is given a ModelLoadListener as its callback. That listener reads and
 * writes the package-private fields here: it appends one FileInfo per loaded file, creates or
 * replaces the view, fires the title property and drops the cached statistics panel. FileInfo
 * keeps the statistics and bounds of one file, and FileInfoDisplay turns an array of them into
 * read-only tables with one column per file plus a combined column.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfEntitySet;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.DxfSettings;
import de.torrino.dxf.file.EntityPropertyInfo;
import de.torrino.dxf.file.ShxFont;
import unnamed.DxfFileReader;
import unnamed.LocalFileResolver;
import de.torrino.dxf.model.ExtendedDxfReporter;
import de.torrino.dxf.model.standard.PickResultFileNode;
import de.torrino.dxf.model.standard.spatial.DrawAble3DModel;
import de.torrino.dxf.model.standard.spatial.WireframeModel;
import de.torrino.dxf.view.ErrorDisplay;
import de.torrino.dxf.view.MultiFileLayerVisibilityManager;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.dxf.view.standard.PickListener;
import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.ModelPositionListener2D;
import de.torrino.dxf.view.standard.flat.View2D;
import de.torrino.dxf.view.swing.DxfReporterPanel;
import de.torrino.dxf.view.swing.PickResultDialog;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;
import de.torrino.i18n.swing.RJButton;
import de.torrino.i18n.swing.RJLabel;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.Counter;
import unnamed.Callback;
import unnamed.Config;
import unnamed.Worker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * This class displays one or more models combined in one view.
 * Models are added with the <code>addDxfFile</code> method.
 * The models are loaded and converted within background threads,
 * therefore this class behaves asynchronous.
 * A {@link Callback} given to <code>addDxfFile</code> is informed after loading of a file.
 */
public class MultiFileModelDisplay extends JPanel implements PickListener {

  /**
   * This is the epsilon to check against when deciding wether a model is two dimensional.
   */
  public static final double FLAT_EPSILON                     = 0.000001;
  /**
   * Controls wether the 3D view should get used in any case.
   */
  private static final boolean ALWAYS_3D = Config.getBoolean("dxf.tabbed.always_3d", false);
  /**
   * This is the name of the property that reports the title of the view.
   */
  public static final String PROPERTY_TITLE                   = "MultiFileModelDisplay:PROP.TITEL";
  /**
   * This is the name of the property that reports the percentage of the loading progress.
   */
  public static final String PROPERTY_PERCENTAGE              = "MultiFileModelDisplay:PROP.PERCENTAGE";

  // Default loader: reads relative to the applet's document base in an applet,
  // otherwise from the local file system (SHX files are converted to DXF).
  private static final DxfFileLoader DEFAULT_FILE_LOADER = new DxfFileLoader() {
    // Returns whatever the chosen branch produced; an exception from reading propagates to the
    // worker's doWork and from there to its failure handling.
    public final DxfFile load(String filename, DxfSettings settings, DxfReporter reporter) throws Exception {
      DxfFile result = null;

      if (Config.isStandalone()) {
        URL baseUrl = Config.getApplet().getDocumentBase();
        URL absoluteUrl = new URL(baseUrl, filename);

        URL url           = new URL(baseUrl, filename);
        InputStream input = url.openStream();
        try {
          // The DxfFile is named after the absolute URL string, so later file names are full URLs;
          // shortenName cuts them after the last '/' or ':'.
          result = new DxfFile(input, reporter, absoluteUrl.toString(), settings);
        }
        finally {
          // The stream is closed even when parsing throws, and a failing close is swallowed so it
          // cannot hide the parse result or the parse error.
          try {
            input.close();
          }
          catch (IOException e) {
            // ignored
          }
        }
      }
      else {
        // Check if the file is a shx-file and load that one.
        DxfFileReader dxfInput = new DxfFileReader(filename, new LocalFileResolver());
        // A nonzero value in the 0xf0 bits of the reported file type selects the SHX branch; both
        // branches end with a DxfFile, so the caller does not need to know which kind of file was
        // read.
        if ((dxfInput.getFileType() & 0xf0) != 0) {
          int size = (int) dxfInput.getFileSize();
          final ShxFont shxFile = new ShxFont(filename, filename);
          // The font reads from its own stream, which is closed in the finally block even if load
          // throws; an IOException from close still propagates.
          FileInputStream fileInput = new FileInputStream(filename);
          try {
            shxFile.load(fileInput, reporter, size);
          }
          finally {
            fileInput.close();
          }
          // Reports the font format and shape count before the conversion, so this status line
          // appears even if toDxfDocument later fails.
          reporter.showStatusRes("msgFromShx", new Object[]{
            filename,
            shxFile.getFormat(),
            new Integer(shxFile.getShapeCount())
          });
          result = shxFile.toDxfDocument(reporter);
        }
        else {

          result = new DxfFile(filename, reporter, settings);
        }
      }
      return result;
    }
  };

  /**
   * Snapshot of one loaded file, created by ModelLoadListener after the model has valid bounds;
   * the tables in FileInfoDisplay and getMessages read only these stored values.
   */
  public static class FileInfo {
    private final String fileName;
    private final BoundingBox boundingBox;
    private final int modelLines;
    private final DrawAble3DModel model;
    /**
     * Three pairs of flat and deep statistics: for all entities, for model space and for paper
     * space. Only the model-space deep statistics feed the entity table.
     */
    private final Collection messages, completeFlatStatistics, completeDeepStatistics, paperSpaceFlatStatistics,
                             paperSpaceDeepStatistics, modelSpaceFlatStatistics, modelSpaceDeepStatistics;

    public FileInfo(DxfFile file, DrawAble3DModel model, Bounds boundingBox, int modelLines) {
      this.fileName = file.getFileName();
      // The messages are copied into a new list, so messages the DxfFile gains later do not show
      // up in getMessages.
      this.messages = new ArrayList(file.getMessages());
      DxfEntitySet set = file.getEntities().getEntitySet();
      this.completeFlatStatistics = set.getFlatStatistics(false);
      this.completeDeepStatistics = set.getDeepStatistics(file, false);
      DxfEntitySet modelSet = file.getEntities().getModelSpaceEntitySet();
      this.modelSpaceFlatStatistics = modelSet.getFlatStatistics(false);
      this.modelSpaceDeepStatistics = modelSet.getDeepStatistics(file, false);
      DxfEntitySet paperSet = file.getEntities().getPaperSpaceEntitySet();
      this.paperSpaceFlatStatistics = paperSet.getFlatStatistics(false);
      this.paperSpaceDeepStatistics = paperSet.getDeepStatistics(file, false);
      this.model = model;
      this.boundingBox = new BoundingBox(boundingBox);
      this.modelLines = modelLines;
    }

    public String getFilename() {
      return fileName;
    }

    public String getShortName() {
      return shortenName(fileName);
    }

    public Collection getMessages() {
      return messages;
    }

    public Collection getCompleteFlatStatistics() {
      return completeFlatStatistics;
    }

    public Collection getCompleteDeepStatistics() {
      return completeDeepStatistics;
    }

    public Collection getModelSpaceFlatStatistics() {
      return modelSpaceFlatStatistics;
    }

    public Collection getModelSpaceDeepStatistics() {
      return modelSpaceDeepStatistics;
    }

    public Collection getPaperSpaceFlatStatistics() {
      return paperSpaceFlatStatistics;
    }

    public Collection getPaperSpaceDeepStatistics() {
      return paperSpaceDeepStatistics;
    }

    public DrawAble3DModel getModel() {
      return model;
    }

    public BoundingBox getBoundingBox() {
      return boundingBox;
    }

    public int getModelLines() {
      return modelLines;
    }
  }

  public static class FileInfoDisplay extends JPanel {
    /**
     * These header arrays are resolved through I18n once, when the class is initialized, so
     * changing the locale afterwards does not change them.
     */
    private static final String[] entityHeaders = {
      I18n.getString("tableHeaderEntity"),
      I18n.getString("tableHeaderCount")
    };

    private static final String[] extentHeaders = {
      I18n.getString("tableHeaderModelProperty"),
      I18n.getString("tableHeaderX"),
      I18n.getString("tableHeaderY"),
      I18n.getString("tableHeaderZ")
    };

    private static final String[] propertyHeaders = {
      I18n.getString("tableHeaderModelProperty"),
      I18n.getString("tableHeaderModelValue")
    };

    /**
     * Builds three stacked tables: model line counts, then bounds, then entity counts after a 10
     * pixel gap. The array must not be empty, because the single-file branches index element 0.
     */
    public FileInfoDisplay(FileInfo[] fileInfos) {
      this.setBackground(Color.white);
      this.setOpaque(true);
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.addLabel("lbModel");
      this.addModelLinesTable(fileInfos);
      addBoundsTable(fileInfos);
      this.add(Box.createVerticalStrut(10));
      this.addLabel("lbEntities");
      this.addEntityTable(fileInfos);
    }

    private void addLabel(String resourceName) {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(new JLabel(I18n.getString(resourceName)), BorderLayout.WEST);
      add(panel);
    }

    private void addBoundsTable(FileInfo[] fileInfos) {
      // With one file the table lists min, max and extent as rows with X/Y/Z columns. With several
      // files it is transposed: one row per coordinate and one column per file plus a combined
      // column.
      boolean singleFile = fileInfos.length == 1;
      Object[][] data;
      String[] headers;
      if (singleFile) {
        Point3D minPoint = fileInfos[0].getBoundingBox().getMinimalCorner();
        Point3D maxPoint = fileInfos[0].getBoundingBox().getMaximalCorner();
        Vector3D extent = maxPoint.minus(minPoint);
        data = new Object[3][4];
        headers = extentHeaders;
        data[0][0] = I18n.getString("infMinPoint");
        data[0][1] = new Double(minPoint.x);
        data[0][2] = new Double(minPoint.y);
        data[0][3] = new Double(minPoint.z);
        data[1][0] = I18n.getString("infMaxPoint");
        data[1][1] = new Double(maxPoint.x);
        data[1][2] = new Double(maxPoint.y);
        data[1][3] = new Double(maxPoint.z);
        data[2][0] = I18n.getString("infExtent");
        data[2][1] = new Double(extent.x);
        data[2][2] = new Double(extent.y);
        data[2][3] = new Double(extent.z);
      }
      else {
        // For example, two files give 9 rows (3 properties × 3 coordinates) and 4 columns: the row
        // label, file 1, file 2 and the combined box.
        data = new Object[3*3][fileInfos.length + 2];
        headers = new String[fileInfos.length + 2];
        String[] propertyNames = {
          I18n.getString("infMinPoint"),
          I18n.getString("infMaxPoint"),
          I18n.getString("infExtent"),
        };

        for (int propertyNum = 0; propertyNum < propertyNames.length; propertyNum++) {
          for (int coord = 0; coord < 3; coord++) {
            // Row labels join the property name and the axis header, for example the min point
            // label plus the X header for row 0.
            data[3*propertyNum + coord][0] = propertyNames[propertyNum] + ' ' + extentHeaders[coord + 1];
          }
        }

        headers[0] = extentHeaders[0];
        // Starts empty and takes in each file's box at the end of its pass, so it holds the union
        // of all files by the time the loop reaches its extra last pass.
        BoundingBox all = new BoundingBox();
        // Runs one pass more than there are files; that last pass, where fileNum equals the
        // length, fills the combined column from the accumulated box.
        for (int fileNum = 0; fileNum < fileInfos.length + 1; fileNum++) {
          BoundingBox box;
          if (fileNum == fileInfos.length) {
            box = all;
          }
          else {
            box = fileInfos[fileNum].getBoundingBox();
          }
          headers[fileNum + 1] = (fileNum == fileInfos.length ? I18n.getString("tableHeaderComplete") : fileInfos[fileNum].getShortName());
          Point3D minPoint = box.getMinimalCorner();
          Point3D maxPoint = box.getMaximalCorner();
          Vector3D extent = box.getDiagonal();
          data[0][fileNum + 1] = new Double(minPoint.x);
          data[1][fileNum + 1] = new Double(minPoint.y);
          data[2][fileNum + 1] = new Double(minPoint.z);
          data[3][fileNum + 1] = new Double(maxPoint.x);
          data[4][fileNum + 1] = new Double(maxPoint.y);
          data[5][fileNum + 1] = new Double(maxPoint.z);
          data[6][fileNum + 1] = new Double(extent.x);
          data[7][fileNum + 1] = new Double(extent.y);
          data[8][fileNum + 1] = new Double(extent.z);
          all.add(box);
        }
      }
      // Column 0 holds labels and all other columns hold Doubles; cells are read-only.
      JTable table = new JTable(new DefaultTableModel(data, headers)) {
        public final Class getColumnClass(int column) {
          return (column == 0 ? String.class : Double.class);
        }

        public final boolean isCellEditable(int row, int column) {
          return false;
        }

      };
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(table.getTableHeader(), BorderLayout.NORTH);
      panel.add(table, BorderLayout.CENTER);
      add(panel);
    }

    /**
     * One row with the line count returned by calcBounds for each file. With several files a final
     * column adds them up, for example 10 and 5 give 15.
     */
    private void addModelLinesTable(FileInfo[] fileInfos) {
      boolean singleFile = fileInfos.length == 1;
      Object data[][];
      String[] headers;
      if (singleFile) {
        data = new Object[1][2];
        headers = propertyHeaders;
        data[0][0] = I18n.getString("infModelLines");
        data[0][1] = new Integer(fileInfos[0].getModelLines());
      }
      else {
        data = new Object[1][fileInfos.length + 2];
        headers = new String[fileInfos.length + 2];
        data[0][0] = I18n.getString("infModelLines");
        headers[0] = propertyHeaders[0];
        int complete = 0;
        for (int fileNum = 0; fileNum < fileInfos.length; fileNum++) {
          int value = fileInfos[fileNum].getModelLines();
          complete += value;
          data[0][fileNum + 1] = new Integer(value);
          headers[fileNum + 1] = fileInfos[fileNum].getShortName();
        }
        // The sum is written only after the loop, into the column after the last file.
        data[0][fileInfos.length + 1] = new Integer(complete);
        headers[fileInfos.length + 1] = I18n.getString("tableHeaderComplete");
      }
      JTable table = new JTable(new DefaultTableModel(data, headers)) {
        public final Class getColumnClass(int column) {
          return (column == 0 ? String.class : Integer.class);
        }

        public final boolean isCellEditable(int row, int column) {
          return false;
        }

      };
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(table.getTableHeader(), BorderLayout.NORTH);
      panel.add(table, BorderLayout.CENTER);
      add(panel);
    }

    /**
     * Lists the model-space deep statistics as name/count rows. The values are cast to Integer, so
     * any statistic with a different value type fails here with a ClassCastException.
     */
    private void addEntityTable(FileInfo[] fileInfos) {
      boolean singleFile = fileInfos.length == 1;
      Object[][] data;
      String[] headers;
      if (singleFile) {
        Collection statistics = fileInfos[0].getModelSpaceDeepStatistics();
        int statisticsSize = statistics.size();
        // A total row is only added when there are at least two entity types; with one type the
        // total would repeat it. For example 3 types give 4 rows, and the total goes to index 3,
        // where i ends after the loop.
        boolean needsTotal = (statisticsSize > 1);
        data = new Object[(needsTotal ? statisticsSize + 1 : statisticsSize)][2];
        headers = entityHeaders;
        int complete = 0;
        int i = 0;
        for (Iterator iter = statistics.iterator(); iter.hasNext(); i++) {
          EntityPropertyInfo info = (EntityPropertyInfo) iter.next();
          data[i][0] = info.getName();
          int value = ((Integer) info.getValue()).intValue();
          data[i][1] = info.getValue();
          complete += value;
        }
        if (needsTotal) {
          data[i][0] = I18n.getString("infTotal");
          data[i][1] = new Integer(complete);
        }
      }
      else {
        headers = new String[fileInfos.length + 2];
        headers[0] = entityHeaders[0];
        // One map per file holds its name to Integer counts, and the extra last map holds a
        // Counter per name summed over all files; its key set decides which rows exist.
        Map[] fileMaps = new Map[fileInfos.length + 1];
        fileMaps[fileInfos.length] = new HashMap();
        for (int fileNum = 0; fileNum < fileInfos.length; fileNum++) {
          fileMaps[fileNum] = new HashMap();
          headers[fileNum + 1] = fileInfos[fileNum].getShortName();
          Collection statistics = fileInfos[fileNum].getModelSpaceDeepStatistics();
          for (Iterator iter = statistics.iterator(); iter.hasNext();) {
            EntityPropertyInfo info = (EntityPropertyInfo) iter.next();
            String name = info.getName();
            int value = ((Integer) info.getValue()).intValue();
            fileMaps[fileNum].put(name, info.getValue());
            // The first occurrence of a name creates its Counter, and later files add to it, so
            // duplicate names across files merge into one row.
            Counter counter = (Counter) fileMaps[fileInfos.length].get(name);
            if (counter == null) {
              fileMaps[fileInfos.length].put(name, new Counter(value));
            }
            else {
              counter.add(value);
            }
          }
        }
        headers[fileInfos.length + 1] = I18n.getString("tableHeaderComplete");
        // Counts distinct entity names across all files, so the total row appears once two
        // different types occur anywhere.
        boolean needsTotal = (fileMaps[fileInfos.length].size() > 1);
        data = (needsTotal ? new Object[fileMaps[fileInfos.length].size() + 1][fileInfos.length + 2] :
                             new Object[fileMaps[fileInfos.length].size()][fileInfos.length + 2]);
        // Spaltensummen für die Summenzeile
        int[] total = new int[fileInfos.length + 1];

        // Rows are sorted by entity name, which keeps the same order however the files listed
        // their statistics.
        List keyList = new ArrayList(fileMaps[fileInfos.length].keySet());
        Collections.sort(keyList);
        Integer zero = new Integer(0);
        // i ist die Zeilennummer
        int i = 0;
        for (Iterator iter = keyList.iterator(); iter.hasNext(); i++) {
          String name = (String) iter.next();
          data[i][0] = name;
          for (int j = 0; j <= fileInfos.length; j++) {
            Integer value;
            if (j == fileInfos.length) {
              value = new Integer(((Counter) fileMaps[fileInfos.length].get(name)).getValue());
            }
            else {
              value = (Integer) fileMaps[j].get(name);
              if (value == null) {
                value = zero;
              }
            }
            // Column totals cover every file column and the combined column, so the last total
            // equals the sum of the others.
            total[j] += value.intValue();
            data[i][j + 1] = value;
          }
        }
        if (needsTotal) {
          data[i][0] = I18n.getString("infTotal");
          for (int j = 0; j <= fileInfos.length; j++) {
            data[i][j + 1] = new Integer(total[j]);
          }
        }
      }
      JTable table = new JTable(new DefaultTableModel(data, headers)) {
        public final Class getColumnClass(int column) {
          return (column == 0 ? String.class : Integer.class);
        }

        public final boolean isCellEditable(int row, int column) {
          return false;
        }

      };
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(table.getTableHeader(), BorderLayout.NORTH);
      panel.add(table, BorderLayout.CENTER);
      add(panel);
    }

  }

  /**
   * This class does the work of loading and converting a model for this view.
   */
  final class ModelLoadWorker extends Worker {
    /**
     * Path or relative name handed unchanged to the fileLoader.
     */
    private final String fileName;                          //!< This is the name, where to find the dxf-file
    private final DxfSettings settings;
    DxfFile loadedFile;                                     //!< The loaded model
    WireframeModel wireframeModel;                          //!< The result of the converted model.
    final ExtendedDxfReporter reporter;                    //!< the status reporter instance
    /**
     * Outer display captured once so doWork can reach the settings provider and the OK action.
     */
    private MultiFileModelDisplay owner;

    /**
     * Generates a Worker to load and convert a model.
     *
     * @param fileName    This is the filename (with path) to load.
     * @param settings    The settings used for reading.
     * @param listener    This is an optional listener.
     */
    public ModelLoadWorker(String fileName, DxfSettings settings, Callback listener) {
      // The listener passed in is ModelLoadListener, which receives this worker and casts it back
      // to read loadedFile, wireframeModel and reporter.
      super(listener);
      this.owner    = MultiFileModelDisplay.this;
      this.fileName = fileName;
      this.settings = settings;
      // Each worker registers its own reporter in the reporter panel when it is constructed;
      // ModelLoadListener checks reporterPanel.isFinished() to decide when to switch to the models
      // card.
      this.reporter = MultiFileModelDisplay.this.reporterPanel.addReporter(fileName);
    }

    /**
     * Executes the load and conversion.
     *
     * @throws java.lang.Exception
     */
    protected final void doWork() throws Exception {
      // Timing example: if reading spans 1000 to 3500 ms, msgReadDuration shows 2500 ms and 2.5 s.
      long start = System.currentTimeMillis();
      // fileLoader is read at this point, so a loader set after addDxfFile still applies to a
      // worker whose doWork has not started yet.
      loadedFile = fileLoader.load(this.fileName, this.settings, this.reporter);
      long end = System.currentTimeMillis();
      reporter.finishedReading();
      long duration = (end - start);
      reporter.showStatusRes("msgReadDuration", new Object[]{new Long(duration), new Double(duration/1000.0)});

      /* Jetzt wird das Wireframe-Modell erzeugt. */

      reporter.showStatusRes("msgStartingConv");

      // Whether line styles and picking are used is taken from the settings provider when the
      // conversion runs, not when the worker was created.
      wireframeModel = new WireframeModel(loadedFile, Collections.EMPTY_LIST, owner.settingsProvider.isUsingLinestyles(), owner.settingsProvider.isPickingEnabled());

      start = System.currentTimeMillis();
      // start is reused to hold the end of conversion, so this duration runs from the end of
      // reading and also includes the status calls made in between.
      duration = (start - end);
      reporter.showStatusRes("msgConvDuration", new Object[]{new Long(duration), new Double(duration/1000.0)});
      reporter.finished();
      reporter.showStatusRes("msgFinishedConv");
      // Makes the OK button on the messages card usable once any file has been converted.
      owner.okAction.setEnabled(true);
    }

  }

  /**
   * Keeps the text after the last '\\', '/' or ':'. For example "dir\\sub/a.dxf" gives "a.dxf",
   * "C:a.dxf" gives "a.dxf", and a name without separators is returned as is.
   */
  public static String shortenName(String fileName) {
    int idx = Math.max(fileName.lastIndexOf('\\'), fileName.lastIndexOf('/'));
    idx = Math.max(idx, fileName.lastIndexOf(':'));
    if (idx >= 0) {
      fileName = fileName.substring(idx + 1);
    }
    return fileName;
  }

  /**
   * These package-private fields are shared with ModelLoadListener, which sets view,
   * layerVisibilityManager and statisticsPanel and appends to fileInfos.
   */
  ViewSettingsProvider           settingsProvider;
  final DxfReporterPanel reporterPanel;
  final CardLayout               cardLayout;
  /**
   * Null until the first file loads successfully; ModelLoadListener then sets a 2D or 3D view and
   * may replace a 2D view with a 3D one.
   */
  BasicViewWithBackground        view;
  List                           fileInfos        = new LinkedList();
  MultiFileLayerVisibilityManager layerVisibilityManager;
  /**
   * Cached statistics card. ModelLoadListener removes it and sets it to null after each new model,
   * so showStatistics rebuilds it with the current files.
   */
  JPanel                         statisticsPanel  = null;
  /**
   * Stay null when the constructor receives null; otherwise they hold copies of the given
   * collections.
   */
  List                           prependItems;
  List                           additionalItems;
  /**
   * Starts from the dxf.tabbed.always_3d setting; when true, ModelLoadListener builds a 3D view
   * for the first model regardless of its shape.
   */
  boolean                        forceThreeD      = ALWAYS_3D;

  /**
   * Creates a new display. Loading of the model isn't done within
   * this constructor.
   *
   * @param settingsProvider The provider of the view settings.
   * @param prependItems    This is a new list of items to prepend to a popup menu.
   * @param additionalItems This is a new list of items to append to a popup menu.
   */
  public MultiFileModelDisplay(ViewSettingsProvider settingsProvider, Collection prependItems, Collection additionalItems) {
    this.settingsProvider = settingsProvider;
    this.cardLayout       = new CardLayout();
    this.setLayout(cardLayout);

    // OK on the messages card switches to the models card; it stays disabled until a worker
    // finishes converting.
    this.okAction = new ResourcedAction("btOkay") {
      public final void actionPerformed(ActionEvent e) {
          cardLayout.show(MultiFileModelDisplay.this, "models");
      }
    };
    this.okAction.setEnabled(false);
    reporterPanel = new DxfReporterPanel("titleInfo", okAction);
    reporterPanel.setBorder(BorderFactory.createEmptyBorder(32, 32, 32, 32));
    // The messages card is added first, so CardLayout shows it before any model is loaded.
    add(reporterPanel, "messages");

    if (prependItems != null) {
      this.prependItems  = new ArrayList(prependItems);
    }
    if (additionalItems != null) {
      this.additionalItems = new ArrayList(additionalItems);
    }
  }

  /**
   * Adds a DXF model to the current view. The model is loaded and converted
   * within a thread, this method returns rather quick.
   *
   * @param fileName      The file (and path) to load and convert.
   * @param settings      The settings used for reading.
   * @param errorDisplay  an optional error display, if loading the model failed.
   * @param forceThreeD   Whether a flat model should be shown in a 3D view nevertheless.
   * @param listener      A listener to receive the fully loaded model.
   */
  public void addDxfFile(String fileName, DxfSettings settings, ErrorDisplay errorDisplay, boolean forceThreeD, Callback listener) {
    // Each call gets its own listener, so the forceThreeD flag, the callback and the error display
    // apply to this file only.
    Callback modelLoadListener = new ModelLoadListener(this, forceThreeD, listener, errorDisplay);
    // Switches to the progress card before the worker starts; ModelLoadListener switches back to
    // the models card once every reporter is finished.
    showLog();
    Worker worker = new ModelLoadWorker(fileName, settings, modelLoadListener);
    new Thread(worker).start();
  }

  public BasicViewWithBackground getView() {
    return view;
  }

  /**
   * Collects messages of the successfully loaded files in load order; files that failed have no
   * FileInfo and add nothing.
   */
  public Collection getMessages() {
    Collection result = new ArrayList();
    for (Iterator iter = fileInfos.iterator(); iter.hasNext();) {
      FileInfo info = (FileInfo) iter.next();
      result.addAll(info.getMessages());
    }
    return result;
  }

  /**
   * Only takes effect when the current view is a View2D; with no view yet, or a 3D view, the
   * listener is silently dropped.
   */
  public void addModelPositionListener(ModelPositionListener2D listener) {
    if (view instanceof View2D) {
      ((View2D) view).getModelController2D().addModelPositionListener(listener);
    }
  }

  public void removeModelPositionListener(ModelPositionListener2D listener) {
    if (view instanceof View2D) {
      ((View2D) view).getModelController2D().removeModelPositionListener(listener);
    }
  }

  public void showLog() {
    cardLayout.show(MultiFileModelDisplay.this, "messages");
  }

  public void showModelsView() {
    cardLayout.show(MultiFileModelDisplay.this, "models");
  }

  public void showStatistics() {
    // Builds the panel only once per set of files and only when at least one file has loaded; with
    // no files the card switch below has no "statistics" card to show.
    if (statisticsPanel == null && !fileInfos.isEmpty()) {
      statisticsPanel = new JPanel(new BorderLayout());
      Box h             = Box.createHorizontalBox();
      Box v             = Box.createVerticalBox();
      FileInfo[] infos  = new FileInfo[fileInfos.size()];
      // toArray keeps the list order, so the table columns follow the order in which files
      // finished loading.
      infos = (FileInfo[]) fileInfos.toArray(infos);
      v.add(new JScrollPane(new FileInfoDisplay(infos)));
      v.add(Box.createVerticalGlue());
      h.add(Box.createHorizontalGlue());
      h.add(v);
      h.add(Box.createHorizontalGlue());
      statisticsPanel.add(h);
      JLabel label = new RJLabel("titleStatistics", JLabel.CENTER);
      label.setFont(new Font("SansSerif", Font.BOLD, 14));
      statisticsPanel.add(label, BorderLayout.NORTH);
      h = Box.createHorizontalBox();
      h.add(Box.createHorizontalGlue());
      JButton okButton  = new RJButton("btOkay");
      h.add(okButton);
      okButton.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent ae) {
          showModelsView();
        }
      });
      statisticsPanel.add(h, BorderLayout.SOUTH);
      statisticsPanel.setBorder(BorderFactory.createEmptyBorder(32, 32, 32, 32));
      add(statisticsPanel, "statistics");
    }
    cardLayout.show(MultiFileModelDisplay.this, "statistics");
  }

  /**
   * Fires a property change of this display on behalf of the model load listener.
   *
   * @param propertyName the name of the changed property
   * @param oldValue     ignored, the old value is always reported as <code>null</code>
   * @param newValue     the new value
   */
  void firePropertyChangeEvent(String propertyName, Object oldValue, Object newValue) {
    firePropertyChange(propertyName, null, newValue);
  }

  /**
   * Per-display loader; it starts as the default and is never null because the setter replaces
   * null with the default.
   */
  private DxfFileLoader fileLoader = DEFAULT_FILE_LOADER;

  public DxfFileLoader getDxfFileLoader() {
    return fileLoader;
  }

  public void setDxfFileLoader(DxfFileLoader fileLoader) {
    if (fileLoader == null) {
      fileLoader = DEFAULT_FILE_LOADER;
    }
    this.fileLoader = fileLoader;
  }

  /**
   * Static, so all displays share one dialog: the first pick creates and shows it, and later picks
   * only replace its contents.
   */
  private static PickResultDialog pickResultDialog = null;

  /**
   * This is called, when a picking event arrives.
   *
   *  @param point  The point, were the picking was done.
   *  @param nodes  The corresponding draw-able items.
   */
  public void pickedAt(Point point, PickResultFileNode[] nodes) {
    if (pickResultDialog == null) {
      pickResultDialog = new PickResultDialog(nodes);
      pickResultDialog.show();
    }
    else {
      pickResultDialog.showPickResults(nodes);
    }
  }

  static {
    // Registers this package's resource bundle with I18n so the keys used here, such as "btOkay"
    // and "titleStatistics", can be resolved.
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.combined.SwingCombiResourceBundle");
  }

  /**
   * Assigned in the constructor before reporterPanel, which receives it; ModelLoadWorker enables
   * it when a conversion completes.
   */
  private Action okAction;
}
