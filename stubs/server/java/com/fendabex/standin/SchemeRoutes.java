package com.fendabex.standin;

/**
 * The stand-in's endpoints of scheme preference change, one-way switch and Tier II withdrawal (issue 10).
 */
final class SchemeRoutes {
    private SchemeRoutes() {
    }

    static void register(StandInServer s) {
    }
}
