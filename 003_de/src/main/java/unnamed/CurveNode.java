package unnamed;

/**
 * Defines a curve.
 */
public class CurveNode extends EdgeLikeEntity implements ElementRenderer {
  protected ElementRenderer renderer;

  protected final void readFields(final AcisReader reader) throws AcisException {
    super.readFields(reader);
    this.readRenderer(reader);
  }

  protected final void writeFields(final AcisSink writer) {
    super.writeFields(writer);
    this.writeRenderer(writer);
  }

  protected void readRenderer(final AcisReader reader) throws AcisException {
    // A locked curve carries no renderer data, and reading and writing both skip it.
    if (!this.isLocked()) {
      this.renderer = this.createRenderer();
      this.renderer.read(reader);
    }
  }

  protected void writeRenderer(final AcisSink writer) {
    if (!this.isLocked()) {
      this.renderer.write(writer);
    }
  }

  /**
   * Every subclass that is not locked must override this, because the base version throws
   * InternalError.
   */
  protected ElementRenderer createRenderer() {
    throw new InternalError("Not implemented!");
  }

  //----------- operations ----------

  public ElementRenderer getRenderer() {
    return this.renderer;
  }

  //----------- implement ElementRenderer ----------

  public final void render(final LoopEntity loop, final CurveNode curve, final CoedgeEntity coedge, final WrapperList pointList, final ClipTolerance model) {
    // A curve without a renderer adds no points.
    if (this.renderer!=null) {
      this.renderer.render(loop, curve, coedge, pointList, model);
    }
  }

  public String getName() {
    return "curve";
  }
}
