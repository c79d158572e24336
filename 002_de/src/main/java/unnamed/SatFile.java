package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The <code>SatFile</code> objects represents a ACIS SAT file. It contains all entities and resolves the references
 * between them. It can build a model from the registered entities.
 */
public final class SatFile implements EntityLookup {
  /**
   * The pattern which is used for splitting the long entity names into the two short entity names.
   */
  private static final Pattern dashSplitter;

  /**
   * Contains the known entity parsers with their name as keys.
   */
  private static final Map factories;

  static {
    // With a limit of 2, each split removes only the first dash-separated part.
    dashSplitter = Pattern.compile("-");

    // Keys are full type names. Longer names fall back to their trailing dash parts in readEntity.
    factories = new HashMap();
    factories.put("asmheader", new AsmHeaderFactory());
    factories.put("body", new BodyFactory());
    factories.put("coedge", new CoedgeFactory());
    factories.put("cone-surface", new ConeSurfaceFactory());
    factories.put("curve", new CurveFactory());
    factories.put("edge", new EdgeFactory());
    factories.put("ellipse-curve", new EllipseCurveFactory());
    factories.put("face", new FaceFactory());
    factories.put("intcurve-curve", new IntcurveCurveFactory());
    factories.put("loop", new LoopFactory());
    factories.put("lump", new LumpFactory());
    factories.put("plane-surface", new PlaneSurfaceFactory());
    factories.put("point", new PointFactory());
    factories.put("shell", new ShellFactory());
    factories.put("straight-curve", new StraightCurveFactory());
    factories.put("subshell", new SubshellFactory());
    factories.put("surface", new SurfaceFactory());
    factories.put("transform", new TransformFactory());
    factories.put("vertex", new VertexFactory());
    factories.put("wire", new WireFactory());
  }

  /**
   * The parsed file header. This may be <code>null</code>.
   */
  private SatHeader header;
  /**
   * The list of entities. This is never <code>null</code>, but may be empty.
   */
  private List entities;

  /**
   * The list of entities which may want to do something after all has been parsed.
   */
  private List finalizers;

  /**
   * The container for delayed resolutions of the reference fields. This is only used while bulding an instance by
   * parsing it.
   */
  private final Map pendingBindings = new HashMap();

  /**
   * Reads an entity from the given reader.
   *
   * @param reader the reader.
   *
   * @return an entity or <code>null</code> if there are no further entities to read.
   *
   * @throws SatFormatException wrong file format
   */
  private Entity readEntity(SatRecordReader reader) throws SatFormatException {
    // At first the entity index, which must match the number of entities read so far.
    int entityIndex = reader.readBoundedInt(entities.size());
    // Indices must run 0, 1, 2 and so on without gaps, so list position equals entity index for
    // getEntity and bindEntity.
    if (entityIndex != entities.size())
      throw new SatFormatException("Unexpected entity index");

    // Create the SAT entity
    String typeName = reader.getTypeName();
    // A null type name or End-of-ACIS-data ends reading.
    if (typeName != null && !"End-of-ACIS-data".equals(typeName)) {
      EntityFactory facto = (EntityFactory)factories.get(typeName);
      Entity entity;
      if (facto == null) {
        // Try to find the real factory by splitting the name...
        String[] parts = dashSplitter.split(typeName, 2);
        // Strips one leading part per pass. "x-y-cone-surface" tries "y-cone-surface", then
        // "cone-surface".
        while (parts.length == 2) {
          String realName = parts[1];
          facto = (EntityFactory) factories.get(realName);
          if (facto != null)
            break;
          parts = dashSplitter.split(realName, 2);
        }
        // An unmatched name still produces a plain Entity, which is wrapped so the full name is
        // kept.
        entity = (facto != null) ? facto.create() : new Entity();

        // Wrap it to keep the original type name.
        entity = new SatUnknownEntity(typeName, entity);
      } else {
        entity = facto.create();
      }
      // Read the entity and pass its index.
      entity.read(reader);
      entity.getEntity(entities.size());
      return entity;
    } else {
      return null;
    }
  }

