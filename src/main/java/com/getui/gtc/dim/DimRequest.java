/*
 * Holds an immutable device-info request built through its Builder; a key or flag that is never
 * set stays null or false.
 */
package com.getui.gtc.dim;

/** A request for one device-info value. */
public final class DimRequest {
    public final String key;
    public final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        key = builder.key;
        useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        /**
         * Each build copies the builder's current fields, so one builder can yield several
         * requests.
         */
        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
