package com.fendabex.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Nominees added in the exit and withdrawal nominee dialog (Superannuation).
 */
public class RegisterExitWithForm {
    public final List<HashMap<String, String>> tieR2NomineeList = new ArrayList<>();
}
