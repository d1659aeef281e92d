package com.star.livecloud.fragment;

import android.support.v4.app.DialogFragment;

/**
 * The connect-mic panel as a dialog. The live screen keeps a field of this type but shows the
 * panel through RTCConnectMicPopWinHelper instead.
 */
public class ConnectMicFragmentDialog extends DialogFragment {
}
