package com.lordator.api.service;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Candidate;
import com.lordator.api.entity.RefreshToken;
import com.lordator.api.entity.UserContactVerification;
import com.lordator.api.entity.UserDeleteLog;
import com.lordator.api.exception.BadRequestException;
import com.lordator.api.exception.BusinessException;
import com.lordator.api.exception.NotFoundException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.CandidateRepository;
import com.lordator.api.repository.RefreshTokenRepository;
import com.lordator.api.repository.UserCascadeDeleteRepository;
import com.lordator.api.repository.UserContactVerificationRepository;
import com.lordator.api.repository.UserDeleteLogRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.request.ForgotPasswordRequest;
import com.lordator.api.request.LoginRequest;
import com.lordator.api.response.EmailCheckResponse;
import com.lordator.api.response.MobileCheckResponse;
import com.lordator.api.response.TokenResponse;
import com.lordator.api.response.UserAuthResponse;
import com.lordator.api.util.LoginUser;
import com.lordator.api.util.OtpUtil;

import jakarta.persistence.EntityNotFoundException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.transaction.Transactional;

import java.time.LocalDateTime;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service class for handling operations related to accounts users.
 */
@Slf4j
@Service
@Transactional
public class AccountsUsersService {

	/**
	 * This class has two loggers: this field and the Lombok `log`.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final UserRepository repository;
	private final CandidateRepository candidateRepository;

	private final UserDeleteLogRepository userDeleteLogRepository;
	private final PasswordEncoder passwordEncoder;
	private final JwtService jwtService;

	/**
	 * Same type as `repository`. Login and registration use `repository`; the password and
	 * contact-change flows use this field.
	 */
	private final UserRepository userRepository;
	private final UserContactVerificationRepository verificationRepository;
	private final RefreshTokenRepository refreshTokenRepository;

	private final OtpUtil otpUtil;
	private final NotificationService emailService;
	/**
	 * Both notification fields have the same type and are told apart only by the constructor
	 * qualifiers.
	 */
	private final NotificationService smsService;

	private final UserCascadeDeleteRepository userCascadeDeleteRepository;

	private static final String TYPE_EMAIL = "email";
	private static final String TYPE_PHONE = "phone";

	/**
	 * Falls back to 5 minutes when the property is absent.
	 */
	@Value("${app.otp.expiry.minutes:5}")
	private int otpExpiryMinutes;

	/**
	 * No default is given, so the property must be set for the bean to be created.
	 */
	@Value("${app.talentturbo.ttclientaccountid}")
	private Long defaultClientAccountId;

	/**
	 * Constructor for the AccountsUsersService class.
	 * 
	 * @param repository                       the repository for accessing account
	 *                                         user data
	 * @param passwordEncoder                  the password encoder for hashing
	 *                                         passwords
	 * @param jwtService                       the JWT service for generating and
	 *                                         validating JWT tokens
	 * @param userCascadeDeleteRepository      the user cascade delete repository for
	 *                                         cascading delete
	 */
	@Autowired
	public AccountsUsersService(UserRepository repository, CandidateRepository candidateRepository,
			PasswordEncoder passwordEncoder, JwtService jwtService, UserRepository userRepository,
			UserDeleteLogRepository userDeleteLogRepository,
			UserContactVerificationRepository verificationRepository, RefreshTokenRepository refreshTokenRepository,
			OtpUtil otpUtil,
			@Qualifier("emailServiceImpl") NotificationService emailService,
			@Qualifier("twilioSmsService") NotificationService smsService,
			UserCascadeDeleteRepository userCascadeDeleteRepository) {
		this.repository = repository;
		this.candidateRepository = candidateRepository;
		this.passwordEncoder = passwordEncoder;
		this.jwtService = jwtService;
		this.userRepository = userRepository;
		this.userDeleteLogRepository = userDeleteLogRepository;
		this.verificationRepository = verificationRepository;
		this.refreshTokenRepository = refreshTokenRepository;
		this.otpUtil = otpUtil;
		this.emailService = emailService;
		this.smsService = smsService;
		this.userCascadeDeleteRepository = userCascadeDeleteRepository;
	}

