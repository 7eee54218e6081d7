/*
 * Maps HTTP requests under /public to service calls for candidate registration, OTP mobile login,
 * social login, email and mobile availability checks, password reset, verification codes and
 * several job listing queries. Each handler passes the bound body or parameters to one injected
 * service. Most handlers wrap the result in an ApiResponse holding a status word, a message and an
 * HttpStatus, with the service result in its data slot. Messages mostly come from
 * commonUtil.getResponseMessage by key, while the availability checks and the job-list endpoint
 * use fixed English text. Final fields are injected through the Lombok-generated constructor,
 * while jobDataService is field-injected.
 */
package com.lordator.api.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lordator.api.request.CandidateRegistrationRequest;
import com.lordator.api.request.ForgotPasswordRequest;
import com.lordator.api.request.JobCategoryRequest;
import com.lordator.api.request.MobileCheckRequest;
import com.lordator.api.request.MobileLoginRequest;
import com.lordator.api.request.PublicJobListRequest;
import com.lordator.api.request.SearchRequest;
import com.lordator.api.request.SendVerificationRequest;
import com.lordator.api.request.SocialLoginRequest;
import com.lordator.api.request.VerifyCodeRequest;
import com.lordator.api.request.VerifyOtpRequest;
import com.lordator.api.response.ApiResponse;
import com.lordator.api.response.CandidateRegistrationResponse;
import com.lordator.api.response.EmailCheckResponse;
import com.lordator.api.response.MobileCheckResponse;
import com.lordator.api.response.MobileLoginResponse;
import com.lordator.api.response.PublicJobListResponse;
import com.lordator.api.response.SocialLoginResponse;
import com.lordator.api.response.VerifyOtpResponse;
import com.lordator.api.service.AccountsUsersService;
import com.lordator.api.service.CandidateService;
import com.lordator.api.service.JobService;
import com.lordator.api.service.MobileLoginService;
import com.lordator.api.service.PublicService;
import com.lordator.api.service.ResumeService;
import com.lordator.api.service.SocialAuthService;
import com.lordator.api.service.VerificationService;
import com.lordator.api.util.CommonUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;
import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@Slf4j
@RequestMapping("/public")
@Tag(name = "Public API")
@RequiredArgsConstructor
public class PublicController {

    private final PublicService publicService;
    private final CommonUtil commonUtil;
    private final CandidateService candidateService;
    private final VerificationService verificationService;
    private final MobileLoginService mobileLoginService;
    private final SocialAuthService socialAuthService;
    /**
     * AccountsUsersService under the short name service; only the email and mobile availability
     * checks use it.
     */
    private final AccountsUsersService service;
    private final ResumeService resumeService;

    @Operation(summary = "Register a new candidate")
    @PostMapping(value = "/register", consumes = {MediaType.MULTIPART_FORM_DATA_VALUE})
    public ResponseEntity<ApiResponse> registerCandidate(
            @RequestPart("data") String data,
            @RequestPart(value = "resumeFile", required = false) MultipartFile resumeFile
    ) throws IOException {
        // The data part arrives as a JSON string rather than a typed part, so it is parsed here. A
        // malformed body makes readValue throw an IOException, which the method declares, so it
        // propagates before any service call.
        ObjectMapper objectMapper = new ObjectMapper();
        CandidateRegistrationRequest request = objectMapper.readValue(data, CandidateRegistrationRequest.class);
        // The resume part is optional, so resumeFile is null when the client leaves it out, and it
        // is passed on as is.
        CandidateRegistrationResponse response = candidateService.registerCandidate(request, resumeFile);
        ApiResponse apiResponse = new ApiResponse("success", commonUtil.getResponseMessage("candidate.registration.success"), HttpStatus.CREATED);
        apiResponse.setData(response);
        // Registration answers 201 both in the envelope and as the HTTP status, while every other
        // handler here answers 200.
        return new ResponseEntity<>(apiResponse, HttpStatus.CREATED);
    }

