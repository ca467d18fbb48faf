// Stand-in for the ad SDK's tracking string of a shown banner, "v=value" and "&i=index".
package com.appbrain.ads;

public final class Tracking {
    public static final class Builder {
        private String value;
        private Integer index;

        public Builder setValue(int value) {
            this.value = Integer.toString(value);
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        @Override
        public String toString() {
            return "v=" + value + (index == null ? "" : "&i=" + index);
        }
    }
}
