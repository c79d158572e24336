/*
 * Identifies a cached SpatialHandler by entity name, line type clash name and a copy of the
 * transform. Two keys are equal only when all three match.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Transform2;
import unnamed.AffineMatrix3D;

/**
 * Key used in the {@link SpatialCache}.
 */
final class CacheKey {
  private final String name;
  private final String styleName;
  private final Transform2 transformKey;
  private final int hash;

  public CacheKey(final String name, final LineTypeDefinition2 style, final Transform2 transform) {
    this.name = name;
    // A null line type leaves styleName null, and equals treats two null names as equal.
    this.styleName = style != null ? style.getClashName() : null;
    this.transformKey = new AffineMatrix3D(transform);

    // Computed once because every field is final; name must not be null here.
    this.hash = (this.name.hashCode() * 29 + (styleName != null ? styleName.hashCode() : 0)) * 29 + transform.hashCode();
  }

  @Override
  public final boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final CacheKey that = (CacheKey) obj;
    if (!this.name.equals(that.name)) return false;
    if (this.styleName == null ? that.styleName != null : !this.styleName.equals(that.styleName)) return false;
    if (!this.transformKey.equals(that.transformKey)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }

}
