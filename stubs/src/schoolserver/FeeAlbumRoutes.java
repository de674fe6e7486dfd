/*
 * Part of the stand-in school server (see SchoolServer).
 */
package schoolserver;

class FeeAlbumRoutes {
    static void register(SchoolServer server) {
    }
}