  /**
   * Returns the entity with the given index if it is already there. If this is not the case, <code>null</code> gets
   * returned.
   *
   * @param index
   *          the index of the entity
   * @return the entity with the given index or <code>null</code>
   */
  @Override
  public final Entity getEntity(int index) {
    // Negative or not yet read indices give null.
    if (index < 0 || index >= entities.size())
      return null;
    return (Entity) entities.get(index);
  }

  /**
   * Binds an entity binding to a entity. The entity binding may get called immediately if the entity index corresponds
   * to an entity that is already visited. Otherwise, the binding will be called when this entity index is reached. If
   * there will be no entity for this index, the binding may even never be called.
   * <p>
   * Furthermore, a entity index below zero will immediately lead to a call to the supplied binding as it corresponds to
   * a <code>null</code> reference.
   *
   * @param entityIndex
   *          the index of the entity to bind
   * @param binding
   *          the binding to apply
   */
  @Override
  public final void bindEntity(int entityIndex, final EntityCallback binding) {
    // Negative indices and indices already read are answered at once. Any other index is queued
    // until that entity is read.
    if (entityIndex < 0)
      binding.accept(null);
    else if (entityIndex < entities.size())
      binding.accept((Entity) entities.get(entityIndex));
    else {
      Integer key = new Integer(entityIndex);
      List pendings = (List) pendingBindings.get(key);
      if (pendings == null) {
        pendings = new LinkedList();
        pendingBindings.put(key, pendings);
      }
      pendings.add(binding);
    }
  }

  private void resolvePending(int entityIndex) throws SatFormatException {
    Integer key = new Integer(entityIndex);
    // The list is removed before the callbacks run, so each callback runs at most once.
    List pendings = (List) pendingBindings.remove(key);
    if (pendings != null) {
      Entity entity = getEntity(entityIndex);
      Iterator iter = pendings.iterator();
      while (iter.hasNext()) {
        EntityCallback callback = (EntityCallback) iter.next();
        try {
          callback.accept(entity);
        } catch (Throwable e) {
          // Any failure in a callback, including unchecked ones, aborts parsing as a format error.
          throw new SatFormatException("Binding failed because of exception!", e);
        }
      }
    }
  }

  /**
   * Registers an entity which gets drawn when the model is built.
   *
   * @param l
   *          the entity to add.
   */
  public final void addHandler(final SatLump l) {
    // Lumps are drawn by buildModel in the order they were registered.
    finalizers.add(l);
  }

  /**
   * Internal method to register the header for this stream.
   *
   * @param h
   *          the header entity.
   */
  public final void acceptHeader(final SatEndRecord h) {
    // Nothing to do.
  }

  /**
   * Builds a model from the registered entities.
   *
   * @param options
   *          the shape options (flatness and so on) to use
   * @return the builder containing the drawn entities
   */
  public final SatBuilder buildModel(final ClipTolerance options) {
    SatBuilder shapeBuilder = new SatBuilder(options);

    Iterator iter = finalizers.iterator();
    while (iter.hasNext()) {
      SatLump l = (SatLump) iter.next();
      l.draw(shapeBuilder);
    }

    return shapeBuilder;
  }

  /**
   * Parses the given SAT data.
   *
   * @throws SatFormatException wrong file format
   */
  public static SatFile parse(final String source) throws SatFormatException {
    SatFile parent = new SatFile();
    SatRecordReader reader = SatBuilder.readEntity(parent, source);

    // At first we read the header
    parent.header = new SatHeader(reader);
    int mainCount = parent.header.getUnitCount();
    // The initial capacity is capped at 256 so a large header count does not preallocate. The list
    // still grows as needed.
    parent.entities = new ArrayList(Math.min(mainCount, 256));
    parent.finalizers = new LinkedList();
    Entity e;
    while ((e = parent.readEntity(reader)) != null) {
      // The entity is added before resolving so that getEntity finds it in resolvePending.
      parent.entities.add(e);
      e.visit(parent);
      // May throw!
      parent.resolvePending(parent.entities.size() - 1);
    }

    // Leftover bindings point to indices that were never read.
    if (!parent.pendingBindings.isEmpty()) {
      throw new SatFormatException("References in the SAT code couldn't be solved!");
    }

    return parent;
  }
}
