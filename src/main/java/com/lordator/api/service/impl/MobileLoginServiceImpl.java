/*
 * Implements phone-number login with a one-time code. initiateMobileLogin turns the formatted
 * number into a candidate and its linked user account, rejects deleted accounts, replaces any
 * earlier codes with a fresh six-digit one and sends it by SMS. verifyOtp then accepts that code
 * within otpExpiryMinutes, marks it used, and issues an access token plus a stored refresh token.
 * The two calls must run in that order and share state only through OTP rows keyed by user id. An
 * hourly job deletes codes older than the expiry window.
 */
package com.lordator.api.service.impl;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Candidate;
import com.lordator.api.entity.MobileLoginOtp;
import com.lordator.api.entity.RefreshToken;
import com.lordator.api.exception.BusinessException;
import com.lordator.api.exception.NotFoundException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.CandidateRepository;
import com.lordator.api.repository.MobileLoginOtpRepository;
import com.lordator.api.repository.RefreshTokenRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.request.MobileLoginRequest;
import com.lordator.api.response.MobileLoginResponse;
import com.lordator.api.response.VerifyOtpResponse;
import com.lordator.api.service.MobileLoginService;
import com.lordator.api.service.NotificationService;
import com.lordator.api.util.PhoneNumberUtils;

import jakarta.transaction.Transactional;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
@Slf4j
public class MobileLoginServiceImpl implements MobileLoginService {
    
    private final UserRepository userRepository;
    private final MobileLoginOtpRepository otpRepository;
    private final RefreshTokenRepository refreshTokenRepository;
    private final NotificationService notificationService;
    private final JwtService jwtService;
    private final CandidateRepository candidateRepository;
    
    /**
     * Read from app.otp.expiry.minutes (default 10). The same window sets the verification cutoff,
     * the minutes quoted in the SMS and the age at which cleanup deletes codes.
     */
    private final int otpExpiryMinutes;
    
    /**
     * One static SecureRandom is shared by every call, so codes are drawn from an unpredictable
     * source.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The qualifier picks the SMS-sending NotificationService bean among several implementations
     * of the same interface.
     */
    public MobileLoginServiceImpl(UserRepository userRepository,
                                  MobileLoginOtpRepository otpRepository,
                                  RefreshTokenRepository refreshTokenRepository,
                                  @Qualifier("twilioSmsService") NotificationService notificationService,
                                  JwtService jwtService,
                                  CandidateRepository candidateRepository,
                                  @Value("${app.otp.expiry.minutes:10}") int otpExpiryMinutes) {
        this.userRepository = userRepository;
        this.otpRepository = otpRepository;
        this.refreshTokenRepository = refreshTokenRepository;
        this.notificationService = notificationService;
        this.jwtService = jwtService;
        this.candidateRepository = candidateRepository;
        this.otpExpiryMinutes = otpExpiryMinutes;
    }
    
    /**
     * Neither of the two lookups falls back to the other. A number with no candidate gives 404,
     * and a candidate with no linked account gives 500.
     */
    @Override
    @Transactional
    public MobileLoginResponse initiateMobileLogin(MobileLoginRequest request) {
        // Sanitize inputs
        request.sanitize();
        
        // Format phone number
        String formattedPhoneNumber = PhoneNumberUtils.formatPhoneNumber(
                request.getCountryCode(), 
                request.getPhoneNumber()
        );
        
        // Check if candidate exists with this phone number
        Candidate candidate = candidateRepository.findByMobile(formattedPhoneNumber)
                .orElseThrow(() -> new BusinessException(
                        "No account found with this phone number. Please sign up first.",
                        HttpStatus.NOT_FOUND));
        
        // Get the user account linked to this candidate
        AccountsUsers user = userRepository.findByCandidateId(candidate.getId())
                .orElseThrow(() -> new BusinessException(
                        "Account not properly configured. Please contact support.",
                        HttpStatus.INTERNAL_SERVER_ERROR));
        
        // Check if user is deactivated (regardless of activation status)
        validateUserStatus(user);
        
        // Generate and save OTP
        String otp = generateOtp();
        // The code is stored before sending, so a failed send still leaves a new unused code and
        // invalidates the older ones.
        saveOtp(user.getId(), otp);
        
        // Send OTP via SMS
        sendOtpNotification(candidate.getMobile(), otp);
        
        // No token is issued yet. The client must send the returned userId back to verifyOtp with
        // the code. userActivated is true only when activated is exactly 1.
        return MobileLoginResponse.builder()
                .token(null) // No token now, only after OTP verification
                .userActivated(user.getActivated() == 1)
                .userId(user.getId())
                .build();
    }
    
