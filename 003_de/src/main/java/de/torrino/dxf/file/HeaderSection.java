package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DoubleGroup;
import unnamed.DxfReader;
import unnamed.Point22;
import unnamed.Point2DGroupValue;
import unnamed.Point33;
import unnamed.Point3DGroupValue;
import unnamed.ShortGroupValue;
import unnamed.StringGroupValue;

/**
 * <code>HEADER</code> section of a DXF file.<br>
 * This class keeps all variables and provides access to some them.
 *
 */
@SuppressWarnings("MethodWithMultipleReturnPoints")
public final class HeaderSection extends Section {
  /**
   * entries2 keeps first-insertion order for writing and info output; entryMap holds the latest
   * variable per name. A repeated name keeps its original position but takes the new value.
   */
  private final List entries2;
  private final Map entryMap;

  /**
   * Cached codepage; null means it is recomputed from the version and $DWGCODEPAGE on the next
   * getCodepage().
   */
  private volatile Codepage codepage = null;

  private AcadVersion version;

  /**
   * Creates a HEADER section for the given version.
   *
   * @param doc the document
   * @param version the version
   * @param codepage the codepage for the creation
   * @return a new instance
   */
  static HeaderSection create(DxfFile doc, AcadVersion version, Codepage codepage) {

    HeaderSection sec = new HeaderSection(doc);
    sec.setEntry("$ACADVER", new StringGroupValue((short) 1, version.toString()));
    // Versions after R11 get $ACADMAINTVER and $HANDLING 1; R11 and older get $HANDLING 0.
    if (version.compareVersion(AcadVersion.R11) > 0) {
      sec.setEntry("$ACADMAINTVER", new ShortGroupValue((short) 70, (short) 0));
      sec.setEntry("$HANDLING", new ShortGroupValue((short) 70, (short) 1));
    } else {
      sec.setEntry("$HANDLING", new ShortGroupValue((short) 70, (short) 0));
    }
    sec.setEntry("$HANDSEED", new StringGroupValue((short) 5, "1"));
    sec.setEntry("$DWGCODEPAGE", new StringGroupValue((short) 3, codepage.getName()));
    sec.setEntry("$FILLMODE", new ShortGroupValue((short) 70, (short) 1));

    return sec;
  }

  /**
   * Creates an empty HEADER section.
   *
   * @param doc the document
   */
  HeaderSection(DxfFile doc) {
    super(doc, "HEADER");
    this.entryMap = new HashMap();
    this.entries2 = new ArrayList();
  }

  // --- Implementation of Section -------------------------------------------

  /**
   * {@inheritDoc}
   * @throws DxfFileException in case of errors in the format
   */
  @Override
  public final void read(DxfReader reader) throws DxfFileException {
    // Reads groups until group 0 ENDSEC; any other group 0 throws. Groups 10, 20 and 30 accumulate
    // into one point. The point is stored when the next group 9 starts a variable, or at ENDSEC.
    // It is stored as 3D if a z was seen, as 2D if a y was seen, otherwise as a single double.
    CodeTypes e;
    String curKey = "";
    Point33 pt = null;
    boolean hasY = false;
    boolean hasZ = false;

    Reporter reporter = getDocument();

    for (; ; ) {
      switch ((e = reader.readGroupObject()).getCode()) {
        case 0:
          if ("ENDSEC".equals(e.getText())) {
            if (pt != null) {
              if (hasZ) {
                addEntry(curKey, new Point3DGroupValue((short) 10, pt));
              } else if (hasY) {
                addEntry(curKey, new Point2DGroupValue((short) 10, pt.x, pt.y));
              } else {
                addEntry(curKey, new DoubleGroup((short) 10, pt.x));
              }
            }
            break;
          }
          throw new DxfFileException("err!InHeader", e.getText(), Integer.valueOf(reader.getLineNumber()));

        case 9:
          if (pt != null) {
            if (hasZ) {
              addEntry(curKey, new Point3DGroupValue((short) 10, pt));
            } else if (hasY) {
              addEntry(curKey, new Point2DGroupValue((short) 10, pt.x, pt.y));
            } else {
              addEntry(curKey, new DoubleGroup((short) 10, pt.x));
            }
            // Reset so the next variable's coordinates start fresh.
            pt = null;
            hasY = false;
            hasZ = false;
          }
          curKey = e.getText();
          continue;

        case 10:
          if (pt == null) {
            pt = new Point33();
          }
          pt.x = reader.readDoubleValue();
          continue;

        case 20:
          if (pt == null) {
            pt = new Point33();
          }
          hasY = true;
          pt.y = reader.readDoubleValue();
          continue;

        case 30:
          if (pt == null) {
            pt = new Point33();
          }
          hasZ = true;
          pt.z = reader.readDoubleValue();
          continue;

        case 1:
          addEntry(curKey, e);
          if (curKey.equals("$ACADVER")) {
            reporter.print("   $ACADVER=" + e.getText());
            // Clearing the cached version makes resolveVersion parse the value just added. The
            // reader is reconfigured at once so the following groups are read for that version.
            this.version = null;
            reader.configure(resolveVersion(reporter));
          }
          continue;

        case 3:
          addEntry(curKey, e);
          if (curKey.equals("$DWGCODEPAGE")) {
            reporter.print("   $DWGCODEPAGE=" + e.getText());
            this.codepage = null; // cause getCodepage() to actually read from our variable

            Codepage cp = getCodepage();
            if (cp != Codepage.UNSET) {
              // A codepage whose mapper returns the unsupported-encoding marker for this fixed
              // byte sequence is treated as UNSET.
              if ("?<UNSUPPORTED ENCODING>?"
                      .equals(cp.getMapper().decode(new byte[]{69, 78, 68, 83, 69, 70}, 0, 6))) {
                // this codepage is too wrong for any coding...
                this.codepage = Codepage.UNSET;
                cp = Codepage.UNSET;
              }
            }
            if (cp == Codepage.UNSET) {
              reporter.warnFormat("err!UnsupportedCodepage", e.getText(), String.valueOf(reader.getLineNumber()));
            }
          }
          continue;

        case 70:
        case 40:
        // All other codes are stored as read.
        default:
          addEntry(curKey, e);
          continue;
      }
      // Only reached after ENDSEC; the break inside the switch leaves just the switch, and this
      // one leaves the loop.
      break;
    }
  }

