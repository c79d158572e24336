package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.wmf.tosvg.WMFPainter;
import org.apache.batik.transcoder.wmf.tosvg.WMFRecordStore;

import unnamed.CurveSink;
import unnamed.AffineMatrix3D;
import unnamed.BoundingBox;
import unnamed.CompoundFile;
import unnamed.Config;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.IterablePair;
import unnamed.MipmapImage;
import unnamed.Point3;
import unnamed.Point32;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * This is an abstract base class for OLE objects.
 */
public abstract class DxfOleBase extends DxfEntity {

  /** Maximum preview size, in pixels. */
  private static int maxPreviewSize;

  /** Minimum preview size, in pixels. */
  private static int minPreviewSize;

  /** Empty byte array. */
  private static byte[] emptyBytes = new byte[0];

  /** OLE version */
  private short oleVersion;

  /** The application creating the OLE object. */
  private String application = "Unknown";

  /** The OLE data. Should start with an application-specific header followed by a MS compound file. */
  byte[] oleData = emptyBytes;

  static {
    //noinspection MagicNumber
    int max = Config.getInt("ole.max.size", 2048);
    //noinspection MagicNumber
    int min = Config.getInt("ole.min.size", 512);
    int tmp = Math.max(max, min);
    min = Math.min(max, min);
    if (2 * min > tmp) {
      min = tmp / 2;
    }
    maxPreviewSize = tmp;
    minPreviewSize = min;
  }

  /** Comparator for sorting the stream names of the compound file. */
  private static final Comparator sizeComparator = new OleStreamNameComparator();

  /**
   * Constructs an OLE object.
   *
   * @param file the DxfFile in which this object lives
   */
  protected DxfOleBase(final DxfFile file) {
    super(file);
    Debug.standard("Current class loader: %0\nContext class loader: %1\nExtension class loader: %2", getClass().getClassLoader(), Thread.currentThread().getContextClassLoader(), Config.getExtensionClassLoader());
  }

  /**
   * Copy constructor.
   * @param source source object
   * @param resolver resolver for cloning agoc objects
   */
  protected DxfOleBase(DxfOleBase source, DocumentResolver resolver) {
    super(source, resolver);
    //
    oleVersion = source.oleVersion;
    application = source.application;
    if (source.oleData != null) {
      this.oleData = source.oleData.clone();
    }
  }

  /**
   * Getter for application.
   * @return Returns the application.
   */
  public final String getApplication() {
    return application;
  }

  /**
   * Getter for upperLeft.
   * @return Returns the upperLeft.
   */
  public final Point3 getUpperLeft() {
    return createPointAt(2);
  }

  /**
   * Getter for lowerRight.
   * @return Returns the lowerRight.
   */
  public final Point3 getLowerRight() {
    return createPointAt(50);
  }

  @Override
  public final void applyTransform(CurveSink accumulator, Transform2 transform) {
    accumulator.addPoint(transform.transformMatrix(createPointAt(2)));
    accumulator.addPoint(transform.transformMatrix(createPointAt(26)));
    accumulator.addPoint(transform.transformMatrix(createPointAt(50)));
    accumulator.addPoint(transform.transformMatrix(createPointAt(74)));
  }

  /**
   * Visit one of the fields of this object while parsing.
   *
   * @param code  the code of the field to visit
   * @param value the value of the field
   * @param ctx   the processing context
   *
   * @return  {@code true} if the field was accepted
   */
  @Override
  @SuppressWarnings("AssignmentToMethodParameter")
  public boolean visitShort(short code, short value, DxfParseContext ctx) {
    switch (code) {
      case 70:  // OLE version
        oleVersion = value;
        return true;
    }
    return super.visitShort(code, value, ctx);
  }

