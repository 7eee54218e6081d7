package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.ToString;

/**
 * Used by /user/forgot-password, where email is optional (the token names the account), and by
 * /public/forgotPassword, where email is the lookup key.
 */
@Data
public class ForgotPasswordRequest {
    private String email;

    @ToString.Exclude
    @NotBlank(message = "New password is required")
    private String newPassword;

    @ToString.Exclude
    @NotBlank(message = "Confirm password is required")
    private String confirmPassword;
}
