/*
 * Combines a RichCanvas with a layer panel so layers of a loaded DXF drawing can be shown or
 * hidden. The panel, the canvas listener and the layer wrappers all use one
 * SimpleLayerVisibilityManager, which setFile gives the model of each new file. setFile converts
 * the drawing into rich shapes and, depending on AbstractBasicRichShape.CARE_FOR_LAYER_VISIBILITY,
 * either shows the converted group after an inheritance pass or splits it by layer into
 * LayerToggledRichShape wrappers that listen to the manager and hide their content themselves. A
 * main method builds a frame whose Open menu calls setFile.
 */
package de.torrino.dxf.view.rich;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.HeaderSection;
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
import unnamed.BoundingBox;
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

/**
 * <p>{@link JPanel} that displays RichAWT graphics objects</p>
 */
public class RichCanvasWithLayers extends JPanel
{
    /**
     * Starts without a model; setFile supplies one for every loaded file.
     */
    private SimpleLayerVisibilityManager mgr = new SimpleLayerVisibilityManager(null);
    private RichCanvas canvas;
    /**
     * Toggles of the shown file, registered with the manager.
     */
    private final List layerToggles = new ArrayList();

    public RichCanvasWithLayers(String path)
    {
        super(new BorderLayout());
        canvas = new RichCanvas(null);
        add(canvas, BorderLayout.CENTER);
        add(new LayerPanelSwing(mgr), BorderLayout.EAST);
        // Any visibility change only triggers a repaint; RichCanvas keeps the bounds cached in
        // setShape, so hiding a layer does not refit the view.
        mgr.addLayerVisibilityChangeListener(new LayerVisibilityChangeListener()
        {
            public void layerVisibilityChanged(LayerVisibilityManager mgr, DxfLAYER layer, String layerName, boolean isVisible)
            {
                canvas.repaint();
            }
            public void resetLayers(LayerVisibilityManager mgr) { canvas.repaint(); }
        });
        // A null path leaves the canvas empty until setFile is called.
        if (path != null)
        {
            setFile(path);
        }
    }
    