  /**
   * Visit one of the fields of this object while parsing.
   *
   * @param code  the code of the field to visit
   * @param value the value of the field
   * @param ctx   the processing context
   *
   * @return  {@code true} if the field was accepted
   */
  @Override
  @SuppressWarnings({"AssignmentToMethodParameter", "MagicCharacter"})
  public final boolean visitString(short code, String value, DxfParseContext ctx) {
    switch (code) {
      case 1:
        if (!("OLE".equals(value))) {
          Debug.warning("Expecting %0, but got %1", "OLE", value);
        }
        return true;

      case 3:  // application
        application = value;
        return true;
    }
    return super.visitString(code, value, ctx);
  }

  /**
   * Visit one of the fields of this object while parsing.
   *
   * @param code  the code of the field to visit
   * @param value the value of the field
   * @param ctx   the processing context
   *
   * @return  {@code true} if the field was accepted
   */
  @Override
  @SuppressWarnings({"AssignmentToMethodParameter", "MagicCharacter"})
  public final boolean visitInt(short code, int value, DxfParseContext ctx) {
    if (code == 90) {   // OLE data length
        // next is 310 data
        ctx.setWaiter(this, "BINARY_310", new OleDataSetter(this, this, value));
      return true;
    }
    return super.visitInt(code, value, ctx);
  }

  /**
   * Method to write all unique fields of a low-level entity subclass.
   *
   * @param out the writer to write to
   */
  protected abstract void writeFields(final CountingGroupWriter out);

  @Override
  public final void writeTo(final CountingGroupWriter out) {
    writeEntity(out,getSubclassName());
    out.writeShort(70, oleVersion);
    writeFields(out);
    out.writeInt(90, oleData.length);
    out.writeBytes(310, oleData);
    out.writeString(1, "OLE");
  }

  @Override
  public final void addProperties(Collection c) {
    super.addProperties(c);
    c.add(DescribedValue.of("infOLEversion", oleVersion, 70));
    c.add(DescribedValue.of("infOLEapplication", application, 3));
    c.add(DescribedValue.of("infOLEdataLength", oleData.length, 90));
    if (oleData.length >= 128) { // 0x80
      c.add(DescribedValue.of("infPreviewType", getPreviewType()));
      c.add(DescribedValue.of("infOLEupperLeft", createPointAt(2)));
      c.add(DescribedValue.of("infOLEupperRight", createPointAt(26)));
      c.add(DescribedValue.of("infOLElowerRight", createPointAt(50)));
      c.add(DescribedValue.of("infOLElowerLeft", createPointAt(74)));
      c.add(DescribedValue.of("infOLEhighMetricsWidth", readUnsignedShortAt(98)));
      c.add(DescribedValue.of("infOLEhighMetricsHeight", readUnsignedShortAt(100)));
      c.add(DescribedValue.of("infOLEitemVersion", readIntAt(106)));
      c.add(DescribedValue.of("infOLEitemId", readIntAt(110)));
    }
  }

  /**
   * Read a (little-endian) unsigned short at the given offset.
   * @param offset starting offset
   * @return read value or 0 if insufficient data to read
   */
  private int readUnsignedShortAt(int offset) {
    if (offset > oleData.length - 2) {
      return 0;
    }
    return ((oleData[offset+1] & 0xFF) << 8) | (oleData[offset] & 0xFF);
  }

  /**
   * Read a (little-endian) int at the given offset.
   * @param offset starting offset
   * @return read value or 0 if insufficient data to read
   */
  private int readIntAt(int offset) {
    if (offset > oleData.length - 4) {
      return 0;
    }
    return readIntLittleEndian(oleData, offset);
  }

  /**
   * Read a (little-endian) int at the given offset.
   * @param offset starting offset
   * @param data read from
   * @return read value
   */
  static int readIntLittleEndian(byte[] data, int offset) {
    return ((data[offset+3] & 0xFF) << 24) | ((data[offset+2] & 0xFF) << 16) | ((data[offset+1] & 0xFF) << 8) | (data[offset] & 0xFF);
  }

