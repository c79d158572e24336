/*
 * Holds the state every hatch boundary shares: the boundary type flag (group 92) and an optional
 * list of source entity handles (groups 97 and 330). Subclasses forward parse groups they do not
 * handle to this class, and call writeBoundaryType and writeSourceEntities from their own writeTo.
 * Source handles are resolved either at once through the parse context or later through a
 * SourceEntityListener. Copies re-resolve them through a DocumentResolver and a SourceEntityAdder.
 * Both helpers append to the package-visible sourceEntities field, so that list must exist before
 * either of them is called.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Abstract base class for a hatch boundary.
 * It handles the boundary type flag and the source entities which all boundaries share.
 */
@SuppressWarnings("unchecked")
abstract class AbstractHatchBoundary implements HatchBoundary
{

    /**
     * Written as group 92. It is fixed at construction, and the copy constructor takes it over
     * unchanged.
     */
    private final int boundaryType;
    /** Collection of {@link DxfHandle} source entities. */
    Collection sourceEntities;

    protected AbstractHatchBoundary(final int boundaryType)
    {
        this.boundaryType = boundaryType;
    }

    /**
     * The new list starts empty and sized like the original. It is filled only through
     * SourceEntityAdder callbacks, one per handle the resolver emits with CreateMode.DontCreate.
     */
    protected AbstractHatchBoundary(final AbstractHatchBoundary other, final DocumentResolver cc)
    {
        this.boundaryType = other.boundaryType;
        if (other.sourceEntities != null)
        {
            sourceEntities = new ArrayList(other.sourceEntities.size());
            for (Iterator it = other.sourceEntities.iterator(); it.hasNext(); )
                cc.emitTo((DxfHandle) it.next(), CreateMode.DontCreate, new SourceEntityAdder(this));
        }
    }

    //==================================================================================================================
    // Parse interface

    public int getBoundaryType()
    {
        return boundaryType;
    }

    /**
     * Group 97 allocates a fresh list sized to the count. A zero or negative count is rejected and
     * leaves any existing list untouched. Every other int group is rejected, so subclasses can
     * fall back here safely.
     */
    public boolean visitInt(final short code, final int value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 97:  // number of source entities
            if (value <= 0) return false;
            sourceEntities = new ArrayList(value);
            break;
        default:
            return false;
        }
        return true;
    }

    public boolean visitString(final short code, final String value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 330:  // source entity
            if (sourceEntities == null) sourceEntities = new LinkedList();  // no number of items
            Long handle;
            // A zero handle is skipped. A handle the parse context already knows is added at once.
            // Otherwise a SourceEntityListener is registered, and the entry is appended only when
            // that listener is called, not here.
            if ((handle = Long.valueOf(DxfHandle.parseHandle(value))).longValue() != 0)
            {
                final DxfHandle object;
                if ((object = state.getObject(handle)) != null)
                    sourceEntities.add(object);
                else
                    state.addReference(handle, new SourceEntityListener(this));
            }
            break;
        default:
            return false;
        }
        return true;
    }

    //==================================================================================================================
    // writing

    protected final void writeBoundaryType(final unnamed.CountingGroupWriter writer)
    {
        writer.writeShort(92, boundaryType);
        writer.advance(1);
    }

    /**
     * Writes the count as group 97, followed by one 330 handle per entry. A missing list is
     * written as a count of 0 with no handles.
     */
    protected final void writeSourceEntities(final unnamed.CountingGroupWriter writer)
    {
        if (sourceEntities != null)
        {
            writer.writeShort(97, sourceEntities.size());
            for (Iterator it = sourceEntities.iterator(); it.hasNext(); )
                writer.writeHandle(330, (DxfHandle) it.next());
            writer.advance(sourceEntities.size());
        }
        else
            // no source entities
            writer.writeShort(97, 0);
    }

    //==================================================================================================================
    // PropertyContributor interface

    public void addProperties(final Collection properties)
    {
        // The type flag and a source-entity count are always emitted, with a count of 0 when no
        // list exists, followed by one entry per handle.
        properties.add(DescribedValue.of("infHATCHboundsTypeFlag", Integer.valueOf(boundaryType), new int[]{92}));
        if (sourceEntities != null)
        {
            properties.add(DescribedValue.of("infHATCHboundsNrSourceEntities",
                                                                Integer.valueOf(sourceEntities.size()), new int[]{97}));
            for (Iterator it = sourceEntities.iterator(); it.hasNext(); )
                properties.add(DescribedValue.of("infHATCHboundsSourceEntity", (DxfHandle) it.next(), 330));
        }
        else
            // no source entities
            properties.add(DescribedValue.of("infHATCHboundsNrSourceEntities", Integer.valueOf(0), new int[]{97}));
    }

}