    @Override
    @Transactional
    public VerifyOtpResponse verifyOtp(Long userId, String otp) {
        // Validate OTP
        LocalDateTime expiryTime = LocalDateTime.now().minusMinutes(otpExpiryMinutes);
        // The cutoff is now minus the window. For example, with the default 10 minutes and a call
        // at 12:30, the cutoff is 12:20.
        Optional<MobileLoginOtp> otpRecord = otpRepository.findValidOtp(userId, otp, expiryTime);
        
        // The same 400 message covers a wrong code and an expired code, so the caller cannot tell
        // which case applied.
        if (otpRecord.isEmpty()) {
            throw new BusinessException("Invalid or expired OTP", HttpStatus.BAD_REQUEST);
        }
        
        // Mark OTP as used
        otpRepository.markOtpAsUsed(userId, otp);
        
        // Get user details
        AccountsUsers user = userRepository.findById(userId)
                .orElseThrow(() -> new NotFoundException("User not found"));
        
        // Generate JWT tokens
        Map<String, Object> claims = new HashMap<>();
        // userId is stored as a string, while the role ids below keep their own types.
        claims.put("userId", user.getId().toString());
        claims.put("email", user.getEmail());
        // Each role id is added only when it is set, so the token carries only the roles this
        // account has.
        if (user.getCandidateId() != null) {
            claims.put("candidateId", user.getCandidateId());
        }
        if (user.getRecruiterId() != null) {
            claims.put("recruiterId", user.getRecruiterId());
        }
        if (user.getAdminId() != null) {
            claims.put("adminId", user.getAdminId());
        }
        
        // Both tokens use the email as subject. Only the access token carries the extra claims.
        String accessToken = jwtService.generateToken(user.getEmail(), claims);
        String refreshTokenString = jwtService.generateRefreshToken(user.getEmail());
        
        // Save refresh token
        RefreshToken refreshTokenEntity = new RefreshToken();
        refreshTokenEntity.setUserId(user.getId());
        refreshTokenEntity.setRefreshToken(refreshTokenString);
        
        // Get device info and IP from request context
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        // currentRequestAttributes throws when no request is bound to the thread, so this method
        // only works inside a web request. A missing User-Agent header is stored as null.
        refreshTokenEntity.setDeviceInfo(attributes.getRequest().getHeader("User-Agent"));
        refreshTokenEntity.setIpAddress(attributes.getRequest().getRemoteAddr());
        // The stored expiry is a fixed seven days from now and is set here independently of
        // whatever lifetime JwtService gives the token.
        refreshTokenEntity.setExpiresAt(LocalDateTime.now().plusDays(7)); // 7 days expiry
        
        refreshTokenRepository.save(refreshTokenEntity);
        
        return VerifyOtpResponse.builder()
                .accessToken(accessToken)
                .refreshToken(refreshTokenString)
                .candidateId(user.getCandidateId())
                .userActivated(user.getActivated() == 1)
                .userId(user.getId())
                .build();
    }
    
    /**
     * A deleted account (deleted == 1) is refused with 403. An account that is not yet activated
     * is only logged and may still log in.
     */
    private void validateUserStatus(AccountsUsers user) {
        if (user.getDeleted() == 1) {
            throw new BusinessException("Account is deactivated", HttpStatus.FORBIDDEN);
        }
        if (user.getActivated() != 1) {
            // Log this event but allow login to proceed
            log.info("User {} has not activated their account yet", user.getId());
        }
    }
    
    /**
     * Adding nextInt(900000) to 100000 yields 100000 to 999999, so the code is always six digits
     * with no leading zero. For example, a draw of 42 gives "100042".
     */
    private String generateOtp() {
        // Generate a random 6-digit OTP
        int num = 100000 + RANDOM.nextInt(900000); // Generates number between 100000-999999
        return String.valueOf(num);
    }
    
    /**
     * Every earlier code is marked used before the new one is saved, so only the newest can
     * verify. If a user requests twice, the first SMS code then fails.
     */
    private void saveOtp(Long userId, String otp) {
        // Mark all existing OTPs as used
        otpRepository.markAllOtpsAsUsed(userId);
        
        // Save new OTP
        MobileLoginOtp otpRecord = MobileLoginOtp.builder()
                .userId(userId)
                .token(otp) // Store the actual OTP
                .build();
        otpRepository.save(otpRecord);
    }
    
    /**
     * The message carries the code and the expiry window in minutes.
     */
    private void sendOtpNotification(String phoneNumber, String otp) {
        // Create message for SMS
        String message = String.format("%s is your verification code for TalentTurbo login. Valid for %d minutes.",
                otp, otpExpiryMinutes);
        
        try {
            // Send SMS using NotificationService
            notificationService.sendSms(phoneNumber, message);
        } catch (Exception e) {
            // Any failure from the sender is logged with the number and cause. It is then turned
            // into a generic 500 BusinessException, so provider details do not reach the caller.
            log.error("Failed to send OTP to {}", phoneNumber, e);
            throw new BusinessException("Failed to send OTP. Please try again.", HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }
    
    /**
     * A fixed rate of 3600000 ms is one hour, counted from the start of the previous run.
     */
    @Scheduled(fixedRate = 3600000) // Run every hour
    @Transactional
    public void cleanupExpiredOtps() {
        log.info("Cleaning up expired OTPs");
        // Rows are deleted by creation time only, whether used or not. The cutoff matches
        // verifyOtp, so removed rows could no longer verify anyway.
        LocalDateTime expiryTime = LocalDateTime.now().minusMinutes(otpExpiryMinutes);
        otpRepository.deleteByCreatedAtBefore(expiryTime);
    }
}