	/**
	 * Authenticates a user with the provided login credentials.
	 * 
	 * @param request The login request containing the user's email and password.
	 * @return A UserAuthResponse object containing the authentication token.
	 * @throws EntityNotFoundException If the user does not exist, is not activated,
	 *                                 provides invalid credentials or an invalid
	 *                                 user type.
	 */
	public UserAuthResponse doAuthentication(LoginRequest request, HttpServletRequest httpServletRequest) {
		// A deleted flag of 0 marks a live account. Deleted accounts are treated as missing.
		AccountsUsers user = repository.findByEmailAndDeleted(request.getEmail(), 0);
		if (user == null) {
			throw new EntityNotFoundException("User does not exist.");
		}
		// Only an activated value of exactly 0 is rejected. Any other value passes.
		if (user.getActivated() == 0) {
			throw new EntityNotFoundException("User not activated.");
		}

		// With switchAccount set, the password is not checked. Instead the caller must already
		// hold a bearer token whose subject is this email.
		if (request.getSwitchAccount() != null) {
			if (!isAuthenticatedAs(httpServletRequest, user.getEmail())) {
				throw new EntityNotFoundException("Invalid credentials.");
			}
		} else if (!passwordEncoder.matches(request.getPassword(), user.getPassword())) {
			throw new EntityNotFoundException("Invalid credentials.");
		}
		// Runs only after the credentials pass, so a wrong type is reported only to an
		// authenticated caller.
		if (isInvalidUserType(request.getUserType(), user)) {
			throw new EntityNotFoundException("Invalid user type.");
		}

		Map<String, Object> claims = new HashMap<>();
		// The candidateId key is always present, even when null.
		claims.put("candidateId", user.getCandidateId());

		// Every other non-null profile id is added too, so an account with both candidate and
		// recruiter ids gets both claims.
		if (user.getRecruiterId() != null) {
			claims.put("recruiterId", user.getRecruiterId());
		}
		if (user.getInterviewerId() != null) {
			claims.put("interviewerId", user.getInterviewerId());
		}
		if (user.getAdminId() != null) {
			claims.put("adminId", user.getAdminId());
		}
		if (user.getReferralId() != null) {
			claims.put("referralId", user.getReferralId());
		}
		String authToken = jwtService.generateToken(user.getEmail(), claims);

		// Overwrites the stored user type with the requested one; a login without one keeps it.
		if (request.getUserType() != null) {
			user.setUserType(request.getUserType());
		}
		user.setAuthToken(authToken);
		user.setLastAccess(new Date());

		repository.save(user);
		return new UserAuthResponse(authToken);
	}

	public AccountsUsers loadUserByUsername(String email) {
		return repository.findByEmailAndDeleted(email, 0);
	}

	// Switching accounts requires a bearer token issued for the same email
	private boolean isAuthenticatedAs(HttpServletRequest httpServletRequest, String email) {
		if (httpServletRequest == null || email == null) {
			return false;
		}
		String authHeader = httpServletRequest.getHeader("Authorization");
		if (!StringUtils.hasText(authHeader) || !authHeader.startsWith("Bearer ")) {
			return false;
		}
		try {
			// substring(7) drops the "Bearer " prefix. The subject is compared case-insensitively,
			// and any token parse failure counts as not authenticated.
			return email.equalsIgnoreCase(jwtService.extractUsername(authHeader.substring(7)));
		} catch (Exception e) {
			return false;
		}
	}

	// A requested user type is invalid when the account has no linked profile of that type
	private boolean isInvalidUserType(String userType, AccountsUsers user) {
		if (userType == null) {
			return false;
		}
		// Matching ignores case. A null or unrecognised type is accepted.
		switch (userType.toLowerCase()) {
			case "recruiter":
				return user.getRecruiterId() == null;
			case "candidate":
				return user.getCandidateId() == null;
			case "interviewer":
				return user.getInterviewerId() == null;
			case "admin":
				return user.getAdminId() == null;
			case "referral":
				return user.getReferralId() == null;
			default:
				return false;
		}
	}

