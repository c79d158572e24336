package de.torrino.dxf.file;

/**
 * VersionedCode is a helper class for DXF entities that have different codes in different AutoCAD versions.
 */
final class VersionedCode {
  private final String name;
  private final short code;
  private final short altCode;
  private final AcadVersion version;
  private final AcadVersion altVersion;
  private final String description;

  /**
   * Constructor.
   * @param name property name
   * @param code group code
   * @param aDescription a description
   */
  public VersionedCode(String name, int code, String aDescription) {
    // With neither version set, getCodeFor always returns code.
    this(name, code, code, null, null, aDescription);
  }

  /**
   * Constructor.
   * @param name property name
   * @param code group code
   * @param version version required for this property
   * @param aDescription a description
   */
  public VersionedCode(String name, int code, AcadVersion version, String aDescription) {
    // getCodeFor returns -1 for documents not strictly newer than version, and code otherwise.
    this(name, code, code, version, null, aDescription);
  }

  /**
   * Constructor.
   * @param name property name
   * @param aCode code for AutoCAD versions up to aVersion
   * @param newCode not used
   * @param aVersion version after which the property is unsupported
   * @param aDescription a description.
   */
  public VersionedCode(String name, int aCode, int newCode, AcadVersion aVersion, String aDescription) {
    // Here altVersion is aVersion and altCode is -1. Documents newer than aVersion therefore get
    // -1, and older or equal ones get aCode.
    this(name, aCode, -1, null, aVersion, aDescription);  // -1 means illegal
  }

  public VersionedCode(String name, int oldCode, int newCode, AcadVersion oldVersion, AcadVersion newVersion, String aDescription) {
    this.name = name;
    // Codes are narrowed to short, and -1 marks an unsupported property.
    code = (short)oldCode;
    altCode = (short)newCode;
    version = oldVersion;
    altVersion = newVersion;
    description = aDescription;
  }

  public final String getName() { return this.name; }

  /**
   * Computes the correct group code for this property depending on AutoCAD version.
   * @param pVersion version of target DXF document
   * @return code for pVersion or -1 if property is not supported
   */
  public final short getCodeFor(AcadVersion pVersion) {
    // A null document version is treated as R11.
    if (pVersion == null) {
      // if we do not know the document version, we use version R11 compatibility
      pVersion = AcadVersion.R11;
    }

    if (version != null) {
      // The document must be strictly newer. If version is R11, a document of unknown version gets
      // -1.
      if (!pVersion.isNewerThan(version)) {
        // we are older than this property, thus it is unsupported
        return (short)-1;
      }
    }

    if (altVersion == null) {
      // no alternative code
      return code;
    } else {
      // The switch happens only after altVersion; a document exactly at altVersion still gets
      // code.
      if (pVersion.isNewerThan(altVersion)) {
        return altCode;
      } else {
        return code;
      }
    }
  }

  public final String getDescription() { return this.description; }
}
