/*
 * Login body with email and password, each rejected by bean validation when null or blank.
 */
package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.ToString;

@Data
public class AuthLoginRequest {
    @NotBlank(message = "Email is required")
    private String email;

    /**
     * Excluded from the generated toString, so logging the request leaves the password out.
     */
    @ToString.Exclude
    @NotBlank(message = "Password is required")
    private String password;
}
