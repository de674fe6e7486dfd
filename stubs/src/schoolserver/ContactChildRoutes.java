/*
 * Part of the stand-in school server (see SchoolServer).
 */
package schoolserver;

class ContactChildRoutes {
    static void register(SchoolServer server) {
    }
}
