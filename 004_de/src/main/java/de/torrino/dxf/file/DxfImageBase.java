/*
 * Base class for raster-image entities: it reads DXF group codes into the insertion point, the U
 * and V axis vectors, the pixel size of the image, the display and clipping settings and a clip
 * boundary, and writes them back in one fixed code order. The clip boundary is kept in clipPoints.
 * Code 14 appends a point, and the code 24 that follows sets that point's y. getImageTransform
 * maps image pixels into model space. getClipShape turns the boundary into a Java2D shape in pixel
 * space. paint emits either the transformed boundary points or the four image corners. The image
 * definition and its reactor are linked later through resolver or copy callbacks, and
 * attach/detach keep their reference count and registration in step with this entity's membership
 * in the context.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.DefaultBigFontMappingProvider;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClipMath;
import unnamed.Scale2Impl;
import unnamed.TransformMatrix4;
import unnamed.Model;
import unnamed.PathPoint;
import unnamed.Point2;
import unnamed.Point2D2;
import unnamed.Interval;
import unnamed.Tuple3;
import unnamed.Vector3;
import unnamed.Direction3;
import unnamed.Size2;
import unnamed.Coordinate;
import unnamed.FlipMatrix;
import unnamed.FlipTransform;
import unnamed.MatrixFactory;
import unnamed.Path;
import unnamed.PathSink;
import unnamed.Scale2;
import unnamed.ScaleFactory;
import unnamed.DxfReader;
import unnamed.DxfWriter;
import unnamed.LayerCollections;

public abstract class DxfImageBase extends DxfObject
{
    /**
     * getClipShape adds the half scale to each rectangle corner. getImageTransform uses the unit
     * scale as the pixel size when no image definition is linked.
     */
    private static Scale2 DEFAULT_SCALE_HALF = new Scale2Impl(0.5,0.5);
    private static Scale2 DEFAULT_SCALE_UNIT = new Scale2Impl(1,1);

    // Properties
    private Vector3 insertPoint = new Vector3();
    private Direction3 uVector = new Direction3(1,0,0);
    private Direction3 vVector = new Direction3(0,1,0);
    private Size2 imageSize = new Size2();
    /**
     * Read from code 90 and written back unchanged. Nothing here interprets it.
     */
    private int classVersion;

    /**
     * Brightness and contrast default to 50 and fade to 0, as codes 281 to 283. These values are
     * only stored, copied, written and listed, never applied when painting.
     */
    private short brightness = 50;
    private short contrast = 50;
    private short fade = 0;

    /**
     * Stays null until a resolver or copy callback links a definition. When it is null,
     * getImageTransform uses a unit pixel size, paint falls back to the corner outline, and
     * attach/detach skip the reference count.
     */
    protected DxfIMAGEDEF imageDef;
    protected DxfIMAGEDEF_REACTOR imageDefReactor;

    /**
     * 1 means a rectangle given by two corner points and 2 means a polygon of more than two
     * points. addInfo labels any other value as unknown.
     */
    private short clipBoundaryType = 1;
    /**
     * PathPoint entries in image pixel coordinates. Code 14 adds the x and code 24 fills the y of
     * the last entry. When writing, the list size is emitted as the code 91 count.
     */
    private List clipPoints;
    private boolean clipOutside;
    private boolean clippingState;
    /**
     * Bit flags, labelled in addInfo as 1 show image, 2 show not aligned, 4 use clipping and 8 use
     * transparency. getClipShape only clips when bit 4 is set.
     */
    private short displayProps;

    public DxfImageBase(final DxfContext dxfContext)
    {
        super(dxfContext);
        // Starts empty, so the first code 14 read appends the first boundary point.
        clipPoints = new LinkedList();
    }

    /**
     * Copies the value fields directly and the clip points through PathPoint.COPIER. imageDef and
     * imageDefReactor are not assigned here. Their handles go to the copy context with a callback
     * bound to this copy: shared mode for the definition, separate mode for the reactor.
     */
    public DxfImageBase(final DxfImageBase source, final CopyContext copyContext)
    {
        super(source, copyContext);

        // Properties
        insertPoint.set((Tuple3)source.insertPoint);
        uVector.set((Tuple3)source.uVector);
        vVector.set((Tuple3)source.vVector);
        imageSize.set((Point2D2)source.imageSize);
        clipPoints = LayerCollections.copy(source.clipPoints, PathPoint.COPIER);
        clippingState = source.clippingState;
        fade = source.fade;
        classVersion = source.classVersion;
        clipOutside = source.clipOutside;

        if(source.imageDef != null)
            copyContext.copyReference(source.imageDef.getHandle(), CopyMode.SharedCreate, new ImageDefCopyCallback(this));
        contrast = source.contrast;
        brightness = source.brightness;
        clipBoundaryType = source.clipBoundaryType;

        if(source.imageDefReactor != null)
            copyContext.copyReference(source.imageDefReactor.getHandle(), CopyMode.SeparateCreate,
                new ImageDefReactorCopyCallback(this));
        displayProps = source.displayProps;
    }

    @Override
    public final String getPrefix(ObjectType context)
    {
        return "ISM";
    }

    public final DxfIMAGEDEF getImageDef()
    {
        return imageDef;
    }

    public abstract boolean isClippingAllowed();

    //
    // Reading

    @Override
    public final boolean handleDoubleCode(final short code, final double value, final DxfReader reader)
    {
        switch(code)
        {
            // setCoordinate chooses the x, y or z component of the insertion point from the code's
            // tens digit.
            case 10: // Insert X
            case 20: // Insert Y
            case 30: // Insert Z
                setCoordinate(insertPoint, code, value);
                return true;

            case 11: // U-Vector X
            case 21: // U-Vector Y
            case 31: // U-Vector Z
                uVector.setComponent(coordinateIndex(code), value);
                return true;

            case 12: // V-Vector X
            case 22: // V-Vector Y
            case 32: // V-Vector Z
                vVector.setComponent(coordinateIndex(code), value);
                return true;

            case 13: // Image Size width
            case 23: // Image Size height
                imageSize.setComponent(coordinateIndex(code), value);
                return true;

            // The point starts with y = 0 until its matching code 24 arrives.
            case 14: // Clipping Boundary x
                clipPoints.add(new PathPoint(value,0));
                return true;

            // Requires that a code 14 came before. This code overwrites the y of the most recently
            // appended point, so the 14/24 pairs must arrive in order.
            case 24: // Clipping Boundary y
                // gehört immer zum letzten
                ((PathPoint)clipPoints.get(clipPoints.size()-1)).y = value;
                return true;

            default:
                return super.handleDoubleCode(code, value, reader);
        }
    }

    @Override
    public final boolean handleShortCode(final short code, final short value, final DxfReader reader)
    {
        switch(code)
        {
            // Code 70 stores the display bit flags; see displayProps for the bit meanings.
            case 70:
                displayProps = value;
                return true;

            case 71:
                clipBoundaryType = value;
                return true;

            case 280:
                // Any nonzero value turns clipping on.
                clippingState = value != 0;
                return true;

            case 281:
                brightness = value;
                return true;

            case 282:
                contrast = value;
                return true;

            case 283:
                fade = value;
                return true;

            case 291:
                clipOutside = value != 0;
                return true;

            default:
                return super.handleShortCode(code, value, reader);
        }
    }

    @Override
    public final boolean handleStringCode(final short code, final String value, final DxfReader reader)
    {
        switch(code)
        {
            case 340:
                final Long imageDefHandle;

                // Handle 0 means no definition, so no resolver is registered. Otherwise the link
                // is made later, when the reader resolves the handle and calls the callback bound
                // to this entity.
                if((imageDefHandle = HandleParser.parse(value)).longValue() != 0)
                    reader.addResolver(imageDefHandle, new ImageDefHandleCallback(this));
                return true;

            case 360:
                final Long imageDefReactorHandle;
                if((imageDefReactorHandle = HandleParser.parse(value)).longValue() != 0)
                    reader.addResolver(imageDefReactorHandle, new ImageDefReactorHandleCallback(this));
                return true;

            default:
                return super.handleStringCode(code, value, reader);
        }
    }

    @Override
    public final boolean handleIntCode(final short code, final int value, final DxfReader reader)
    {
        switch(code)
        {
            case 90:
                classVersion = value;
                return true;

            // Code 91 carries the boundary point count. The count itself is discarded. It only
            // swaps an empty list for an ArrayList, and writeDxf recomputes the count from the
            // list size.
            case 91:
                if(clipPoints.isEmpty())
                    clipPoints = new ArrayList();
                return true;

            default:
                return super.handleIntCode(code, value, reader);
        }
    }

    //
    // writing

    @Override
    public final String getSubclassMarker()
    {
        return "AcDbRasterImage";
    }

    @Override
    public final void writeDxf(final DxfWriter writer)
    {
        // Writes nothing at all when the context reports no image support.
        if(getContext().supportsImages())
        {
            writeHeader(writer, true);
            writer.write(90, (double)classVersion);
            writer.write(10, insertPoint);
            writer.write(11, uVector);
            writer.write(12, vVector);
            writer.write(13, imageSize);
            writer.write(340, imageDef, false);
            writer.write(70, (double)displayProps);
            writer.write(280, clippingState);
            writer.write(281, (double)brightness);
            writer.write(282, (double)contrast);
            writer.write(283, (double)fade);
            writer.write(360, imageDefReactor, false);
            writer.write(71, (double)clipBoundaryType);
            // The point count is written before the points so a reader knows how many code 14
            // entries follow.
            writer.write(91, (double)clipPoints.size());
            for(final Iterator iterator = clipPoints.iterator(); iterator.hasNext(); )
                writer.write(14, (PathPoint)iterator.next());
            writer.write(291, clipOutside);
            writer.write(20);
        }
    }

    @Override
    public final void addInfo(final Collection collection)
    {
        super.addInfo(collection);
        collection.add(InfoFactory.create("infIMAGEclassVersion", classVersion, 90));
        collection.add(InfoFactory.create("infIMAGEinsertPoint", insertPoint, 10));
        collection.add(InfoFactory.create("infIMAGEuVector", uVector, 11));
        collection.add(InfoFactory.create("infIMAGEvVector", vVector, 12));
        collection.add(InfoFactory.create("infIMAGEimageSize", imageSize, 13));
        if(imageDef != null)
            collection.add(InfoFactory.create("infIMAGEimageDefHandle", imageDef.getHandle(), 340));
        final StringBuilder builder = new StringBuilder();
        // Joins the labels of the set bits with "|". For example, displayProps 5 (bits 1 and 4)
        // gives the show-image label followed by "|" and the use-clipping label. When none of the
        // four bits is set, the none label is used.
        if((displayProps&1) != 0)
            builder.append(DefaultBigFontMappingProvider.getString("valIMAGE_DISP_PROP_SHOW_IMAGE"));
        if((displayProps&2) != 0)
        {
            if(builder.length() > 0) builder.append("|");
            builder.append(DefaultBigFontMappingProvider.getString("valIMAGE_DISP_PROP_SHOW_NOT_ALIGNED"));
        }
        if((displayProps&4) != 0)
        {
            if(builder.length() > 0) builder.append("|");
            builder.append(DefaultBigFontMappingProvider.getString("valIMAGE_DISP_PROP_USE_CLIPPING"));
        }
        if((displayProps&8) != 0)
        {
            if(builder.length() > 0) builder.append("|");
            builder.append(DefaultBigFontMappingProvider.getString("valIMAGE_DISP_PROP_USE_TRANSPARENCY"));
        }
        if(builder.length() == 0)
            builder.append(DefaultBigFontMappingProvider.getString("valIMAGE_DISP_PROP_NONE"));
        collection.add(InfoFactory.create("infIMAGEdisplayProps", builder.toString(), 70));
        collection.add(InfoFactory.create("infIMAGEclippingState", clippingState, 280));
        collection.add(InfoFactory.create("infIMAGEbrightness", brightness, 281));
        collection.add(InfoFactory.create("infIMAGEcontrast", contrast, 282));
        collection.add(InfoFactory.create("infIMAGEfade", fade, 283));
        if(imageDefReactor != null)
            collection.add(InfoFactory.create("infIMAGEimageDefReactor", imageDefReactor.getHandle(), 360));
        final String clippingBoundaryType;
        // Maps the boundary type to a label: 1 is rectangle, 2 is polygon, anything else is
        // unknown.
        switch(clipBoundaryType)
        {
            case 1:
                clippingBoundaryType = DefaultBigFontMappingProvider.getString("valIMAGE_CLIPPING_BOUNDS_RECT");
                break;

            case 2:
                clippingBoundaryType = DefaultBigFontMappingProvider.getString("valIMAGE_CLIPPING_BOUNDS_POLY");
                break;

            default:
                clippingBoundaryType = DefaultBigFontMappingProvider.getString("valUNKNOWN");
                break;
        }
        collection.add(InfoFactory.create("infIMAGEclippingBoundaryType", clippingBoundaryType, 71));
        collection.add(InfoFactory.create("infIMAGEnrBoundaryPoints", clipPoints.size(), 91));
        for(final Iterator iterator = clipPoints.iterator(); iterator.hasNext(); )
            collection.add(InfoFactory.create("infIMAGEclippingBoundaryPoint", (PathPoint)iterator.next(), 14));
        collection.add(InfoFactory.create("infIMAGEclipOutside", clipOutside, 291));
    }

    @Override
    public final Model getImageTransform()
    {
        // Without a definition the pixel size is 1 by 1, so the rescale becomes vector length
        // times image size.
        final Scale2 psize = (imageDef != null) ? imageDef.getPixelSize() : DEFAULT_SCALE_UNIT;

        final Coordinate c1 = uVector;
        final Coordinate c2 = vVector;
        // The third basis column is the normalized extrusion direction. It is not derived from the
        // U and V vectors.
        final Coordinate o = getExtrusion().normalized();

        // scale from image pixels to the inserted size
        final double rescaleX = c1.length() * imageSize.getWidth() / psize.getX();
        final double rescaleY = c2.length() * imageSize.getHeight() / psize.getY();

        final Coordinate c1a = c1.normalized();
        final Coordinate c2a = c2.normalized();
        final Coordinate c3a = o;

        // Columns one to three are the normalized U, V and extrusion directions and column four is
        // the insertion point. The pixel scale is multiplied on the right of this basis matrix.
        return new TransformMatrix4(
                c1a.getX(), c2a.getX(), c3a.getX(), insertPoint.getX(),
                c1a.getY(), c2a.getY(), c3a.getY(), insertPoint.getY(),
                c1a.getZ(), c2a.getZ(), c3a.getZ(), insertPoint.getZ()
                )
                    .multiply(ScaleFactory.scale(rescaleX, rescaleY, 1));
    }

    public final Shape getClipShape()
    {
        Shape clipShape = null;

        // Returns null unless the clipping state is on and display bit 4 is set.
        if(clippingState && ((displayProps&4)!=0))
        {
            // Largest pixel row index, used to flip polygon y values. A height of 480 gives RY
            // 479, so y 0 maps to 479.
            final int RY = (int)Math.round(imageSize.height)-1;

            if(clipBoundaryType == 1)
            {
                if(clipPoints.size() == 2)
                {
                    // Each corner is shifted by half a pixel. With an image of 640 × 480, corners
                    // (-0.5, -0.5) and (639.5, 479.5) become (0, 0) and (640, 480), which matches
                    // the full image and returns null before any clipOutside handling.
                    final Point2 p1 = ((PathPoint)clipPoints.get(0)).add(DEFAULT_SCALE_HALF);
                    final Point2 p2 =((PathPoint)clipPoints.get(1)).add(DEFAULT_SCALE_HALF);
                    if(p1.getX() == 0 && p1.getY() == 0 && p2.getX() == imageSize.width && p2.getY() == imageSize.height)
                        return null; // clip of whole image -> no real clip
                    else
                        clipShape = new Rectangle2D.Double(
                            Math.min(p1.getX(), p2.getX()),
                            Math.min(p1.getY(), p2.getY()),
                            Math.abs(p2.getX()-p1.getX()),
                            Math.abs(p1.getY()-p2.getY()));
                }
                // Logged for every rectangle boundary. When the point count is not 2, clipShape
                // stays null and no clip is returned.
                Debug.message("Rect clip bounds with %0 points", clipPoints.size());
            }
            else if(clipBoundaryType == 2
                 && clipPoints.size() > 2)
            {
                final Path path = ClipMath.createPath(clipPoints.size());
                for(final Iterator iterator = clipPoints.iterator(); iterator.hasNext(); )
                {
                    final PathPoint pathPoint = (PathPoint)iterator.next();
                    // Polygon points are added with y mirrored through RY. The rectangle branch
                    // does not mirror y this way.
                    path.lineTo(pathPoint.x, RY - pathPoint.y);
                }
                clipShape = path;

            }
            else
                Debug.warn("Unknown clipping boundary type: %0", clipBoundaryType);
        }

        if(clipShape != null)
        {
            // shift to pixel centers and flip if necessary
            final AffineTransform at = AffineTransform.getTranslateInstance(0.5,0.5);
            if(isYAxisFlipped())
            {
                final FlipMatrix flip = getFlipMatrix();
                at.concatenate(new FlipTransform(flip).toAffineTransform());
            }
            clipShape = at.createTransformedShape(clipShape);
            // Turns the clip into its complement within the image bounds, returning an Area rather
            // than the original shape.
            if(clipOutside)
            {
                Area imageBounds = new Area(getImageBounds());
                imageBounds.subtract(new Area(clipShape));
                clipShape = imageBounds;
            }
        }
        return clipShape;
    }

    protected abstract boolean isYAxisFlipped();

    public final FlipMatrix getFlipMatrix()
    {
        // Flips the y axis within the image height in pixels.
        return MatrixFactory.yFlip(imageSize.height);
    }

    public final Rectangle2D getImageBounds()
    {
        // Pixel-space rectangle from the origin. getClipShape uses it as the whole area when
        // clipping outside.
        return new Rectangle2D.Double(0.0, 0.0, imageSize.width, imageSize.height);
    }


    @Override
    public final void paint(final PathSink pathSink, final Model transform)
    {
        // With boundary points and a linked definition, the boundary is mapped through the
        // caller's transform composed with the pixel-to-model transform. Otherwise the four
        // corners are emitted in model units.
        if(!clipPoints.isEmpty() && imageDef != null)
        {
            final Model imageMatrix = transform.multiply(getImageTransform());

            for(final Iterator i = clipPoints.iterator(); i.hasNext(); )
            {
                pathSink.add(imageMatrix.transform((PathPoint)i.next()));
            }
        }
        else
        {
            // The U and V vectors are scaled by the pixel width and height. The corners are
            // emitted in this order: insertion point, +U, +V, then +U+V.
            final Direction3 v1 = uVector.times(imageSize.width);
            final Direction3 v2 = vVector.times(imageSize.height);
            for(final Iterator iterator = Arrays.asList(
                insertPoint,
                insertPoint.add((Coordinate)v1),
                insertPoint.add((Coordinate)v2),
                insertPoint.add((Coordinate)v1).add(v2)).iterator(); iterator.hasNext();
                )
                pathSink.add(transform.transform((Interval)iterator.next()));
        }
    }            

    /**
     * Counts one more reference on the linked definition and registers the reactor with the
     * context.
     */
    @Override
    protected final void attach()
    {
        super.attach();
        if(imageDef != null)
            imageDef.addReference();

        if(imageDefReactor != null)
            getContext().registerObject(imageDefReactor);
    }

    @Override
    protected final void detach()
    {
        // Undoes attach in reverse order, unregistering the reactor before releasing the
        // definition reference and then calling super.detach.
        if(imageDefReactor != null)
            getContext().unregisterObject(imageDefReactor);

        if(imageDef != null)
            imageDef.removeReference();
        
        super.detach();
    }

}
