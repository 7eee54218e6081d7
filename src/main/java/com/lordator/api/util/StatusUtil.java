/*
 * Turns a numeric candidate status code into a lowercase label. There are 19 known codes, 0
 * through 18, and a null code gets the same "unknown" label as any other value.
 */
package com.lordator.api.util;

public class StatusUtil {

    public static String getCandidateStatus(Integer status) {
        if (status == null) {
            return "unknown";
        }
        
        return switch (status) {
            case 0 -> "applied";
            case 1 -> "application viewed";
            case 2 -> "interview scheduled";
            case 3 -> "shortlisted";
            case 4 -> "client reviewed";
            case 5 -> "selected";
            case 6 -> "offer declined";
            case 7 -> "hired";
            case 8 -> "resigned";
            case 9 -> "terminated";
            case 10 -> "rejected";
            case 11 -> "interview cancelled";
            case 12 -> "profile submitted";
            case 13 -> "pre screened";
            case 14 -> "technical screened";
            case 15 -> "endclient interview scheduled";
            case 16 -> "offer accepted";
            case 17 -> "offer withdrawn";
            case 18 -> "returned";
            // Negative codes and codes of 19 or more land here, so callers cannot tell a missing
            // status from an unrecognised one.
            default -> "unknown";
        };
    }


}
