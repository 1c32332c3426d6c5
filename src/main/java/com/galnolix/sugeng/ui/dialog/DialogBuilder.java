/*
 * Builds no dialog despite its name. Builder collects a title and a back action, then build
 * inserts a Toolbar into the activity's window just before the android.R.id.content frame. The
 * default back action calls onBackPressed on the same activity. Because the bar sits outside the
 * content frame, setContentView doesn't remove it.
 */
package com.galnolix.sugeng.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnolix.sugeng.R;

/**
 * The title bar of an activity: back button and title above its content.
 */
public class DialogBuilder {

    public static class Builder {
        private final Activity activity;
        private String title;
        private View.OnClickListener onBackClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * What the back button does; by default the activity's back.
         */
        public Builder setOnBackClickListener(View.OnClickListener listener) {
            this.onBackClickListener = listener;
            return this;
        }

        /**
         * Puts the bar into the window above the content frame, so it stays when the activity
         * sets or replaces its content later (call it from onPreCreate).
         */
        @SuppressWarnings("deprecation")
        public void build() {
            // Activity.findViewById goes through the window's decor view, which is installed on
            // first access, so the content frame exists even before setContentView.
            View content = activity.findViewById(android.R.id.content);
            ViewGroup parent = (ViewGroup) content.getParent();
            Toolbar bar = new Toolbar(activity);
            bar.setTitle(title);
            bar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            bar.setNavigationIcon(R.drawable.ic_back);
            // A null listener falls back to onBackPressed, so setOnBackClickListener(null)
            // restores the default.
            bar.setNavigationOnClickListener(onBackClickListener != null ? onBackClickListener
                    : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.onBackPressed();
                        }
                    });
            // Adding at the content frame's own index pushes the frame one place down, so the bar
            // sits above it. The LinearLayout params take effect only if the parent is a
            // LinearLayout.
            parent.addView(bar, parent.indexOfChild(content),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
