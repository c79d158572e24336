package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.BlockRecord;
import de.torrino.dxf.file.PlotSettings;
import de.torrino.dxf.file.Transforms;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import unnamed.BoundingBox;
import unnamed.ColorStyle;
import unnamed.DocumentSpace;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.LayoutInfo;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.PropertyResolver;
import unnamed.Config;
import unnamed.SpaceType;
import unnamed.Vector33;
import unnamed.Vector32;

/**
 * A named drawing space holding a scene graph node, which can be measured
 * and rendered into a preview image.
 *
 */

public abstract class SpatialEntity2 implements DocumentSpace
{
    // the name of the layout
    private String name;
    // the node to render
    private SpatialNode shape;
    // the current layout
    private LayoutInfo context;
    // the cached geometry (after the first call to getPalette)
    protected BoundingBox geometry;
    // the cached background (after the first call to getBackground)
    private Bounds bounds;
    // the number of entities in this layout
    protected int entityCount;
    // the cached settings (after the first call to getSettings)
    private SpatialNode boundary;
    // the type of this space
    private final SpaceType renderOptions;
    // the corresponding Block Record
    private final BlockRecord placement;


    /**
     * The geometry, background and box fields stay null here and are filled on first use by the
     * getters below.
     */
    protected SpatialEntity2(String name, LayoutInfo context, SpatialNode shape, SpaceType renderOptions, BlockRecord placement, PlotSettings psetup)
    {
        this.name = name;
        this.context = context;
        this.shape = shape;
        this.renderOptions = renderOptions;
        this.placement = placement;
    }


    /**
     * Builds the data extents once and reuses them while geometry is non-null; a subclass can
     * clear the protected field to force a rebuild.
     */
    protected void ensureGeometry()
    {
        if (geometry == null)
        {
            geometry = new BoundingBox();
            // The count returned by collectBounds becomes entityCount, which getIndex reports.
            entityCount = shape.collectBounds(ColorStyle.BLACK_VISIBLE_STYLE, geometry, Transform2.IDENTITY, context.getLayer(), true);
        }
    }




    /**
     * <code>getName</code> returns the name of this active rendering entity.
     *
     * @return an <code>String</code> value
     */
    @Override
	public final String getName()
    {
        return name;
    }




    //----------------------
    //-- Geometric spaces --
    //----------------------




    /**
     * Returns the full extents of the data in this space. Note that this may have to
     * recompute the geometry.
     */
    @Override
	public final Bounds getPalette()
    {
        ensureGeometry();

        return geometry;
    }



    /**
     * Returns the extents used for previews: the area of the block record if there
     * is one, else the bounds of the node if it provides them, else the data extents.
     */
    @Override
	public final Bounds getBackground()
    {
        // Cached after the first call, so later changes to the node or block record don't affect
        // the result.
        if (bounds == null)
        {
            if (placement != null)
            {
                BoundingBox b = new BoundingBox();
                // Half the record's width and height; for example, width 10 and height 4 give (5,
                // 2, 0), and the two transformed corners span the box.
                final Vector33 p0 = new Vector33(0.5 * placement.getWidth(), 0.5 * placement.getHeight(), 0.0);
                b.addPoint(placement.getTransform().transformNegated(p0));
                b.addPoint(placement.getTransform().transformPoint(p0));
                bounds = b;
            }
            else if (shape instanceof BoundsSource)
            {
                bounds = ((BoundsSource)shape).getBounds();
            }
            else
            {
                // Falls back to the data extents, which may have to be computed first.
                bounds = getPalette();
            }
        }

        return bounds;
    }




    /**
     * Returns a box shape spanning the data extents, or <code>null</code> if there are none.
     */
    @Override
	public final SpatialNode getSettings()
    {
        ensureGeometry();

        // With invalid extents no box is built and null is returned; the attempt is repeated on
        // each call.
        if (boundary == null && geometry.isValid())
        {
            final Point33 min = geometry.getMin();
            final Point33 max = geometry.getMax();
            Polyline p;
            // Four corners at the lowest z form the closed base, which is extruded by the depth;
            // flat data gives an extrusion of 0.
            p = new Polyline(4);
            p.addPoint(min.x, min.y, min.z);
            p.addPoint(max.x, min.y, min.z);
            p.addPoint(max.x, max.y, min.z);
            p.addPoint(min.x, max.y, min.z);
            p.closePath();
            boundary = p.extrude(max.z - min.z);
        }

        return boundary;
    }


