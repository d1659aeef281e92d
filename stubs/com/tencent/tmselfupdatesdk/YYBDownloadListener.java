/* Stand-in for the self-update SDK's store download callbacks (not served here). */
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {
    void onCheckDownloadYYBState(String slaveAppId, int state, long receivedDataLen, long totalDataLen);

    void onDownloadYYBProgressChanged(String slaveAppId, long receivedDataLen, long totalDataLen);

    void onDownloadYYBStateChanged(String slaveAppId, int state, int errorCode, String errorMsg);
}
