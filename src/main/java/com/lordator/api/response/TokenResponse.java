package com.lordator.api.response;

/**
 * An access and refresh token pair; expiresIn is the access token's lifetime in seconds.
 */
public record TokenResponse(
        String accessToken,
        String refreshToken,
        long expiresIn
) {}
