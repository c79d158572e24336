/*
 * SoftReference exposed as a Reference2, whose inherited get returns null once the referent is
 * cleared.
 */
package unnamed;

import java.lang.ref.SoftReference;

final class SoftRef extends SoftReference implements Reference2 {
    SoftRef(final Object obj) {
        super(obj);
    }
}
