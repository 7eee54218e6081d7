package com.lordator.api.repository;

import com.lordator.api.entity.RefreshToken;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The derived delete methods load the matching tokens, then remove each one, so they must run
 * inside a transaction. No match deletes nothing.
 */
public interface RefreshTokenRepository extends JpaRepository<RefreshToken, Long> {
    
    /**
     * Find refresh token by token string
     * 
     * @param refreshToken the refresh token string
     * @return Optional containing the RefreshToken if found
     */
    Optional<RefreshToken> findByRefreshToken(String refreshToken);
    
    /**
     * Delete refresh token by token string
     * 
     * @param refreshToken the refresh token string
     */
    void deleteByRefreshToken(String refreshToken);
    
    /**
     * Delete all refresh tokens for a user
     * 
     * @param userId the user ID
     */
    void deleteByUserId(Long userId);
}