	public EmailCheckResponse checkEmailAvailability(String email) {
		// The email is reported as available only when no user type is found for it. Otherwise the
		// type already holding it is returned.
		return repository.findUserTypeByEmail(email)
				.map(userType -> new EmailCheckResponse(false, userType))
				.orElseGet(() -> new EmailCheckResponse(true, null));
	}

	public MobileCheckResponse checkMobileAvailability(String mobile) {
		return repository.findUserTypeByMobile(mobile)
				.map(userType -> new MobileCheckResponse(false, userType))
				.orElseGet(() -> new MobileCheckResponse(true, null));
	}

	// ==================== CANDIDATE ACCOUNT CREATION ====================

	/**
	 * Creates or links an AccountsUsers record for a candidate during registration.
	 * 
	 * The method ensures:
	 * - No duplicate accounts_users records for the same email
	 * - Proper linkage between candidate and account via candidateId
	 * 
	 * @param candidate      The saved Candidate entity with generated ID
	 * @param plainPassword  The plain text password to be hashed and stored
	 * @param emailVerified  Whether email was verified during OTP process
	 * @param phoneVerified  Whether phone was verified during OTP process
	 * @return The saved or updated AccountsUsers entity paired with its auth token
	 */
	public Map.Entry<AccountsUsers, String> createCandidateAccount(Candidate candidate, String plainPassword,
			boolean emailVerified, boolean phoneVerified) {

		// =========================================================
		// Check if account already exists by email
		// =========================================================
		AccountsUsers account = repository.findByEmailAndDeleted(candidate.getEmail(), 0);

		// Formatted as year-month-day and 24-hour time. The same string is written to createdUtc
		// (new accounts) and to modifiedUtc.
		String currentTime = LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		Date now = new Date();

		String authToken = null;
		// New account path. For an existing live account with this email, plainPassword is ignored
		// and the stored password stays.
		if (account == null) {
			// ---- Create new AccountsUsers record ----
			account = new AccountsUsers();
			account.setEmail(candidate.getEmail());
			account.setFirstName(candidate.getFirstName());
			account.setLastName(candidate.getLastName());

			// Set client account from default or candidate-provided value
			Long clientAccountId = candidate.getTtClientAccountId() != null
					? candidate.getTtClientAccountId()
					: defaultClientAccountId;
			account.setTtClientAccountId(clientAccountId);

			// Set user type as candidate
			account.setUserType("candidate");
			account.setPriAccUserType("candidate");

			// Account status
			account.setDeleted(0);
			// Activated immediately, so doAuthentication accepts this account right away.
			account.setActivated(1); // Auto-activated after successful registration
			account.setEmailVerified(emailVerified ? 1 : 0);
			account.setPhoneVerified(phoneVerified ? 1 : 0);

			// Timestamps
			account.setCreatedUtc(currentTime);
			account.setStatus(1);

			// Set hashed password
			String hashedPassword = passwordEncoder.encode(plainPassword);
			account.setPassword(hashedPassword);
			
			Map<String, Object> claims = new HashMap<>();
			// The registration token carries only the candidateId claim.
			claims.put("candidateId", candidate.getId());
			
			authToken = jwtService.generateToken(account.getEmail(), claims);
			account.setAuthToken(authToken);

			account.setLastAccess(now);

		} else {
			// ---- Account already exists - update verification status ----

			if (emailVerified) {
				account.setEmailVerified(1);
			}
			if (phoneVerified) {
				account.setPhoneVerified(1);
			}

			// An existing stored token is returned as is. A new one is generated only when it is
			// null or empty.
			authToken = account.getAuthToken();
			
			if (authToken == null || authToken.isEmpty()) {
				Map<String, Object> claims = new HashMap<>();
				claims.put("candidateId", candidate.getId());
				authToken = jwtService.generateToken(account.getEmail(), claims);
				account.setAuthToken(authToken);
			}
			account.setLastAccess(now);
		}

		// =========================================================
		// Link AccountsUsers with Candidate
		// =========================================================
		account.setCandidateId(candidate.getId());

		// =========================================================
		// Sync key fields from the candidate
		// =========================================================
		account.setCreatedAt(candidate.getCreatedAt());
		account.setUpdatedAt(candidate.getUpdatedAt());
		account.setModifiedUtc(currentTime);

		// Save the updated/created account
		account = repository.save(account);
		return new AbstractMap.SimpleEntry<>(account, authToken);
	}

