package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
 * Factors out handling of source entities and type flag for boundaries. This base class handles
 * the following group codes that may be encountered whithin a hatch boundary path:
 * <ul>
 *   <li> 97 - number of source entities
 *   <li> 330 - source entity handle
 * </ul>
 */
abstract class AbstractHatchBoundary implements HatchBoundary {

  /*##########################################################################
                                 D a t a 
  ##########################################################################*/
  /**
   * Collection of handles of source entities. Elements are &lt;DxfHandle&gt;.
   */
  Collection sourceEntities;
  /**
   * Type flag of the boundary; group 92
   */
  private final int boundaryTypeFlag;
  
  /**
   * Only the type flag is set; sourceEntities stays null until a group 97 or 330 arrives.
   */
  protected AbstractHatchBoundary(int type) {
    boundaryTypeFlag = type;
  }

  /**
   * The new list starts empty. A handle is added only when cc passes a resolved copy to
   * SourceEntityAdder, with DontCreate as the kind.
   */
  protected AbstractHatchBoundary(AbstractHatchBoundary orig, CopyContext cc) {
    boundaryTypeFlag = orig.boundaryTypeFlag;
    if (orig.sourceEntities != null) {
      sourceEntities = new ArrayList(orig.sourceEntities.size());
      for (Iterator it = orig.sourceEntities.iterator(); it.hasNext();) {
        DxfHandle h = (DxfHandle)it.next();
        cc.resolve(h, DxfObjectKind.DontCreate, new SourceEntityAdder(this));
      }
    }
  }

  @Override
  public int getBoundaryType() { return boundaryTypeFlag; }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptInt(short code, int value, ParseListener listener) {
    // A positive count only creates an empty list and the number itself is not kept. A second 97
    // replaces the list and drops handles read before it.
    if (code == 97) {
      // nr source entities
      if (value <= 0) return false;
      sourceEntities = new ArrayList();
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptString(short code, String value, ParseListener listener) {
    // Group 330 may come without a preceding 97, so the list is created on demand.
    if (code == 330) {
      // source entity
      if (sourceEntities == null) sourceEntities = new LinkedList();
      
      Long key = Long.valueOf(DxfHandle.parseHandle(value));
      // DxfHandle 0 is consumed but never stored.
      if (key.longValue() != 0) {
        DxfHandle h = listener.findObject(key);
        if (h == null) {
          // A deferred handle is appended once it resolves, so list order can differ from file
          // order.
          listener.defer(key, new PendingSourceEntityAdder(this));
        }
        else {
          sourceEntities.add(h);
        }
        // we accept the code even if deferred
      }
      return true;
    }
    return false;
  }

  protected final void writeTypeFlag(CountingGroupWriter cgw) {
    cgw.writeInt((short)92, boundaryTypeFlag);
    cgw.writeCode((short)1);
  }

  /**
   * The 97 count written is the current list size, not the value read.
   */
  protected final void writeSourceEntities(CountingGroupWriter cgw) {
    if (sourceEntities != null) {
      cgw.writeInt((short)97, sourceEntities.size());
      for (Iterator it = sourceEntities.iterator(); it.hasNext();) {
        DxfHandle h = (DxfHandle)it.next();
        cgw.writeHandle((short)330, h);
      }
      cgw.writeCode(sourceEntities.size());
    } else  {
      cgw.writeInt((short)97, 0); // zero source entities
    }
  }

  @Override
  public void addProperties(Collection c) {
    c.add(DescribedValue.of("infHATCHboundsTypeFlag",
      Integer.valueOf(boundaryTypeFlag), new int[]{92}));
    // Mirrors writeSourceEntities: a null list is reported as zero entities.
    if (sourceEntities != null) {
      c.add(DescribedValue.of("infHATCHboundsNrSourceEntities",
        Integer.valueOf(sourceEntities.size()), new int[]{97}));
      for (Iterator it = sourceEntities.iterator(); it.hasNext();) {
        DxfHandle h = (DxfHandle)it.next();
        c.add(DescribedValue.of("infHATCHboundsSourceEntity", h, (short)330));
      }
    } else {
      c.add(DescribedValue.of("infHATCHboundsNrSourceEntities",
        Integer.valueOf(0), new int[]{97}));
    }
  }
}
