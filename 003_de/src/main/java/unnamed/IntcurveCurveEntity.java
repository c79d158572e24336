/*
 * Reads and writes the intcurve renderer record, which needs at least INTCURVE_VERSION: reading
 * fails below it, while writing then emits nothing.
 */
package unnamed;

/**
 * ACIS entity for intcurves.
 *
 * @see IntCurveNode
 */
public final class IntcurveCurveEntity extends CurveNode {
  @Override
  protected final void readRenderer(AcisReader reader) throws AcisException {
    if (reader.getVersion() < INTCURVE_VERSION)
      throw new AcisException("Unsupported version for intcurve entity!");
    this.renderer = new IntCurveNode();
    this.renderer.readRecord(reader);
  }

  @Override
  protected final void writeRenderer(AcisSink sink) {
    if (sink.getVersion() >= INTCURVE_VERSION)
      this.renderer.writeRecord(sink);
  }

  /**
   * Returns the entity itself as its curve renderer.
   */
  public final ElementRenderer asCurve() {
    return this;
  }

  @Override
  public final String getName() {
    return "intcurve-curve";
  }
}
