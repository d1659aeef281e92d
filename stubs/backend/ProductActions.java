/*
 * Part of the backend stand-in: products, coupons and their links, short videos and comments, uploads' signatures.
 */
package backend;

class ProductActions {

    static void register(BackendServer s) {
    }
}
