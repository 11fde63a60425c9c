// Stand-in for the Google Cast SDK (its framework needs the Play services app): which receiver application to cast to.
package com.google.android.gms.cast.framework;

public class CastOptions {
    private final String receiverApplicationId;

    private CastOptions(String receiverApplicationId) {
        this.receiverApplicationId = receiverApplicationId;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    @Override
    public String toString() {
        return "CastOptions{receiver=" + receiverApplicationId + "}";
    }

    public static final class Builder {
        private String receiverApplicationId = "";

        public Builder setReceiverApplicationId(String id) {
            receiverApplicationId = id;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(receiverApplicationId);
        }
    }
}
