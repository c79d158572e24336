/*
 * Shows a DXF drawing in a RichCanvas with a LayerPanelSwing beside it, both driven by one
 * SimpleLayerVisibilityManager. setFile loads a file and gives its model to the manager. It then
 * shifts coordinates to a minimum corner and converts the entities into rich shapes. Depending on
 * AbstractBasicRichShape.CARE_FOR_LAYER_VISIBILITY, it either shows the converted root as is or
 * regroups the shapes per layer inside LayerVisibilityShape wrappers. The listener added in the
 * constructor repaints the canvas and forwards each visibility event to the wrappers in
 * layerShapes. main adds a File menu with open and exit entries.
 */
package de.torrino.dxf.view.rich;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHeader;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.MinimalisticModel;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.java2d.ShapeConverter;
import de.torrino.dxf.model.java2d.rich.AbstractBasicRichShape;
import de.torrino.dxf.model.java2d.rich.InheritanceAdvancementCollector;
import de.torrino.dxf.model.java2d.rich.LayerRichShapeCollector;
import de.torrino.dxf.model.java2d.rich.RichShape;
import de.torrino.dxf.model.java2d.rich.RichShapeCollector;
import de.torrino.dxf.model.java2d.rich.RichShapeCreator;
import de.torrino.dxf.model.java2d.rich.RichShapeGroup;
import de.torrino.dxf.model.java2d.rich.RichShapeWrapper;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.swing.LayerPanelSwing;
import de.torrino.geom.Bounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RichCanvasWithLayers extends JPanel {
    /**
     * Starts without a model; setFile gives it one for each loaded file.
     */
    private SimpleLayerVisibilityManager layerVisibilityManager = new SimpleLayerVisibilityManager((Model)null);
    /**
     * Starts empty and paints nothing until setFile succeeds.
     */
    private RichCanvas canvas = new RichCanvas(null);
    /**
     * Wrappers of the currently shown file that receive layer visibility changes.
     */
    private final List layerShapes = new ArrayList();

    /**
     * Wraps a shape and shows it only while its layer is visible.
     */
    private static final  class LayerVisibilityShape extends AbstractBasicRichShape implements LayerVisibilityChangeListener {
        /**
         * The unwrapped shape must be an AbstractBasicRichShape, or the constructor's cast throws
         * ClassCastException.
         */
        private AbstractBasicRichShape innerShape;
        private DxfLAYER layer;


        public LayerVisibilityShape(RichShape shape, DxfLAYER layer) {
            this.innerShape = (AbstractBasicRichShape)RichShapeWrapper.getRichShape(shape);
            borrowSettings(shape);
            this.layer = layer;
            this.innerShape.addShapeChangeListener(this);
        }

        public final boolean isLeaf() {
            return false;
        }

        /**
         * The copy keeps the same layer, so it follows the same visibility.
         */
        public final RichShape createTransformedCopy(AffineTransform at) {
            return new LayerVisibilityShape(this.innerShape.createTransformedCopy(at), this.layer);
        }

        /**
         * Collection ignores visibility, so shapes on hidden layers are still collected.
         */
        public final void collectTo(RichShapeCollector collector) {
            this.innerShape.collectTo(collector);
        }

        @Override
        protected final void draw(Graphics2D g2d) {
            // Visibility is read on every paint, so a toggle takes effect on the next repaint
            // without rebuilding any shapes.
            if (this.layer.getVisibility())
                this.innerShape.drawStroked(g2d);
        }

        @Override
        protected final void fill(Graphics2D g2d) {
            if (this.layer.getVisibility())
                this.innerShape.drawFilled(g2d);
        }

        public final boolean contains(double x, double y) {
            // While the layer is hidden, each geometry query answers as if the shape were empty.
            return this.layer.getVisibility() && this.innerShape.contains(x, y);
        }

        public final boolean contains(double x, double y, double w, double h) {
            return this.layer.getVisibility() && this.innerShape.contains(x, y, w, h);
        }

        public final boolean intersects(double x, double y, double w, double h) {
            return this.layer.getVisibility() && this.innerShape.intersects(x, y, w, h);
        }

        public final Rectangle getBounds() {
            // A hidden layer yields an empty rectangle at the origin.
            if (this.layer.getVisibility())
                return this.innerShape.getBounds();
            else
                return new Rectangle();
        }

        public final boolean contains(Point2D p) {
            return this.layer.getVisibility() && this.innerShape.contains(p);
        }

        public final Rectangle2D getBounds2D() {
            if (this.layer.getVisibility())
                return this.innerShape.getBounds2D();
            else
                return new Rectangle2D.Double();
        }

        public final boolean contains(Rectangle2D r) {
            return this.layer.getVisibility() && this.innerShape.contains(r);
        }

        public final boolean intersects(Rectangle2D r) {
            return this.layer.getVisibility() && this.innerShape.intersects(r);
        }

        public final PathIterator getPathIterator(AffineTransform at) {
            // A hidden layer yields the iterator of an empty path, so consumers see no segments.
            if (!this.layer.getVisibility())
                return new GeneralPath().getPathIterator(at);
            else
                return this.innerShape.getPathIterator(at);
        }

        public final PathIterator getPathIterator(AffineTransform at, double flatness) {
            if (!this.layer.getVisibility())
                return new GeneralPath().getPathIterator(at, flatness);
            else
                return this.innerShape.getPathIterator(at, flatness);
        }

        @Override
        public final DxfLAYER getLayer() {
            return this.layer;
        }

        public final void layerVisibilityChanged(LayerVisibilityManager manager, DxfLAYER layer, String comment, boolean visibility) {
            // Events for other layers are ignored.
            if (layer.equals(this.layer)) {
                shapeChanged();
            }
        }

        public final void resetLayers(LayerVisibilityManager manager) {
            shapeChanged();
        }


        public final void minimizeMemoryUsage() {
            this.innerShape.minimizeMemoryUsage();
        }


        @Override
        public final Rectangle2D getVisibleBounds() {
            // Unlike getBounds2D, which returns an empty rectangle, this returns null while the
            // layer is hidden.
            if (this.layer.getVisibility())
                return getBounds2D();
            return null;
        }
    }


    public RichCanvasWithLayers(String filename) {
        super(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        add(new LayerPanelSwing(layerVisibilityManager), BorderLayout.EAST);
        layerVisibilityManager.addLayerVisibilityChangeListener(new LayerVisibilityChangeListener() {
            public final void layerVisibilityChanged(LayerVisibilityManager manager, DxfLAYER layer, String comment, boolean visibility) {
                // Swing paints later, so the wrappers below are notified before the repaint
                // actually runs.
                RichCanvasWithLayers.this.canvas.repaint();
                // Only the wrappers of the current file are listed, because setFile clears the
                // list before rebuilding it.
                for (int i = 0; i < RichCanvasWithLayers.this.layerShapes.size(); i++)
                    ((LayerVisibilityShape) RichCanvasWithLayers.this.layerShapes.get(i)).layerVisibilityChanged(manager, layer, comment, visibility);
            }

            public final void resetLayers(LayerVisibilityManager manager) {
                RichCanvasWithLayers.this.canvas.repaint();
                for (int i = 0; i < RichCanvasWithLayers.this.layerShapes.size(); i++)
                    ((LayerVisibilityShape) RichCanvasWithLayers.this.layerShapes.get(i)).resetLayers(manager);
            }
        });

        // With a null name the panel starts empty until a file is opened.
        if (filename != null)
            setFile(filename);
    }


    /**
     * Loads a DXF file, switches the layer manager to its model and shows the converted shapes. On
     * DxfFileException a dialog is shown and the canvas keeps its previous shape.
     */
    public void setFile(String filename) {
        try {
            ShapeConverter sc = new ShapeConverter(new RichShapeCreator());
            DxfFile dxfFile = new DxfFile(filename);
            Model model = new MinimalisticModel(dxfFile);
            // The manager receives the new model before the shapes are converted.
            layerVisibilityManager.setModel(model);
            // The origin shift comes from the header's EXTMIN if present; otherwise from the
            // minimum corner of a valid model bounding box; otherwise no shift is applied.
            Point3D setTo0 = null;
            DxfHeader header = dxfFile.getHeader();
            if (header != null)
                setTo0 = header.getEXTMIN();

            if (setTo0 == null) {
                Bounds boundingBox = dxfFile.getEntities().getModelBoundingBox(dxfFile);
                if ((boundingBox != null) && (boundingBox.isValid())) {
                    setTo0 = boundingBox.getMinimalCorner();
                }
            }
            if (setTo0 != null)
                sc.setProjection(ShapeConverter.PROJECTION_XY.mult(Matrix4X3.createInverseTranslation(setTo0)));
            sc.convert(dxfFile);

            RichShapeGroup root = (RichShapeGroup) sc.getRoot();

            // Clearing first stops wrappers of the previous file from receiving events.
            layerShapes.clear();
            if (AbstractBasicRichShape.CARE_FOR_LAYER_VISIBILITY) {
                // No wrappers are built in this branch, so layerShapes stays empty and visibility
                // events only repaint.
                root.collectTo(new InheritanceAdvancementCollector(model.getDefaultLayer()));
                canvas.setShape(root);
            } else {
                RichShapeGroup root2 = new RichShapeGroup();
                // The collector sorts shapes into one RichShapeGroup per layer name, seeded with
                // the model's default layer.
                LayerRichShapeCollector lrsc = new LayerRichShapeCollector(model.getDefaultLayer());
                root.collectTo(lrsc);
                Map mapping = lrsc.getLayerMapping();
                String[] names = lrsc.getLayerNames();
                for (int i = 0; i < names.length; i++) {
                    RichShapeGroup layerShape = (RichShapeGroup) mapping.get(names[i]);

                    // Each group is tied to the file's layer of the same name, which its wrapper
                    // then checks for visibility.
                    DxfLAYER layer = dxfFile.getLayer(names[i]);
                    LayerVisibilityShape visibleShape = new LayerVisibilityShape(layerShape, layer);
                    // Listing each wrapper lets it report its layer's visibility changes.
                    layerShapes.add(visibleShape);
                    root2.addShape(visibleShape);
                }
                root2.minimizeMemoryUsage();
                canvas.setShape(root2);
            }
        } catch (DxfFileException e) {
            JOptionPane.showMessageDialog(this, "Error occurred:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Shared by all open dialogs; it starts null, so the first chooser opens in the user's default
     * directory.
     */
    private static File lastDirectory = null;

    static {
        // Runs once when the class loads, so the label bundle is registered before any layer panel
        // is built.
        I18n.addAppResourceBase("de.torrino.dxf.view.rich.RichResourceBundle");
    }

    public static void main(String[] args) throws DxfFileException {

        // The file argument is optional; without it the window opens empty.
        final JFrame frame = new JFrame(args.length > 0 ? args[0] : "");
        frame.setSize(1000, 800);
        final RichCanvasWithLayers canvas = new RichCanvasWithLayers(args.length > 0 ? args[0] : null);
        frame.getContentPane().add(canvas);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        JMenuBar menubar = new JMenuBar();
        JMenu menu1 = new JMenu("File");
        JMenuItem button1 = new JMenuItem("Open...");
        JMenuItem button2 = new JMenuItem("Exit");

        menubar.add(menu1);
        menu1.add(button1);
        menu1.add(button2);
        frame.setJMenuBar(menubar);

        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fileChooser = new JFileChooser(lastDirectory);
                int returnVal = fileChooser.showOpenDialog(frame);
                // The last directory changes only when a file was actually chosen.
                if (returnVal == JFileChooser.APPROVE_OPTION && fileChooser.getCurrentDirectory() != null) {
                    File file = fileChooser.getSelectedFile();
                    if (file != null) {
                        lastDirectory = fileChooser.getCurrentDirectory();
                        // Replaces the drawing in the same panel; the frame title keeps its first
                        // value.
                        canvas.setFile(file.getPath());
                    }
                }
            }
        });
        button2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });

        frame.show();
    }
}
