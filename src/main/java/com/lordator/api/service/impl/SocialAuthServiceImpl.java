/*
 * Signs a user in from a social provider's profile data and returns a JWT. `authenticate` looks up
 * a non-deleted account by email. If there is none, it first saves a Candidate, then an account
 * pointing to it, then links the candidate back to the account. It then checks the account's
 * status, builds the token from the account's role ids, and stores the token and provider details
 * on the account. The new records, the token and the response are all built from the request after
 * it has been sanitized.
 */
package com.lordator.api.service.impl;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Candidate;
import com.lordator.api.exception.BusinessException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.CandidateRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.request.SocialLoginData;
import com.lordator.api.request.SocialLoginRequest;
import com.lordator.api.response.SocialLoginResponse;
import com.lordator.api.service.SocialAuthService;
import com.lordator.api.util.PhoneNumberUtils;

import jakarta.transaction.Transactional;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Implementation of social authentication service
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class SocialAuthServiceImpl implements SocialAuthService {

    /**
     * Final fields are set through the constructor Lombok generates, so Spring injects them when
     * the bean is created.
     */
    private final UserRepository userRepository;
    private final CandidateRepository candidateRepository;
    private final JwtService jwtService;
    private final PasswordEncoder passwordEncoder;
    
    @Value("${app.profile.image.folder}")
    private String folder;
    
    @Value("${app.otp.expiry.minutes}")
    private String otpExpiryMinutes;
    
    /**
     * Copied onto every account that `createUserAccount` creates; existing accounts keep whatever
     * value they already hold.
     */
    @Value("${app.talentturbo.ttclientaccountid}")
    private long ttClientAccountId;

    /**
     * The user type, phone-uniqueness and picture checks apply only on first login; a returning
     * user skips straight to the status check and token issue.
     */
    @Override
    @Transactional
    public SocialLoginResponse authenticate(SocialLoginRequest request) {
        // Sanitize request fields
        request.sanitize();
        
        // Check if user exists
        AccountsUsers user = userRepository.findByEmailAndDeleted(request.getEmail(), 0);
        
        if (user == null) {
            // Create new user and candidate
            user = createNewUser(request);
        }

        // Runs for found and newly created accounts alike; a new account always passes, since
        // `createUserAccount` saves it with deleted 0 and status 1.
        validateUserStatus(user);

        // Generate token
        Map<String, Object> claims = new HashMap<>();
        // Role ids may be null, for example `recruiterId` for a candidate-only account;
        // `ResumeService` later resolves the caller's account from the `candidateId` claim.
        claims.put("candidateId", user.getCandidateId());
        claims.put("recruiterId", user.getRecruiterId());
        claims.put("adminId", user.getAdminId());
        String token = jwtService.generateToken(user.getEmail(), claims);

        // Update last access
        user.setLastAccess(new Date());
        // Overwritten on every login, so the account keeps the provider and id of the most recent
        // sign-in along with the latest token.
        user.setSocialLoginProvider(request.getSocialLoginProvider());
        user.setSocialLoginId(request.getSocialProviderId());
        user.setAuthToken(token);
        user = userRepository.save(user);

        // Return response with user details
        return buildSuccessResponse(user, token);
    }

    private AccountsUsers createNewUser(SocialLoginRequest request) {
        // For social login, we only allow candidate registration
        // Any other user type is rejected
        if (!"candidate".equalsIgnoreCase(request.getUserType())) {
            // `equalsIgnoreCase` accepts "Candidate" or "CANDIDATE"; a null user type is rejected
            // because the comparison returns false.
            throw new BusinessException("Only candidate registration is supported via social login", HttpStatus.BAD_REQUEST);
        }
        
        // Check if mobile number already exists
        if (request.getPhoneNumber() != null && !request.getPhoneNumber().isBlank()) {
            // Uses the same formatting that `createCandidate` applies before storing, so the
            // lookup compares numbers in their stored form.
            String formattedPhone = PhoneNumberUtils.formatPhoneNumber(request.getCountryCode(), request.getPhoneNumber());
        		Optional<Candidate> existingCandidate = candidateRepository.findByMobile(formattedPhone);
            if (existingCandidate.isPresent()) {
                throw new BusinessException("Mobile number already exists", HttpStatus.CONFLICT);
            }
        }
        
        // Create candidate record first
        Candidate candidate = createCandidate(request);
        
        // Create user account with candidate ID
        AccountsUsers user = createUserAccount(request, candidate);
        
        // Update candidate with user ID
        candidate.setUserId(user.getId());
        // Second save of the candidate: the account needed the candidate's generated id, and only
        // now does the account's id exist to store back on the candidate.
        candidateRepository.save(candidate);
        
        return user;
    }
    
    /**
     * The saved candidate is returned so its generated id can be copied onto the account. Only the
     * picture URL parsing is guarded; its failure just falls back to a generated name.
     */
    private Candidate createCandidate(SocialLoginRequest request) {
        Candidate candidate = new Candidate();
        
        // Set basic information
        candidate.setFirstName(request.getFirstName());
        candidate.setLastName(request.getLastName());
        candidate.setEmail(request.getEmail());
        if (request.getPhoneNumber() != null && !request.getPhoneNumber().isBlank()) {
            String formattedPhone = PhoneNumberUtils.formatPhoneNumber(request.getCountryCode(), request.getPhoneNumber());
            candidate.setMobile( formattedPhone);
        }
        
        // Set image path if provided from social login (e.g., Google profile picture)
        if (request.getPicture() != null && !request.getPicture().isBlank()) {
            candidate.setImagePath(request.getPicture());
            
            // Extract image name from URL (e.g., from Google's picture URL)
            try {
                String imageUrl = request.getPicture();
                // Extract filename from URL, removing query parameters if present
                String imageName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                if (imageName.contains("?")) {
                    imageName = imageName.substring(0, imageName.indexOf('?'));
                }
                candidate.setImageName(imageName);
            } catch (Exception e) {
                log.warn("Could not extract image name from URL: " + request.getPicture(), e);
                // Set a default name if extraction fails
                candidate.setImageName("profile_" + System.currentTimeMillis() + ".jpg");
            }
        }
        
        // Set default values
        candidate.setStatus((short) 1); // Active
        candidate.setIsActive((short) 1);
        candidate.setIsDeleted((short) 0);
        candidate.setIsVerified((short) 1); // Verified by social provider

        LocalDateTime now = LocalDateTime.now();
        // `LocalDateTime.toString` gives the ISO form with a "T" between date and time, unlike the
        // "yyyy-MM-dd HH:mm:ss" pattern used for the account's UTC strings.
        String timestamp = now.toString();
        
        
        // Set timestamp fields
        candidate.setCreatedAt(now);
        candidate.setUpdatedAt(now);
        candidate.setCreatedUtc(timestamp);
        candidate.setUpdatedUtc(timestamp);
        
        // Save candidate
        return candidateRepository.save(candidate);
    }
    
    /**
     * Email and phone start unverified even though the candidate is marked verified. The password
     * is an encoded random UUID that is never returned.
     */
    private AccountsUsers createUserAccount(SocialLoginRequest request, Candidate candidate) {
        AccountsUsers user = new AccountsUsers();
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        
        // Set basic information
        user.setEmail(request.getEmail());
        user.setFirstName(request.getFirstName());
        user.setLastName(request.getLastName());


        
        // Set candidate-specific fields
        // For social login, a random password is set
        user.setPassword(passwordEncoder.encode(UUID.randomUUID().toString()));
        user.setUserType("candidate");
        user.setPriAccUserType("candidate");
        // Requires the candidate to have been saved already so that its id has been generated.
        user.setCandidateId(candidate.getId());
        
        // Set default permissions
        user.setActivated(1);
        user.setStatus(1);
        user.setDeleted(0);
        user.setSocialLoginProvider(request.getSocialLoginProvider());
        user.setSocialLoginId(request.getSocialProviderId());
        
        
        // Set timestamp fields
        user.setCreatedAt(now);
        user.setUpdatedAt(now);
        user.setCreatedUtc(now.format(formatter));
        user.setModifiedUtc(now.format(formatter));
        user.setLastAccess(new Date());
        
        // Set email/phone verification status
        user.setEmailVerified(0);
        user.setPhoneVerified(0);
        
        // Set default TT client account ID
        user.setTtClientAccountId(this.ttClientAccountId);
        
        // Save user
        return userRepository.save(user);
    }

    /**
     * Deletion is checked before status, so a deleted account reports "deactivated" whatever its
     * status; any status other than 1 counts as inactive.
     */
    private void validateUserStatus(AccountsUsers user) {
        if (user.getDeleted() == 1) {
            throw new BusinessException("Account is deactivated", HttpStatus.FORBIDDEN);
        }
        
        if (user.getStatus() != 1) {
            throw new BusinessException("Account is inactive", HttpStatus.FORBIDDEN);
        }
    }

    /**
     * The name joins whichever parts are present: "Ann" plus "Lee" gives "Ann Lee", a last name
     * alone gives " Lee", and neither gives "". Contact access is true only when the stored value
     * equals 1; null or any other value gives false.
     */
    private SocialLoginResponse buildSuccessResponse(AccountsUsers user, String token) {
        return SocialLoginResponse.builder()
                .success(true)
                .message("Authentication successful")
                .data(SocialLoginData.builder()
                        .userId(user.getId())
                        .email(user.getEmail())
                        .userType(user.getUserType())
                        .name((user.getFirstName() != null ? user.getFirstName() : "") + 
                              (user.getLastName() != null ? " " + user.getLastName() : ""))
                        .profileId(user.getCandidateId())
                        .token(token)
                        .hasCandidateAccount(user.getCandidateId() != null)
                        .hasInterviewerAccount(user.getInterviewerId() != null)
                        .candidateContactAccess(user.getCandidateContactAccess() != null && user.getCandidateContactAccess() == 1)
                        .build())
                .build();
    }
    
}
