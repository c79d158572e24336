package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.GroupHandler;
import unnamed.DxfParseContext;

/**
 * Gradient fill configuration for a HATCH entity. This is R2000 only.
 */
public final class HatchGradient implements GroupHandler {

  /**
   * Hatch gradient: group 450
   * 0 = hatch; 1 = gradient fill
   */
  private final boolean gradientEnabled;

  /**
   * Group 451
   */
  private int gradientReserved;
  /**
   * Single (0) or double (1) color gradient; group 452
   */
  private boolean gradientTwoColor;
  /**
   * Number of color gradient color values; group 453
   */
  private int colorCount;
  /**
   * Gradient rotation; group 460
   */
  private double angle;
  /**
   * Group 461
   */
  private double shift;
  /**
   * Group 462
   */
  private double tint;
  /**
   * Group 463
   */
  private double colorValue;
  /**
   * Gradient definition name; group 470
   */
  private String gradientName;

  /**
   * Owning HATCH
   */
  private DxfHATCH hatch;

  /**
   * Constructor that creates a gradient object with the given enablement.
   *
   * @param hatch The owner
   * @param enabled <code>true</code> if gradient is enabled (was 1)
   */
  public HatchGradient(DxfHATCH hatch, boolean enabled) {
    // Until groups arrive, every field except the ones set here keeps Java's default value.
    this.hatch = hatch;
    gradientReserved = 0;
    colorValue = 0.0d;
    gradientEnabled = enabled;
  }
  
  /**
   * Clone constructor
   * @param rel The other gradient configuration
   */
  public HatchGradient(DxfHATCH hatch, HatchGradient rel) {
    // The owner is the new hatch, not rel's, so writeTo checks the new hatch's version.
    this.hatch = hatch;
    gradientReserved = 0;
    colorValue = 0.0d;

    gradientEnabled = rel.gradientEnabled;
    gradientReserved = rel.gradientReserved;
    gradientTwoColor = rel.gradientTwoColor;
    colorCount = rel.colorCount;
    angle = rel.angle;
    shift = rel.shift;
    tint = rel.tint;
    colorValue = rel.colorValue;
    gradientName = rel.gradientName;
  }


  // -- GroupHandler implementation ---------------------------------------

  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext plistener) {
    // Each case switches on the code, so groups 460 to 463 are taken in any order.
    switch (code) {
      case 460:
        this.angle = value;
        break;
      case 461:
        shift = value;
        break;
      case 463:
        colorValue = value;
        break;
      case 462:
        tint = value;
        break;
      default:
        return false;
    }
    return true;
  }
  
  @Override
  public final boolean visitShort(short code, short value, DxfParseContext plistener) {
    // No 16-bit groups belong to the gradient, so the owner keeps all of them.
    return false;
  }

  @Override
  public final boolean visitInt(short code, int value, DxfParseContext plistener) {
    switch (code) {
      case 451:
        gradientReserved = value;
        break;
      case 452:
        // Any nonzero value means two colors.
        gradientTwoColor = value != 0;
        break;
      case 453:
        colorCount = value;
        break;
      default:
        return false;
    }
    return true;
  }
  
  @Override
  public final boolean visitString(short code, String value, DxfParseContext plistener) {
    switch (code) {
      case 470:
        gradientName = value;
        break;
      default:
        return false;
    }
    return true;
  }
  
  @Override
  public final boolean visitLong(short code, long value, DxfParseContext plistener) {
    return false;
  }

  @Override
  public final boolean visitBytes(short code, byte[] bytes, DxfParseContext plistener) {
    return false;
  }

  @Override
  public final boolean visitObject(DxfParseContext plistener) {
    // There are no handles to resolve, so finishing never fails.
    return true;
  }

  @Override
  public final void writeTo(CountingGroupWriter cgw) {
    // Output for versions before R2000 gets no gradient groups at all.
    if (hatch.getVersion().isNewerThan(AcadVersion.R2000)) {
      // This fixes the output order. 460 and 461 come before 452, and 453 comes before 470.
      cgw.writeInt((short)450, gradientEnabled ? 1 : 0);
      cgw.writeInt((short)451, gradientReserved);
      cgw.writeDouble((short)460, angle);
      cgw.writeDouble((short)461, shift);
      cgw.writeInt((short)452, gradientTwoColor ? 1 : 0);
      cgw.writeDouble((short)462, tint);
      cgw.writeInt((short)453, colorCount);
      cgw.writeDouble((short)463, colorValue);
      cgw.writeString((short)470, gradientName);
      cgw.advance((short)9);
    }
  }
}
