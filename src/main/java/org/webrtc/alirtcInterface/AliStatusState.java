/*
 * Plain flags for one user's camera, microphone, background and disabled-media state.
 */
package org.webrtc.alirtcInterface;

public class AliStatusState {
    public boolean cam_open;
    public boolean mic_interrupted;
    public boolean mic_open;
    public boolean background_mode;
    public boolean audio_disabled;
    public boolean video_disabled;
}
