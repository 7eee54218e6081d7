package com.lordator.api.service;

import com.lordator.api.request.SendVerificationRequest;
import com.lordator.api.request.VerifyCodeRequest;

import org.springframework.lang.Nullable;

/**
 * Sends and checks verification codes, optionally tied to an auth token.
 */
public interface VerificationService {
    /**
     * Sends a verification code
     * @param request The send verification request
     * @return true if code was sent successfully, false otherwise
     */
    boolean sendVerificationCode(SendVerificationRequest request);
    
    /**
     * Process verification requests with optional authentication
     * @param request The verification request
     * @param requestToken Optional token for authentication (can be null)
     */
    void sendVerificationCodeWithAuthCheck(SendVerificationRequest request, @Nullable String requestToken);
    
    /**
     * Verifies the provided code without a token
     * @param request The verify code request
     * @return true if code is valid, false otherwise
     */
    default boolean verifyCode(VerifyCodeRequest request) {
        // A token-less check delegates with a null token. Implementations of the two-argument form
        // must therefore accept null and treat it as no token.
        return verifyCode(request, null);
    }
    
    /**
     * Core verification method with authentication support
     * @param request The verification request
     * @param requestToken Optional token for authentication (can be null)
     * @return true if verification is successful, false otherwise
     */
    boolean verifyCode(VerifyCodeRequest request, @Nullable String requestToken);
}