    /**
     * Loads and converts a drawing file and replaces the shown shape. On DxfFileException a dialog
     * appears and the canvas keeps its previous shape.
     */
    public void setFile(String path)
    {
        try
        {
            RichShapeCreator shapeCreator = new RichShapeCreator();
            // The same flag later chooses between the two ways of building the shown shape.
            shapeCreator.setCreatingFilledShapes(AbstractBasicRichShape.CARE_FOR_LAYER_VISIBILITY);
            ShapeConverter converter = new ShapeConverter(shapeCreator);
            DxfFile dxf = new DxfFile(path);
            Model model = new MinimalisticModel(dxf);
            mgr.setModel(model);
            // The drawing is shifted so its minimum corner becomes the origin: the header's EXTMIN
            // is preferred, the entities' model bounding box is the fallback, and with neither the
            // converter keeps its default projection.
            Point3D extmin = null;
            HeaderSection header = dxf.getHeader();
            if (header != null && header.getExtMin() != null)
            {
                extmin = new Point3D(header.getExtMin().getX(), header.getExtMin().getY(), header.getExtMin().getZ());
            }
            if (extmin == null)
            {
                BoundingBox bbox = dxf.getEntities().getModelBoundingBox();
                if (bbox != null && bbox.isValid())
                {
                    extmin = new Point3D(bbox.getMin().getX(), bbox.getMin().getY(), bbox.getMin().getZ());
                }
            }
            if (extmin != null)
            {
                // Combines the XY projection with a translation by minus extmin; extmin (500, 200,
                // 0) puts a point at (510, 230) at (10, 30).
                converter.setProjection(ShapeConverter.PROJECTION_XY.mult(Matrix4X3.createInverseTranslation(extmin)));
            }
            converter.convert(dxf);
            RichShapeGroup shapeGroup = (RichShapeGroup)converter.getRoot();
            // The toggles of the previous file stop listening.
            for (int n = 0; n<layerToggles.size(); n++)
                mgr.removeLayerVisibilityChangeListener((LayerVisibilityChangeListener)layerToggles.get(n));
            // Cleared in both branches, so layerToggles only ever holds toggles of the shown file.
            layerToggles.clear();
            if (AbstractBasicRichShape.CARE_FOR_LAYER_VISIBILITY)
            {
                // The converted group is shown as is, after an InheritanceAdvancementCollector
                // pass seeded with the model's default layer; no per-layer wrappers are made.
                shapeGroup.collectTo(new InheritanceAdvancementCollector(model.getDefaultLayer()));
                canvas.setShape(shapeGroup);
            }
            else
            {
                // The shapes are regrouped by layer name; each group gets a LayerToggledRichShape,
                // registered with the manager and kept in layerToggles so the next setFile can
                // unregister it.
                RichShapeGroup complete = new RichShapeGroup();
                LayerRichShapeCollector collector = new LayerRichShapeCollector(model.getDefaultLayer());
                shapeGroup.collectTo(collector);
                Map layerMap = collector.getLayerMapping();
                String[] layerNames = collector.getLayerNames();
                for (int n = 0; n<layerNames.length; n++)
                {
                    RichShapeGroup layerGroup = (RichShapeGroup)layerMap.get(layerNames[n]);
                    DxfLAYER layer = dxf.getLayer(layerNames[n]);
                    LayerToggledRichShape layerToggle = new LayerToggledRichShape(layerGroup, layer);
                    mgr.addLayerVisibilityChangeListener(layerToggle);
                    layerToggles.add(layerToggle);
                    complete.addShape(layerToggle);
                }
                complete.minimizeMemoryUsage();
                canvas.setShape(complete);
            }
        }
        catch (DxfFileException e)
        {
            // Shows the exception message in a modal error dialog over this panel.
            JOptionPane.showMessageDialog(RichCanvasWithLayers.this,
                                    "Error occurred:\n"+e.getMessage(),
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Wraps the shapes of one layer and draws and hit-tests them only while that layer is visible,
     * reading visibility from the DxfLAYER on every call instead of storing it. It listens to the
     * manager and calls shapeChanged when its own layer changes or all layers are reset.
     */
    private static class LayerToggledRichShape extends AbstractBasicRichShape implements LayerVisibilityChangeListener
    {
        private AbstractBasicRichShape wrapped;
        private DxfLAYER layer;
        public LayerToggledRichShape(RichShape wrapped, DxfLAYER layer)
        {
            // Unwrapped through RichShapeWrapper so the field is an AbstractBasicRichShape;
            // settings are borrowed from the shape as passed in.
            this.wrapped = RichShapeWrapper.getRichShape(wrapped);
            borrowSettings(wrapped);
            this.layer = layer;
            // Registers this wrapper as a change listener of the wrapped shape.
            this.wrapped.addShapeChangeListener(this);
        }
        
        public boolean isVisible() { return layer.getVisibility().isVisible(); }
        
        public boolean isLeaf()
        {
            return false;
        }
        public RichShape createTransformedCopy(AffineTransform at)
        {
            // The copy shares the layer but is not registered with any visibility manager.
            return new LayerToggledRichShape(wrapped.createTransformedCopy(at), layer);
        }
        public void collectTo(RichShapeCollector collector)
        {
            // Collectors see the wrapped shapes whether or not the layer is visible.
            wrapped.collectTo(collector);
        }
        protected void draw(Graphics2D g2)
        {
            if (isVisible()) wrapped.drawStroked(g2);
        }
        protected void fill(Graphics2D g2)
        {
            if (isVisible()) wrapped.drawFilled(g2);
        }
        public void drawStroked(Graphics2D g2)
        {
            if (isVisible()) wrapped.drawStroked(g2);
        }

        public boolean contains(double x, double y)
        {
            return isVisible() && wrapped.contains(x, y);
        }
        public boolean contains(double x, double y, double w, double h)
        {
            return isVisible() && wrapped.contains(x, y, w, h);
        }
        public boolean intersects(double x, double y, double w, double h)
        {
            return isVisible() && wrapped.intersects(x, y, w, h);
        }
        /**
         * Bounds ignore visibility, so the extent is the same for a hidden layer; getVisibleBounds
         * returns null for it instead.
         */
        public Rectangle getBounds()
        {
            return wrapped.getBounds();
        }
        public boolean contains(Point2D p)
        {
            return isVisible() && wrapped.contains(p);
        }
        public Rectangle2D getBounds2D()
        {
            return wrapped.getBounds2D();
        }
        public boolean contains(Rectangle2D r)
        {
            return isVisible() && wrapped.contains(r);
        }
        public boolean intersects(Rectangle2D r)
        {
            return isVisible() && wrapped.intersects(r);
        }
        public PathIterator getPathIterator(AffineTransform at)
        {
            // A hidden layer yields the iterator of an empty path, so callers get no segments.
            if (!isVisible()) return new GeneralPath().getPathIterator(at);
            return wrapped.getPathIterator(at);
        }
        public PathIterator getPathIterator(AffineTransform at, double flatness)
        {
            if (!isVisible()) return new GeneralPath().getPathIterator(at, flatness);
            return wrapped.getPathIterator(at, flatness);
        }
        public DxfLAYER getLayer()
        {
            return layer;
        }
        public void layerVisibilityChanged(LayerVisibilityManager mgr, DxfLAYER dxflayer, String layerName, boolean isVisible)
        {
            // Events for other layers are ignored.
            if (dxflayer.equals(layer))
            {
                shapeChanged();
            }
        }
        /**
         * A reset may affect every layer, so it always notifies.
         */
        public void resetLayers(LayerVisibilityManager mgr)
        {
            shapeChanged();
        }
        public void minimizeMemoryUsage()
        {
            wrapped.minimizeMemoryUsage();
        }
        public Rectangle2D getVisibleBounds()
        {
            return layer.getVisibility().isVisible() ? getBounds2D() : null;
        }
    }


    /**
     * Directory of the last opened file, shared by all Open dialogs of the process; null lets
     * JFileChooser start in its default directory.
     */
    private static File lastLoadDir = null;

    public static void main(String[] args) throws DxfFileException
    {
        // Without an argument the frame is untitled and the canvas empty; with one, that path is
        // loaded at startup.
        final JFrame frame = new JFrame((args.length>0) ? args[0] : "");
        frame.setSize(1000, 800);
        final RichCanvasWithLayers richCanvas = new RichCanvasWithLayers(((args.length>0) ? args[0] : null));
        frame.getContentPane().add(richCanvas);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem open = new JMenuItem("Open...");
        JMenuItem exit = new JMenuItem("Exit");
        menuBar.add(file);
        file.add(open);
        file.add(exit);
        frame.setJMenuBar(menuBar);
        open.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser open = new JFileChooser(lastLoadDir);
                int ret = open.showOpenDialog(frame);
                File file;
                // Loads only when the dialog was approved and a file was selected.
                if (ret == JFileChooser.APPROVE_OPTION && open.getCurrentDirectory() != null &&
                    (file = open.getSelectedFile()) != null)
                {
                    lastLoadDir = open.getCurrentDirectory();
                    richCanvas.setFile(file.getPath());
                }
            }
        });
        exit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { System.exit(0); }
        });
        frame.show();
    }

    /**
     * Registers this package's resource bundle with I18n when the class is loaded.
     */
    static
    {
        I18n.addAppResourceBase("de.torrino.dxf.view.rich.RichResourceBundle");
    }
}
