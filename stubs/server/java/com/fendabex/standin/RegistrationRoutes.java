package com.fendabex.standin;

/**
 * The stand-in's endpoints of new subscriber registration (issue 13).
 */
final class RegistrationRoutes {
    private RegistrationRoutes() {
    }

    static void register(StandInServer s) {
    }
}
