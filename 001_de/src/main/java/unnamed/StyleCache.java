package unnamed;

import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Transformation3D;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache used when compiling drawables.
 * <p>
 * The key is formed by
 * <ul>
 * <li> name of the entity
 * <li> <code>"CONTINUOUS"</code> if there is no line style,
 * else the name of the <code>LineStyle</code> object
 * <li> the transformation of this entity
 * </ul>
 */
public final class StyleCache {
  /**
   * Key object of the cache.
   * <p>
   * A key is considered equal if all attributes are equal.
   */
  public static final class StyleKey {
    /**
     * A null entity name or transformation fails when the hash is computed.
     */
    public StyleKey(String entityName, LineStyle lineStyle, Transformation3D trafo) {
      this.name = entityName;
      // A null line style and a style named "CONTINUOUS" give equal keys.
      this.lineStyleName = lineStyle != null ? lineStyle.getName() : "CONTINUOUS";
      this.transformation = new Matrix3X3(trafo);

      // The hash is computed once. All fields are final, so it stays valid for the key's lifetime.
      this.hash = (this.name.hashCode() * 29 + lineStyleName.hashCode())*29 + this.transformation.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      // The exact class is compared, so equals stays symmetric.
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      final StyleKey styleKey = (StyleKey) obj;

      if (!this.name.equals(styleKey.name)) {
        return false;
      }
      if (!this.lineStyleName.equals(styleKey.lineStyleName)) {
        return false;
      }
      if (!this.transformation.equals(styleKey.transformation)) {
        return false;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      return hash;
    }


    // Attributes
    private final String name;
    private final String lineStyleName;
    private final Transformation3D transformation;
    private final int hash;
  }

  public final Map cache = new HashMap();
}