	public void verifyPassword(String email, String rawPassword) {
		AccountsUsers user = userRepository.findByEmailAndDeleted(email, 0);
		if (user == null) {
			throw new NotFoundException("User not found");
		}
		if (!passwordEncoder.matches(rawPassword, user.getPassword())) {
			throw new BadRequestException("Invalid password");
		}
	}

	public void updatePassword(ForgotPasswordRequest request, String token) {

		// replace removes every occurrence of "Bearer ", not only the prefix. A null token throws
		// NullPointerException.
		String tokenEmail = jwtService
				.extractUsername(token.replace("Bearer ", ""));

		AccountsUsers user = userRepository.findByEmailAndDeleted(tokenEmail, 0);

		if (user == null) {
			throw new BusinessException(
					"User not found",
					HttpStatus.NOT_FOUND
			);
		}

		// Extra safety (prevents mismatch)
		if (request.getEmail() != null &&
				!request.getEmail().equals(tokenEmail)) {

			throw new BusinessException(
					"You are not authorized to change another user's password",
					HttpStatus.FORBIDDEN
			);
		}

		// A null new password throws NullPointerException. Unlike changePasswordByEmail, reusing
		// the current password is not rejected here.
		if (!request.getNewPassword().equals(request.getConfirmPassword())) {
			throw new BusinessException(
					"New password and confirm password do not match",
					HttpStatus.BAD_REQUEST
			);
		}

		user.setPassword(passwordEncoder.encode(request.getNewPassword()));

		userRepository.save(user);

		logger.info("Password updated successfully for user: {}", tokenEmail);
	}

	// ==========================================================
	// SEND OTP
	// ==========================================================
	public void sendOtp(String value, String type) {
		// Any type other than "email" is handled as a phone number throughout this flow.
		if (value == null || value.isBlank()) {
			throw new BadRequestException(requiredMessage(type));
		}

		// 🔒 Check if new contact already used by ANY user
		if (exists(type, value)) {
			throw new BadRequestException(alreadyExistsMessage(type));
		}

		Long userId = getCurrentUserId();

		// Remove previous OTP of same type
		verificationRepository.deleteByUserIdAndType(userId, type);

		String otp = otpUtil.generateOtp(6);

		UserContactVerification verification = UserContactVerification.builder()
				.userId(userId)
				.type(type)
				.verificationCode(otp)
				.contactValue(value) // 🔥 Store new email/phone here
				.build();

		// Saved before sending. A send failure throws a RuntimeException, which rolls back this
		// row and the delete above.
		verificationRepository.save(verification);

		sendNotification(type, value, otp);
	}

