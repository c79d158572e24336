/*
 * A public cache map keyed by StyleKey. Each key combines a name, a style name and a 2D transform,
 * and keys compare by value.
 */
package unnamed;

import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Matrix2X2;
import de.torrino.trafo.Transformation2D;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache for line styles
 *
 */
public final class LineStyleCache
{
    public final Map styleCache = new HashMap();   // keyed by StyleKey

    /**
     * Key into the internal style cache
     */
    public static final class StyleKey
    {
        private final String name, styleName;
        private final Transformation2D transform;
        private final int hash;

        public StyleKey(final String name, final LineStyle style, final Transformation2D transform)
        {
            this.name = name;
            // A null style is keyed as "CONTINUOUS", so it matches a key made with a style of that
            // name.
            this.styleName = style != null ? style.getName() : "CONTINUOUS";
            this.transform = new Matrix2X2(transform);
            // The hash is fixed at construction from the three parts as (name * 29 + styleName) *
            // 29 + transform; a null name throws here.
            hash = (name.hashCode() * 29 + styleName.hashCode()) * 29 + transform.hashCode();
        }

        public final boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            // Two keys are equal only when they are of the same class and have equal name, style
            // name and transform.
            if ((obj == null) || (getClass() != obj.getClass()))
            {
                return false;
            }
            final StyleKey sK = (StyleKey)obj;
            if (! name.equals(sK.name))
            {
                return false;
            }
            if (! styleName.equals(sK.styleName))
            {
                return false;
            }
            if (! transform.equals(sK.transform))
            {
                return false;
            }
            return true;
        }

        public final int hashCode()
        {
            return hash;
        }
    }
}
