/*
 * Part of the backend stand-in: live push, live state, chat moderation, statistics, replays, connect-mic lists and RTC tokens.
 */
package backend;

class LiveActions {

    static void register(BackendServer s) {
    }
}