	// ==========================================================
	// VERIFY OTP AND UPDATE
	// ==========================================================
	public TokenResponse verifyAndUpdate(String type, String otp, String authToken) {
		Long userId;
		String email = null;
		
		// The user is resolved from the token subject when possible, otherwise from the current
		// login. A token that fails to parse is logged and ignored.
		if (authToken != null && !authToken.isBlank()) {
			try {
				String token = authToken.startsWith("Bearer ") ? authToken.substring(7) : authToken;
				email = jwtService.extractUsername(token);
				AccountsUsers userByEmail = userRepository.findByEmailAndDeleted(email, 0);
				if (userByEmail != null) {
					userId = userByEmail.getId();
				} else {
					// Token email not found; fall back to the current user
					userId = getCurrentUserId();
				}
			} catch (Exception e) {
				log.warn("Failed to extract email from token, falling back to current user", e);
				userId = getCurrentUserId();
			}
		} else {
			userId = getCurrentUserId();
		}
		
		AccountsUsers user = userRepository.findById(userId)
				.orElseThrow(() -> new NotFoundException("User not found"));

		UserContactVerification verification = verificationRepository
				.findByUserIdAndType(userId, type)
				.orElseThrow(() -> new NotFoundException("Verification not found"));

		// Example: a code created at 10:00 with the 5-minute default is rejected from just after
		// 10:05. The expiry check runs before the code comparison.
		if (verification.getCreatedAt()
				.plusMinutes(otpExpiryMinutes)
				.isBefore(LocalDateTime.now())) {
			verificationRepository.delete(verification);
			throw new BadRequestException("OTP expired");
		}

		// A wrong code leaves the row in place, so retries are allowed until expiry.
		if (!verification.getVerificationCode().equals(otp)) {
			throw new BadRequestException("Invalid OTP");
		}

		// final safety check
		String newValue = verification.getContactValue();
		// Repeated because the value may have been taken by another account after the code was
		// sent.
		if (exists(type, newValue)) {
			throw new BadRequestException(alreadyExistsMessage(type));
		}

		if (TYPE_EMAIL.equals(type)) {
			user.setEmail(newValue);
			user.setEmailVerified(1);
			userRepository.save(user);
			
			// The candidate email follows the change only when the account's user type is
			// "candidate".
			if ("candidate".equals(user.getUserType())) {
				candidateRepository.findByUserId(user.getId())
					.ifPresent(c -> {
						c.setEmail(newValue);
						candidateRepository.save(c);
					});
			}
		} else {
			// For phone changes the account gets only the verified flag. The number itself is
			// stored on the linked candidate.
			user.setPhoneVerified(1);
			userRepository.save(user);
			
			// Example: "98765-43210" becomes "+919876543210". A value starting with "+" is kept
			// unchanged.
			String normalizedMobile = normalizeMobile(newValue);
					
			candidateRepository.findByUserId(user.getId())
					.ifPresent(c -> {
						c.setMobile(normalizedMobile);
						candidateRepository.save(c);
					});
		}

		verificationRepository.delete(verification);
		
		// Generate fresh tokens so Context/UI stays in sync
		Map<String, Object> claims = new HashMap<>();
		// All three ids are put even when null.
		claims.put("candidateId", user.getCandidateId());
		claims.put("recruiterId", user.getRecruiterId());
		claims.put("adminId", user.getAdminId());
		
		// Uses the account email, which after an email change is already the new address.
		String accessToken = jwtService.generateToken(user.getEmail(), claims);
		String refreshTokenString = jwtService.generateRefreshToken(user.getEmail());
		
		// Save new refresh token (invalidate old ones for this user)
		refreshTokenRepository.deleteByUserId(user.getId());
		RefreshToken refreshToken = new RefreshToken();
		refreshToken.setUserId(user.getId());
		refreshToken.setRefreshToken(refreshTokenString);
		refreshToken.setDeviceInfo("Email Change Flow");
		refreshToken.setIpAddress("SYSTEM");
		refreshToken.setExpiresAt(LocalDateTime.now().plusDays(7));
		refreshTokenRepository.save(refreshToken);
		
		// The expires-in value is fixed here at 900 seconds.
		return new TokenResponse(accessToken, refreshTokenString, 15 * 60L); // 15 minutes
	}
	// ==========================================================
	// HELPERS
	// ==========================================================

	private Long getCurrentUserId() {
		LoginUser loginUser = new LoginUser();
		return loginUser.getUserProfile().getUserId();
	}

	private boolean exists(String type, String value) {
		if (TYPE_EMAIL.equals(type)) {
			return userRepository.findByEmailAndDeleted(value, 0) != null;
		} else {
			// Compares the mobile as given and in the form verifyAndUpdate stores, e.g. "98765 43210"
			// also matches "+919876543210".
			return candidateRepository.findByMobile(value).isPresent()
					|| candidateRepository.findByMobile(normalizeMobile(value)).isPresent();
		}
	}