  /**
   * Returns the (internal) codepage used for the next file save.
   *
   * @return the (internal) codepage used for the next file save.
   */
  public final Codepage getCodepage() {
    // Versions newer than R2004 always use UTF-8, whatever $DWGCODEPAGE says. Otherwise the
    // codepage is looked up by name, giving UNSET if the name is missing or unknown. The result is
    // cached until read() or setEntry() clears it.
    if (this.codepage == null) {
      AcadVersion v = resolveVersion(null);
      if (v.isNewerThan(AcadVersion.R2004)) {
        this.codepage = Codepage.utf8;
      } else {
        String cpName = getValue("$DWGCODEPAGE");
        this.codepage = Codepage.forName(cpName, Codepage.UNSET);
      }
    }
    return this.codepage;
  }

  /**
   * Unlike setEntry, the name is used as read for the map key.
   */
  private void addEntry(String name, CodeTypes value) {
    HeaderVariable var = new HeaderVariable(name, value);
    if (!this.entryMap.containsKey(name)) {
      this.entries2.add(var);
    }
    this.entryMap.put(name, var);
  }

  /**
   * Adds a leading '$' if missing and upper-cases, e.g. "ltscale" becomes "$LTSCALE".
   */
  static String normalizeName(String name) {
    if (!name.startsWith("$")) {
      return '$' + name.toUpperCase();
    }
    return name.toUpperCase();
  }

  /**
   * returns the string value of this variable
   *
   * @param name the name of this variable, dollar-sign is optional and automatically added as prefix
   * @return value of this variable as string.
   */
  public final String getValue(final String name) {
    return getValueOf(normalizeName(name));
  }

  private String getValueOf(final String name) {
    CodeTypes v;
    if ((v = findEntry(name)) != null) {
      return v.getText();
    }
    return null;
  }

  /**
   * returns the boolean value of this variable
   *
   * @param name the name of this variable, dollar-sign is optional and automatically added as prefix
   * @param defaultValue value to be returned, if the passed variable does not exists.
   * @return value of this variable as boolean
   */
  public final boolean getBoolean(final String name, boolean defaultValue) {
    // Presence is checked first, so a variable that exists but does not hold a short reads as
    // false, not as the default.
    boolean res = defaultValue;
    String key = normalizeName(name);
    if (this.entryMap.containsKey(key)) {
      res = (getShort(name, 0) != 0);
    }
    return res;
  }

  /**
   * Entries of another group type fall back to the default.
   */
  private short getShort(final String name, int defValue) {
    CodeTypes v;
    if ((v = findEntry(name)) != null) {
      try {
        return ((ShortGroupValue) v).getShortValue();
      } catch (ClassCastException ignored) {
        // ignored
      }
    }
    return (short) defValue;
  }

  private double getDouble(final String name, double defValue) {
    CodeTypes v;
    if ((v = findEntry(name)) != null) {
      try {
        return v.getDouble();
      } catch (ClassCastException ignored) {
        // ignored
      }
    }
    return (short) defValue;
  }

