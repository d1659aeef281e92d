/*
 * Exposes one wrong-state result code, valued from an Android platform style resource id.
 */
package org.webrtc.alirtcInterface;

public class ErrorCodes {

  /** Wrong state error */
  public static int SDK_RESULT_WRONG_STATE_ERROR
          = android.R.style.TextAppearance_Material_SearchResult_Subtitle;

}
