/*
 * Part of the stand-in school server (see SchoolServer).
 */
package schoolserver;

class RequestRoutes {
    static void register(SchoolServer server) {
    }
}
