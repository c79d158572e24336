/*
 * Toggle action that outlines a paper page centred in a drawing view, in portrait, landscape or
 * both, with an optional centre cross and printable-area margins. setDocument attaches it to a
 * view's render surface both as a model transform and as an overlay. As a transform it widens the
 * model bounds by the page extent. As an overlay it paints the frame on screen only. Page size
 * comes from the PageLayout in the current unit length. Margins come first from the print
 * attributes set by setPrintAttributes, and otherwise from the static "print.margin"
 * configuration. Icons are loaded or drawn once per paper name at class load.
 */
package de.torrino.dxf.view.swing;

import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Config;
import unnamed.DrawingView;
import unnamed.Icons;
import unnamed.LayerOverlay;
import unnamed.PageLayout;
import unnamed.Point3;
import unnamed.PrintRequestPreferences;
import unnamed.Transformer;
import unnamed.Vector32;

public final class PaperSizeAction extends de.torrino.gimmicks.swing.ToggleAction implements Transformer, LayerOverlay {

    static {
        // Registers the bundle that holds the "-NAME[ACTION]" and "-TTT[ACTION]" texts built in
        // the constructor.
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingStandardResourceBundle");
    }

    /**
     * The inner alpha color value.
     */
    private static final double innerAlpha = Config.getDouble("paper.inner.alpha", 0.33);

