/*
 * Pairs a user id with that user's media status flags.
 */
package org.webrtc.alirtcInterface;

public class AliStatusInfo {
    public String user_id;
    public AliStatusState status;
}
