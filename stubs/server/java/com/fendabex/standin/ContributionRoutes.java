package com.fendabex.standin;

/**
 * The stand-in's endpoints of contribute online, D-Remit and error rectification (issue 8).
 */
final class ContributionRoutes {
    private ContributionRoutes() {
    }

    static void register(StandInServer s) {
    }
}