    /**
     * The stroke to use for the margin.
     */
    private static final Stroke marginStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2f, new float[]{3, 1}, 0);

    private final PageLayout pageLayout;
    private final boolean portrait;
    private final boolean landscape;
    private final boolean drawCrossMarks;
    private final Color color;

    private PhysicalLength unitLength;
    DrawingView drawingView;

    private PrintRequestPreferences printAttributes;

    //-----

    private static final Map portraitIcons = new HashMap();
    /**
     * Keyed by lower-case paper name, matching the lower-casing done in createIcon.
     */
    private static final Map landscapeIcons = new HashMap();
    private static final Map combinedIcons = new HashMap();

    static {
        loadIcons("a0");
        loadIcons("a1");
        loadIcons("a2");
        loadIcons("a3");
        loadIcons("a4");
        loadIcons("b0");
        loadIcons("b1");
        loadIcons("b2");
        loadIcons("b3");
        loadIcons("b4");
        loadIcons("b5");
        loadIcons("letter");
        loadIcons("legal");
        loadIcons("executive");
        loadIcons("tabloid");
    }

    /**
     * Each name needs three images under one prefix: "_p" for portrait, "_l" for landscape and
     * "_pl" for both.
     */
    private static void loadIcons(String name) {
        String prefix = "/de/torrino/gimmicks/resources/paper_" + name;
        portraitIcons.put(name, new ImageIcon(Config.getResource(prefix + "_p.png")));
        landscapeIcons.put(name, new ImageIcon(Config.getResource(prefix + "_l.png")));
        combinedIcons.put(name, new ImageIcon(Config.getResource(prefix + "_pl.png")));
    }

    /**
     * Builds the resource key stem from the flags in the fixed order P, L, C. For example,
     * portrait with cross marks gives "actionPaperSize_PC", and all flags false gives
     * "actionPaperSize" with no underscore.
     */
    private static String actionName(boolean portrait, boolean landscape, boolean drawCrossMarks) {
        if (portrait || landscape || drawCrossMarks) {
            StringBuilder sb = new StringBuilder("actionPaperSize");
            sb.append('_');
            if (portrait) {
                sb.append('P');
            }
            if (landscape) {
                sb.append('L');
            }
            if (drawCrossMarks) {
                sb.append('C');
            }
            return sb.toString();
        } else {
            return "actionPaperSize";
        }

    }

    private static ImageIcon createIcon(final String paperName, final String label, final boolean portrait, final boolean landscape, final boolean drawCrossMark) {
        ImageIcon icon;
        // Cross marks alone get a fixed corner icon. Orientation flags are resolved from the
        // preloaded maps, and no flag at all gives no icon.
        if (drawCrossMark && !portrait && !landscape) {
            icon = Icons.PAPER_CORNER_ICON;
        } else if (portrait || landscape) {
            icon = null;
            if (portrait && landscape) {
                icon = (ImageIcon)combinedIcons.get(paperName.toLowerCase());
            } else if (portrait) {
                icon = (ImageIcon)portraitIcons.get(paperName.toLowerCase());
            } else {
                icon = (ImageIcon)landscapeIcons.get(paperName.toLowerCase());
            }

            // For a paper name without prebuilt images, a 16x16 icon is composed from the matching
            // base image with the label drawn on top.
            if (icon == null) {
                BufferedImage tempImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = (Graphics2D)tempImage.getGraphics();

                ImageIcon baseIcon;
                if (portrait && landscape) {
                    baseIcon = Icons.PAPER_PLAIN_LINE_ICON;
                } else if (portrait) {
                    baseIcon = Icons.PAPER_PLAIN_ICON;
                } else {
                    baseIcon = Icons.PAPER_LINE_ICON;
                }

                g2d.drawImage(baseIcon.getImage(), 0, 0, baseIcon.getImageObserver());

                if (label != null) {
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    g2d.setColor(Color.black);
                    g2d.setFont(new Font("sansserif", Font.BOLD, 8));
                    FontMetrics fontMetrics = g2d.getFontMetrics();
                    Rectangle2D bounds = fontMetrics.getStringBounds(label, g2d);
                    // Subtracting the centre of the text bounds from 8 centres the label in the
                    // 16-pixel icon, whatever its width and baseline offset.
                    g2d.drawString(label, (float)(8 - bounds.getCenterX()), (float)(8 - bounds.getCenterY()));
                }

                g2d.dispose();
                icon = new ImageIcon(tempImage);
            }
        } else {
            icon = null;
        }
        return icon;
    }

    public PaperSizeAction(final PageLayout pageLayout, final String name, final Color color, final PhysicalLength unitLength, final boolean portrait, final boolean landscape, final boolean drawCrossMarks) {
        // The same stem is used for the name and tooltip keys, and the icon label is the name
        // argument.
        super(actionName(portrait, landscape, drawCrossMarks) + "-NAME[ACTION]",
                actionName(portrait, landscape, drawCrossMarks) + "-TTT[ACTION]", createIcon(pageLayout.getName(), name, portrait, landscape, drawCrossMarks));
        this.pageLayout = pageLayout;
        this.color = color;
        this.unitLength = unitLength;
        this.portrait = portrait;
        this.landscape = landscape;
        this.drawCrossMarks = drawCrossMarks;
        refresh();
        // Each change of the activation property makes the attached view refresh, so the overlay
        // appears or disappears.
        addPropertyChangeListener("ACTIVATION", new PaperSizeActivationListener(this));
    }

    public final void refresh() {
        if (drawingView != null) {
            drawingView.refresh(false);
        }
    }

    /**
     * The old view is detached and refreshed before the field is replaced. Otherwise it would keep
     * this transform and overlay. A null argument only detaches.
     */
    public final void setDocument(final DrawingView drawingView) {
        if (this.drawingView != null) {
            this.drawingView.getRenderSurface().removeModelTransform(this);
            this.drawingView.getRenderSurface().removeOverlay(this, false);
            refresh();
        }
        this.drawingView = drawingView;
        if (this.drawingView != null) {
            this.drawingView.getRenderSurface().addModelTransform(this);
            this.drawingView.getRenderSurface().addOverlay(this, false);
            refresh();
        }
    }

    public final void setUnitLength(PhysicalLength unitLength) {
        this.unitLength = unitLength;
        refresh();
    }

    //-----

    private boolean forceOrientation;
    public final void setForceOrientation(boolean flag) {
        this.forceOrientation = flag;
    }
    private boolean showMargins;
    public final void setShowMargins(boolean flag) {
        this.showMargins = flag;
        refresh();
    }

    /**
     * Unlike activate, the orientation is only forced here while the action is already active. XOR
     * limits this to exactly one orientation, because both or neither leave no single choice.
     */
    public final void setPrintAttributes(PrintRequestPreferences printAttributes) {
        this.printAttributes = printAttributes;
        if (forceOrientation && printAttributes != null && isActivated() && portrait ^ landscape) {
            printAttributes.add(portrait ? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE);
        }
        refresh();
    }


    /**
     * Item was activated, notify listeners.
     * 
     * @return {@code true} if the activation took place
     */
    @Override
    public final boolean activate() {
        // set PrintJob preferences
        if (forceOrientation && printAttributes != null && portrait ^ landscape) {
            // This runs before super.activate, so the orientation is set even when activation then
            // fails.
            printAttributes.add(portrait ? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE);
        }
        // A view must be attached by now, since drawingView is read without a check. The view is
        // only reset when transforming gives other bounds than the selection bounds.
        if (super.activate()) {
            // retransform the current selection
            final Bounds boundingBox0 = drawingView.getRenderSurface().getModelBounds();
            final Bounds boundingBox1 = transform(boundingBox0);
            // reset the document if bbox changed
            if (boundingBox0 != boundingBox1) {
                // The comparison is by identity. transform returns its argument unchanged when
                // nothing applies and a new box otherwise, so any effective widening resets the
                // view and records a history mark.
                drawingView.reset();
                drawingView.addHistoryMark();
            }
            return true;
        } else {
            return false;
        }
    }

    // from LayerOverlay
    @Override
    public final void paintOverlay(final Graphics graphics, final Dimension size, final boolean isPrinting) {
        // paint the paper frame
        if (!isPrinting && drawingView != null && isEnabled() && isActivated()) {
            // A non-positive scale paints nothing, like transform, which also does nothing then.
            final double scale = drawingView.getScale();
            if (scale > 0.0) {
                Color innerColor;
                // A colour that is already translucent fills the page as given. An opaque one gets
                // innerAlpha, for example 255*0.33 = 84.15, truncated to 84. A non-positive
                // innerAlpha leaves only the outline.
                if (color.getAlpha() != 255) {
                    innerColor = color;
                } else if (innerAlpha <= 0.0) {
                    innerColor = null; 
                } else {
                    final int alpha = Math.min(Math.max(0, (int)(255 * innerAlpha)), 255);
                    innerColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
                }
                //
                final Graphics2D g = (Graphics2D)graphics.create();
                // Page size in pixels: length in unit lengths times view scale. For example, 210
                // mm with a 1 mm unit at scale 2 gives 420.
                final double w = scale * (pageLayout.getPageWidth().dividedBy(unitLength));
                final double h = scale * (pageLayout.getPageHeight().dividedBy(unitLength));
                // size of the cross mark
                final float cm = (float)Math.min(w, h) / 16;
                final float bog = cm / 4;
                g.setColor(color);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                // Moving the origin to the view centre lets every shape below be laid out
                // symmetrically around (0,0).
                g.translate(0.5 * size.width, 0.5 * size.height);
                if (drawCrossMarks) {
                    GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
                    // Twelve points trace a plus sign with arms reaching cm and a half-thickness
                    // of bog. Even-odd filling makes it solid.
                    path.moveTo(bog, bog); path.lineTo(bog, cm); path.lineTo(-bog, cm); path.lineTo(-bog,  bog); path.lineTo(-cm, bog);
                    path.lineTo(-cm, -bog); path.lineTo(-bog, -bog); path.lineTo(-bog, -cm); path.lineTo(bog, -cm); path.lineTo(bog, -bog);
                    path.lineTo(cm, -bog); path.lineTo(cm, bog); path.closePath(); g.fill(path);
                }
                // draw frame
                g.setStroke(new BasicStroke(2.0f));
                if (portrait) {
                    Rectangle2D.Double back = new Rectangle2D.Double(w * -0.5, h * -0.5, w, h);
                    if (innerColor != null) {
                        g.setColor(innerColor);
                        g.fill(back);
                        g.setColor(color);                    
                    }
                    g.draw(back);
                }
                if (landscape) {
                    // Landscape swaps width and height but keeps the same centre, so with both
                    // flags the two rectangles cross.
                    Rectangle2D.Double back = new Rectangle2D.Double(h * -0.5, w * -0.5, h, w);
                    if (innerColor != null) {
                        g.setColor(innerColor);
                        g.fill(back);
                        g.setColor(color);                    
                    }
                    g.draw(back);
                }
                // --- draw margin
                if (showMargins) {
                    boolean marginPainted = false;
                    Debug.trace("Showing margin...");
                    // 1. use print properties
                    g.setStroke(marginStroke);
                    if (printAttributes != null) {
                        MediaSize mediaSize = (MediaSize)printAttributes.get(MediaSize.class);
                        MediaPrintableArea mediaPrintableArea = (MediaPrintableArea)printAttributes.get(MediaPrintableArea.class);
                        // Without an explicit MediaSize, the size is derived from the media name
                        // through MediaSize.getMediaSizeForName.
                        if (mediaSize == null) {
                            Object media = printAttributes.get(Media.class);
                            MediaSizeName mediaSizeName = media instanceof MediaSizeName ? (MediaSizeName)media : null;
                            Debug.trace("MediaSizeName=%0", mediaSizeName);
                            if (mediaSizeName != null) {
                                mediaSize = MediaSize.getMediaSizeForName(mediaSizeName);
                            }
                        }
                        Debug.trace("mediaSize=%0\nmediaPrintableArea=%1\nmediaSizeName=%2",
                                mediaSize, mediaPrintableArea, printAttributes.get(Media.class));
                        Debug.trace("printProperties=%0", printAttributes);
                        if (mediaSize != null && mediaPrintableArea != null) {
                            // get width/height of page in mm
                            double pw = pageLayout.getPageWidth().getLength(LengthUnit.MILLIMETER);
                            double ph = pageLayout.getPageHeight().getLength(LengthUnit.MILLIMETER);
                            float[] size0 = mediaSize.getSize(MediaSize.MM);
                            Debug.trace("pw=" + pw + "\nph=" + ph + "\ns0=" + size0[0] + "\ns1=" + size0[1]);
                            // The printer margins are used only when the media matches the page
                            // layout within 1 percent on each side. Otherwise the configured
                            // margins are the fallback.
                            if (Math.abs(size0[0] - pw) / pw < 0.01 && Math.abs(size0[1] - ph) / ph < 0.01) {
                                // draw margin
                                double scl = scale / unitLength.getLength(LengthUnit.MILLIMETER);
                                if (portrait) {
                                    // top: margin.y, left: margin.x w: width, h: height
                                    Rectangle2D.Double margin = new Rectangle2D.Double(
                                            scl * mediaPrintableArea.getX(MediaPrintableArea.MM) - w * 0.5,
                                            scl * mediaPrintableArea.getY(MediaPrintableArea.MM) - h * 0.5,
                                            scl * mediaPrintableArea.getWidth(MediaPrintableArea.MM),
                                            scl * mediaPrintableArea.getHeight(MediaPrintableArea.MM));
                                    g.draw(margin);
                                }
                                if (landscape) {
                                    // After rotation, the gap below the printable area becomes the
                                    // left margin. For example, media 297 mm tall with y = 10 and
                                    // height 277 gives left = 10.
                                    double left = size0[1] - mediaPrintableArea.getY(MediaPrintableArea.MM) - mediaPrintableArea.getHeight(MediaPrintableArea.MM);
                                    Rectangle2D.Double margin = new Rectangle2D.Double(
                                            scl * left - h * 0.5,
                                            scl * mediaPrintableArea.getX(MediaPrintableArea.MM) - w * 0.5,
                                            scl * mediaPrintableArea.getHeight(MediaPrintableArea.MM),
                                            scl * mediaPrintableArea.getWidth(MediaPrintableArea.MM));
                                    g.draw(margin);                                
                                }
                                marginPainted = true;
                            }
                        }
                    } 
                    // The four configured margins are assigned together in the static block below,
                    // so testing marginTop decides whether the configuration fallback runs.
                    if (!marginPainted && marginTop != null) {
                        // 2. use configuration values
                        double scl = scale / unitLength.getLength(LengthUnit.MILLIMETER);                   
                        if (portrait) {
                            // top: margin.y, left: margin.x w: width, h: height
                            Rectangle2D.Double margin = new Rectangle2D.Double(
                                    scl * marginLeft.getLength(LengthUnit.MILLIMETER) - w * 0.5,
                                    scl * marginTop.getLength(LengthUnit.MILLIMETER) - h * 0.5,
                                    w - scl * marginLeft.plus(marginRight).getLength(LengthUnit.MILLIMETER),
                                    h - scl * marginTop.plus(marginBottom).getLength(LengthUnit.MILLIMETER));
                            g.draw(margin);
                        }
                        if (landscape) {
                            // Rotated like the printer case: the bottom margin becomes the left edge
                            // and the left margin the top edge.
                            Rectangle2D.Double margin = new Rectangle2D.Double(
                                    scl * marginBottom.getLength(LengthUnit.MILLIMETER) - h * 0.5,
                                    scl * marginLeft.getLength(LengthUnit.MILLIMETER) - w * 0.5,
                                    h - scl * marginTop.plus(marginBottom).getLength(LengthUnit.MILLIMETER),
                                    w - scl * marginLeft.plus(marginRight).getLength(LengthUnit.MILLIMETER));
                            g.draw(margin);
                        }                            
                    }
                }
                //
                g.dispose();
            }
        }
    }

    // from Transformer
    @Override
    public final Bounds transform(final Bounds bounds) {
        // Returns the input itself whenever it cannot widen it. activate relies on this identity
        // to decide whether to reset the view.
        if (drawingView != null && bounds != null) {
            if (isEnabled() && isActivated()) {
                final double scale = drawingView.getScale();
                if (scale > 0.0) {
                    final BoundingBox result = new BoundingBox(bounds);
                    final Point3 p = result.getOrigin();
                    // Half the page extent in model units. Only the sign of scale is checked here,
                    // since model bounds need no pixel conversion.
                    final Vector32 v = new Vector32(  0.5 * (pageLayout.getPageWidth().dividedBy(unitLength))
                            , 0.5 * (pageLayout.getPageHeight().dividedBy(unitLength))
                            , 0.0);
                    if (portrait) {
                        result.include(p.translateBy(v));
                        result.include(p.translate(v));
                    }
                    if (landscape) {
                        // v is modified in place, so landscape must run after the portrait points
                        // are added with the unswapped vector.
                        v.setXYZ(v.y, v.x, 0.0);
                        result.include(p.translateBy(v));
                        result.include(p.translate(v));
                    }
                    return result;
                }
            }
        }
        return bounds;
    }


    public final boolean isPrintable() {
        // Together with the isPrinting check in paintOverlay, this keeps the paper frame out of
        // printed output.
        return false;
    }


    public static final PhysicalLength marginTop;
    public static final PhysicalLength marginLeft;
    public static final PhysicalLength marginBottom;
    public static final PhysicalLength marginRight;

    private static final Pattern marginSeparator = Pattern.compile(",");

    static {
        // "print.margin" holds either four comma-separated lengths (top, left, bottom, right) or a
        // single length used for all sides. Values parse in US locale, so the decimal mark is a
        // point.
        PhysicalLength t = null, l = null, b = null, r = null;
        String margins = Config.getString("print.margin", null);
        if (margins != null) {
            try {
                String[] margs = marginSeparator.split(margins);
                if (margs.length == 4) {
                    t = PhysicalLength.fromString(margs[0], Locale.US);
                    l = PhysicalLength.fromString(margs[1], Locale.US);
                    b = PhysicalLength.fromString(margs[2], Locale.US);
                    r = PhysicalLength.fromString(margs[3], Locale.US);
                } else {
                    // Any count other than four, including 2 or 3, uses just the first value for
                    // every side.
                    t = l = b = r = PhysicalLength.fromString(margs[0], Locale.US);
                }
            } catch (de.torrino.util.measure.LengthParseException e) {
                // A parse error is logged, and all four sides stay null.
                Debug.error(e);
                t = l = b = r = null;
            }
        }
        marginTop = t;
        marginLeft = l;
        marginBottom = b;
        marginRight = r;
    }

}
