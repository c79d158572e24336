/*
 * Coedge record that reads three references: the next coedge, the edge and the owning edge. Each
 * is either resolved directly when the entity is already known or registered with a setter
 * callback for later. Drawing delegates to the linked edge node.
 */
package unnamed;

import java.util.Collection;

/**
 * SAT coedge entity.
 */
public final class SatCoedge extends SatAttribRecord
{

  SatCoedge next;
  ShapeNode edge;
  SatEdge edgeOwner;

  public SatCoedge()
  {
  }

  @Override
  protected final void readFields(SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    int index;
    index = reader.readIndex();
    if (index < 0)
    {
      this.next = null;
    }
    else
    {
      reader.bindEntity(index, new CoedgeNextSetter(this));
    }
    reader.bindEntity(reader.readIndex(), new CoedgeEdgeSetter(this));
    index = reader.readIndex();
    if (index < 0)
    {
      this.edgeOwner = null;
    }
    else
    {
      // Takes the owner at once if it is already resolved; a null lookup defers it through
      // CoedgeLoopSetter.
      this.edgeOwner = (SatEdge) reader.getEntity(index);
      if (this.edgeOwner == null)
      {
        reader.bindEntity(index, new CoedgeLoopSetter(this));
      }
    }
  }

  public final Collection getEdges()
  {
    // Collects the nodes reachable from the edge and keeps only the ShapeNode instances.
    return CollectionHelper.filterByType(this.collectNodes(this.edge), ShapeNode.class);
  }

  @Override
  public final SatAttribRecord getNext()
  {
    return this.next;
  }

  /**
   * Draws the edge of this coedge.
   *
   * @param builder geometry builder to receive nodes
   */
  @Override
  public final void draw(SatBuilder builder)
  {
    drawAll(this.edge, builder);
  }

}
