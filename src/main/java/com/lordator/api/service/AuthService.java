/*
 * Issues and manages token-based sessions. login checks an email/password pair against non-deleted
 * users. It then issues an access token carrying the user's candidate, recruiter and admin IDs as
 * claims, plus a refresh token saved with the client's User-Agent, address and a seven-day expiry.
 * refresh finds that stored row, checks its expiry, reloads the user by the email inside the token
 * and mints a new access token, and logout deletes the row. The class-level transaction wraps each
 * public method, including the save in login and the delete in logout.
 */
package com.lordator.api.service;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.RefreshToken;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.RefreshTokenRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.request.AuthLoginRequest;
import com.lordator.api.response.TokenResponse;

import jakarta.persistence.EntityNotFoundException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.transaction.Transactional;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@Transactional
@RequiredArgsConstructor
public class AuthService {
    private final UserRepository userRepository;
    private final PasswordEncoder passwordEncoder;
    private final JwtService jwt;
    private final RefreshTokenRepository refreshTokenRepository;

    public TokenResponse login(AuthLoginRequest request, HttpServletRequest http) {
        // Only rows whose deleted flag is 0 qualify, so soft-deleted accounts cannot log in.
        AccountsUsers user = userRepository.findByEmailAndDeleted(request.getEmail(), 0);
        // A missing user and a wrong password throw the same exception and message, so the caller
        // cannot tell which check failed; the || short-circuit keeps matches from running on a
        // null user.
        if (user == null ||
                !passwordEncoder.matches(request.getPassword(), user.getPassword())) {
            throw new EntityNotFoundException("Invalid credentials");
        }

        // Any of the three IDs may be null; HashMap accepts null values, so each key is still put.
        Map<String, Object> claims = new HashMap<>();
        claims.put("candidateId", user.getCandidateId());

        claims.put("recruiterId", user.getRecruiterId());

        claims.put("adminId", user.getAdminId());

        String accessToken = jwt.generateToken(user.getEmail(), claims);
        String refreshTokenString = jwt.generateRefreshToken(user.getEmail());

        // Store new refresh token
        RefreshToken refreshToken = new RefreshToken();
        refreshToken.setUserId(user.getId());
        refreshToken.setRefreshToken(refreshTokenString);
        refreshToken.setDeviceInfo(http.getHeader("User-Agent"));
        refreshToken.setIpAddress(http.getRemoteAddr());
        // refresh compares against this stored expiry rather than anything read from the token
        // string.
        refreshToken.setExpiresAt(LocalDateTime.now().plusDays(7));

        refreshTokenRepository.save(refreshToken);

        return new TokenResponse(accessToken, refreshTokenString, 900L);
    }

    public TokenResponse refresh(String refreshTokenString) {
        RefreshToken token = refreshTokenRepository.findByRefreshToken(refreshTokenString)
                .orElseThrow(() -> new EntityNotFoundException("Refresh token not found"));

        if(token.getExpiresAt().isBefore(LocalDateTime.now())) {
            throw new EntityNotFoundException("Refresh token expired");
        }

        // The email comes from the token string itself, not from the stored row's user ID.
        String email = jwt.extractUsername(refreshTokenString);

        AccountsUsers user = userRepository.findByEmailAndDeleted(email, 0);
        if (user == null) {
            throw new EntityNotFoundException("User not found");
        }

        Map<String, Object> claims = new HashMap<>();
        claims.put("candidateId", user.getCandidateId());
        claims.put("recruiterId", user.getRecruiterId());
        claims.put("adminId", user.getAdminId());

        String newAccessToken = jwt.generateToken(email, claims);

        // The refresh token is returned unchanged, so its stored row stays usable until expiry or
        // logout.
        return new TokenResponse(newAccessToken, refreshTokenString, 900L);
    }

    public void logout(String refreshTokenString) {
        refreshTokenRepository.deleteByRefreshToken(refreshTokenString);
    }

}
