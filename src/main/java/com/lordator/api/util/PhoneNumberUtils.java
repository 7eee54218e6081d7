/*
 * Cleans, joins and checks phone number strings with static helpers. formatPhoneNumber runs both
 * parts through sanitizePhoneNumber, forces a plus onto the country code and drops one leading
 * zero from the number. isValidPhoneNumber checks a string as given, so punctuated input fails
 * until it has been sanitized.
 */
package com.lordator.api.util;

import org.apache.commons.lang3.StringUtils;

public class PhoneNumberUtils {
    /**
     * Optional plus, then 10 to 15 digits and nothing else, so "+441234567890" matches but
     * "555-123-4567" does not.
     */
    private static final String PHONE_NUMBER_REGEX = "^\\+?[0-9]{10,15}$";
    
    /**
     * Null in, null out. Only a leading plus survives, so "(555) 123-4567" becomes "5551234567".
     */
    public static String sanitizePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) return null;
        return phoneNumber.replaceAll("(?!^\\+)\\D", ""); // Keeps a leading + and removes other non-digits
    }
    
    public static String formatPhoneNumber(String countryCode, String phoneNumber) {
        // Both inputs are non-blank here, so neither sanitize call below returns null.
        if (StringUtils.isBlank(countryCode) || StringUtils.isBlank(phoneNumber)) {
            throw new IllegalArgumentException("Country code and phone number are required");
        }

        String sanitizedNumber = sanitizePhoneNumber(phoneNumber);
        String sanitizedCountryCode = sanitizePhoneNumber(countryCode);

        if (!sanitizedCountryCode.startsWith("+")) {
            sanitizedCountryCode = "+" + sanitizedCountryCode;
        }

        // Only one zero is removed: ("44", "07911 123456") gives "+44" plus "7911123456", that is
        // "+447911123456".
        if (sanitizedNumber.startsWith("0")) {
            sanitizedNumber = sanitizedNumber.substring(1);
        }

        return sanitizedCountryCode + sanitizedNumber; // No space between code and number
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (StringUtils.isBlank(phoneNumber)) return false;
        return phoneNumber.matches(PHONE_NUMBER_REGEX);
    }
}
