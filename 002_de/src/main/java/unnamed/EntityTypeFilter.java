/*
 * Keeps a per-EntityType flag map filled by setFlag, where a later call replaces an earlier one.
 * accept reports whether an entity's type has been explicitly set to false.
 */
package unnamed;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.EntityType;
import de.torrino.dxf.file.EntityMatcher;

import java.util.HashMap;
import java.util.Map;

public abstract class EntityTypeFilter implements EntityMatcher
{

    private final Map handlers = new HashMap();

    public final void setFlag(EntityType version, boolean yes)
    {
        handlers.put(version, yes ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Types never passed to setFlag, or set to true, give false; data is not consulted.
     */
    protected boolean accept(DxfEntity entity, Object data)
    {
        EntityType flag = entity.getEntityType();
        Boolean b = (Boolean) handlers.get(flag);
        // only an explicitly cleared flag yields true
        if ((b != null) && !b.booleanValue())
        {
            return true;
        }
        return false;
    }
}
