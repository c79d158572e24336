/*
 * Parses, validates and writes DXF entities whose geometry is embedded ACIS modeler data. The
 * constructor picks the data holder from the file version. Groups 70, 1 and 3 feed that holder,
 * and text from groups 1 and 3 passes through decodeText first. isValid finishes the holder, and
 * writeTo emits the common entity groups followed by the holder's own output.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.regex.Pattern;

import unnamed.AcisException;
import unnamed.ClipTolerance;
import unnamed.Config;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.SatDocument;

public abstract class DxfAcisBasedEntity extends DxfEntity {

  /**
   * The clipping tolerance.
   */
  public static final ClipTolerance MODELER_TOLERANCE = new ClipTolerance(0.01, false);

  static final boolean satOutput = Config.getBoolean("sat.output", false);

  static final Pattern NEWLINE_PATTERN = Pattern.compile("\n");

  private final AcisData acisData;

  protected DxfAcisBasedEntity(final DxfFile file) {
    super(file);
    // Files newer than R2013 get RegionAcisData and all others get TextAcisData; the choice is
    // fixed for the entity's life and carried over by the copy constructor.
    this.acisData = file.getVersion().isNewerThan(AcadVersion.R2013) ? new RegionAcisData(this) : new TextAcisData(this);
  }

  protected DxfAcisBasedEntity(final DxfAcisBasedEntity that, final DocumentResolver copyTarget) {
    super(that, copyTarget);
    this.acisData = that.acisData.copyWith(copyTarget);
  }

  // Reverses the character substitution used for the embedded ACIS text.
  private static String decodeText(final String s) {
    final int length = s.length();
    final StringBuilder sb = new StringBuilder(length);
    char c;
    for (int i = 0; i < length; ++i) {
      c = s.charAt(i);

      // Spaces and control characters below space pass through unchanged.
      if (c == ' ') {
        sb.append(c);
        continue;
      } else if (c < ' ') {
        sb.append(c);
        continue;
      }

      // '^' (94) becomes 65, the same result the range test below would give.
      if (c == '^') {
        sb.append((char) (159 - c));
        continue;
      }

      // Characters from '?' (63) to '_' (95) are mirrored as 159 minus the code, so 'A' (65)
      // becomes 94.
      if (c >= '?' && c <= '_') {
        sb.append((char) (159 - c));
        continue;
      }

      // Every other character, such as a lowercase letter, is XORed with 0x5f, so 'a' (97) becomes
      // 62.
      sb.append((char) (c ^ 0x5f));
    }

    return sb.toString();
  }

  public static String decode(final String s) {

    return decodeText(s);
  }

  @Override
  public final boolean visitShort(
          final short gid,
          final short s,
          final DxfParseContext context) {

    switch (gid) {
      case 70:
      {
        acisData.setAcisCodeVersion2(s);
        return true;
      }
    }

    return super.visitShort(gid, s, context);
  }

  @Override
  public boolean visitString(
          final short gid,
          final String s,
          final DxfParseContext context) {

    switch (gid) {
      case 1: {
        // Group 1 appends its decoded text and then calls addText with an empty string; group 3
        // below only appends.
        acisData.appendText(decodeText(s));
      }
      acisData.addText("");
      return true;
      case 3: {
        acisData.appendText(decodeText(s));
      }
      return true;
    }

    return super.visitString(gid, s, context);
  }

  @Override
  public void writeTo(final CountingGroupWriter cwriter) {
    // Without the handling flag nothing is written for this entity, neither the common groups nor
    // the ACIS data.
    if (getDocument().isHandlingFlag()) {
      writeEntity(cwriter, true);
      acisData.write(cwriter);
    }
  }

  @Override
  public final String getSubclassName() {
    return "AcDbModelerGeometry";
  }

  @Override
  public final boolean isValid(final DxfParseContext context) {
    final boolean result = super.isValid(context);

    // finish runs even when the base validation fails, and the base result is returned unchanged.
    acisData.finish();

    return result;
  }

  public final SatDocument getAcisModel() throws AcisException {
    return acisData.getAcisData();
  }


  @Override
  public final void addProperties(final Collection coll) {
    super.addProperties(coll);

    acisData.addProperties(coll);
  }

  public final String dumpAcisData() {
    final StringBuilder s = new StringBuilder();
    final String prefix = "";

    s.append(toString()).append(" {\n");

    for (final String line : acisData.getAcisText()) {
      s.append(prefix).append(line).append('\n');
    }

    s.append("}");

    return s.toString();
  }
}
