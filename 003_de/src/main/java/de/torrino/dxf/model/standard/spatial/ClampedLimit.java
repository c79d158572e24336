/*
 * Holds a non-negative limit and an optional bounds filter; each public constructor sets only one
 * of them, and the private constructor normalizes both values.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Bounds;

public final class ClampedLimit {
    private final double limit;
    private final Bounds filter;

    private ClampedLimit(final double limit, final Bounds filter) {
        // Zero, negative and NaN limits all become 0; a filter that is null or not valid is stored
        // as null.
        this.limit = (limit > 0.) ? limit : 0.;
        this.filter = (filter != null && filter.isValid()) ? filter : null;
    }

    public ClampedLimit(final double limit) {
        this(limit, null);
    }

    public ClampedLimit(final Bounds filter) {
        this(0., filter);
    }

    public final double getLimit() {
        return this.limit;
    }

    public final Bounds getFilter() {
        return this.filter;
    }
}
