package com.lordator.api.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

// OTP verification response
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)  // Only include non-null fields in JSON response
public class VerifyOtpResponse {
    private String accessToken;
    private String refreshToken;
    private Long candidateId;               // ID of the candidate
    /**
     * This is a primitive, so NON_NULL never drops it and false is still serialized.
     */
    private boolean userActivated;          // Whether the user account is activated
    private Long userId;
    private String referralCode;            // User's referral code
    
    /**
     * Leaves refreshToken and candidateId unset. They stay null, so NON_NULL omits them from the
     * JSON.
     */
    public static VerifyOtpResponse fromMobileLoginResponse(MobileLoginResponse loginResponse) {
        return VerifyOtpResponse.builder()
                .accessToken(loginResponse.getToken())
                .userActivated(loginResponse.isUserActivated())
                .userId(loginResponse.getUserId())
                .referralCode(loginResponse.getReferralCode())
                .build();
    }
}
