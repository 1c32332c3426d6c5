/*
 * Lets the user pick one of three page-turn animations, saves the choice to ReadSettings at once
 * and marks it with a visible check icon. onCreate shows the stored mode, and each row click
 * writes the new mode and refreshes the icons through updateModeSelection. Leaving by the back key
 * or by the title bar's back action sets result code 301. The calling settings screen takes that
 * code as a cue to re-read the mode from ReadSettings, since the result carries no intent with the
 * mode.
 */
package com.galnolix.reader.reading;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.ui.dialog.DialogBuilder;
import com.galnolix.sugeng.view.base.BaseActivity;

import app.core.reader.settings.ReadSettings;

/**
 * Description 翻页方式
 */
public class ReaderPageModeActivity extends BaseActivity {

    @BindView(R.id.rb_cover_select)
    ImageView rbCoverSelect;

    @BindView(R.id.rb_cover)
    RelativeLayout rbCover;

    @BindView(R.id.rb_simulation_select)
    ImageView rbSimulationSelect;

    @BindView(R.id.rb_simulation)
    RelativeLayout rbSimulation;

    @BindView(R.id.rb_none_select)
    ImageView rbNoneSelect;

    @BindView(R.id.rb_none)
    RelativeLayout rbNone;

    /**
     * Shows exactly one of the three check icons by hiding the other two; a null or any other mode
     * leaves all three icons as they were.
     */
    private void updateModeSelection(PageAnimMode pageAnimMode) {
        if (pageAnimMode == PageAnimMode.COVER) {
            rbCoverSelect.setVisibility(View.VISIBLE);
            rbSimulationSelect.setVisibility(View.GONE);
            rbNoneSelect.setVisibility(View.GONE);
        } else if (pageAnimMode == PageAnimMode.SIMULATION) {
            rbCoverSelect.setVisibility(View.GONE);
            rbSimulationSelect.setVisibility(View.VISIBLE);
            rbNoneSelect.setVisibility(View.GONE);
        } else if (pageAnimMode == PageAnimMode.NONE) {
            rbCoverSelect.setVisibility(View.GONE);
            rbSimulationSelect.setVisibility(View.GONE);
            rbNoneSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPreCreate() {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
        builder.setTitle("翻页方式");
        builder.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result must be set before finish so that the caller receives 301 on this
                // path as well as on the back key.
                setResult(301);
                finish();
            }
        });
        builder.build();
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity; a result set after finishing would not
        // reach the caller.
        setResult(301);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_page_mode);
        updateModeSelection(ReadSettings.getInstance().getPageMode());
    }

    @OnClick({R.id.rb_cover, R.id.rb_simulation, R.id.rb_none})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_cover:
                // The setting is stored on each click, not on exit, so the caller's re-read on 301
                // sees the last row tapped.
                ReadSettings.getInstance().setPageMode(PageAnimMode.COVER);
                updateModeSelection(PageAnimMode.COVER);
                break;
            case R.id.rb_simulation:
                ReadSettings.getInstance().setPageMode(PageAnimMode.SIMULATION);
                updateModeSelection(PageAnimMode.SIMULATION);
                break;
            case R.id.rb_none:
                ReadSettings.getInstance().setPageMode(PageAnimMode.NONE);
                updateModeSelection(PageAnimMode.NONE);
                break;
            default:
        }
    }
}
