/*
 * Exposes authentication endpoints under /auth, sending /authenticate to AccountsUsersService and
 * login, refresh-token and logout to AuthService. No handler catches exceptions, so any failure
 * from the services propagates out of the controller.
 */
package com.lordator.api.controller;

import com.lordator.api.request.AuthLoginRequest;
import com.lordator.api.request.LoginRequest;
import com.lordator.api.request.LogoutRequest;
import com.lordator.api.request.RefreshTokenRequest;
import com.lordator.api.response.TokenResponse;
import com.lordator.api.response.UserAuthResponse;
import com.lordator.api.service.AccountsUsersService;
import com.lordator.api.service.AuthService;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/auth")
@RequiredArgsConstructor
@Tag(name = "Authentication")
public class UserAuthController {

    private final AccountsUsersService userService;
    private final AuthService authService;

    @PostMapping(value = "/authenticate")
    public ResponseEntity<UserAuthResponse> doAuthentication(@Valid @RequestBody LoginRequest request,
            HttpServletRequest httpServletRequest)
            throws Exception {
        // sanitizing input
        request.sanitizeInput();
        // Called after sanitizeInput on the already validated body, and it also receives the
        // servlet request.
        UserAuthResponse response = userService.doAuthentication(request, httpServletRequest);

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @PostMapping("/login")
    public ResponseEntity<TokenResponse> login(@RequestBody @Valid AuthLoginRequest request, HttpServletRequest http) {
        // The body is validated before this runs, and the service builds the TokenResponse
        // returned with 200.
        return ResponseEntity.ok(authService.login(request, http));
    }

    @PostMapping("/refresh-token")
    public ResponseEntity<TokenResponse> refresh(@RequestBody RefreshTokenRequest request) {
        // Unlike login, this body carries no @Valid, so only the refresh token string is extracted
        // and handed to AuthService.refresh.
        return ResponseEntity.ok(authService.refresh(request.getRefreshToken()));
    }

    @PostMapping("/logout")
    public ResponseEntity<?> logout(@RequestBody LogoutRequest request) {
        authService.logout(request.getRefreshToken());
        // The fixed message is returned whenever logout completes without throwing, whatever the
        // token was.
        return ResponseEntity.ok(Map.of("message", "Logged out successfully"));
    }

}
