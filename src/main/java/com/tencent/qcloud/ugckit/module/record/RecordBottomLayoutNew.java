/*
 * Bottom control bar of the recording screen, which inflates its layout and wires the record
 * button, mode selector, progress bar, elapsed-time label, delete-last-part button and local-video
 * button. Each mode picked in the selector is forwarded to the record button. Deleting takes two
 * steps: a tap highlights the last segment and opens a confirm dialog, and only a positive answer
 * removes the segment from the progress view and from the VideoRecordSDK part manager, then
 * refreshes the label and notifies OnDeleteLastPartListener. startRecord and pauseRecord swap
 * visibility between the delete and mode controls and the time label.
 */
package com.tencent.qcloud.ugckit.module.record;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;

import java.util.Locale;

public class RecordBottomLayoutNew extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives title and re-record callbacks after a confirmed delete; it must be set before a
     * delete is confirmed, because sure2Delete calls it without a null check.
     */
    private OnDeleteLastPartListener mOnDeleteLastPartListener;

    private RecordModeView mRecordModeView;
    private View mRecordModeDot;
    private RecordButton mRecordButton;
    private ImageView mIvDeleteLastPart;

    /**
     * True while a delete confirmation is pending, so repeated taps open only one dialog.
     */
    private boolean isSelectDeleteLastPartFlag;
    private Activity mActivity;

    private RecordProgressView mRecordProgressView;
    private TextView mTvProgressTime;
    private boolean mFrontCameraFlag = true;
    private boolean mDisableLongPressRecord;
    private boolean mDisableTakePhoto;
    /**
     * Host callback for the local-video button; it may stay null, and the click is then ignored.
     */
    private OnLocalClickListener listener;
    private int mTorchDisableImage;
    private int mTorchOffImage;
    private int mTorchOnImage;
    private boolean mIsTorchOpenFlag;

    public RecordBottomLayoutNew(Context context) {
        super(context);
        initViews();
    }

    public RecordBottomLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecordBottomLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The cast needs the view to be created with an Activity context; any other context throws
        // ClassCastException here.
        mActivity = (Activity) getContext();
        inflate(mActivity, R.layout.record_bottom_layout_new, this);

        mTvProgressTime = (TextView) findViewById(R.id.record_progress_time);
        // Concatenating 0f gives "0.0", so the label starts as "0.0" followed by the seconds unit.
        mTvProgressTime.setText( 0f + getResources().getString(R.string.unit_second));
        mTvProgressTime.setVisibility(INVISIBLE);

        mIvDeleteLastPart = (ImageView) findViewById(R.id.iv_delete_last_part);
        mIvDeleteLastPart.setOnClickListener(this);

        mRecordProgressView = (RecordProgressView) findViewById(R.id.record_progress_view);
        mRecordButton = (RecordButton) findViewById(R.id.record_button);

        mRecordModeView = (RecordModeView) findViewById(R.id.record_mode_view);
        mRecordModeDot = findViewById(R.id.record_mode_dot);
        mRecordModeView.setOnRecordModeListener(new RecordModeView.OnRecordModeListener() {
            @Override
            public void onRecordModeSelect(int mode) {
                mRecordButton.setCurrentRecordMode(mode);
            }
        });
        findViewById(R.id.iv_local_video).setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        int i = v.getId();
        if (i == R.id.iv_delete_last_part) {
            deleteLastPart();
        } else if (i == R.id.iv_local_video) {
            if (listener != null) {
            listener.setOnLocalClick();
            }
        }
    }

    /**
     * Shows a confirm dialog: the positive button calls listener, and the negative button or
     * closing it with back or an outside tap calls listener2.
     */
    public static void doubleClick(Context context, String str, DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener listener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(str);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", listener2);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling calls listener2 directly, so listener2 must not be null even though
                // the builder would accept a null negative listener.
                listener2.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        builder.show();
    }

    public void setLocalListener(OnLocalClickListener listener) {
        this.listener = listener;
    }

    public interface OnLocalClickListener {
        void setOnLocalClick();
    }

    private void showDeleteDialog() {
        this.doubleClick(mActivity, "删除上一段视频？", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                sure2Delete();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Clearing the flag lets the next delete tap open the dialog again.
                isSelectDeleteLastPartFlag = false;
            }
        });
    }

    public interface OnDeleteLastPartListener {
        void onUpdateTitle(boolean flag);

        void onReRecord();
    }

    private void sure2Delete() {
        // The flag is cleared first so the delete button works again after this removal.
        isSelectDeleteLastPartFlag = false;
        // The segment is removed from both the drawn progress and the SDK part list so the two
        // stay in step.
        mRecordProgressView.deleteLast();
        VideoRecordSDK.getInstance().deleteLastPart();
        // Remaining length in seconds; for example, 4500 ms of parts gives 4.5 and a label of
        // "4.5" plus the unit.
        float duration = VideoRecordSDK.getInstance().getPartManager().getDuration() / 1000f;
        mTvProgressTime.setText(String.format(Locale.CHINA, "%.1f",  duration)
                + getResources().getString(R.string.unit_second));
        // Passes true once the remaining seconds reach mMinDuration / 1000; with 5000, 4.5 s
        // passes false and 5.0 s passes true.
        mOnDeleteLastPartListener.onUpdateTitle(duration >= UGCKitRecordConfig.getInstance().mMinDuration/1000);
        // After the last part is removed, onReRecord tells the host that recording starts over.
        if(VideoRecordSDK.getInstance().getPartManager().getPartsPathList().size() == 0){
            mOnDeleteLastPartListener.onReRecord();
        }
    }


    private void deleteLastPart() {
        // If no parts have been recorded, nothing can be deleted, so no dialog is shown.
        if(VideoRecordSDK.getInstance().getPartManager().getPartsPathList().size() == 0){
            return;
        }
        if (!isSelectDeleteLastPartFlag) {
            isSelectDeleteLastPartFlag = true;
            // The last segment is highlighted before asking, so the user can see what will be
            // removed.
            mRecordProgressView.selectLast();
            showDeleteDialog();
        }
    }




    public void setOnRecordButtonListener(IRecordButton.OnRecordButtonListener listener) {
        mRecordButton.setOnRecordButtonListener(listener);
    }


    public void setOnDeleteLastPartListener(OnDeleteLastPartListener listener) {
        this.mOnDeleteLastPartListener = listener;
    }

    public void disableTakePhoto() {
        mRecordModeView.disableTakePhoto();
        mDisableTakePhoto = true;
        showRecordMode();
    }

    public void disableLongPressRecord() {
        mRecordModeView.disableLongPressRecord();
        mDisableLongPressRecord = true;
        showRecordMode();
    }

    /**
     * After a mode is disabled, the mode dot is hidden and the selector is told to settle on one
     * mode.
     */
    private void showRecordMode() {
        mRecordModeDot.setVisibility(View.INVISIBLE);
        mRecordModeView.selectOneRecordMode();
    }

    public void startRecord() {
        ((View) mIvDeleteLastPart.getParent()).setVisibility(View.INVISIBLE);
        mRecordModeView.setVisibility(View.INVISIBLE);
        mTvProgressTime.setVisibility(View.VISIBLE);
    }

    public void pauseRecord() {
        ((View) mIvDeleteLastPart.getParent()).setVisibility(View.VISIBLE);
        mRecordModeView.setVisibility(View.VISIBLE);
        mTvProgressTime.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies the max and min lengths from the UGCKitRecordConfig singleton, so call this after
     * that config is filled in.
     */
    public void initDuration() {
        mRecordProgressView.setMaxDuration(UGCKitRecordConfig.getInstance().mMaxDuration);
        mRecordProgressView.setMinDuration(UGCKitRecordConfig.getInstance().mMinDuration);
    }

    /**
     * time is elapsed milliseconds; for example, 12345 sets progress 12345 and the label "12.3"
     * plus the unit. Locale.CHINA keeps the decimal separator a dot.
     */
    public void updateProgress(long time) {
        mRecordProgressView.setProgress((int) time);
        mTvProgressTime.setText(String.format(Locale.CHINA, "%.1f", time / 1000f)
                + getResources().getString(R.string.unit_second));
    }

    /**
     * These getters let the host drive the child views directly.
     */
    public RecordButton getRecordButton() {
        return mRecordButton;
    }

    public RecordModeView getRecordModeView() {
        return mRecordModeView;
    }

    public RecordProgressView getRecordProgressView() {
        return mRecordProgressView;
    }
}
