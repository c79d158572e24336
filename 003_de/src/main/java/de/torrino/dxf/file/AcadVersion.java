package de.torrino.dxf.file;

import java.util.Collection;
import java.util.Collections;

import unnamed.CollectionUtils;

/**
 * AutoCAD version code.
 *
 */
public final class AcadVersion implements Comparable
{
  /**
   * Pre-historic AutoCAD version.
   */
  static final AcadVersion PREHISTORIC = new AcadVersion("Prehistoric", 0);
  /**
   * AutoCAD R5
   */
  private static AcadVersion R5 = new AcadVersion("R5", 1,50);
  /**
   * AutoCAD R6
   */
  private static AcadVersion R6 = new AcadVersion("R6", 2,10);
  /**
   * AutoCAD R7
   */
  private static AcadVersion R7 = new AcadVersion("R7", 1002);
  /**
   * AutoCAD R8
   */
  private static AcadVersion R8 = new AcadVersion("R8", 1003);
  /**
   * AutoCAD R9
   */
  private static AcadVersion R9 = new AcadVersion("R9", 1004);
  /**
   * AutoCAD R10
   */
  private static AcadVersion R10 = new AcadVersion("R10", 1006);
  /**
   * AutoCAD R11/R12 (AC1009).
   */
  public static final AcadVersion R11_R12;
  /**
   * AutoCAD R11. Alias for {@link #R11_R12}.
   *
   */
  public static final AcadVersion R11 = R11_R12 = new AcadVersion("R11/R12", 1009);
  /**
   * AutoCAD R13
   */
  public static final AcadVersion R13 = new AcadVersion("R13",1012);
  /**
   * AutoCAD R14
   */
  public static final AcadVersion R14 = new AcadVersion("R14",1014);
  /**
   * AutoCAD 2000/2000i/2002 (AC1015).
   */
  public static final AcadVersion R2000;
  /**
   * AutoCAD 2000/2000i/2002 (AC1015).
   */
  private static AcadVersion R2000i = R2000 = new AcadVersion("2000/2000i/2002", 1015);
  /**
   * AutoCAD 2000/2000i/2002 (AC1015). Alias for {@link #R2000}.
   */
  private static AcadVersion R2000Ref = R2000;
  /**
   * AutoCAD 2004 (AC1018).
   */
  public static final AcadVersion R2004;
  /**
   * AutoCAD 2004 (AC1018)
   */
  private static AcadVersion R2004Ref = R2004 = new AcadVersion("2004/2005/2006", 1018);
  /**
   * AutoCAD 2004 (AC1018). Alias for {@link #R2004}.
   */
  public static final AcadVersion R2004Alias = R2004;
  /**
   * AutoCAD 2007 (AC1021).
   */
  public static final AcadVersion R2007;
  /**
   * AutoCAD 2007 (AC1021)
   */
  private static AcadVersion R2007Copy = R2007 = new AcadVersion("2007/2008/2009", 1021);
  /**
   * AutoCAD 2007 (AC1021)
   */
  private static AcadVersion R2007Ref = R2007;
  /**
   * AutoCAD 2010 (AC1024).
   */
  public static final AcadVersion R2010;
  /**
   * AutoCAD 2010 (AC1024)
   */
  private static AcadVersion R2010Copy = R2010 = new AcadVersion("2010/2011/2012", 1024);
  /**
   * AutoCAD 2010 (AC1024)
   */
  private static AcadVersion R2010Ref = R2010;
  /**
   * AutoCAD 2013 (AC1027).
   */
  public static final AcadVersion R2013;
  /**
   * AutoCAD 2013 (AC1027)
   */
  private static AcadVersion R2013Copy = R2013 = new AcadVersion("2013/2014/2015/2016", 1027);
  /**
   * AutoCAD 2013 (AC1027)
   */
  private static AcadVersion R2013Ref = R2013;
  /**
   * AutoCAD 2013 (AC1027) - alias for {@link #R2013}
   */
  private static AcadVersion R2013Alias = R2013;
  /**
   * AutoCAD 2000/2000i/2002 (AC1015) - alias for {@link #R2000}.
   */
  public static final AcadVersion R2000Alias = R2000;
  /**
   * AutoCAD 2007 (AC1021) — alias for {@link #R2007}.
   */
  public static final AcadVersion R2007Alias = R2007;
  /**
   * The newest version a file can be created in: the newest one known.
   */
  public static final AcadVersion LATEST_WRITABLE = R2013;
  /**
   * The version whose features (true colors, transparency) entities use by default.
   */
  public static final AcadVersion DEFAULT_VERSION = R2004;
  /**
   * Text of the versions from this one up to, not including, {@link #UNICODE_TO} writes the
   * characters outside its code page as \U+XXXX escapes (AC1015 to AC1018).
   */
  public static final AcadVersion UNICODE_FROM = R2000;
  /**
   * From this version on, text is UTF-8 and needs no escape decoding.
   */
  public static final AcadVersion UNICODE_TO = R2007;

