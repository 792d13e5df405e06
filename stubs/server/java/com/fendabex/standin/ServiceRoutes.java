package com.fendabex.standin;

/**
 * The stand-in's endpoints of the service requests: contact details, address, bank, nominees, PAN, Aadhaar, FATCA, PRAN card, grievance (issue 9).
 */
final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(StandInServer s) {
    }
}
