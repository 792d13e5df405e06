package com.fendabex.standin;

/**
 * The stand-in's endpoints of the APY part (issue 14).
 */
final class ApyRoutes {
    private ApyRoutes() {
    }

    static void register(StandInServer s) {
    }
}
