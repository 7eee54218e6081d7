package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * type is "email" or "phone". Email is not required: with an Authorization header the token's
 * email fills it.
 */
@Data
public class SendVerificationRequest {
    @NotBlank(message = "Verification type is required")
    private String type;

    private String email;

    private String mobile;
}