  /**
   * List of all known versions of AutoCAD.
   */
  private static final AcadVersion[] ALL_VERSIONS = {
    R5, R6, R7, R8, R9, R10, R11_R12, R11, R13, R14, R2000, R2000i, R2000Ref, R2004, R2004Ref, R2004Alias, R2007, R2007Copy, R2007Ref, R2010, R2010Copy, R2010Ref, R2013, R2013Copy, R2013Ref, R2013Alias
  };

  /**
   * Major version code.
   */
  private final int major;
  /**
   * Minor version code.
   */
  private final int minor;
  /**
   * Text description of the version
   */
  private final String label;
  /**
   * <code>true</code> to indicate that the version is unknown.
   */
  private final boolean unknown;

  /**
   * Single-code form for versions written as one number, e.g. 1012; the minor part stays 0.
   */
  private AcadVersion(final String label, final int majorMinor)
  {
    this(false, label, majorMinor, 0);
  }

  /**
   * Two-part form for early versions with a real minor part, e.g. 1 and 50.
   */
  private AcadVersion(final String label, final int major, final int minor)
  {
    this(false, label, major, minor);
  }

  /**
   * The unknown flag is only set by parse, for numbers beyond every listed version.
   */
  private AcadVersion(final boolean unknown, final String label, final int major, final int minor)
  {
    this.unknown = unknown;
    this.label = label;
    this.major = major;
    this.minor = minor;
  }

  /**
   * Returns a version string representation. The string will have the format <code>ACxxxx</code> for versions
   * with a minor version of 0, or <code>ACxx.m</code> where <code>m</code> is not 0.
   *
   * @return a version string representation
   * @see #parse(String)
   */
  @Override
  public final String toString()
  {
    // A non-zero minor gives a dotted form, e.g. 1 and 50 yield "AC1.50"; otherwise 1012 yields
    // "AC1012".
    if (minor != 0)
    {
      return "AC" + major + "." + minor;
    }
    else
    {
      return "AC" + major;
    }
  }

