package de.torrino.dxf.swing.dialogs;

import de.torrino.dxf.model.standard.drawer.GraphicsShapeDrawer;
import de.torrino.dxf.view.standard.TemporaryPainter;
import unnamed.Config;
import unnamed.PageLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * A GUI element showing a schematic preview of the paper size
 * which is chosen for the postscript file
 */
public class PaperPreviewArea extends JComponent implements PropertyChangeListener {
    /**
     * The default number of lines for the preview
     */
    public static final int DEFAULT_NUMBER_PREVIEW_LINES = 20000;

    /**
     * The number of lines for the preview
     */
    public static final int NUMBER_PREVIEW_LINES = Config.getInt("preview.reducelines", DEFAULT_NUMBER_PREVIEW_LINES);

    private PostscriptOutputInfo postscriptOutputInfo;

    private int previewLines;

    /**
     * Constructor
     * @param info the Postscript output info
     */
    public PaperPreviewArea(PostscriptOutputInfo info)
    {
        postscriptOutputInfo = info;
        // The line count is read once here. Later changes in the settings object do not reach this
        // component.
        previewLines = info.getPreviewLines();
        // This registration is removed only in finalize.
        info.addPropertyChangeListener(this);
        setBackground(Color.gray);
        setOpaque(true);
    }

    /**
     * Paint the component
     * @param g the Graphics
     */
    public void paintComponent(Graphics g)
    {
        // The whole area is cleared first because the component is opaque and must paint every
        // pixel itself.
        Dimension d = getSize();
        // Clear everything
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);

