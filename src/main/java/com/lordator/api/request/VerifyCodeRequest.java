package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * type is "email" or "phone". Email is optional for an authenticated caller; mobile is needed for
 * the phone type.
 */
@Data
public class VerifyCodeRequest {
    @NotBlank(message = "Verification type is required")
    private String type;

    @NotBlank(message = "Verification code is required")
    private String verificationCode;

    private String email;

    private String mobile;
}
