/*
 * Part of the stand-in school server (see SchoolServer).
 */
package schoolserver;

class NoticeAccountRoutes {
    static void register(SchoolServer server) {
    }
}
