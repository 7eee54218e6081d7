/*
 * Shared constants: a UTC zone name and interview status codes 0, 1, 2.
 */
package com.lordator.api.util;

public class Constants {
    public static final String UTC = "UTC";

    public static final int INTERVIEW_ACCEPTED = 1;
    public static final int INTERVIEW_REJECTED = 2;
    public static final int INTERVIEW_PENDING = 0;
}
