package de.torrino.dxf.model.standard.spatial;

import unnamed.DrawingData;

public final class ClampedLimit {
    private final double limit;
    private final DrawingData filter;

    private ClampedLimit(final double limit, final DrawingData filter) {
        // Zero, negative and NaN limits become 0. Inactive filters are stored as null, so
        // getFilter is non-null only for an active filter.
        this.limit = (limit > 0.) ? limit : 0.;
        this.filter = (filter != null && filter.isActive()) ? filter : null;
    }

    public ClampedLimit(final double limit) {
        this(limit, null);
    }

    public ClampedLimit(final DrawingData filter) {
        this(0., filter);
    }

    public final double getLimit() {
        return this.limit;
    }

    public final DrawingData getFilter() {
        return this.filter;
    }
}
