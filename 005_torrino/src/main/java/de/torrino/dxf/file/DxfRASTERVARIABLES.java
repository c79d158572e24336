package de.torrino.dxf.file;

/**
 * Dxf-Object RASTERVARIABLES.
 * Its content is skipped when reading.
 */
public class DxfRASTERVARIABLES extends DxfSkippedHandledObject {

  /**
   * Der verwendete Autocad-Klassenname.
   */
  public static final String AUTOCAD_CLASS_NAME = "AcDbRasterVariables";

  /**
   * Constructor
   */
  public DxfRASTERVARIABLES() {
  }

  /**
   * Copy constructor used by getClone().
   */
  public DxfRASTERVARIABLES(DxfRASTERVARIABLES dxfRASTERVARIABLES) {
    super(dxfRASTERVARIABLES);
  }

  /**
   * Der Autocad-Klassenname.
   *
   * @see #AUTOCAD_CLASS_NAME
   */
  @Override
  public String getMainAutocadClassName() {
    return AUTOCAD_CLASS_NAME;
  }

  /**
   * Dupliziert dieses Objekt.
   */
  @Override
  public DxfHandledObject getClone() {
    // Duplicates through the copy constructor, so the clone keeps the superclass state.
    return new DxfRASTERVARIABLES(this);
  }
}
