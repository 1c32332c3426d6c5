package com.fold.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnolix.common.animation.BaseAnimatorSet;

/**
 * Replacement of the com.fold dialog library (not served): only the members this app calls.
 * A dialog with a text and a row of one to three buttons; a button closes it.
 */
public class NormalDialog extends Dialog {

    private final LinearLayout root;
    private final TextView content;
    private final LinearLayout buttons;
    private final GradientDrawable background = new GradientDrawable();
    private final float density;
    private int btnNum = 2;
    private String[] btnText = {"取消", "确定", "继续"};
    private float[] btnTextSize = {15f, 15f, 15f};
    private int[] btnTextColor = {0xFF333333, 0xFF333333, 0xFF333333};
    private float widthScale = 0.88f;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        background.setColor(0xFFFFFFFF);
        root.setBackground(background);
        content = new TextView(context);
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, padding);
        content.setTextColor(0xFF333333);
        root.addView(content);
        buttons = new LinearLayout(context);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
    }

    /** This dialog has no title; the call is taken for the library's sake. */
    public NormalDialog isTitleShow(boolean show) {
        return this;
    }

    public NormalDialog bgColor(int color) {
        background.setColor(color);
        return this;
    }

    public NormalDialog cornerRadius(float dp) {
        background.setCornerRadius(dp * density);
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        content.setGravity(gravity);
        return this;
    }

    public NormalDialog content(String text) {
        content.setText(text);
        return this;
    }

    public NormalDialog contentTextSize(float sp) {
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    public NormalDialog btnText(String... texts) {
        System.arraycopy(texts, 0, btnText, 0, Math.min(texts.length, 3));
        return this;
    }

    public NormalDialog btnTextSize(float... sizes) {
        System.arraycopy(sizes, 0, btnTextSize, 0, Math.min(sizes.length, 3));
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        System.arraycopy(colors, 0, btnTextColor, 0, Math.min(colors.length, 3));
        return this;
    }

    /** Width as a share of the screen's. */
    public NormalDialog widthScale(float widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet anim) {
        this.showAnim = anim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) {
        this.dismissAnim = anim;
        return this;
    }

    /** Closes when the dismiss animation, if any, has played. */
    @Override
    public void dismiss() {
        if (dismissAnim == null || dismissing) {
            super.dismiss();
            return;
        }
        dismissing = true;
        dismissAnim.listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NormalDialog.super.dismiss();
            }
        }).playOn(root);
    }

    @Override
    public void show() {
        buttons.removeAllViews();
        for (int i = 0; i < btnNum; i++) {
            TextView button = new TextView(getContext());
            button.setText(btnText[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSize[i]);
            button.setTextColor(btnTextColor[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> dismiss());
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dismissing = false;
        super.show();
        if (showAnim != null) {
            showAnim.playOn(root);
        }
    }
}
