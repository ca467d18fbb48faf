// Stand-in for the ad SDK's ad URL parameters, as a query string.
package com.appbrain.ads;

public final class AdUrls {
    public static final class Builder {
        private final StringBuilder query = new StringBuilder();

        private Builder add(String key, Object value) {
            query.append(query.length() == 0 ? '?' : '&').append(key).append('=').append(value);
            return this;
        }

        public Builder setType(int type) {
            return add("type", type);
        }

        public Builder setPlacement(int placement) {
            return add("placement", placement);
        }

        public Builder setOptions(String options) {
            return add("options", options);
        }

        @Override
        public String toString() {
            return query.toString();
        }
    }
}
