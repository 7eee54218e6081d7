package com.lordator.api.service;

import com.lordator.api.request.SocialLoginRequest;
import com.lordator.api.response.SocialLoginResponse;

/**
 * Service interface for social authentication
 */
public interface SocialAuthService {

    /**
     * Authenticate user with social provider
     * 
     * @param request Social login request containing user info from provider
     * @return Social login response with JWT token
     */
    SocialLoginResponse authenticate(SocialLoginRequest request);
}
