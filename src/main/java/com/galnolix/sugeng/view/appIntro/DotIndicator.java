/*
 * Builds a row of dot images inside an inflated LinearLayout and redraws them so the dot at the
 * current position looks different from the rest. createView must run first to store the context
 * and container, then createDots adds the dots and selects the first one. updateDots picks a
 * drawable for each dot and may tint it, and the color setters redraw at the remembered index.
 */
package com.galnolix.sugeng.view.appIntro;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆点指示器
 *
 */

public class DotIndicator {

    private LinearLayout container;
    private List<ImageView> dots;
    private Context context;
    private int count;
    int currentIndex;
    /**
     * A value of 1 means leave the drawable untinted, so a color whose int value is exactly 1 also
     * counts as no tint; the same holds for unselectedColor.
     */
    int selectedColor = 1;
    int unselectedColor = 1;
    /**
     * When true, only the selected dot uses the filled drawable and the others are hollow; when
     * false, every dot is filled and only the tints tell them apart. setHollow does not redraw, so
     * a change shows on the next updateDots.
     */
    private boolean hollow = true;

    /**
     * Call createView first, because the dots are added to its container using its context.
     * Calling this again replaces the list and resets both colors to no tint, but dots already
     * added stay in the container.
     */
    public void createDots(int count) {
        dots = new ArrayList<>();
        this.count = count;
        selectedColor = 1;
        unselectedColor = 1;
        for (int i = 0; i < count; i++) {
            /** 创建imageview  */
            ImageView dotView = new ImageView(context);
            /** 设置图片  */
            dotView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_dot_hollow_red));

            /** 设置宽和高  */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            /** 设置间隔  */
            params.leftMargin = ConvertUtils.dp2px(6);
            params.rightMargin = ConvertUtils.dp2px(6);
            /** 设置到容器中  */
            container.addView(dotView, params);
            /** 添加到数组  */
            dots.add(dotView);
        }
        // Replaces the hollow drawable set above on every dot, so dot 0 starts out selected.
        updateDots(0);
    }


    public View createView(@NonNull Context content) {
        this.context = content;
        container = (LinearLayout) View.inflate(content, R.layout.widget_default_indicator, null);
        return container;
    }

    /**
     * For count 3 and position 1 with hollow on, dot 1 gets the filled drawable and dots 0 and 2
     * the hollow one. A position outside 0 to count-1 leaves every dot unselected.
     */
    public void updateDots(int position) {
        this.currentIndex = position;

        for (int i = 0; i < count; i++) {
            int resId;
            if (hollow) {
                resId = R.drawable.indicator_dot_red;
                if (i != position) {
                    resId = R.drawable.indicator_dot_hollow_red;
                }
            } else {
                resId = R.drawable.indicator_dot_red;
            }
            @DrawableRes int dotDrawable = resId;
            // mutate() is called before each color filter so the tint applies only to this dot's
            // drawable and not to state shared by other drawables loaded from the same resource;
            // SRC_IN keeps the dot's shape and fills it with the color.
            Drawable drawable = ContextCompat.getDrawable(context, dotDrawable);
            if (selectedColor != 1) {
                if (i == position) {
                    drawable
                            .mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                }
            }

            if (unselectedColor != 1) {
                if (i != position) {
                    drawable
                            .mutate().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
                }
            }

            dots.get(i).setImageDrawable(drawable);

        }
    }

    public void setHollow(boolean hollow) {
        this.hollow = hollow;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        updateDots(currentIndex);
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        updateDots(currentIndex);
    }
}
