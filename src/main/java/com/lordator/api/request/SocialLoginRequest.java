package com.lordator.api.request;

import com.lordator.api.util.AppUtil;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Body of /public/googleLogin. A new account is made only for userType "candidate". countryCode is
 * needed whenever phoneNumber is given, since the two are joined into one number.
 */
@Data
public class SocialLoginRequest {
    @NotBlank(message = "Email is required")
    private String email;

    private String firstName;
    private String lastName;
    private String picture;
    private String userType;
    private String countryCode;
    private String phoneNumber;
    private String socialLoginProvider;
    private String socialProviderId;

    /**
     * Trims every value; country code and phone number also lose spaces, dashes and brackets.
     */
    public void sanitize() {
        this.email = AppUtil.sanitizeInputString(this.email);
        this.firstName = AppUtil.sanitizeInputString(this.firstName);
        this.lastName = AppUtil.sanitizeInputString(this.lastName);
        this.picture = AppUtil.sanitizeInputString(this.picture);
        this.userType = AppUtil.sanitizeInputString(this.userType);
        this.countryCode = AppUtil.sanitizePhoneNumber(this.countryCode);
        this.phoneNumber = AppUtil.sanitizePhoneNumber(this.phoneNumber);
        this.socialLoginProvider = AppUtil.sanitizeInputString(this.socialLoginProvider);
        this.socialProviderId = AppUtil.sanitizeInputString(this.socialProviderId);
    }
}