	// The form a changed mobile is stored in (see verifyAndUpdate)
	private String normalizeMobile(String mobile) {
		return mobile.startsWith("+") ? mobile : "+91" + mobile.replaceAll("[^0-9]", "");
	}

	private void sendNotification(String type, String value, String otp) {
		try {
			if (TYPE_EMAIL.equals(type)) {
				emailService.sendVerificationEmail(value, otp);
			} else {
				// Same normalization as in verifyAndUpdate, e.g. "98765 43210" becomes
				// "+919876543210".
				smsService.sendSms(normalizeMobile(value), otp + " is your verification code for HireFlow");
			}
		} catch (Exception e) {
			log.error("Failed sending {} OTP to {}", type, value, e);
			throw new RuntimeException("Failed to send OTP. Please try again later.");
		}
	}

	private String requiredMessage(String type) {
		return TYPE_EMAIL.equals(type) ? "Email is required" : "Mobile number is required";
	}

	private String alreadyExistsMessage(String type) {
		return TYPE_EMAIL.equals(type) ? "Email already in use" : "Mobile number already in use";
	}

	// ──────────────────────────────────────────────────────────────
	// CHANGE PASSWORD
	// Takes Authorization header
	// ──────────────────────────────────────────────────────────────
	public String getEmailFromToken(String token) {
	    try {
	        // The prefix is optional. Any parse failure becomes "Invalid or expired token".
	        String jwtToken = token.startsWith("Bearer ")
	                ? token.substring(7)
	                : token;

	        return jwtService.extractUsername(jwtToken);
	    } catch (Exception e) {
	        throw new BadRequestException("Invalid or expired token");
	    }
	}
	
	public void changePassword(String authHeader, String newPassword, String confirmNewPassword) {
	    // 1. Validate token presence and format
	    if (!StringUtils.hasText(authHeader) || !authHeader.startsWith("Bearer ")) {
	        throw new BadRequestException("Invalid or missing authentication token");
	    }

	    // 2. Extract email from the token
	    String token = authHeader.substring(7);
	    String email = getEmailFromToken(token);

	    // 3. Delegate actual password logic to a single reusable method
	    changePasswordByEmail(email, newPassword, confirmNewPassword);
	}

	// ──────────────────────────────────────────────────────────────
	// COMMON PASSWORD CHANGE METHOD (Single source of truth)
	// ──────────────────────────────────────────────────────────────
	public void changePasswordByEmail(String email, String newPassword, String confirmNewPassword) {
		// 1. Find the user
		AccountsUsers user = userRepository.findByEmailAndDeleted(email, 0);
		if (user == null) {
			throw new NotFoundException("User not found");
		}

		// 2. Confirm that new password and confirm password match
		if (!newPassword.equals(confirmNewPassword)) {
			throw new BusinessException(
					"New password and confirmation do not match",
					HttpStatus.BAD_REQUEST);
		}

		// 3. Prevent setting the same password again
		if (passwordEncoder.matches(newPassword, user.getPassword())) {
			throw new BusinessException(
					"New password cannot be the same as the current password",
					HttpStatus.BAD_REQUEST);
		}

		// 4. Encrypt and save
		user.setPassword(passwordEncoder.encode(newPassword));
		userRepository.save(user);

		logger.info("Password changed successfully for user: {}", email);
	}

	// ==================== DELETE ACCOUNT ====================

	/**
	 * Deletes a user account along with all associated resources.
	 * 
	 * 1. The method finds the linked {@link AccountsUsers} record.
	 * 2. The method logs the deletion attempt for auditing purposes.
	 * 3. The method performs hard deletion of the user record from the database.
	 * 
	 * 
	 * @param authHeader The Authorization header containing the Bearer token
	 */
	@Transactional
	public void deleteAccount(String authHeader, String reason) {
		if (!StringUtils.hasText(authHeader) || !authHeader.startsWith("Bearer ")) {
			throw new BadRequestException("Invalid or missing authentication token");
		}

		String token = authHeader.substring(7);
		// The signed-in account is found by the token's email, so accounts without a candidate
		// profile (recruiter, admin, interviewer) are found too. Its id is passed on.
		AccountsUsers account = userRepository.findByEmailAndDeleted(jwtService.extractUsername(token), 0);

		if (account == null) {
			throw new BadRequestException("Invalid user ID in token");
		}

		deleteAccount(account.getId(), reason);
	}

