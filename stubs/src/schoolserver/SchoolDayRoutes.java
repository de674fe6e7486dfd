/*
 * Part of the stand-in school server (see SchoolServer).
 */
package schoolserver;

class SchoolDayRoutes {
    static void register(SchoolServer server) {
    }
}
