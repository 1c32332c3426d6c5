/*
 * Lets the reader pick how long the screen stays on. `onCreate` inflates the layout and marks the
 * stored choice. A tap on a row saves both a text label and a timeout in milliseconds to the
 * `ReadSettings` singleton. Leaving through the back listener registered with `DialogBuilder`, or
 * through the system back key, returns result code 201 with the stored label under "TIME". The
 * Chinese labels are the persisted values and also the switch keys in `updateTimeSelection`, so a
 * label in `onViewClicked` must match its case there exactly.
 */
package com.galnolix.reader.reading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.ui.dialog.DialogBuilder;
import com.galnolix.sugeng.view.base.BaseActivity;
import app.core.reader.settings.ReadSettings;

/**
 * Each option is a clickable `RelativeLayout` row paired with an `ImageView` check mark; only the
 * check marks are changed in code.
 */
public class ReaderOffScreenActivity extends BaseActivity {
    @BindView(R.id.system_select)
    ImageView mSystemSelect;
    @BindView(R.id.system_time)
    RelativeLayout mSystemTime;
    @BindView(R.id.select_10)
    ImageView mSelect10;
    @BindView(R.id.time_10)
    RelativeLayout mTime10;
    @BindView(R.id.select_15)
    ImageView mSelect15;
    @BindView(R.id.time_15)
    RelativeLayout mTime15;
    @BindView(R.id.select_20)
    ImageView mSelect20;
    @BindView(R.id.time_20)
    RelativeLayout mTime20;
    @BindView(R.id.select_no)
    ImageView mSelectNo;
    @BindView(R.id.time_no)
    RelativeLayout mTimeNo;


    @Override
    protected void onPreCreate() {
        // The builder gets the title text and a back handler that returns the same result as
        // `onBackPressed`.
        DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
        builder.setTitle("屏幕关闭时间");
        builder.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the launching Intent and puts the current label under "TIME"; the caller
                // has to check for result code 201 to read it.
                Intent intent = getIntent();
                intent.putExtra("TIME", ReadSettings.getInstance().getTimeSelection());
                setResult(201, intent);
                finish();
            }
        });
        builder.build();
    }

    @Override
    public void onBackPressed() {
        // The result is set before `super.onBackPressed()`, so it is already in place when the
        // activity finishes.
        Intent intent = getIntent();
        intent.putExtra("TIME", ReadSettings.getInstance().getTimeSelection());
        setResult(201, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_off_screen);
        // Shows the check for the stored label; `updateTimeSelection` also writes that same label
        // back. A stored label that matches none of the five cases leaves every check mark as the
        // layout defines it.
        updateTimeSelection(ReadSettings.getInstance().getTimeSelection());
    }

    // Timeouts are in milliseconds
    @OnClick({R.id.system_time, R.id.time_10, R.id.time_15, R.id.time_20, R.id.time_no})
    public void onViewClicked(View view) {
        // Each case stores the label first and then the timeout. For example, the 15-minute row
        // stores 15 * 60 * 1000 = 900000 ms. The system-time option stores 0.
        switch (view.getId()) {
            case R.id.system_time:
                updateTimeSelection("系统时间");
                ReadSettings.getInstance().setTimeout(0);
                break;
            case R.id.time_10:
                updateTimeSelection("10分钟");
                ReadSettings.getInstance().setTimeout(10 * 60 * 1000);
                break;
            case R.id.time_15:
                updateTimeSelection("15分钟");
                ReadSettings.getInstance().setTimeout(15 * 60 * 1000);
                break;
            case R.id.time_20:
                updateTimeSelection("20分钟");
                ReadSettings.getInstance().setTimeout(20 * 60 * 1000);
                break;
            case R.id.time_no:
                updateTimeSelection("不关闭");
                // `Integer.MAX_VALUE` ms is about 24.8 days, which this option uses for never
                // turning the screen off.
                ReadSettings.getInstance().setTimeout(Integer.MAX_VALUE);
                break;
            // Clicks arrive only from the five ids listed in `@OnClick`, so this branch does
            // nothing.
            default:
                break;
        }
    }

    private void updateTimeSelection(String timeSelection) {
        // The label is saved even if it matches no case below, and this saved label is what the
        // result Intent returns.
        ReadSettings.getInstance().setTimeSelection(timeSelection);
        // Each known label shows exactly its own check mark and hides the other four; an unknown
        // label leaves visibility untouched.
        switch (timeSelection) {
            case "系统时间":
                mSystemSelect.setVisibility(View.VISIBLE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "10分钟":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.VISIBLE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "15分钟":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.VISIBLE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "20分钟":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.VISIBLE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "不关闭":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
