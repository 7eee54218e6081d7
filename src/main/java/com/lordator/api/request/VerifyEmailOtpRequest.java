/*
 * Carries an email one-time code; validation rejects a null or blank code.
 */
package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class VerifyEmailOtpRequest {
    @NotBlank(message = "OTP is required")
    private String otp;
}
