/*
 * Base for curve records whose geometry is read, written and rendered by a separately created
 * renderer. readFields reads the inherited fields, then, unless the entity is locked, makes a
 * renderer through createRenderer and lets it read its own fields from the same reader. Subclasses
 * override createRenderer. render forwards to the renderer and does nothing when there is none.
 * The nested Sample class forms a singly linked list of parameter/point pairs that can be
 * flattened into an array.
 */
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

  /**
   * Locked entities skip the renderer both here and in writeRenderer, so reading and writing stay
   * in step.
   */
  protected void readRenderer(final AcisReader reader) throws AcisException {
    if (!this.isLocked()) {
      this.renderer = this.createRenderer();
      this.renderer.readRecord(reader);
    }
  }

  protected void writeRenderer(final AcisSink writer) {
    if (!this.isLocked()) {
      this.renderer.writeRecord(writer);
    }
  }

  /**
   * The base class has no renderer type, so calling this without an override throws InternalError.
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
    if (this.renderer!=null) {
      this.renderer.render(loop, curve, coedge, pointList, model);
    }
  }

  public String getName() {
    return "curve";
  }

  static final class Sample {
    Sample next;
    final Point33 curve;
    final double parameter;
    
    public Sample(final double parameter, final Point33 curve) {
      this.parameter = parameter;
      this.curve = curve;
    }
    
    public final void insertAfter(final Sample b) {
      b.next = next;
      next = b;
    }

    /**
     * Counts the chain first, then fills the array in link order, starting with this sample.
     */
    public final Point33[] toArray() {
      final Point33[] result;
      {
        int i;
        i = 0;
        Sample b;
        
        b = this;
        while (b != null) {
          ++i;
          b = b.next;
        }
        
        result = new Point33[i];
      }
      
      {
        Sample b;
        int i;
        
        i = 0;
        b = this;
        while (b != null) {
          result[i++] = b.curve;
          b = b.next;
        }
      }
      
      return result;
    }
  }
}
