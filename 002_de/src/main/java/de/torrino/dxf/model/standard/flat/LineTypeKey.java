/*
 * Serves as a lookup key for a resolved line type, so keys with the same type name and pattern
 * transform compare and hash alike. A null type counts as CONTINUOUS, and continuous types leave
 * the transform out of the key.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineType;

import unnamed.AffineMatrix2D;
import unnamed.Transform;

/**
* A key for a resolved line type.
*/
final class LineTypeKey {
  private final String lineType;
  private final Transform pattern;
  private final int hash;

  public LineTypeKey(LineType type, Transform xf) {
    this.lineType = (type == null) ? "CONTINUOUS" : type.getName();
    // Only a non-continuous type keeps a pattern, wrapped in a new AffineMatrix2D; otherwise two
    // keys differ by name alone.
    this.pattern = (type == null || type.isContinuous()) ? null : new AffineMatrix2D(xf);
    int h = lineType.hashCode();
    if (pattern != null) h = h * 29 + pattern.hashCode();
    this.hash = h;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof LineTypeKey)) return false;
    LineTypeKey other = (LineTypeKey) obj;
    // The cached hash is compared first to reject most unequal keys before the string and
    // transform checks.
    if (hash != other.hash) return false;
    if (!lineType.equals(other.lineType)) return false;
    if (pattern != null ? !pattern.equals(other.pattern) : other.pattern != null) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    return hash;
  }
}