	@Transactional
	public void deleteAccount(Long userId, String reason) {
		// 1. The id is the account id, never a candidate profile id: the two number apart, so
		// taking one for the other deletes an unrelated account
		
		// 2. Find the user account
		AccountsUsers user = userRepository.findById(userId)
				.orElseThrow(() -> new NotFoundException("User not found with id: " + userId));

		// 3. Get Candidate ID if linked
		Candidate candidate = candidateRepository.findByUserId(userId).orElse(null);
		Long candidateId = candidate != null ? candidate.getId() : null;

		// 4. Log the deletion attempt
		UserDeleteLog deleteLog = new UserDeleteLog();
		deleteLog.setUserId(user.getId());
		deleteLog.setEmail(user.getEmail());
		deleteLog.setReason(reason);
		deleteLog.setDeletedAt(LocalDateTime.now());
		
		// Flush the log entry before the cascading deletes
		userDeleteLogRepository.saveAndFlush(deleteLog);
 
		// 5. Cascading hard delete
		try {
			// Child tables first
			if (candidateId != null) {
				userCascadeDeleteRepository.deleteJobAppliedByCandidateId(candidateId);
				userCascadeDeleteRepository.deleteResumesByCandidateId(candidateId);
				// job_save.user_id holds the candidate id (JobController saves by extractCandidateId)
				userCascadeDeleteRepository.deleteSavedJobsByUserId(candidateId);
			}
			
			// Tasks and their logs
			userCascadeDeleteRepository.deleteTaskActivityLogsByUserId(userId);
			userCascadeDeleteRepository.deleteTaskCommentsByUserId(userId);
			userCascadeDeleteRepository.deleteTaskGroupMembershipsByUserId(userId);
			userCascadeDeleteRepository.deleteTasksByUserId(userId);
			userCascadeDeleteRepository.deleteTaskGroupsByUserId(userId);
			
			// Other reference tables
			userCascadeDeleteRepository.deleteJobFavoritesByUserId(userId);
			userCascadeDeleteRepository.deleteJobSharesByUserId(userId);
			userCascadeDeleteRepository.deleteProjectMembersByUserId(userId);
			userCascadeDeleteRepository.deleteProjectsByUserId(userId);
			userCascadeDeleteRepository.deleteInterviewQuestionsByUserId(userId);
			userCascadeDeleteRepository.deleteCustomReportsByUserId(userId);
			userCascadeDeleteRepository.deleteBulkResumeLogsByUserId(userId);
			userCascadeDeleteRepository.deleteReferralPreferencesByUserId(userId);
			
			// Settings and auth tables
			userCascadeDeleteRepository.deleteEmailAccountsByUserId(userId);
			userCascadeDeleteRepository.deleteEmailTemplatesByUserId(userId);
			userCascadeDeleteRepository.deleteGeneralSettingsByUserId(userId);
			userCascadeDeleteRepository.deleteRefreshTokensByUserId(userId);
			userCascadeDeleteRepository.deleteUserContactVerificationsByUserId(userId);
			userCascadeDeleteRepository.deleteMobileLoginOtpsByUserId(userId);
 
			// Core tables last
			userCascadeDeleteRepository.deleteCandidateByUserId(userId);
			userCascadeDeleteRepository.deleteAccountsUserById(userId);
			
			logger.info("Successfully deleted user account with ID: {}", userId);
		} catch (Exception e) {
			logger.error("Error deleting user account with ID: {}", userId, e);
			// Any failure is rethrown as a RuntimeException, which rolls back every delete above.
			throw new RuntimeException("Failed to delete user account: " + e.getMessage(), e);
		}
	}
}
