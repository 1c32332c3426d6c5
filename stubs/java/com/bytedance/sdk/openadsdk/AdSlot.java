package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance) ad SDK, which is not rebuilt: no ad is ever loaded.
 */
public class AdSlot {

    private AdSlot() {
    }

    /**
     * The setters drop their values, unlike Pangle's builder, which keeps them in the slot it
     * builds.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
