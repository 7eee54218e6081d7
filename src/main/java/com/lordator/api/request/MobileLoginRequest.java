package com.lordator.api.request;

import com.lordator.api.util.AppUtil;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Both values are required: the phone number is formatted as country code plus number, which
 * fails on a blank part.
 */
@Data
public class MobileLoginRequest {
    @NotBlank(message = "Country code is required")
    private String countryCode;

    @NotBlank(message = "Phone number is required")
    private String phoneNumber;

    /**
     * Trims both values and strips spaces, dashes, brackets and similar characters.
     */
    public void sanitize() {
        this.countryCode = AppUtil.sanitizePhoneNumber(this.countryCode);
        this.phoneNumber = AppUtil.sanitizePhoneNumber(this.phoneNumber);
    }
}