  /**
   * Only major and minor count, so aliases and an unknown version with the same numbers are equal
   * regardless of label.
   */
  @Override
  public final boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof AcadVersion))
    {
      return false;
    }
    final AcadVersion other = (AcadVersion) o;
    return major == other.major && minor == other.minor;
  }

  @Override
  public final int hashCode()
  {
    // Built from the same two fields as equals, so equal versions hash alike.
    return major * 29 + minor;
  }

  /**
   * Compares this version with another version.
   *
   * @param that the version to compare with.
   * @return a negative number if <code>this</code> represents a version earlier than <code>that</code>, 0 if both are
   *         the same version or a positive number if <code>this</code> represents a version later than <code>that</code>
   */
  public final int compareVersion(final AcadVersion that)
  {
    // Minor only decides when the majors match, so (1,50) sorts before (2,10) whatever the minors.
    if (this == that)
    {
      return 0;
    }
    if (this.major == that.major)
    {
      return this.minor - that.minor;
    }
    else
    {
      return this.major - that.major;
    }
  }

  /**
   * Determines whether <code>this</code> version is the same as or newer than <code>that</code> version.
   *
   * @param that the version to check against.
   * @return <code>true</code> if <code>this</code> version is the same as or newer than <code>that</code> version;
   *         <code>false</code> otherwise.
   */
  public final boolean isNewerThan(final AcadVersion that)
  {
    // Inclusive: a version is "newer than" itself, so R2000.isNewerThan(R2000) is true.
    return this.major > that.major || this.major == that.major && this.minor >= that.minor;
  }

  public final boolean isPost1009()
  {
    // R11/R12 (1009) itself gives false; R13 and later give true.
    return major > 1009;
  }

  public final String getLabel()
  {
    return label;
  }

  public final boolean isUnknown()
  {
    return unknown;
  }

  /**
   * Parses version string. <code>text</code> must be a six-character string representing a decimal number starting with
   * <code>AC</code>, e.g. <code>AC1012</code>. The first known version which is not older than the parsed number
   * will be returned. Otherwise, a non-official {@link de.torrino.dxf.file.AcadVersion} object will be built.
   *
   * @param text string representing an AutoCAD version, e.g. <code>AC1012</code>.
   * @return an {@link AcadVersion}, or <code>null</code> if <code>text</code> cannot be parsed.
   */
  public static AcadVersion parse(final String text)
  {
    // Anything not exactly six characters long or not starting with "AC" gives null, as does a
    // null text.
    if (text != null && text.length() == 6 && text.startsWith("AC"))
    {
      try
      {
        // The part after "AC" is read as a decimal number, e.g. "AC1012" gives 1012.
        double tmpMajorMinor = Double.parseDouble(text.substring(2));
        // ALL_VERSIONS order decides: the first entry whose limit is not below the parsed number
        // is returned.
        for (final AcadVersion candidate : ALL_VERSIONS)
        {
          // "AC1010" passes R10 (1006) and R11/R12 (1009) and stops at R13 (1012); "AC1009" gives
          // R11/R12.
          // The minor part counts hundredths; it was divided as an int, which dropped it (AC1.50 gave R6).
          if (tmpMajorMinor <= candidate.major + candidate.minor / 100d)
          {
            return candidate;
          }
        }
        // Reached only above every listed limit; any fractional part is dropped here.
        int major = (int) tmpMajorMinor;
        String version = "?";
        // Guessed label, e.g. 1032 gives "AutoCAD 2018?"; from 1100 on the label stays "?".
        if (major < 1100)
        {
          version = "AutoCAD 20" + (major - 1014) + "?";
        }
        // Marked unknown, so callers can tell it from the listed constants.
        return new AcadVersion(true, version, major, 0);
      }
      catch (final NumberFormatException e)
      {
        // A suffix that is not a number gives null instead of an exception.
        return null;
      }
    }
    return null;
  }

  /**
   * Read-only view; aliases are listed, so the same object appears several times.
   */
  public static Collection getAllVersions()
  {
    return Collections.unmodifiableCollection(CollectionUtils.listOf(ALL_VERSIONS));
  }

  // Implementation of Comparable
  /**
   * Compares this version with another version.
   *
   * @param o the version to compare with as {@link #compareVersion(AcadVersion)}.
   * @return a negative number if <code>this</code> represents a version earlier than <code>that</code>, 0 if both are
   *         the same version or a positive number if <code>this</code> represents a version later than <code>that</code>
   */
  @Override
  public final int compareTo(final Object o)
  {
    // An argument that is not an AcadVersion throws ClassCastException.
    return compareVersion((AcadVersion) o);
  }
}
