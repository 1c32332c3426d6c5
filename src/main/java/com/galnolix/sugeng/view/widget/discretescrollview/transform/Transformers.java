/*
 * Holds the item transformer contract and a builder for a scaling transformer. build copies
 * minScale when it is called, so later setter calls do not change transformers already built.
 */
package com.galnolix.sugeng.view.widget.discretescrollview.transform;

import android.view.View;

/**
 * How a DiscreteScrollView draws each item from its distance to the centre.
 */
public final class Transformers {

    private Transformers() {
    }

    public interface ItemTransformer {
        /** position: 0 at the centre, -1/1 one item before/after it. */
        void transformItem(View item, float position);
    }

    /** Items shrink towards minScale as they move one item away from the centre. */
    public static class ScaleTransformerBuilder {
        private float minScale = 0.8f;

        public ScaleTransformerBuilder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ItemTransformer build() {
            final float min = minScale;
            return (item, position) -> {
                // Scale falls linearly from 1 at the centre to min at one item away and stays at
                // min beyond that: with min 0.8, position -0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
                float scale = min + (1 - min) * (1 - Math.min(1f, Math.abs(position)));
                item.setScaleX(scale);
                item.setScaleY(scale);
            };
        }
    }
}