    @PostMapping("/send-otp")
    @Operation(summary = "Initiate mobile login by sending OTP")
    public ResponseEntity<ApiResponse> loginWithMobile(@Valid @RequestBody MobileLoginRequest request) {
        // Whatever the service returns for the OTP request is placed in data unchanged.
        MobileLoginResponse response = mobileLoginService.initiateMobileLogin(request);
        ApiResponse apiResponse = new ApiResponse("success", commonUtil.getResponseMessage("verification.code.sent"), HttpStatus.OK);
        apiResponse.setData(response);
        return ResponseEntity.ok(apiResponse);
    }

    @PostMapping("/verify-otp")
    @Operation(summary = "Verify OTP for mobile login")
    public ResponseEntity<ApiResponse> verifyOtp(@Valid @RequestBody VerifyOtpRequest request) {
        // Only userId and otp from the request body reach the service.
        VerifyOtpResponse response = mobileLoginService.verifyOtp(request.getUserId(), request.getOtp());
        ApiResponse apiResponse = new ApiResponse("success", commonUtil.getResponseMessage("verification.successful"), HttpStatus.OK);
        apiResponse.setData(response);
        return ResponseEntity.ok(apiResponse);
    }

    @PostMapping("/googleLogin")
    public ResponseEntity<SocialLoginResponse> socialLogin(@Valid @RequestBody SocialLoginRequest request) {
        // Unlike the other handlers, the service result is the whole response body with no
        // ApiResponse envelope, so this endpoint's JSON has a different shape.
        SocialLoginResponse response = socialAuthService.authenticate(request);
        return ResponseEntity.ok(response);
    }

    @GetMapping("/check-email")
    public ResponseEntity<ApiResponse> checkEmailAvailability(
            @Parameter(description = "Email address to check", required = true, example = "user@example.com")
            @RequestParam @NotBlank(message = "{validation.email.required}")
            @Email(message = "{validation.email.invalid}") String email) {

        EmailCheckResponse response = service.checkEmailAvailability(email);

        // Both outcomes are a 200 with status "success"; only the message depends on the
        // available() flag. For example, a taken address yields "Email already exists" and still
        // status "success".
        String message = response.available() ?
                "Email is available" :
                "Email already exists";

        ApiResponse apiResponse = new ApiResponse("success", message, HttpStatus.OK);
        apiResponse.setData(response);

        return ResponseEntity.ok(apiResponse);
    }

    @PostMapping("/check-mobile")
    public ResponseEntity<ApiResponse> checkMobileAvailability(@Valid @RequestBody MobileCheckRequest request) {
        MobileCheckResponse response = service.checkMobileAvailability(request.getMobile());

        // Same pattern as the email check: a taken number still gets a 200 success, and only the
        // text differs.
        String message = response.available() ?
                "Mobile number is available" :
                "Mobile number already exists";

        ApiResponse apiResponse = new ApiResponse("success", message, HttpStatus.OK);
        apiResponse.setData(response);

        return ResponseEntity.ok(apiResponse);
    }

    @Operation(summary = "Reset user password after OTP verification")
    @PostMapping("/forgotPassword")
    public ResponseEntity<ApiResponse> forgotPassword(
            @Valid @RequestBody ForgotPasswordRequest request) {

        // No data is returned, and the handler answers success whenever updatePassword returns, so
        // a failed reset can only be reported by an exception from that call.
        publicService.updatePassword(request);
        ApiResponse apiResponse = new ApiResponse("success",commonUtil.getResponseMessage("password.reset.success"), HttpStatus.OK);
        return ResponseEntity.ok(apiResponse);
    }

