/*
 * Maps HTTP requests under /user to account settings actions: reading the profile, checking the
 * current password, resetting or changing the password, sending and checking OTPs for email and
 * mobile changes, and deleting the account. Handlers learn who the caller is in one of two ways.
 * The profile and password-check handlers build a LoginUser and read its profile, while the rest
 * forward the raw Authorization header to a service. Changing email or mobile takes two calls: a
 * send-otp request naming the new value, then a verify-otp request whose result carries tokens.
 * Every reply is an ApiResponse with a message looked up by key.
 */
package com.lordator.api.controller;

import com.lordator.api.request.ChangePasswordRequest;
import com.lordator.api.request.DeleteAccountRequest;
import com.lordator.api.request.ForgotPasswordRequest;
import com.lordator.api.request.SendVerificationRequest;
import com.lordator.api.request.VerifyCodeRequest;
import com.lordator.api.request.VerifyEmailOtpRequest;
import com.lordator.api.request.VerifyMobileOtpRequest;
import com.lordator.api.request.VerifyPasswordRequest;
import com.lordator.api.response.ApiResponse;
import com.lordator.api.response.TokenResponse;
import com.lordator.api.service.AccountsUsersService;
import com.lordator.api.service.PublicService;
import com.lordator.api.service.VerificationService;
import com.lordator.api.util.CommonUtil;
import com.lordator.api.util.LoginUser;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
@RequiredArgsConstructor
@Tag(name = "User Profile")
public class UserController {

    private final CommonUtil commonUtil;
    private final AccountsUsersService accountsUsersService;
    private final PublicService publicService;
    private final VerificationService verificationService;

