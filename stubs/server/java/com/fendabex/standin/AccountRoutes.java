package com.fendabex.standin;

/**
 * The stand-in's endpoints of the profile, e-PRAN, statements, contributions list and receipts, NAV history, notifications, request status and the older home (issue 7).
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer s) {
    }
}
