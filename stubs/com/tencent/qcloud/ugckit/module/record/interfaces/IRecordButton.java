/* Stand-in for UGCKit's record button interface (not served here). */
package com.tencent.qcloud.ugckit.module.record.interfaces;

public interface IRecordButton {

    interface OnRecordButtonListener {
        void onRecordStart();

        void onRecordPause();

        void onTakePhoto();
    }
}