  /**
   * 3D values are returned directly and 2D values are widened to a Point33. Any other value type
   * gives null.
   */
  private Point33 getPoint(final String name) {
    CodeTypes v;
    if ((v = findEntry(name)) != null) {
      try {
        return ((Point3DGroupValue) v).getPoint3D();
      } catch (ClassCastException ignored) {
        // ignored
      }
      try {
        Point22 p2 = ((Point2DGroupValue) v).getPoint2D();
        return new Point33(p2);
      } catch (ClassCastException ignored) {
        // ignored
      }
    }
    return null;
  }


  /**
   * @return the mode for creating attributes.
   */
  public final short getAttMode() {
    return getShort("$ATTMODE", 1);
  }

  /**
   * @return Extended drawing limits (maximum point)
   */
  public final Point33 getExtMax() {
    return getPoint("$EXTMAX");
  }

  /**
   * @return Extended drawing limits (minimum point)
   */
  public final Point33 getExtMin() {
    return getPoint("$EXTMIN");
  }

  /**
   * @return <code>true</code>, if filling SOLID entities and polygon-mesh faces is activated.
   */
  public final boolean isFillMode() {
    return (getShort("$FILLMODE", 1) != 0);
  }

  /**
   * @return Point display mode.
   * @see #getPdSize()
   */
  public final short getPdMode() {
    return getShort("$PDMODE", 0);
  }

  /**
   * @return Point display size, value interpretation depends also on {@link #getPdMode()}
   */
  public final double getPdSize() {
    return getDouble("$PDSIZE", 0);
  }

  /**
   * @return Multiplier for scale of linetype definitions.
   */
  public final double getLtScale() {
    return getDouble("$LTSCALE", 1);
  }

  /**
   * @return Display spline control polygon, if flag set
   */
  public final boolean isSplFrame() {
    return getBoolean("$SPLFRAME", false);
  }

  /**
   * @return Entity display ordering flags
   */
  public final short getSortEnts() {
    // Default 127 when the variable is missing or not a short.
    return getShort("$SORTENTS", 127);
  }

  /**
   * @return <code>true</code>, if in <em>paper space</em>
   */
  public final boolean isTileMode() {
    // True only when $TILEMODE is 0; a missing variable gives false.
    return (getShort("$TILEMODE", 1) == 0);
  }

  private CodeTypes findEntry(final String name) {
    HeaderVariable en;

    if ((en = (HeaderVariable) this.entryMap.get(normalizeName(name))) != null) {
      return en.getValue();
    }

    return null;
  }

// -------- (changing) access to "everything" -----------------------

  public final void setEntry(String key, CodeTypes value) {
    // Normalized first, so "ltscale" and "$LTSCALE" address the same entry. Changing $DWGCODEPAGE
    // or $ACADVER clears the matching cache.
    key = normalizeName(key);
    HeaderVariable en = new HeaderVariable(key, value);
    if (this.entryMap.get(key) == null) {
      this.entries2.add(en);
    }
    this.entryMap.put(key, en);

    if (key.equals("$DWGCODEPAGE")) {
      this.codepage = null;
    } else if (key.equals("$ACADVER")) {
      this.version = null;
    }
  }

  public final AcadVersion getVersion() {
    return resolveVersion(null);
  }

  /**
   * A missing or unparsable $ACADVER falls back to R11. Versions unknown to this code are kept as
   * parsed. With a null reporter nothing is printed or warned.
   */
  private AcadVersion resolveVersion(Reporter reporter) {
    if (this.version == null) {
      this.version = AcadVersion.parse(getValueOf("$ACADVER"));

      if (this.version == null) {
        this.version = AcadVersion.R11;
        if (reporter != null) {
          reporter.warnFormat("warnUnknownVersion", getValueOf("$ACADVER"),
                             this.version, this.version.getLabel());
        }
      } else if (this.version.isUnknown()) {
        if (reporter != null) {
          reporter.warnFormat("warnVersionTooNew", getValueOf("$ACADVER"),
                              this.version, this.version.getLabel());
        }
      } else if (reporter != null) {
        String s = I18n.format("msgVersion", this.version, this.version.getLabel());
        reporter.print("   " + s);
      }
    }
    return this.version;
  }

  @Override
  public final void writeTo(final CountingGroupWriter f) {
    writeHeader(f);
    for (Object o : this.entries2) {
      HeaderVariable var = (HeaderVariable) o;
      var.write(f);
    }
    // Advances the counter once by the number of variables written.
    f.advance(this.entries2.size());
    f.writeString(0, "ENDSEC");
  }

  @Override
  public final void addProperties(final Collection aggregator) {
    for (Object o : this.entries2) {
      HeaderVariable var = (HeaderVariable) o;
      var.addProperties(aggregator);
    }
  }

} // HeaderSection
