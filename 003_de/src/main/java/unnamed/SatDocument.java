/*
 * Holds a parsed ACIS model as a header record plus a list of entities in index order, built from
 * SAT text or SAB binary through fromText or fromBinary. readEntities reads the header, then each
 * entity record with a factory chosen by its type name, and lets each entity register its
 * references through putListener. References to indices not yet read are queued and bound once
 * that entity arrives, and any left over make parsing fail. toSat writes the header and entities
 * back as text, and createBody hands one GeometryBuilder to each BodyEntity registered with
 * addListener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class SatDocument implements ObjectTable {
    private static final Pattern dashPattern = Pattern.compile("-");
    /**
     * Maps type names to factories whose get returns a fresh entity.
     */
    private static final Map entityFactories;
    private DataRecord header;
    private List entities;
    private List listeners;
    /**
     * Entity index mapped to the handles still waiting for that entity; putListener fills it and
     * resolvePending drains it.
     */
    private final Map unresolvedBindings = new HashMap();

    static {
        entityFactories = new HashMap();
        entityFactories.put("asmheader", new Util());
        entityFactories.put("body", new BodySupplier());
        entityFactories.put("coedge", new CoedgeEntity());
        entityFactories.put(ConeSurface.NAME, new ConeSurfaceSupplier());
        entityFactories.put("curve", new CurveSupplier());
        entityFactories.put("edge", new EdgeEntity());
        entityFactories.put(EllipseCurve.NAME, new EllipseCurveSupplier());
        entityFactories.put("face", new FaceSupplier());
        entityFactories.put("intcurve-curve", new IntcurveCurveSupplier());
        entityFactories.put("loop", new ObjectFactory());
        entityFactories.put("lump", new LumpSupplier());
        entityFactories.put(PlaneSurface.TYPE_NAME, new PlaneSurfaceSupplier());
        entityFactories.put("point", new ObjectFactory2());
        entityFactories.put("shell", new ShellEntity());
        entityFactories.put(StraightCurve.NAME, new ObjectFactory3());
        entityFactories.put("subshell", new DefaultFactory());
        entityFactories.put("surface", new SurfaceNodeFactory());
        entityFactories.put("transform", new TransformNodeFactory());
        entityFactories.put("vertex", new VertexNodeFactory());
        entityFactories.put("wire", new WireNodeFactory());
    }

    private void readEntities(AcisReader reader) throws AcisException {
        this.header = new DataRecord(reader);
        // Initial capacity is capped at 256 however large the header's count is.
        this.entities = new ArrayList(Math.min(this.header.getFlagsA(), 256));
        this.listeners = new LinkedList();

        EntityKind entity;
        while ((entity = this.readEntity(reader)) != null) {
            this.entities.add(entity);
            // The entity is added before accept, so references to its own index bind at once;
            // resolvePending then binds the handles queued earlier for this index.
            entity.accept(this);
            this.resolvePending(this.entities.size() - 1);
        }

        // Entries left here point past the last entity read.
        if (!this.unresolvedBindings.isEmpty()) {
            throw new AcisException("References in the SAT/SAB code couldn't be solved!");
        }
    }

    private EntityKind readEntity(AcisReader reader) throws AcisException {
        int index = reader.readIntOr(this.entities.size());
        // Records must carry the indices 0, 1, 2, ... in order.
        if (index != this.entities.size()) {
            throw new AcisException("Unexpected entity index");
        } else {
            String typeName = reader.readToken();
            // A missing type name ends the entity stream.
            if (typeName == null) {
                return null;
            } else {
                EntityKind entity;
                Supplier factory;
                if ((factory = (Supplier) entityFactories.get(typeName)) == null) {
                    // strip leading "xxx-" prefixes until a known base type is found
                    String[] parts;
                    // "ref-vt-face" tries "vt-face" and then "face"; with no match the loop ends
                    // once no dash is left.
                    for (parts = dashPattern.split(typeName, 2); parts.length == 2; parts = dashPattern.split(parts[1], 2)) {
                        if ((factory = (Supplier) entityFactories.get(parts[1])) != null) {
                            break;
                        }
                    }

                    // The wrapper keeps the full type name, while the inner entity comes from the
                    // base type's factory, or is a plain EntityKind when nothing matched.
                    EntityKind subclassEntity = factory != null ? (EntityKind) factory.get() : new EntityKind();
                    entity = new NamedValueNode(typeName, subclassEntity);
                } else {
                    entity = (EntityKind) factory.get();
                }

                entity.readRecord(reader);
                entity.setIndex(this.entities.size());
                return entity;
            }
        }
    }

    @Override
    public final EntityKind getNode(int index) {
        // Out-of-range indices yield null.
        return index >= 0 && index < this.entities.size() ? (EntityKind) this.entities.get(index) : null;
    }

    @Override
    public final void putListener(int index, EntityHandle handle) {
        // A negative index binds null at once, a known index binds immediately, and a later index
        // is queued; several handles may wait on the same index.
        if (index < 0) {
            handle.set(null);
        } else if (index < this.entities.size()) {
            handle.set((EntityKind) this.entities.get(index));
        } else {
            Integer key = new Integer(index);
            List pending;
            if ((pending = (List) this.unresolvedBindings.get(key)) == null) {
                pending = new LinkedList();
                this.unresolvedBindings.put(key, pending);
            }

            pending.add(handle);
        }
    }

    private void resolvePending(int index) throws AcisException {
        Integer key = new Integer(index);
        List pending;
        // Removing the entry means each queued handle is set only once.
        if ((pending = (List) this.unresolvedBindings.remove(key)) != null) {
            EntityKind entity = this.getNode(index);
            Iterator iterator = pending.iterator();

            while (iterator.hasNext()) {
                EntityHandle handle = (EntityHandle) iterator.next();

                try {
                    handle.set(entity);
                } catch (Throwable e) {
                    // Any failure from a handle, errors included, is wrapped so parsing stops with
                    // an AcisException.
                    throw new AcisException("Binding failed because of exception!", e);
                }
            }

        }
    }

    public final void addListener(BodyEntity builder) {
        this.listeners.add(builder);
    }

    public final void attachOptions(SatOptions options) {
    }

    public final GeometryBuilder createBody(ClipTolerance tolerance) {
        GeometryBuilder body = new GeometryBuilder(tolerance);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            BodyEntity builder = (BodyEntity) iterator.next();
            builder.accept(body);
        }

        return body;
    }

    public final String toSat(boolean flag) {
        int version = this.header.getVersion();
        AcisTextWriter writer;
        // The header version picks the writer: plain AcisTextWriter below DOLLAR_INDEX_VERSION,
        // DollarWriter below PREFIXED_STRING_VERSION, and PrefixedWriter otherwise.
        if (version < AcisConstants.DOLLAR_INDEX_VERSION) {
            writer = new AcisTextWriter(version, false);
        } else if (version < AcisConstants.PREFIXED_STRING_VERSION) {
            writer = new DollarWriter(version, false);
        } else {
            writer = new PrefixedWriter(version, false);
        }

        writer.setVersion(version);
        AcisTextWriter textWriter = writer;
        this.header.writeRecord(textWriter);
        Iterator iterator = this.entities.iterator();

        // Entities are written in list order, which matches the indices they were read with.
        while (iterator.hasNext()) {
            EntityKind entity = (EntityKind) iterator.next();
            entity.writeRecord(textWriter);
        }

        return writer.getText();
    }

    public static SatDocument fromText(String text) throws AcisException {
        SatDocument document = new SatDocument();

        document.readEntities(Util.createReader(document, text));

        return document;
    }

    public static SatDocument fromBinary(byte[] data) throws AcisException {
        SatDocument document = new SatDocument();

        AcisReader reader = new SabReader(data, document);
        document.readEntities(reader);

        return document;
    }
}