    @Operation(summary = "Send verification code to user's email or phone")
    @PostMapping("/verification/send")
    public ResponseEntity<ApiResponse> sendVerificationCode(@Valid @RequestBody SendVerificationRequest request) {
        // Success is reported as soon as the service call returns; any failure has to arrive as an
        // exception.
        verificationService.sendVerificationCode(request);
        return ResponseEntity.ok(new ApiResponse("success", commonUtil.getResponseMessage("verification.code.sent"), HttpStatus.OK));
    }

    @Operation(summary = "Verify the code sent to user's email or phone")
    @PostMapping("/verification/verify")
    public ResponseEntity<ApiResponse> verifyCode(@Valid @RequestBody VerifyCodeRequest request) {
        // As with sending, a wrong code can only stop this success reply by throwing from
        // verifyCode.
        verificationService.verifyCode(request);
        return ResponseEntity.ok(new ApiResponse("success", commonUtil.getResponseMessage("verification.successful"), HttpStatus.OK));
    }

    @PostMapping("/job/list")
    public ResponseEntity<ApiResponse> newPublicJobList(@RequestBody SearchRequest request, Pageable pageable) throws Exception {
        ApiResponse response = new ApiResponse("success", commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
        response.setData(publicService.findPublicList(request, pageable));
        return ResponseEntity.ok(response);
    }

    @PostMapping("/career/joblist")
    public ResponseEntity<ApiResponse> newCareerJobList(@RequestBody SearchRequest request, Pageable pageable) throws Exception {
        ApiResponse response = new ApiResponse("success", commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
        // This differs from the /job/list handler only in calling findCareerList instead of
        // findPublicList.
        response.setData(publicService.findCareerList(request, pageable));
        return ResponseEntity.ok(response);
    }

    /**
     * Field injection sets this service after construction, outside the constructor that fills the
     * final fields.
     */
    @Autowired
    private JobService jobDataService;

    @PostMapping("/job-list")
    @Operation(summary = "Get public job listings",
            description = "Retrieves a paginated list of active job postings with filtering options")
    public ResponseEntity<ApiResponse>
    getPublicJobList(
            HttpServletRequest httpRequest,
            @Parameter(description = "Pagination and filtering parameters")
            @Valid @RequestBody PublicJobListRequest request) {

        // The request is logged through its toString, so whatever that prints ends up in the log.
        log.info("Fetching public job list with params: {}", request);

        // The raw servlet request is passed along with the body, so the service can read headers
        // or other request data itself.
        PublicJobListResponse response = jobDataService.getPublicJobList(httpRequest, request);

        // Flattens the paging response into a map with the keys jobs, currentPage, totalItems,
        // totalPages, hasNext and hasPrevious. A field added to PublicJobListResponse will not
        // reach clients until a key is added here.
        Map<String, Object> responseData = new HashMap<>();
        responseData.put("jobs", response.getJobs());
        responseData.put("currentPage", response.getCurrentPage());
        responseData.put("totalItems", response.getTotalItems());
        responseData.put("totalPages", response.getTotalPages());
        responseData.put("hasNext", response.isHasNext());
        responseData.put("hasPrevious", response.isHasPrevious());

        ApiResponse apiResponse = new ApiResponse(
                "success",
                "Jobs fetched successfully",
                HttpStatus.OK
        );
        apiResponse.setData(responseData);

        return ResponseEntity.ok(apiResponse);
    }

    @PostMapping("/category-filter")
    @Operation(summary = "Get jobs by category",
            description = "Retrieves a paginated list of jobs filtered by category")
    public ResponseEntity<ApiResponse> findCategoryFilter(@Valid @RequestBody JobCategoryRequest request, Pageable pageable) throws Exception {
        // The service already builds a map, which goes into data unchanged, with Pageable taken
        // from the query string as in the other list handlers.
        Map<String, Object> data = publicService.findCategoryFilter(request, pageable);

        ApiResponse response = new ApiResponse("success", commonUtil.getResponseMessage("jobs.filtered.success"), HttpStatus.OK);
        response.setData(data);
        return ResponseEntity.ok(response);
    }
}
