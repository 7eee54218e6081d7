package com.lordator.api.repository;

import com.lordator.api.entity.MobileLoginOtp;

import java.time.LocalDateTime;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MobileLoginOtpRepository extends JpaRepository<MobileLoginOtp, Long> {
    
    /**
     * Find an active OTP for a user that was created after the given expiry time
     */
    @Query("SELECT m FROM MobileLoginOtp m WHERE m.userId = :userId AND m.token = :token AND m.status = 0 AND m.createdAt >= :expiryTime")
    Optional<MobileLoginOtp> findValidOtp(@Param("userId") Long userId, @Param("token") String token, @Param("expiryTime") LocalDateTime expiryTime);
    
    /**
     * Delete OTPs older than the given expiry time
     */
    @Modifying
    @Query("DELETE FROM MobileLoginOtp m WHERE m.createdAt < :expiryTime")
    void deleteByCreatedAtBefore(@Param("expiryTime") LocalDateTime expiryTime);
    
    /**
     * Mark OTP as used (status = 1)
     */
    @Modifying
    @Query("UPDATE MobileLoginOtp m SET m.status = 1, m.updatedAt = CURRENT_TIMESTAMP WHERE m.userId = :userId AND m.token = :token")
    void markOtpAsUsed(@Param("userId") Long userId, @Param("token") String token);
    
    /**
     * Delete all used OTPs (status = 1)
     */
    @Modifying
    @Query("DELETE FROM MobileLoginOtp m WHERE m.status = 1")
    void deleteUsedOtps();
    
    /**
     * Mark all OTPs for a user as used
     */
    @Modifying
    @Query("UPDATE MobileLoginOtp m SET m.status = 1, m.updatedAt = CURRENT_TIMESTAMP WHERE m.userId = :userId AND m.status = 0")
    void markAllOtpsAsUsed(@Param("userId") Long userId);
}