  /**
   * Read a (little-endian) double at the given offset.
   * @param offset starting offset
   * @return read value or {@link Double#NaN} if insufficient data to read
   */
  private double readDoubleAt(int offset) {
    if (offset > oleData.length - 8) {
      return Double.NaN;
    }
    long tmp = ((long) (oleData[offset+7] & 0xFF) << 56)
                | ((long) (oleData[offset+6] & 0xFF) << 48)
                | ((long) (oleData[offset+5] & 0xFF) << 40)
                | ((long) (oleData[offset+4] & 0xFF) << 32)
                | ((long) (oleData[offset+3] & 0xFF) << 24)
                | ((long) (oleData[offset+2] & 0xFF) << 16)
                | ((long) (oleData[offset+1] & 0xFF) << 8)
                | (long) (oleData[offset] & 0xFF);
    return Double.longBitsToDouble(tmp);
  }

  /**
   * Create a 3d point at the given offset.
   * @param offset start offset
   * @return created point
   */
  private Point3 createPointAt(int offset) {
    return new Point32(readDoubleAt(offset), readDoubleAt(offset+8), readDoubleAt(offset+16));
  }

  @Override
  public final BoundingBox getGeometry() {
    return super.getGeometry();
  }

  /**
   * Signature to identify the file as a metafile.
   */
  static final byte signatureA[] = { 0x01, 0x00, 0x09, 0x00 };

  /**
   * Signature to identify the file as a metafile.
   */
  static final byte signatureB[] = { (byte) 0xD7, (byte) 0xCD, (byte) 0xC6, (byte) 0x9A };

  /**
   * Signature to identify the file as a bitmap.
   */
  static final byte signatureC[] = { 0x42, 0x4D };

  /**
   * This method derives a transformation which maps the preview image into the frame
   * given by the corner points.
   *
   * @return a transformation that fits the image in its box
   */
  public final Transform2 computeTransform() {
    MipmapImage preview = loadPreview();
    if (preview == null) {
      return Transform2.IDENTITY;
    }
    double w = preview.getWidth();
    double h = preview.getHeight();
    // Scale factors from preview image to surrounding box
    Point3 origin = createPointAt(74);
    Vector3 xDir = createPointAt(50).vectorFrom(origin);
    Vector3 yDir = createPointAt(2).vectorFrom(origin);
    double xScale = xDir.length();
    double yScale = yDir.length();
    xDir = xDir.scale(1.0 / xScale);
    yDir = yDir.scale(1.0 / yScale);
    Vector3 zDir = xDir.cross(yDir).normalize();
    AffineMatrix3D wcs = new AffineMatrix3D(xDir.getX(), yDir.getX(), zDir.getX(),
                                            xDir.getY(), yDir.getY(), zDir.getY(),
                                            xDir.getZ(), yDir.getZ(), zDir.getZ());
    return GeometryFactory.translation3Of(origin)
        .concatenate(wcs)
        .concatenate(GeometryFactory.scale3D(xScale/w, yScale/h, 1.0))
        ;
  }

  /** Cached result of loading the preview, {@code null} if not yet loaded. */
  private ImageLoadResult cachedPreview;

  /**
   * Method to return the preview type
   * @return the preview type; may be derived from {@link #loadPreview() loading the preview}
   */
  private synchronized ImageFormat getPreviewType() {
    if (cachedPreview == null) {
      loadPreview();
    }
    assert cachedPreview != null;
    return cachedPreview.format;
  }

  /**
   * Use the four corners to create a polyline.
   * @return created polyline
   */
  public final Polyline getCornerPoints() {
    Polyline pl = new Polyline(4);
    pl.addVertex(createPointAt(2));
    pl.addVertex(createPointAt(26));
    pl.addVertex(createPointAt(50));
    pl.addVertex(createPointAt(74));
    pl.close();
    return pl;
  }

  /** Result used when no preview is available. */
  private static final ImageLoadResult emptyPreview = new ImageLoadResult();

