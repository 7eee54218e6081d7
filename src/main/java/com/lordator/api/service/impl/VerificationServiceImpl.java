package com.lordator.api.service.impl;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Candidate;
import com.lordator.api.entity.UserContactVerification;
import com.lordator.api.exception.BadRequestException;
import com.lordator.api.exception.NotFoundException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.CandidateRepository;
import com.lordator.api.repository.UserContactVerificationRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.request.SendVerificationRequest;
import com.lordator.api.request.VerifyCodeRequest;
import com.lordator.api.service.NotificationService;
import com.lordator.api.service.VerificationService;
import com.lordator.api.util.LoginUserProfile;
import com.lordator.api.util.OtpUtil;

import io.micrometer.common.lang.Nullable;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
public class VerificationServiceImpl implements VerificationService {

    private final JwtService jwtService;
    private final UserContactVerificationRepository verificationRepository;
    private final UserRepository userRepository;
    private final CandidateRepository candidateRepository;
    private final NotificationService emailNotificationService;
    private final NotificationService smsNotificationService;
    private final OtpUtil otpUtil;
    
    private final int otpExpiryMinutes;

    @Autowired
    public VerificationServiceImpl(JwtService jwtService,
                                 UserContactVerificationRepository verificationRepository,
                                 UserRepository userRepository,
                                 CandidateRepository candidateRepository,
                                 @Qualifier("emailServiceImpl") NotificationService emailNotificationService,
                                 @Qualifier("twilioSmsService") NotificationService smsNotificationService,
                                 OtpUtil otpUtil,
                                 @Value("${app.otp.expiry.minutes:10}") int otpExpiryMinutes) {
        this.jwtService = jwtService;
        this.verificationRepository = verificationRepository;
        this.userRepository = userRepository;
        this.candidateRepository = candidateRepository;
        this.emailNotificationService = emailNotificationService;
        this.smsNotificationService = smsNotificationService;
        this.otpUtil = otpUtil;
        this.otpExpiryMinutes = otpExpiryMinutes;
    }

    @Override
    @Transactional
    public void sendVerificationCodeWithAuthCheck(SendVerificationRequest request, @Nullable String authHeader) {
        if (authHeader != null) {
            // For authenticated requests, validate token and use email from token
            String token = authHeader.startsWith("Bearer ") ? authHeader.substring(7) : authHeader;
            String currentUserEmail;
            try {
                currentUserEmail = jwtService.extractUsername(token);
            } catch (Exception e) {
                throw new BadRequestException("Invalid or expired token");
            }
            
            // If email was provided, verify it matches the authenticated user's email
            if (request.getEmail() != null && !request.getEmail().isBlank()) {
                if (!request.getEmail().equals(currentUserEmail)) {
                    throw new BadRequestException("You can only request OTP for your own email address");
                }
            } else {
                // If no email was provided, use the authenticated user's email
                request.setEmail(currentUserEmail);
            }
        } else if (request.getEmail() == null || request.getEmail().isBlank()) {
            throw new BadRequestException("Email is required");
        }
        
        // Call the original method with the updated request
        sendVerificationCode(request);
    }

    @Override
    @Transactional
    public boolean sendVerificationCode(SendVerificationRequest request) {
        String type = request.getType();
        String contactInfo = null;
        Long userId = null;


        if ("email".equals(type)) {
            contactInfo = request.getEmail();
            if (contactInfo == null || contactInfo.isBlank()) {
                // If no email provided, try to get current user's email
                try {
                    AccountsUsers currentUser = getCurrentUser();
                    contactInfo = currentUser.getEmail();
                    userId = currentUser.getId();
                } catch (Exception e) {
                    // If not authenticated and no email provided, throw error
                    throw new BadRequestException("Email is required for non-authenticated requests");
                }
            } else {
                // If email is provided, find the user by email
                AccountsUsers user = userRepository.findByEmailAndDeleted(contactInfo, 0);
                if (user != null) {
                    userId = user.getId();
                }
            }
        } else if ("phone".equals(type)) {
            contactInfo = request.getMobile();
            if (contactInfo == null || contactInfo.isBlank()) {
                throw new BadRequestException("Mobile number is required");
            }

            // Try to get current user if authenticated
            try {
                AccountsUsers currentUser = getCurrentUser();
                userId = currentUser.getId();
            } catch (Exception e) {
                // If not authenticated, try to find candidate by mobile
                Candidate candidate = candidateRepository.findByMobile(contactInfo)
                        .orElse(null);
                if (candidate != null) {
                    userId = candidate.getUserId();
                }
            }
        }

        if (contactInfo == null || contactInfo.isBlank()) {
            throw new BadRequestException("Contact information is required");
        }

        // Generate a 6-digit OTP
        String otp = otpUtil.generateOtp(6);
        
        // If we have a userId (existing user), save the verification code
        if (userId != null) {
            saveVerificationCode(userId, type, otp, contactInfo);
        } else {
            log.info("No user found for {}, proceeding with verification code for new user", contactInfo);
            // Save with a placeholder userId (0) for users not yet registered
            saveVerificationCode(0L, type, otp, contactInfo);
        }
        
        // Send the verification code
        sendNotification(type, contactInfo, otp);
        
        return true;
    }

    private String extractToken(String authHeader) {
        if (authHeader != null && authHeader.startsWith("Bearer ")) {
            return authHeader.substring(7);
        }
        return authHeader;
    }

