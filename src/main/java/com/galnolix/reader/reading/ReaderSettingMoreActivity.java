/*
 * Shows the reader's extra settings: full-screen page turning, full-screen reading, volume-key
 * page turning, screen-off time and page-turn mode. onCreate loads each of them from ReadSettings.
 * The three switches write straight back to ReadSettings when toggled, and two of them also log a
 * statistics event. The screen-off time and page-mode rows open child screens for result, both
 * with request code 102. onActivityResult tells the two apart by result code: 201 carries a TIME
 * string to display. 301 means the mode in ReadSettings may have changed, so the mode is re-read,
 * shown and pushed to the static pageModeListener when one is set.
 */
package com.galnolix.reader.reading;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.common.widget.switchbutton.SwitchButton;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.reading.widget.PageLoader;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.ui.dialog.DialogBuilder;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.common.StatisticsHelper;

import app.core.reader.settings.ReadSettings;

public class ReaderSettingMoreActivity extends BaseActivity {

    @BindView(R.id.bt_fullScreen_page)
    SwitchButton mBtFullScreenPage;

    @BindView(R.id.rl_fullScreen_page)
    RelativeLayout mRlFullScreenPage;

    @BindView(R.id.bt_volumeButton_page)
    SwitchButton mBtVolumeButtonPage;

    @BindView(R.id.rl_volumeButton_page)
    RelativeLayout mRlVolumeButtonPage;

    @BindView(R.id.rl_screenTime)
    RelativeLayout mRlScreenTime;

    @BindView(R.id.bt_fullScreen_read)
    SwitchButton mBtFullScreenRead;

    @BindView(R.id.rl_fullScreen_read)
    RelativeLayout mRlFullScreenRead;

    @BindView(R.id.tv_timestamp)
    TextView mTvTimestamp;

    @BindView(R.id.tv_pageMode)
    TextView mTvPageMode;
    /**
     * This static field is set from outside through setPageModeListener. onActivityResult pushes
     * the new page mode to it when it is set; without it (the reader gone, or the process
     * recreated) the reader picks the mode up from ReadSettings when it is created.
     */
    private static PageLoader pageModeListener;

    /**
     * Keeps the given loader in a static field, so it outlives this activity; passing null stops
     * the push from onActivityResult.
     */
    public static void setPageModeListener(PageLoader pageModeListener) {
        ReaderSettingMoreActivity.pageModeListener = pageModeListener;
    }

    /**
     * Three separate checks, not else-if; a mode outside the three leaves the previous text in
     * place.
     */
    private void updatePageModeText(PageAnimMode pageAnimMode) {
        if (pageAnimMode == PageAnimMode.COVER) {
            mTvPageMode.setText("覆盖");
        }
        if (pageAnimMode == PageAnimMode.SIMULATION) {
            mTvPageMode.setText("仿真");
        }
        if (pageAnimMode == PageAnimMode.NONE) {
            mTvPageMode.setText("无");
        }
    }

    @Override
    protected void onPreCreate() {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
        builder.setTitle("阅读设置");
        builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data must be non-null here because the time is read from its TIME extra; a 201 result
        // without data updates nothing.
        if ((requestCode == 102) && (resultCode == 201) && (data != null)) {
            mTvTimestamp.setText(data.getStringExtra("TIME"));
        } else if ((requestCode == 102) && (resultCode == 301)) {
            PageAnimMode pageAnimMode = ReadSettings.getInstance().getPageMode();
            updatePageModeText(pageAnimMode);
            if (pageModeListener != null) {
                pageModeListener.setPageAnimMode(pageAnimMode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_setting_more);

        // The mode label is filled from ReadSettings here; later changes arrive only through the
        // 301 result.
        updatePageModeText(ReadSettings.getInstance().getPageMode());

        mTvTimestamp.setText(ReadSettings.getInstance().getTimeSelection());

        mBtFullScreenPage.setChecked(ReadSettings.getInstance().isFullScreenPage());
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes the setting back nor logs an event.
        mBtFullScreenPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadSettings.getInstance().setFullScreenPage(isChecked);
                StatisticsHelper.trackEvent(ReaderSettingMoreActivity.this, "READER_SETTING_FULL_SCREEN_FLIP");
            }
        });

        mBtFullScreenRead.setChecked(ReadSettings.getInstance().isFullScreenRead());
        mBtFullScreenRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadSettings.getInstance().setFullScreenRead(isChecked);
                StatisticsHelper.trackEvent(ReaderSettingMoreActivity.this, "READER_SETTING_FULL_SCREEN_READ");
            }
        });

        // Unlike the two switches above, this one records no statistics event.
        mBtVolumeButtonPage.setChecked(ReadSettings.getInstance().isVolumeButtonPage());
        mBtVolumeButtonPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadSettings.getInstance().setVolumeButtonPage(isChecked);
            }
        });
    }

    @SuppressLint("NewApi")
    @OnClick({R.id.rl_fullScreen_page, R.id.rl_volumeButton_page, R.id.rl_screenTime, R.id.rl_fullScreen_read,
            R.id.rl_pageMode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_screenTime: {
                // Both child screens share request code 102, so the result code alone selects the
                // branch in onActivityResult.
                startActivityForResult(new Intent(this, ReaderOffScreenActivity.class), 102);
                break;
            }
            case R.id.rl_pageMode: {
                startActivityForResult(new Intent(this, ReaderPageModeActivity.class), 102);
                break;
            }
        }
    }
}
