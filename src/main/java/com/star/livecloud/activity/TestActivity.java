/*
 * Fills a 4-column grid with 100 test items, where tapping an item's layout makes it the only
 * chosen one, and starts a three-second countdown that prints each tick. Recording and picking
 * open the video record or picker screens for a result, whose output and cover paths are printed.
 * Recording first needs storage and phone-state permissions, which are requested with code 100 on
 * API 23 and above.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ShortVideoFilterAdapterH;
import com.star.livecloud.bean.TypeBean;
import com.star.livecloud.myview.SpaceItemDecorationGrid;
import com.star.livecloud.utils.DensityUtil;
import com.tencent.liteav.demo.videoediter.TCVideoPickerActivityNew;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivityNew;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;

public class TestActivity extends MyBaseActivity
{
    private ImageView ivCover;
    private Button recordBtn, localBtn;
    /**
     * Request codes that let onActivityResult tell a recorded video from a picked one.
     */
    private static final int RequestCodeRecord = 1111;
    private static final int RequestCodePick = 2222;
    private CountDownTimer countDownTimer;
    List<TypeBean> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        RecyclerView rv = findViewById(R.id.rvType);
        initTypeRv(rv);
        startCountDown();
    }

    /**
     * Three-second timer ticking about once a second. onTick prints the remaining milliseconds
     * unless the activity is finishing, and onFinish prints once at the end.
     */
    private void startCountDown()
    {
        // 构造CountDownTimer对象
        countDownTimer = new CountDownTimer(3 * 1000, 1 * 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // 每隔countDownInterval毫秒会回调一次onTick()方法
                if (!isFinishing())
                    System.out.println("hbh--millisUntilFinished:" + millisUntilFinished);
            }

            public void onFinish()
            {
                System.out.println("hbh--onFinish:");
            }
        };
        // The running timer stays referenced by countDownTimer.
        countDownTimer.start();
    }


    /**
     * Builds 100 TypeBeans named "test0" to "test99" into typeList, which is handed to
     * ShortVideoFilterAdapterH.
     */
    private void initTypeRv(RecyclerView rv)
    {
        TypeBean tempBean = new TypeBean();

        for (int i = 0; i < 100; i++)
        {
            TypeBean bean = new TypeBean();
            bean.setName("test" + i);
            typeList.add(bean);
        }


        final ShortVideoFilterAdapterH rvAdapter = new ShortVideoFilterAdapterH(typeList);
        // Four columns lay the 100 items out in 25 rows; the spacing decoration is built with the
        // same column count.
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.addItemDecoration(new SpaceItemDecorationGrid(DensityUtil.dp2px(0), DensityUtil.dp2px(8), 4));
        rvAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Only clicks on the child with id layout change the selection.
                if (view.getId() == R.id.layout)
                {
                    // Single choice: every item's flag is rewritten, true at the tapped position
                    // and false elsewhere. Tapping position 6 after position 2 clears 2 and sets
                    // 6, and the whole grid is then redrawn.
                    int size = typeList.size();
                    for (int i = 0; i < size; i++)
                    {
                        TypeBean bean = (TypeBean) adapter.getData().get(i);
                        if (i == position)
                            bean.setIfChoose(true);
                        else
                            bean.setIfChoose(false);
                    }
                    rvAdapter.notifyDataSetChanged();
                }
            }
        });
        rv.setAdapter(rvAdapter);
    }

    private void initView()
    {
        ivCover = findViewById(R.id.ivCover);
        recordBtn = findViewById(R.id.recordBtn);
        localBtn = findViewById(R.id.localBtn);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (checkPermission())
                    recordEvent();
            }
        });
        localBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pickEvent();
            }
        });

        Glide.with(this).load("/storage/emulated/0/Android/data/com.star.livecloud.wsy/files/txrtmp/thumbnail.jpg")
                .into(ivCover);
    }

    private void pickEvent()
    {
        Intent intent = new Intent(this, TCVideoPickerActivityNew.class);
        startActivityForResult(intent, RequestCodePick);
    }

    /**
     * Opens the recorder for a result tagged RequestCodeRecord; onRequestPermissionsResult also
     * calls this once the requested permissions are granted.
     */
    private void recordEvent()
    {
        Intent intent = new Intent(this, TCVideoRecordActivityNew.class);
        startActivityForResult(intent, RequestCodeRecord);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act only on RESULT_OK with a non-null Intent and read the same two extras,
        // outputPath and coverPath. Other request codes do nothing after the super call.
        if (requestCode == RequestCodeRecord)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    String path = data.getStringExtra("outputPath");
                    String coverPath = data.getStringExtra("coverPath");
                    System.out.println("hbh--record-outputPath:" + path);
                    System.out.println("hbh--record-coverPath:" + coverPath);
                }
            }
        }
        else if (requestCode == RequestCodePick)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    String path = data.getStringExtra("outputPath");
                    String coverPath = data.getStringExtra("coverPath");
                    System.out.println("hbh--pick-outputPath:" + path);
                    System.out.println("hbh--pick-coverPath:" + coverPath);
                }
            }
        }
    }

    private boolean checkPermission()
    {
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < 23)
        {
            return true;
        } else
        {
            // Collects only the permissions not yet granted. If any remain, they are requested
            // with code 100 and false is returned, so recording starts later from
            // onRequestPermissionsResult instead of here.
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (permissions.size() != 0)
            {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts recording only when every result for request 100 is granted; the first denial
        // stops the scan, and other request codes are ignored.
        if (requestCode == 100)
        {
            boolean hasPermissionDismiss = false;
            for (int grantResult : grantResults)
            {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            if (!hasPermissionDismiss)
            {
                recordEvent();
            }
        }
    }
}