  /**
   * Load the preview image from the compound file embedded in the OLE data.
   * @return loaded image, or {@code null} if no preview could be loaded
   */
  public final synchronized MipmapImage loadPreview() {
    if (cachedPreview == null) {
      cachedPreview = emptyPreview;
      try {
        CompoundFile compoundFile = new CompoundFile(ByteBuffer.wrap(oleData, 0x80, oleData.length - 0x80).slice());
        List<String> names = compoundFile.listEntries();
        Collections.sort(names, sizeComparator);
        List<ImageCandidate> candidates = new LinkedList<ImageCandidate>();
        for (String name : names) {
          byte[] contents = compoundFile.readStream(name);
          if (contents == null) {
            continue;
          }
          // We have contents

          Collection offsets;
          boolean wmfFound = false;

          for (IterablePair e : (Collection<IterablePair>) (offsets = ImageFormat.WMF.scan(contents))) {
            int offset = (Integer) e.key;
            int size = (Integer) e.value;
            try {
              ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(contents, offset, size);
              DataInputStream input = new DataInputStream(arrayInputStream);
              WMFRecordStore store = new WMFRecordStore();
              store.read(input);
              int w = store.getWidthPixels();
              int h = store.getHeightPixels();
              float scale = 1f;
              float u2p = store.getUnitsToPixels();
              store.getVpX();
              store.getVpY();
              w = (int) (store.getWidthUnits() * u2p);
              h = (int) (store.getHeightUnits() * u2p);
              final int d = Math.max(w, h);
              if (d > maxPreviewSize) {
                int factor = (d + maxPreviewSize - 1) / maxPreviewSize;
                scale = 1f / factor;
                w /= factor;
                h /= factor;
              } else if (d < minPreviewSize) {
                // find a nice power to scale by
                int factor = 2;
                while (factor * d < minPreviewSize) {
                  factor <<= 1;
                }
                //noinspection ImplicitNumericConversion
                scale = 1f * factor;
                w *= factor;
                h *= factor;
              }
              // the viewport offset is ignored
              WMFPainter painter = new WMFPainter(store, 0, 0, scale);
              BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
              Graphics2D g = img.createGraphics();
              g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
              g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
              g.setColor(Color.white);
              g.fillRect(0, 0, w, h);
              painter.paint(g);
              g.dispose();
              candidates.add(new ImageCandidate(img, ImageFormat.WMF));
              wmfFound = true;
              break;
            } catch (Throwable t) {
              Debug.warning(t);
            }
          }
          if (!wmfFound) {
            // BMP //
            for (IterablePair e : (Collection<IterablePair>) (offsets = ImageFormat.BMP.scan(contents))) {
              try {
                BufferedImage bmp = ImageIO.read(new ByteArrayInputStream(contents, (Integer) e.key, (Integer) e.value));
                if (bmp != null) {
                  candidates.add(new ImageCandidate(bmp, ImageFormat.BMP));
                  break;
                }
              } catch (Throwable t) {
                Debug.warning(t);
              }
            }
          }
          // select the best image found so far
          if (!(candidates.isEmpty())) {
            if (candidates.size() > 1) {
              Collections.sort(candidates, new AspectRatioComparator(this, getUpperLeft().vectorFrom(createPointAt(74)).length()/createPointAt(50).vectorFrom(createPointAt(74)).length()));
            }
            ImageCandidate x = candidates.get(0);
            cachedPreview = new ImageLoadResult(
                    new MipmapImage(getDocument().getEffectiveOptions().getExecutor(), x.image, true),
                    x.format
            );
          }
        }
      } catch (Throwable t) {
        Debug.error(t);
      }
    }
    return cachedPreview.content;
  }

  /**
   * Find the first occurrence of a byte pattern in the given data.
   * @param pattern pattern to look for
   * @param data    data to search
   * @param start   index where the search starts
   * @return index of the first match, or {@code -1} if there is none
   */
  static int findPattern(byte[] pattern, byte[] data, int start) {
    outer:
    for (int pos = start; pos <= data.length - pattern.length; pos++) {
      if (data[pos] == pattern[0]) {
        for (int p = 1; p < pattern.length; p++) {
          if (data[pos + p] != pattern[p]) {
            continue outer;
          }
        }
        return pos;
      }
    }
    return -1;
  }

}
