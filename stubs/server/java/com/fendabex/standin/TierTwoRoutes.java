package com.fendabex.standin;

/**
 * The stand-in's endpoints of Tier II activation (issue 11).
 */
final class TierTwoRoutes {
    private TierTwoRoutes() {
    }

    static void register(StandInServer s) {
    }
}
