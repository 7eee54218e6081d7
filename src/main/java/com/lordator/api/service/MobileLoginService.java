package com.lordator.api.service;

import com.lordator.api.request.MobileLoginRequest;
import com.lordator.api.response.MobileLoginResponse;
import com.lordator.api.response.VerifyOtpResponse;

/**
 * Service interface for mobile login operations
 */
public interface MobileLoginService {
    
    /**
     * Initiate mobile login for a candidate
     * @param request Mobile login request
     * @return Mobile login response
     */
    MobileLoginResponse initiateMobileLogin(MobileLoginRequest request);
    
    /**
     * Verify an OTP for mobile login
     * @param candidateId Candidate ID
     * @param otp OTP to verify
     * @return OTP verification response
     */
    VerifyOtpResponse verifyOtp(Long candidateId, String otp);
}