    @Override
	public final int getIndex()
    {
        // Stays 0 until getPalette or getSettings has triggered ensureGeometry.
        return entityCount;
    }


    @Override
	public final LayoutInfo getLayoutInfo()
    {
        return context;
    }


    /**
     * Returns a simple one-line representation of this renderable.
     */
    @Override
	public String toString()
    {
        // isActive comes from the subclass.
        return name + (isActive() ? " (2D)" : " (3D)");
    }





    //-----------------------
    //-- Preview rendering --
    //-----------------------



    /**
     * <code>renderPreview</code> returns a {@link BufferedImage} of this model whose
     * longer side has <code>size</code> pixels.
     *
     * @return a <code>BufferedImage</code> value
     */
    @Override
	public final BufferedImage renderPreview(final int size, Color bg)
    {
        Bounds    e;
        Vector32 v;
        // Needs a positive width and height; anything else falls through to a square image.
        if ((e = getBackground()).isValid() && (v = e.getMax().subtract(e.getMin())).x > 0.0 && v.y > 0.0)
        {
            if (v.x >= v.y)
            {
                // For example, size 200 and extents 40 by 10 give a 200 by 50 image; ceil keeps a
                // positive short side at least 1 pixel.
                return drawInto(Config.createImage(size, (int)Math.ceil(size * v.y / v.x)), e, bg);
            }
            else
            {
                return drawInto(Config.createImage((int)Math.ceil(size * v.x / v.y), size), e, bg);
            }
        }
        return drawInto(Config.createImage(size, size), getBackground(), bg);
    }


    private BufferedImage drawInto(final BufferedImage img, Bounds e, Color bg)
    {
        Graphics2D g = (Graphics2D)img.getGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());

        Vector32 v;
        // One positive dimension is enough here, because a zero extent yields an infinite ratio,
        // which min then discards.
        if (e.isValid() && ((v = e.getMax().subtract(e.getMin())).x > 0.0 || v.y > 0.0))
        {
            // Draws every layer regardless of its visibility, using the background color.
            final AllLayersFilter filter = new AllLayersFilter(this, bg);
            Transform2 m;
            // Uses size minus one so the far edge lands on the last pixel; 200 by 50 pixels for 40
            // by 10 gives min(4.975, 4.9) = 4.9.
            final double ratio = Math.min((img.getWidth() - 1) / v.x, (img.getHeight() - 1) / v.y);
            // Combines a translation based on the extents' center, a scale with negated y because
            // image rows grow downward, and a shift to the image center.
            m = Transforms.translation(0.5 * (img.getWidth() - 1), 0.5 * (img.getHeight() - 1), 0.0)
               .multiply(Transforms.scale(ratio, -ratio, ratio))
               .multiply(Transforms.translation(-e.getCenter().x, -e.getCenter().y, -e.getCenter().z));
            final GraphicsContext dxfRenderer = new GraphicsContext(g, true);
            if (placement != null)
            {
                // With a block record, the node is drawn through a viewport using the record's
                // view transform.
                final ViewTransform transform = SpatialConverter.createViewTransform(placement);
                final Viewport vp = new Viewport(shape, context.getLayer(), transform);
                vp.render(filter, new TransformingRenderer(dxfRenderer, m), new EntityAttributes(context.getLayer()));
            }
            else
            {
                shape.render(filter, new TransformingRenderer(dxfRenderer, m), new EntityAttributes(context.getLayer()));
            }
        }

        g.dispose();

        return img;
    }




    @Override
	public final SpaceType getSpaceType()
    {
        return renderOptions;
    }


    /**
     * Returns the Block Record of this space, if any.
     */
    @Override
	public BlockRecord getBlockRecord()
    {
        return placement;
    }


    @Override
	public final PropertyResolver getResolver()
    {
        return shape;
    }
}
// SpatialEntity2
