/*
 * Declares the callback a player calls with events: onStatus receives an event type, two integer
 * statuses and a message, while onData receives a byte array with a length and a width. The MSG_
 * constants name event types, the INFOREPORT_ constants name report kinds, and the k0 and k1
 * groups form two separate integer code sets.
 */
package com.alivc.player;

public interface IPlayingHandler {

    int MSG_OPEN_STATUS = 0x00;
    int MSG_LOAD_STATUS = 0x01;
    int MSG_PLAY_STATUS = 0x02;
    int MSG_PREPARE_STATUS = 0x03;
    int MSG_PLAY_PROGRESS = 0x04;
    int MSG_DECODE_STATUS = 0x05;
    int MSG_SIZE_STATUS   = 0x06;
    int MSG_INFO_REPORT   = 0x07;
    int MSG_FIRST_FRAME   = 0x08;
    int MSG_PCM_DATA      = 0x09;
    int MSG_CAPTURE_FRAME_DATA = 0x0a;
    int MSG_SEI_DATA      = 0x0b;

    /**
     * Event type values are not contiguous: after 0x0b they jump to 0x13, 0x14 and 0x64, so a
     * range check cannot replace listing each type.
     */
    int MSG_DOWNLOAD_STATUS = 0x13;

    int MSG_NOT_AUTHED = 0x14;

    int MSG_BUFFER_UPDATE = 0x64;

    /**
     * These reuse the numbers 0x00 to 0x0a of the MSG_ constants, so an INFOREPORT_ value only has
     * meaning where a report kind is expected.
     */
    int INFOREPORT_EMPTY = 0x00;
    int INFOREPORT_OPEN_PLAY = 0x01;
    int INFOREPORT_SEEK_START = 0x02;
    int INFOREPORT_SEEK_END = 0x03;
    int INFOREPORT_PAUSE_START = 0x04;
    int INFOREPORT_PAUSE_END = 0x05;
    int INFOREPORT_STOP = 0x06;
    int INFOREPORT_BUFFERING_START = 0x07;
    int INFOREPORT_BUFFERING_END = 0x08;
    int INFOREPORT_EOS = 0x09;
    int INFOREPORT_PLAYING_DOWN = 0x0a;

    int k0Unknown = -1;

    int k0None = 0;

    int k0PrepareStart = 1;

    int k0PrepareFailed = 2;

    int k0Prepared = 3;

    int k0OpenStart = 4;

    int k0OpenFailed = 5;

    int k0Opened = 6;

    int k0LoadStart = 7;

    int k0LoadFailed = 8;

    int k0Loading = 9;

    int k0Loaded = 10;

    int k0PlayStarted = 11;

    int k0PlayPaused = 12;

    int k0PlayPausedForBuffering = 13;

    int k0PlayPausedForBufferingDone = 14;

    int k0PlayResumed = 15;

    int k0PlayStopped = 16;

    int k0PlaySeekDone = 17;

    int k0PlayEnd = 18;

    int k0DecodeDone = 19;

    int k0LoadingStart = 20;

    int k0LoadingEnd = 21;

    int k0LoadingProgress = 22;

    int k0LoadingTimeout = 23;

    int k0AudioDecoding = 24;

    int k0CircleStart   = 25;

    int k1Unknow = -1;

    int k1None = 0;

    int k1NetworkError = 1;

    int k1FileOpenError = 2;

    int k1FileDemuxError = 3;

    int k1InvalidFile = 4;

    int k1AudioPlayed = 5;

    int k1VideoPlayed = 6;

    int k1NoInputFile = 7;

    int k1NoMemory = 8;

    int k1NoSupportCodec = 9;

    int k1NoVideo = 10;

    int k1NetworkTimeout = 11;

    int k1InvalidPswd = 12;

    int k1AudioDecodeFail = 13;

    int onStatus(int eventType, int status0, int status1, String message);

    int onData(int eventType, int datalen, int width, byte[] data);
}