    @Override
    @Transactional
    public boolean verifyCode(VerifyCodeRequest request, @Nullable String authToken) {
        // Extract token if it's in Bearer format
        String token = extractToken(authToken);
        String type = request.getType();
        String code = request.getVerificationCode();
        String contactInfo = null;
        Long userId = null;
        
        try {
            // First try to get authenticated user
            AccountsUsers currentUser = getCurrentUser();
            userId = currentUser.getId();
            // If no email provided in request, use the authenticated user's email
            if ("email".equals(type) && (request.getEmail() == null || request.getEmail().isBlank())) {
                contactInfo = currentUser.getEmail();
            }
        } catch (Exception e) {
            // User is not authenticated, try to find by provided contact info
            if ("email".equals(type)) {
                // For email verification, use the provided email or try to extract from token if available
                contactInfo = request.getEmail();
                if ((contactInfo == null || contactInfo.isBlank()) && token != null) {
                    try {
                        contactInfo = jwtService.extractUsername(token);
                    } catch (Exception ex) {
                        log.warn("Could not extract email from token", ex);
                    }
                }
                if (contactInfo == null || contactInfo.isBlank()) {
                    throw new BadRequestException("Email is required for email verification");
                }
                
                // Find user by email
                AccountsUsers user = userRepository.findByEmailAndDeleted(contactInfo, 0);
                userId = user != null ? user.getId() : 0L;
            } else if ("phone".equals(type)) {
                contactInfo = request.getMobile();
                if (contactInfo == null || contactInfo.isBlank()) {
                    throw new BadRequestException("Mobile number is required for phone verification");
                }
                
                // Find user by mobile through candidate
                Optional<Candidate> candidate = candidateRepository.findByMobile(contactInfo);
                userId = candidate.flatMap(c -> userRepository.findByCandidateId(c.getId()))
                        .map(AccountsUsers::getId)
                        .orElse(0L); // 0 indicates a pre-registration verification
            } else {
                throw new BadRequestException("Invalid verification type");
            }
        }

        // Get the verification record using the resolved userId and type, and for the placeholder
        // userId (0) the contact too
        UserContactVerification verification = findVerification(userId, type, contactInfo)
                .orElseThrow(() -> new NotFoundException("Verification code not found or has expired"));

        // Check if OTP is expired
        if (isOtpExpired(verification.getCreatedAt())) {
            verificationRepository.delete(verification);
            throw new BadRequestException("Verification code has expired. Please request a new one.");
        }

        // Verify the code
        if (!verification.getVerificationCode().equals(code)) {
            throw new BadRequestException("Invalid verification code");
        }

        // Update user's verification status if this is for an existing user
        if (userId != 0L) {
            updateUserVerificationStatus(userId, type);
        }
        
        // Clean up the verification code
        verificationRepository.delete(verification);

        return true;
    }

    private void saveVerificationCode(Long userId, String type, String code, String contactValue) {
        // Find existing verification and delete it
        findVerification(userId, type, contactValue)
            .ifPresent(existing -> {
                verificationRepository.delete(existing);
                verificationRepository.flush();
            });
            
        // Create and save new verification
        UserContactVerification verification = UserContactVerification.builder()
                .userId(userId) // 0 for pre-registration, user ID for logged-in users
                .type(type)
                .verificationCode(code)
                .contactValue(contactValue)
                .build();
                
        verificationRepository.saveAndFlush(verification);
    }

    // Unregistered contacts all share the placeholder userId (0), so their codes are told apart by
    // the contact they were sent to
    private Optional<UserContactVerification> findVerification(Long userId, String type, String contactValue) {
        return userId == 0L
                ? verificationRepository.findByUserIdAndTypeAndContactValue(userId, type, contactValue)
                : verificationRepository.findByUserIdAndType(userId, type);
    }
    
    private void sendNotification(String type, String contactInfo, String otp) {
        try {
            if ("email".equals(type)) {
                // Send the verification OTP to the given email address
                emailNotificationService.sendVerificationEmail(contactInfo, otp);
                log.info("Verification email sent to: {}", contactInfo);
            } else {
                // Format the phone number if needed
                String formattedPhoneNumber = contactInfo.startsWith("+") ? 
                    contactInfo : "+91" + contactInfo.replaceAll("[^0-9]", "");
                
                String message = String.format("%s is your verification code for TalentTurbo", otp);
                smsNotificationService.sendSms(formattedPhoneNumber, message);
                log.info("Verification SMS sent to: {}", formattedPhoneNumber);
            }
        } catch (Exception e) {
            log.error("Failed to send {} verification to {}: {}", type, contactInfo, e.getMessage(), e);
            throw new RuntimeException("Failed to send verification code: " + e.getMessage(), e);
        }
    }

    private void updateUserVerificationStatus(Long userId, String type) {
        AccountsUsers user = userRepository.findById(userId)
                .orElseThrow(() -> new NotFoundException("User not found"));

        if ("email".equals(type)) {
            user.setEmailVerified(1);
        } else {
            user.setPhoneVerified(1);
        }

        userRepository.save(user);
    }

    private boolean isOtpExpired(LocalDateTime otpCreationTime) {
        return Duration.between(otpCreationTime, LocalDateTime.now())
                .toMinutes() > otpExpiryMinutes;
    }

    private AccountsUsers getCurrentUser() {
        Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        String email = principal instanceof LoginUserProfile profile ? profile.getEmail() : null;
        AccountsUsers user = userRepository.findByEmailAndDeleted(email, 0);
        if (user == null) {
            throw new NotFoundException("Current user not found");
        }
        return user;
    }
}
