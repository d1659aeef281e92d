/*
 * Collects the integer codes reported for heartbeat, join, ICE connection, device, display, SDK
 * state, performance and low-latency-live events as public constants, grouped under headed blocks.
 * The codes are plain ints with no lookup table or validation, so callers compare a received value
 * directly against these constants.
 */
package org.webrtc.alirtcInterface;

public class ErrorCodeEnum {

  /**
   * HEARTBEAT WARNING CODE, other errorCode can be found in {@link org.webrtc.alirtcInterface.ErrorCodes}
   */
  public static final int ERR_ICE_CONNECTION_HEARTBEAT_TIMEOUT = 0x102020C;

  /**
   * JOIN ERROR CODE
   */
  public static final int ERR_JOIN_ERR_JOIN_BAD_PARAMBAD_CHANNEL = 0x1030101;
  /**
   * Join timeout.
   */
  public static final int ERR_JOIN_TIMEOUT = 0x1020204;
  /**
   * Wrong AppID parameter.
   */
  public static final int ERR_JOIN_BAD_APPID = 0x2010201;
  /**
   * Wrong AppID.
   */
  public static final int ERR_JOIN_INVALID_APPID = 0x2010202;

  /**
   * Wrong channel parameter.
   */
  public static final int ERR_JOIN_INVALID_CHANNEL = 0x2010203;
  /**
   * Wrong channel.
   */
  public static final int ERR_JOIN_BAD_CHANNEL = 0x2010204;

  /**
   * Wrong token.
   */
  public static final int ERR_JOIN_BAD_TOKEN = 0x2010205;
  /**
   * Session removed.
   */
  public static final int ERR_SESSION_REMOVED = 0x2010105;

  /**
   * ICE CONNECTION ERROR CODE
   */
  public static final int ERR_ICE_CONNECTION_RECONNECT_FAI = 0x1050202;
  /**
   * The plain connection failure is numbered one below the reconnect failure in the same ICE
   * block.
   */
  public static final int ERR_ICE_CONNECTION_CONNECT_FAIL = 0x1050201;

  /**
   * CAMERA ERROR CODE
   */
  public static final int ERR_CAMERA_OPEN_FAIL = 0x1040104;
  public static final int ERR_CAMERA_INTERRUPT = 0x1040106;

  /**
   * MICROPHONE ERROR CODE
   */
  public static final int ERR_MIC_OPEN_FAIL = 0x1040404;
  public static final int ERR_MIC_INTERRUPT = 0x1040406;
  public static final int ERR_MIC_AUTH_FAIL = 0x1040408;
  public static final int ERR_SPEAKER_NO_AVAILABLE = 0x1040410;

  /**
   * SPEAKER DEVICE ERROR CODE
   */
  public static final int ERR_SPEAKER_OPEN_FAIL = 0x1040405;
  public static final int ERR_SPEAKER_INTERRUPT = 0x1040407;

  /**
   * DISPLAY ERROR CODE
   */
  public static final int ERR_VIDEO_DISPLAY_OPEN_FAIL = 0x1040201;
  public static final int ERR_VIDEO_DISPLAY_INTERRUPT = 0x104020;
  /**
   * Declared under the display heading, but its value continues the microphone series above.
   */
  public static final int ERR_MIC_NOT_AVAILABLE = 0x1040409;

  /**
   * SDK ERROR CODE
   */
  public static final int ERR_SDK_INVALID_STATE = 0x1030204;
  /**
   * The low-performance and recovery codes form a consecutive pair in their own block.
   */
  public static final int ON_PERFORMANCE_LOW = 0x1060101;
  public static final int ON_PERMORMANCE_RECOVERY = 0x1060102;

  /**
   * The full audio input buffer code sits in the 0x10701xx block, apart from the latency-live
   * codes that follow.
   */
  public static final int ERR_SDK_AUDIO_INPUT_BUFFER_FULL = 0x1070101;

  /**
   * LATENCY_LIVE
   */
  public static final int ERR_LATENCY_LIVE_COMMUNICATION_FAILED = 0x1070003;
  /**
   * The latency-live codes run consecutively from 0x1070003 to 0x1070009.
   */
  public static final int ERR_LATENCY_LIVE_MEIDASETTING_FAILED = 0x1070004;
  public static final int ERR_LATENCY_LIVE_NONE_BROADCASTER = 0x1070005;
  public static final int ERR_LATENCY_LIVE_NEED_RESTART = 0x1070006;
  public static final int ERR_LATENCY_LIVE_NEED_RESTART_AGAIN_LATER = 0x1070007;
  public static final int ERR_LATENCY_LIVE_SERVICE_UNAVAILABLE = 0x1070008;
  public static final int ERR_LATENCY_LIVE_MEDIACONNECTION_INTERRUPTION = 0x1070009;
}
