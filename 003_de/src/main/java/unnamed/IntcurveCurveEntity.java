package unnamed;

/**
 * ACIS entity for intcurves.
 *
 * @see IntCurveNode
 */
public final class IntcurveCurveEntity extends CurveEntity {
  @Override
  protected final void readCurve(AcisReader reader) throws AcisException {
    // Older versions are rejected on read. On write the curve is simply omitted for them.
    if (reader.getIndex() < INTCURVE_VERSION)
      throw new AcisException("Unsupported version for intcurve entity!");
    super.curve = new IntCurveNode();
    this.curve.read(reader);
  }

  @Override
  protected final void writeCurve(AcisSink sink) {
    if (sink.getVersion() >= INTCURVE_VERSION)
      this.curve.write(sink);
  }

  @Override
  public final ElementRenderer asCurve() {
    return this;
  }

  @Override
  public final String getName() {
    return "intcurve-curve";
  }
}