    @GetMapping("/profile")
    public ResponseEntity<ApiResponse> getProfile() throws Exception {
        // A new LoginUser is built per call, and the profile comes from its getUserProfile, not
        // from any request input.
        LoginUser loginUser = new LoginUser();
        ApiResponse response = new ApiResponse("success", commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
        response.setData(loginUser.getUserProfile());
        return ResponseEntity.ok(response);
    }

    @PostMapping("/verify-password")
    public ResponseEntity<ApiResponse> verifyPassword(
            @Valid @RequestBody VerifyPasswordRequest request) {

        // The email to check against comes from the current profile, so the client sends only the
        // password. The handler answers success whenever the call returns, so a wrong password can
        // only be reported by an exception.
        LoginUser loginUser = new LoginUser();
        // Call verify password method
        accountsUsersService.verifyPassword(loginUser.getUserProfile().getEmail(), request.getPassword());

        // The status word here is "SUCCESS" in capitals, while the other handlers send "success".
        return ResponseEntity.ok(new ApiResponse("SUCCESS", commonUtil.getResponseMessage("resp.settings.password.verify.ok"), HttpStatus.OK));
    }

    @Operation(summary = "Reset user password after OTP verification")
    @PostMapping("/forgot-password")
    public ResponseEntity<ApiResponse> forgotPassword(
            @Valid @RequestBody ForgotPasswordRequest request,
            @RequestHeader("Authorization") String token) {

        // The Authorization header is required here, so Spring rejects a request without it with
        // 400 before the handler runs.
        accountsUsersService.updatePassword(request, token);
        ApiResponse apiResponse = new ApiResponse("success",commonUtil.getResponseMessage("password.reset.success"), HttpStatus.OK);
        return ResponseEntity.ok(apiResponse);
    }

    @PostMapping("forgot-password/email/send-otp")
    public ResponseEntity<ApiResponse> sendOtp(
            @RequestHeader(value = "Authorization", required = false) String authHeader,
            @Valid @RequestBody SendVerificationRequest request) {

        // Authorization is optional on both forgot-password OTP routes, so a missing header
        // reaches the service as null.
        verificationService.sendVerificationCodeWithAuthCheck( request, authHeader);
        return ResponseEntity.ok(new ApiResponse("success", commonUtil.getResponseMessage("verification.code.sent"), HttpStatus.OK));
    }

    @PostMapping("forgot-password/email/verify-otp")
    public ResponseEntity<ApiResponse> verifyOtp(
            @RequestHeader(value = "Authorization", required = false) String authHeader,
            @Valid @RequestBody VerifyCodeRequest request) {

        // This is a two-argument verifyCode that also takes the header, unlike the body-only call
        // used under /public.
        verificationService.verifyCode(request, authHeader);
        return ResponseEntity.ok(new ApiResponse("success", commonUtil.getResponseMessage("verification.successful"), HttpStatus.OK));
    }

    @PostMapping("/email/send-otp")
    public ResponseEntity<ApiResponse> sendOtp(@RequestParam String newEmail) {
        // The new address comes as a query parameter, and the literal "email" picks the channel;
        // the mobile route calls the same method with "phone".
        accountsUsersService.sendOtp(newEmail, "email");
        return ResponseEntity.ok(new ApiResponse("success", commonUtil.getResponseMessage("verification.code.sent"), HttpStatus.OK));
    }

    @PostMapping("/email/verify-otp")
    public ResponseEntity<ApiResponse> verifyOtpAndUpdateEmail(
            @RequestHeader(value = "Authorization", required = false) String authHeader,
            @Valid @RequestBody VerifyEmailOtpRequest request) {

        // Only the OTP comes from the body; the new email itself was given to the send-otp call,
        // and the same "email" channel string is used here.
        TokenResponse tokens = accountsUsersService.verifyAndUpdate("email", request.getOtp(),authHeader);

        ApiResponse response = new ApiResponse("success", commonUtil.getResponseMessage("resp.settings.email.update.ok"), HttpStatus.OK);
        response.setData(tokens);
        return ResponseEntity.ok(response);
    }

    @PostMapping("/mobile/send-otp")
    public ResponseEntity<ApiResponse> sendMobileOtp(@RequestParam String newMobile) {
        // Same method as the email route, with the number as a query parameter and "phone" as the
        // channel string.
        accountsUsersService.sendOtp(newMobile, "phone");
        return ResponseEntity.ok(new ApiResponse("success", commonUtil.getResponseMessage("verification.code.sent"), HttpStatus.OK));
    }

    @PostMapping("/mobile/verify-otp")
    public ResponseEntity<ApiResponse> verifyMobileOtp(
            @RequestHeader(value = "Authorization", required = false) String authHeader,
            @Valid @RequestBody VerifyMobileOtpRequest request) {

        // Changing the mobile yields new tokens, which are returned in the data.
        TokenResponse tokens = accountsUsersService.verifyAndUpdate("phone", request.getOtp(),authHeader);

        ApiResponse response = new ApiResponse("success", commonUtil.getResponseMessage("resp.settings.mobile.update.ok"), HttpStatus.OK);
        response.setData(tokens);
        return ResponseEntity.ok(response);
    }

    @Operation(summary = "Change user password")
    @PostMapping("/change-password")
    public ResponseEntity<ApiResponse> changePassword(
            @Valid @RequestBody ChangePasswordRequest request,
            @RequestHeader("Authorization") String authHeader) {

        // Only the new password and its confirmation are passed, and the handler does not compare
        // them itself. The caller is identified from the header rather than the body.
        accountsUsersService.changePassword(
                authHeader,
                request.getNewPassword(),
                request.getConfirmNewPassword()
        );

        return ResponseEntity.ok(new ApiResponse(
                "success",
                commonUtil.getResponseMessage("resp.settings.password.change.success"),
                HttpStatus.OK
        ));
    }

    @PostMapping("/delete-account")
    @Operation(summary = "Delete user account")
    public ResponseEntity<ApiResponse> deleteAccount(
            @RequestHeader("Authorization") String authHeader,
            @Valid @RequestBody DeleteAccountRequest request) {

        // The reason from the body goes with the header, and success is reported once
        // deleteAccount returns without throwing.
        accountsUsersService.deleteAccount(authHeader, request.getReason());

        return ResponseEntity.ok(new ApiResponse(
                "success",
                commonUtil.getResponseMessage("resp.settings.delete.account.success"),
                HttpStatus.OK
        ));
    }

}
