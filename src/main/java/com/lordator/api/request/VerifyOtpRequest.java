package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * userId is the account id returned by /public/send-otp.
 */
@Data
public class VerifyOtpRequest {
    @NotNull(message = "User ID is required")
    private Long userId;

    @NotBlank(message = "OTP is required")
    private String otp;
}
