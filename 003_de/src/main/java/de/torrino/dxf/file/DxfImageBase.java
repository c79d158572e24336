/*
 * Holds the geometry, display settings and clip boundary of a raster image entity, filling them
 * from DXF group codes through the visit methods and writing them back in writeDxf. The image
 * definition (340) and its reactor (360) arrive as handles while parsing and are handed to the
 * parse context with linker objects; the copy constructor requests the same objects from a
 * DocumentResolver instead of assigning them. getBaseTransform maps pixel coordinates onto the
 * image quad in space, and both getClipShape and applyTransform build on the stored boundary
 * points. Activation registers the definition and the reactor with the document, and deactivation
 * unregisters the reactor again.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AbstractPoint2D;
import unnamed.AbstractPoint3D;
import unnamed.AffineMatrix2D;
import unnamed.AffineMatrix3D;
import unnamed.AffineTransform3D;
import unnamed.Areas;
import unnamed.CollectionUtils;
import unnamed.ConcreteVector2;
import unnamed.ControlPointShape;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.MipmapImage;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Transform;
import unnamed.Transform2;
import unnamed.Vector2;
import unnamed.Vector22;
import unnamed.Vector3;
import unnamed.Vector32;

public abstract class DxfImageBase extends DxfEntity {

   /**
    * Origin of the image quad from groups 10/20/30; getBaseTransform uses it as the translation
    * and applyTransform starts every corner from it.
    */
   private Point33 insertPoint = new Point33();
   /**
    * Step along the image's x direction per pixel (groups 11/21/31): applyTransform scales it by
    * the pixel width to reach the far edge, so its length is the size of one pixel, not of the
    * whole image.
    */
   private Vector32 uVector = new Vector32(1.0, 0.0, 0.0);
   private Vector32 vVector = new Vector32(0.0, 1.0, 0.0);
   /**
    * Image size in pixels from groups 13/23; its y value also sets the vertical mirroring used for
    * the clip boundary.
    */
   private Vector22 imageSize = new Vector22();

   private int classVersion;
   protected DxfIMAGEDEF imageDef;
   /**
    * Bit set from group 70, labelled by addProperties as 1 show image, 2 show not aligned, 4 use
    * clipping and 8 use transparency; getClipShape needs bit 4 as well as clippingEnabled.
    */
   private short displayProps;
   private boolean clippingEnabled;
   /**
    * Brightness, contrast and fade default to 50, 50 and 0 when groups 281 to 283 are absent.
    */
   private short brightness = 50;
   private short contrast = 50;
   private short fade = 0;
   protected DxfIMAGEDEF_REACTOR imageDefReactor;

   /**
    * Group 71: 1 selects a two-corner rectangle and 2 a polygon; any other value is reported as
    * unknown.
    */
   private short clipBoundaryType = 1;
   /**
    * Clip boundary vertices in pixel coordinates, each created by a 14 group and completed by the
    * 24 group that follows it.
    */
   private List clipBoundaryPoints;
   /**
    * Group 291; when set, getClipShape returns the image bounds minus the boundary instead of the
    * boundary itself.
    */
   private boolean clipOutside;

   /**
    * Creates an empty IMAGE entity.
    */
   public DxfImageBase(DxfFile document) {
      super(document);
      // Starts as an empty list so 14 groups can be appended even if no 91 group precedes them.
      this.clipBoundaryPoints = new LinkedList();
   }

   /**
    * Creates a copy.
    *
    * @param master   the master IMAGE entity
    */
   public DxfImageBase(final DxfImageBase master, final DocumentResolver documentResolver) {
      super(master, documentResolver);

      // Values are written into this entity's own point and vector instances, created with the
      // fields, so the copy does not hold the master's instances.
      this.insertPoint.setFrom((AbstractPoint3D) master.insertPoint);
      this.uVector.setFrom((AbstractPoint3D) master.uVector);
      this.vVector.setFrom((AbstractPoint3D) master.vVector);
      this.imageSize.setFromPoint2((AbstractPoint2D) master.imageSize);
      // Each boundary point is mapped through Point22.COPIER into a new list.
      this.clipBoundaryPoints = CollectionUtils.mapToList(master.clipBoundaryPoints, Point22.COPIER);
      this.clippingEnabled = master.clippingEnabled;
      this.fade = master.fade;
      this.classVersion = master.classVersion;
      this.clipOutside = master.clipOutside;
      // The definition is not assigned here; the resolver is given the master's handle and an
      // ImageDefLinker for this entity, in SharedCreate mode, while the reactor below is requested
      // in SeparateCreate mode.
      if (master.imageDef != null) {
         documentResolver.emitTo(master.imageDef.getHandle2(), CreateMode.SharedCreate, new ImageDefLinker(this));
      }
      this.contrast = master.contrast;
      this.brightness = master.brightness;
      this.clipBoundaryType = master.clipBoundaryType;
      if (master.imageDefReactor != null) {
         documentResolver.emitTo(master.imageDefReactor.getHandle2(), CreateMode.SeparateCreate, new ImageReactorLinker(this));
      }
      this.displayProps = master.displayProps;
   }

   @Override
   public final String describe(AcadVersion acadVersion) {
      return "ISM";
   }

   /**
    * Returns the DXF entity describing the image.
    *
    * @return the image definition
    */
   public final DxfIMAGEDEF getImageDef() {
      return this.imageDef;
   }

   /**
    * Returns whether the image data is loaded.
    *
    * @return {@code true} if image data is loaded
    */
   public abstract boolean isImageLoaded();

   @Override
   public final boolean visitDouble(short groupCode, double value, DxfParseContext context) {
      // Coordinates arrive one group at a time; typeForCode maps each code to the coordinate it
      // sets, so 11, 21 and 31 together fill uVector.
      switch (groupCode) {
         case 10:
         case 20:
         case 30:
            writeDouble(this.insertPoint, groupCode, value);
            return true;
         case 11:
         case 21:
         case 31:
            this.uVector.setCoordinate(typeForCode(groupCode), value);
            return true;
         case 12:
         case 22:
         case 32:
            this.vVector.setCoordinate(typeForCode(groupCode), value);
            return true;
         case 13:
         case 23:
            this.imageSize.setCoordinate(typeForCode(groupCode), value);
            return true;
         case 14:
            // A 14 group starts a new vertex with y set to 0.
            this.clipBoundaryPoints.add(new Point22(value, 0.0));
            return true;
         // Group 24 sets y on the most recently added vertex, so it must follow its 14 group; with
         // no vertex yet, get(-1) throws.
         case 24:
            ((Point22) this.clipBoundaryPoints.get(this.clipBoundaryPoints.size() - 1)).y = value;
            return true;
         default:
            return super.visitDouble(groupCode, value, context);
      }
   }

   @Override
   public final boolean visitShort(short groupCode, short value, DxfParseContext context) {
      switch (groupCode) {
         case 70:
            this.displayProps = value;
            return true;
         case 71:
            this.clipBoundaryType = value;
            return true;
         case 280:
            // Any nonzero value enables clipping; group 291 below follows the same rule.
            this.clippingEnabled = value != 0;
            return true;
         case 281:
            this.brightness = value;
            return true;
         case 282:
            this.contrast = value;
            return true;
         case 283:
            this.fade = value;
            return true;
         case 291:
            this.clipOutside = value != 0;
            return true;
         default:
            return super.visitShort(groupCode, value, context);
      }
   }

   @Override
   public final boolean visitString(short groupCode, String value, DxfParseContext context) {
      switch (groupCode) {
         case 340: {
            // Handle 0 means no reference and is ignored; any other handle is passed to the
            // context together with a linker for this entity.
            final Long ref = Long.valueOf(DxfHandle.parseHandle(value));
            if (ref.longValue() != 0) {
               context.addReference(ref, new ImageDefReferenceLinker(this));
            }
            return true;
         }
         case 360: {
            final Long ref = Long.valueOf(DxfHandle.parseHandle(value));
            if (ref.longValue() != 0) {
               context.addReference(ref, new ImageReactorReferenceLinker(this));
            }
            return true;
         }
         default:
            return super.visitString(groupCode, value, context);
      }
   }

   @Override
   public final boolean visitInt(short groupCode, int value, DxfParseContext context) {
      switch (groupCode) {
         case 90:
            this.classVersion = value;
            return true;
         case 91:
            // The count in group 91 is not stored; an empty list is swapped for an ArrayList,
            // which the vertices from later 14 groups fill and which getClipShape reads by index.
            if (this.clipBoundaryPoints.isEmpty()) {
               this.clipBoundaryPoints = new ArrayList();
            }
            return true;
         default:
            return super.visitInt(groupCode, value, context);
      }
   }

   @Override
   public final String getSubclassName() {
      return "AcDbRasterImage";
   }

   @Override
   public final void writeDxf(CountingGroupWriter writer) {
      // Nothing is written unless the document's handling flag is set; the 91 count comes from the
      // current list size rather than a stored value, so it always matches the 14 groups that
      // follow.
      if (this.getDocument().isHandlingFlag()) {
         writeEntity(writer, true);

         writer.writeDouble(90, (double) this.classVersion);
         writer.writePoint3(10, this.insertPoint);
         writer.writePoint3(11, this.uVector);
         writer.writePoint3(12, this.vVector);
         writer.writePoint2(13, this.imageSize);
         writer.writeObjectHandle(340, this.imageDef, false);
         writer.writeDouble(70, this.displayProps);
         writer.writeBoolean(280, this.clippingEnabled);
         writer.writeDouble(281, this.brightness);
         writer.writeDouble(282, this.contrast);
         writer.writeDouble(283, this.fade);
         writer.writeObjectHandle(360, this.imageDefReactor, false);
         writer.writeDouble(71, this.clipBoundaryType);
         writer.writeDouble(91, this.clipBoundaryPoints.size());
         for (Iterator it = this.clipBoundaryPoints.iterator(); it.hasNext(); ) {
            writer.writePoint2(14, (Point22) it.next());
         }
         writer.writeBoolean(291, this.clipOutside);

         writer.advance(20);
      }
   }

   @Override
   public final void addProperties(Collection properties) {
      super.addProperties(properties);
      // Each entry pairs a resource key with the value and the group code it stems from.
      properties.add(DescribedValue.of("infIMAGEclassVersion", classVersion, new int[]{90}));
      properties.add(DescribedValue.of("infIMAGEinsertPoint", insertPoint, 10));
      properties.add(DescribedValue.of("infIMAGEuVector", uVector, 11));
      properties.add(DescribedValue.of("infIMAGEvVector", vVector, 12));
      properties.add(DescribedValue.of("infIMAGEimageSize", imageSize, 13));
      if (imageDef != null) {
         properties.add(DescribedValue.of("infIMAGEimageDefHandle", imageDef.getHandle2(), 340));
      }
      // Set bits are joined with |. For displayProps 5 the text is the show-image label, then |,
      // then the use-clipping label, and 0 gives the none label.
      final StringBuilder sb = new StringBuilder();
      if ((displayProps & 1) != 0) {
         sb.append(I18n.getString("valIMAGE_DISP_PROP_SHOW_IMAGE"));
      }
      if ((displayProps & 2) != 0) {
         if (sb.length() > 0) sb.append("|");
         sb.append(I18n.getString("valIMAGE_DISP_PROP_SHOW_NOT_ALIGNED"));
      }
      if ((displayProps & 4) != 0) {
         if (sb.length() > 0) sb.append("|");
         sb.append(I18n.getString("valIMAGE_DISP_PROP_USE_CLIPPING"));
      }
      if ((displayProps & 8) != 0) {
         if (sb.length() > 0) sb.append("|");
         sb.append(I18n.getString("valIMAGE_DISP_PROP_USE_TRANSPARENCY"));
      }
      if (sb.length() == 0) {
         sb.append(I18n.getString("valIMAGE_DISP_PROP_NONE"));
      }
      properties.add(DescribedValue.of("infIMAGEdisplayProps", sb.toString(), new int[]{70}));
      properties.add(DescribedValue.of("infIMAGEclippingState", clippingEnabled, 280));
      properties.add(DescribedValue.of("infIMAGEbrightness", brightness, new int[]{281}));
      properties.add(DescribedValue.of("infIMAGEcontrast", contrast, new int[]{282}));
      properties.add(DescribedValue.of("infIMAGEfade", fade, new int[]{283}));
      if (imageDefReactor != null) {
         properties.add(DescribedValue.of("infIMAGEimageDefReactor", imageDefReactor.getHandle2(), 360));
      }
      final String clipBoundsType;
      // Only types 1 and 2 get a specific label; any other value is shown as unknown.
      switch (clipBoundaryType) {
         case 1:
            clipBoundsType = I18n.getString("valIMAGE_CLIPPING_BOUNDS_RECT");
            break;
         case 2:
            clipBoundsType = I18n.getString("valIMAGE_CLIPPING_BOUNDS_POLY");
            break;
         default:
            clipBoundsType = I18n.getString("valUNKNOWN");
      }
      properties.add(DescribedValue.of("infIMAGEclippingBoundaryType", clipBoundsType, new int[]{71}));
      properties.add(DescribedValue.of("infIMAGEnrBoundaryPoints", clipBoundaryPoints.size(), new int[]{91}));
      for (Iterator it = clipBoundaryPoints.iterator(); it.hasNext(); ) {
         properties.add(DescribedValue.of("infIMAGEclippingBoundaryPoint", (Point22) it.next(), 14));
      }
      properties.add(DescribedValue.of("infIMAGEclipOutside", clipOutside, 291));
   }

   /**
    * Determines a transform matrix to map the image source data
    * into the image quad.
    *
    * @return the image transform
    */
   @Override
   public final Transform2 getBaseTransform() {
      // Without a definition the resolution is taken as 1 by 1. Example: a uVector of length 2, an
      // imageSize.x of 640 and a definition 640 pixels wide give du = 2 * 640 / 640 = 2.
      final Vector2 resolution = this.imageDef != null ? this.imageDef.getImageSize() : unitScale;
      final Vector3 udir = this.uVector;
      final double du = udir.length() * this.imageSize.getX() / resolution.getX();
      final Vector3 vdir = this.vVector;
      final double dv = vdir.length() * this.imageSize.getY() / resolution.getY();
      // The matrix columns are the unit u and v directions and the normalized extrusion, with the
      // insert point as translation; concatenating the du, dv, 1 scale restores the lengths
      // removed by normalizing.
      final Vector3 e = getExtrusion().normalize();
      final Point3 p = this.insertPoint;
      final Vector3 udirn = udir.normalize();
      final Vector3 vdirn = vdir.normalize();
      final AffineTransform3D tm = new AffineTransform3D(
            udirn.getX(), vdirn.getX(), e.getX(), p.getX(),
            udirn.getY(), vdirn.getY(), e.getY(), p.getY(),
            udirn.getZ(), vdirn.getZ(), e.getZ(), p.getZ());
      return tm.concatenate(AffineMatrix3D.createScale(du, dv, 1.0));
   }

   /**
    * Determines the raw shape describing the clipping boundaries.
    *
    * @return the clip shape (image source coordinates)
    */
   /** @return whether clipping is enabled (group 280) */
   public final boolean isClipped() {
      return clippingEnabled;
   }

   public final Shape getClipShape() {
      Shape result = null;
      // Clipping needs both group 280 and display bit 4; otherwise the method returns null.
      if (this.clippingEnabled && (this.displayProps & 4) != 0) {
         // check for direction y going from top to bottom
         final int maxImageY = ((int) Math.round(this.imageSize.y)) - 1;

         // y is mirrored as maxImageY - y, with maxImageY = round(imageSize.y) - 1. Example: for
         // 640 by 480 it is 479; corners (10,20) and (110,220) become (10.5,20.5) and
         // (110.5,220.5) with the half-pixel offset, giving a rectangle at x 10.5, y 258.5 with
         // width 100 and height 200.
         if (this.clipBoundaryType == 1) {
            if (this.clipBoundaryPoints.size() == 2) {
               Point2 p1 = ((Point22) this.clipBoundaryPoints.get(0)).plus(halfPixelOffset);
               Point2 p2 = ((Point22) this.clipBoundaryPoints.get(1)).plus(halfPixelOffset);
               // Corners that cover the whole image, such as (-0.5,-0.5) and (639.5,479.5) for 640
               // by 480, return null at once, before the transform and the clipOutside step.
               if (p1.getX() == 0 && p1.getY() == 0 && p2.getX() == this.imageSize.x && p2.getY() == this.imageSize.y) {
                  return null;
               }
               result = new Rectangle2D.Double(
                     Math.min(p1.getX(), p2.getX()),
                     Math.min(maxImageY - p1.getY(), maxImageY - p2.getY()),
                     Math.abs(p2.getX() - p1.getX()),
                     Math.abs(p1.getY() - p2.getY()));
            }
            // The trace runs for every rectangle boundary; if the count is not two, result stays
            // null and the method returns null.
            Debug.trace("Rect clip bounds with %0 points", this.clipBoundaryPoints.size());
         } else if (this.clipBoundaryType == 2 && this.clipBoundaryPoints.size() > 2) {
            // A polygon boundary with two points or fewer falls through to the warning below, the
            // same as an unknown type.
            final ControlPointShape polygon = Areas.newContour(this.clipBoundaryPoints.size());
            for (Iterator it = this.clipBoundaryPoints.iterator(); it.hasNext(); ) {
               final Point22 p = (Point22) it.next();
               polygon.moveTo(p.x, maxImageY - p.y);
            }
            result = polygon;
         } else {
            Debug.warning("Unknown clipping boundary type: %0", this.clipBoundaryType);
         }
      }
      if (result != null) {
         // The shape is shifted by half a pixel and, for the default extrusion, flipped using the
         // image height, before clipOutside is applied.
         final AffineTransform cs = AffineTransform.getTranslateInstance(0.5, 0.5);
         if (hasDefaultExtrusion()) {
            cs.concatenate(new AffineMatrix2D(MipmapImage.flipMatrix(this.imageSize.y)).toAffineTransform());
         }
         result = cs.createTransformedShape(result);
         if (! this.clipOutside) {
            return result;
         } else {
            // With clipOutside set, the shape is subtracted from the full pixel rectangle from
            // getImageBounds.
            final Area area = new Area(getImageBounds());
            area.subtract(new Area(result));
            return area;
         }
      } else {
         return null;
      }
   }

   /**
    * Decides whether getClipShape adds the vertical flip to its transform.
    */
   protected abstract boolean hasDefaultExtrusion();

   /**
    * Returns the 2D vertical flip matrix for the image.
    *
    * @return the flip matrix
    */
   public final Transform getFlipMatrix() {
      return MipmapImage.flipMatrix(this.imageSize.y);
   }

   /**
    * Pixel-unit rectangle starting at the origin; getClipShape subtracts from it when clipOutside
    * is set.
    */
   public final Rectangle2D getImageBounds() {
      return new Rectangle2D.Double(0, 0, this.imageSize.x, this.imageSize.y);
   }

   /**
    * Writes the image outline to the specified curve sink.
    * If clipping boundary points are present and an image definition is set,
    * the transformed boundary points are written, otherwise the corners of the
    * whole image quad.
    *
    * @param curve  the curve sink
    * @param m      the transformation matrix
    */
   @Override
   public final void applyTransform(CurveSink curve, Transform2 m) {
      // Boundary points are in pixel coordinates, so they pass through getBaseTransform and then
      // m; without points or without a definition, the four quad corners are emitted in the order
      // insert, +u, +v, +u+v.
      if (! this.clipBoundaryPoints.isEmpty() && this.imageDef != null) {
         final Transform2 mm = m.concatenate(getBaseTransform());
         for (Iterator it = this.clipBoundaryPoints.iterator(); it.hasNext(); ) {
            final Point22 p = (Point22) it.next();
            curve.addPoint(mm.transformPoint2D(p));
         }
      } else {
         // Corners use the direction vectors scaled by the pixel counts; for example, a uVector of
         // (0.5,0,0) and 640 pixels reach 320 units along x.
         final Vector32 du = this.uVector.scaled(this.imageSize.x);
         final Vector32 dv = this.vVector.scaled(this.imageSize.y);
         final Point3[] points = new Point3[]{
               this.insertPoint,
               this.insertPoint.translate((Vector3) du),
               this.insertPoint.translate((Vector3) dv),
               this.insertPoint.translate((Vector3) du).translate((Vector3) dv),
         };
         for (Point3 point : points) {
            curve.addPoint(m.transformMatrix(point));
         }
      }
   }

   @Override
   protected final void onActivate() {
      super.onActivate();
      // Activation registers the definition in the image dictionary and registers the reactor. Deactivation
      // unregisters the reactor before the superclass step.
      if (this.imageDef != null) {
         this.imageDef.registerInImageDict();
      }
      if (this.imageDefReactor != null) {
         getDocument().registerObject(this.imageDefReactor);
      }
   }

   @Override
   protected final void onDeactivate() {
      if (this.imageDefReactor != null) {
         getDocument().unregisterObject(this.imageDefReactor);
      }
      super.onDeactivate();
   }

   /**
    * Added to both rectangle corners in getClipShape before the mirroring.
    */
   private static Vector2 halfPixelOffset = new ConcreteVector2(0.5, 0.5);

   /**
    * Resolution used by getBaseTransform when no definition is set, so du and dv depend only on
    * the vectors and the pixel size.
    */
   private static Vector2 unitScale = new ConcreteVector2(1.0, 1.0);
}
