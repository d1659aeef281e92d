/*
 * Part of the backend stand-in: home lists, resources, courses and their sorting, messages, rooms and their settings, categories, backgrounds, watermarks and bans.
 */
package backend;

class HomeActions {

    static void register(BackendServer s) {
    }
}
