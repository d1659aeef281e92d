/* Stand-in for the Aliyun player SDK (not served here): player error codes (this stand-in's own
 * numbering) with a plain description. */
package com.alivc.player;

import android.content.Context;

public enum AliyunErrorCode {
    ALIVC_SUCCESS(0, "success"),
    ALIVC_ERR_INVALID_INPUTFILE(4001, "invalid input file"),
    ALIVC_ERROR_LOADING_TIMEOUT(4002, "loading timed out"),
    ALIVC_ERR_DONWNLOAD_GET_KEY(4003, "could not get the decryption key"),
    ALIVC_ERR_NO_SUPPORT_CODEC(4004, "codec not supported"),
    ALIVC_ERR_READ_DATA_FAILED(4005, "reading data failed"),
    ALIVC_ERROR_NO_INPUTFILE(4006, "no input file"),
    ALIVC_ERR_NO_MEMORY(4007, "out of memory"),
    ALIVC_ERROR_DECODE_FAILED(4008, "decoding failed"),
    ALIVC_ERR_ILLEGALSTATUS(4009, "call not allowed in this state"),
    ALIVC_ERR_NO_VIEW(4010, "no surface to render on");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    /**
     * The context goes unread, so each constant returns its fixed English text rather than a
     * localized resource string.
     */
    public String getDescription(Context context) {
        return description;
    }
}