        // With no settings object only the gray background is shown.
        if (postscriptOutputInfo != null) {
            PageLayout pf = postscriptOutputInfo.getPaperFormat();

            // take care comparable units!
            double paperWidth = pf.getPageWidth().getLengthInMeter();
            double paperHeight = pf.getPageHeight().getLengthInMeter();
            double fx = paperWidth / d.width;
            double fy = paperHeight / d.height;
            // The larger of the two scale factors fits the paper into both dimensions. It is a
            // ratio, so any length unit works as long as paper and margins use the same one.
            double factor = (fx > fy) ? fx : fy;  // fit the paper on the screen

            // enlarge factor to make border around the paper
            factor *= 1.1;

            // convert the preview size to pixel
            int previewWidth = (int) (paperWidth / factor);
            int previewHeight = (int) (paperHeight / factor);

            // use these informations to find paper location
            // (and create a border)
            int borderWidth = d.width - previewWidth;
            int borderHeight = d.height - previewHeight;
            // The paper is centered in the area. In the example paperX = 72 / 2 = 36 and paperY =
            // 19 / 2 = 9.
            int paperX = borderWidth / 2;
            int paperY = borderHeight / 2;
            // The shadow offset is half the smaller border, 4 pixels in the example, so the shadow
            // stays inside the component.
            int shadow = Math.min(paperX, paperY) / 2;

            // draw simple "shadow" rect
            g.setColor(Color.black);
            g.fillRect(paperX + shadow, paperY + shadow,
                previewWidth, previewHeight);

            // draw the main rect
            g.setColor(new Color(240, 240, 240));   // nearly white
            g.fillRect(paperX, paperY, previewWidth, previewHeight);

            // convert margins to pixels
            double topMarginD = pf.getTopMargin().getLengthInMeter();
            double bottomMarginD = pf.getBottomMargin().getLengthInMeter();
            double leftMarginD = pf.getLeftMargin().getLengthInMeter();
            double rightMarginD = pf.getRightMargin().getLengthInMeter();

            // Margins are scaled with the same factor as the paper, so the drawing region lines up
            // with the paper rectangle.
            int marginLeft = paperX + (int) (leftMarginD / factor);
            int marginTop = paperY + (int) (topMarginD / factor);

            double drawingRegionWidth = paperWidth - leftMarginD - rightMarginD;
            double drawingRegionHeight = paperHeight - topMarginD - bottomMarginD;
            // make usable region
            int drawingRegionWidthD = (int) (drawingRegionWidth / factor);
            int drawingRegionHeightD = (int) (drawingRegionHeight / factor);

            // determine rotation aspect ratio
            boolean rotated = postscriptOutputInfo.isRotated();
            double aspectRatio = postscriptOutputInfo.getAspectRatio();
            // A rotated viewport swaps width and height, so its ratio is inverted.
            if (rotated) aspectRatio = 1D / aspectRatio;

            TemporaryPainter tempPainter = postscriptOutputInfo.getTemporaryPainter();

            // now print the drawing region
            g.setColor(Color.blue);

            // make special arrangement for the real preview
            int px = marginLeft;
            int py = marginTop;
            int pw = drawingRegionWidthD;
            int ph = drawingRegionHeightD;
            double regionRatio = drawingRegionWidth / drawingRegionHeight;

            // take care of aspect ratio restrictions!
            if (regionRatio < aspectRatio) {
                // top to bottom
                pw = drawingRegionWidthD;
                ph = (int) (pw / aspectRatio);

                // Alignment -1 matches no case, so py stays at the top margin. The same holds for
                // px at the left margin below.
                switch (postscriptOutputInfo.getVerticalAlignment()) {
                    case 0:  // center
                        py += (drawingRegionHeightD - ph) / 2;
                        break;
                    case 1:  // bottom
                        py += drawingRegionHeightD - ph;
                        break;
                }
            } else {
                ph = drawingRegionHeightD;
                pw = (int) (ph * aspectRatio);

                switch (postscriptOutputInfo.getHorizontalAlignment()) {
                    case 0:  // center
                        px += (drawingRegionWidthD - pw) / 2;
                        break;
                    case 1:  // right
                        px += drawingRegionWidthD - pw;
                        break;
                }
            }
            g.setColor(Color.white);
            g.fillRect(px, py, pw, ph);

            // create another graphics object for sub-drawings in our viewport
            Graphics2D g2 = (Graphics2D) g.create(px, py, pw, ph);
            if (postscriptOutputInfo.isRotated()) {
                // After rotating by -90 degrees and shifting by ph, user x in 0..ph maps to device
                // y ph..0, and user y in 0..pw maps to device x 0..pw.
                g2.rotate(-Math.PI / 2);
                g2.translate(-ph, 0);
            }
            // The painter sees the rotated user space, so it gets ph as width and pw as height.
            Dimension previewSize = postscriptOutputInfo.isRotated() ? new Dimension(ph, pw) : new Dimension(pw, ph);

            // paint the paper here
            if (tempPainter == null
                    || tempPainter.paintTemporary(new GraphicsShapeDrawer(g2, GraphicsShapeDrawer.RENDER_FAST), previewSize.width, previewSize.height, postscriptOutputInfo.isMonochrome(), previewLines, null) == false) {
                // A frame with a cross is drawn when there is no painter or it reports that it
                // painted nothing.
                g.setColor(Color.blue);
                g.drawRect(px, py, pw, ph);
                // create a cross inside
                g.drawLine(px, py, px + pw, py + ph);
                g.drawLine(px + pw, py, px, py + ph);
            }
            g2.dispose();

            // create border
            g.setColor(Color.green);
            // The margin frame is drawn last so it stays visible above the preview.
            g.drawRect(marginLeft, marginTop, drawingRegionWidthD, drawingRegionHeightD);
        }
    }

    /**
     * The component wants to be about 200 x 200 pixel 
     * @return Dimension the dimensions
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(200, 200);
    }

    /**
     * Property change event
     * @param ev the event
     */
    public void propertyChange(PropertyChangeEvent ev)
    {
        String propertyName = ev.getPropertyName();
        // Output target events do not change the picture, so they skip the repaint.
        if (propertyName.equals(PostscriptOutputInfo.PROPERTY_FILE)
                || propertyName.equals(PostscriptOutputInfo.PROPERTY_COMMAND)
                || propertyName.equals(PostscriptOutputInfo.PROPERTY_FILE_COMMAND_SELECT)) {
            return;
            // these events does not affect the painted scheme
        }
        repaint();
    }

    /**
     * Called by the garbage collector
     */
    public void finalize()
            throws Throwable
    {
        postscriptOutputInfo.removePropertyChangeListener(this);
        super.finalize();
    }
}
