package com.fendabex.standin;

/**
 * The stand-in's endpoints of exit and withdrawal (issue 12).
 */
final class ExitRoutes {
    private ExitRoutes() {
    }

    static void register(StandInServer s) {
    }
}
