/*
 * Screen that shows only a back button and an empty title, and tapping back finishes the activity.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.star.livecloud.R;
import com.zhy.autolayout.AutoLinearLayout;

import org.selrivo.base.MyBaseActivity;

public class ShortVideoEmptyActivity extends MyBaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_empty);
        initToolbar();
    }

    private void initToolbar()
    {
        final AutoLinearLayout tvReturn = (AutoLinearLayout) findViewById(R.id.btnBack);
        // The back button is made visible explicitly, and the title is set to an empty string so
        // the header shows no text.
        tvReturn.setVisibility(View.VISIBLE);
        TextView titie = (TextView) findViewById(R.id.tvTitle);
        titie.setText("");
        tvReturn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                finish();
            }
        });
    }
}
