/*
 * Serves REST endpoints under /company that read companies and their jobs through CompanyService
 * and JobService, wrapping each result in an ApiResponse whose HeaderInfo carries a status word,
 * message, HTTP code and timestamp. The three GET handlers map NotFoundException to 404 and any
 * other exception to 500 with the exception message appended, leaving data unset in both cases.
 * The POST suggestions handler has no try/catch, so its exceptions are not turned into an
 * ApiResponse here. Success messages come either from CommonUtil message keys or from fixed
 * strings.
 */
package com.lordator.api.controller;

import com.lordator.api.exception.NotFoundException;
import com.lordator.api.request.CompanyRequest;
import com.lordator.api.request.JobDetailsDTO;
import com.lordator.api.request.JobSuggestionRequest;
import com.lordator.api.response.ApiResponse;
import com.lordator.api.response.HeaderInfo;
import com.lordator.api.response.JobListPageResponse;
import com.lordator.api.service.CompanyService;
import com.lordator.api.service.JobService;
import com.lordator.api.util.CommonUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/company")
@Tag(name = "Company", description = "Company Management APIs")
public class CompanyController {

    private final CompanyService companyService;
    private final JobService jobService;
    private final CommonUtil commonUtil;

    /**
     * Constructor injection sets all three collaborators once; the fields are final, so they
     * cannot be replaced after construction.
     */
    @Autowired
    public CompanyController(CompanyService companyService, JobService jobService, CommonUtil commonUtil) {
        this.companyService = companyService;
        this.jobService = jobService;
        this.commonUtil = commonUtil;
    }

    @GetMapping("/list/all/companies")
    @Operation(summary = "Get all companies", description = "Retrieves a list of all companies with their details")
    public ResponseEntity<ApiResponse> getAllCompanies() {
        try {
            List<CompanyRequest> companies = companyService.getAllCompanies();
            // An empty list is treated as not found, so callers get 404 instead of 200 with an
            // empty array; the throw is caught by this method's own NotFoundException handler.
            if (companies.isEmpty()) {
                throw new NotFoundException("No companies found");
            }
            // The success message is looked up by key through CommonUtil rather than written
            // inline.
            HeaderInfo header = new HeaderInfo("success", commonUtil.getResponseMessage("resp.company.fetch.ok"),
                    HttpStatus.OK.value(), LocalDateTime.now());
            ApiResponse response = new ApiResponse();
            response.setHeaders(header);
            response.setData(companies);
            return ResponseEntity.ok(response);
        } catch (NotFoundException ex) {
            HeaderInfo header = new HeaderInfo("failed", ex.getMessage(),
                    HttpStatus.NOT_FOUND.value(), LocalDateTime.now());
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setHeaders(header);
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(errorResponse);
        } catch (Exception ex) {
            HeaderInfo header = new HeaderInfo("failed", "An error occurred while retrieving companies: " + ex.getMessage(),
                    HttpStatus.INTERNAL_SERVER_ERROR.value(), LocalDateTime.now());
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setHeaders(header);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
        }
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get company by ID", description = "Retrieves a company's details by its ID")
    public ResponseEntity<ApiResponse> getCompanyById(@Parameter(description = "ID of the company", required = true) @PathVariable Long id) {
        try {
            // A NotFoundException thrown by the service for this id is mapped to 404 by the first
            // catch block.
            CompanyRequest company = companyService.getCompanyById(id);
            // Unlike the list endpoint, this success message is a fixed string, not a CommonUtil
            // key.
            HeaderInfo header = new HeaderInfo("success", "Company retrieved successfully",
                    HttpStatus.OK.value(), LocalDateTime.now());
            ApiResponse response = new ApiResponse();
            response.setHeaders(header);
            response.setData(company);
            return ResponseEntity.ok(response);
        } catch (NotFoundException ex) {
            HeaderInfo header = new HeaderInfo("failed", ex.getMessage(),
                    HttpStatus.NOT_FOUND.value(), LocalDateTime.now());
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setHeaders(header);
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(errorResponse);
        } catch (Exception ex) {
            HeaderInfo header = new HeaderInfo("failed", "An error occurred while retrieving the company: " + ex.getMessage(),
                    HttpStatus.INTERNAL_SERVER_ERROR.value(), LocalDateTime.now());
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setHeaders(header);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
        }
    }

    @GetMapping("/{id}/jobs")
    @Operation(summary = "Get jobs by company ID", description = "Retrieves a paginated list of active jobs for a specific company")
    public ResponseEntity<ApiResponse> getJobsByCompanyId(
            @Parameter(description = "ID of the company", required = true) @PathVariable Long id,
            @Parameter(description = "Page number (0-based)", required = false) @RequestParam(defaultValue = "0") int page,
            @Parameter(description = "Number of items per page", required = false) @RequestParam(defaultValue = "10") int size) {
        // The result of getCompanyById is discarded; the call is there so an unknown company ends
        // in the 404 branch before any job query runs.
        try {
            // Validate company exists
            companyService.getCompanyById(id);
            // Fetch jobs with pagination
            Page<JobDetailsDTO> jobPage = jobService.getJobsByCompanyId(id, page, size);
            // Paging fields are read back from the Page rather than from the request, so they show
            // what the service actually applied; for example, 23 jobs with size 10 give totalPages
            // 3, and page 2 holds 3 jobs.
            JobListPageResponse responseData = new JobListPageResponse(
                    jobPage.getContent(),
                    jobPage.getTotalElements(), // Total number of jobs available
                    jobPage.getNumber(),       // Current page number
                    jobPage.getSize(),         // Number of jobs per page
                    jobPage.getTotalPages()    // Total number of pages
            );

            // Builds the header through ApiResponse's three-argument constructor instead of a
            // separate HeaderInfo as the other handlers do.
            ApiResponse response = new ApiResponse("success", commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
            response.setData(responseData);
            return ResponseEntity.ok(response);
        } catch (NotFoundException ex) {
            HeaderInfo header = new HeaderInfo("failed", ex.getMessage(),
                    HttpStatus.NOT_FOUND.value(), LocalDateTime.now());
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setHeaders(header);
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(errorResponse);
        } catch (Exception ex) {
            HeaderInfo header = new HeaderInfo("failed", "An error occurred while retrieving company jobs: " + ex.getMessage(),
                    HttpStatus.INTERNAL_SERVER_ERROR.value(), LocalDateTime.now());
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setHeaders(header);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
        }
    }




    @PostMapping("{companyId}/jobs/suggestions")
    public ResponseEntity<ApiResponse> getCompanyJobSuggestions(
            @PathVariable Long companyId,
            @RequestBody JobSuggestionRequest request) {

        // Page and limit are fixed, so this endpoint only ever returns the first ten suggestions;
        // the request body supplies only the query and location.
        int page = 0;
        int limit = 10;

        // No company existence check and no catch here, so a failure in the service call leaves
        // this method as an exception.
        Page<JobDetailsDTO> jobPage = jobService.getCompanyJobSuggestions(companyId, request.getQuery(), request.getLocation(), page, limit);

        // Create response data
        JobListPageResponse data = new JobListPageResponse(
                jobPage.getContent(),
                jobPage.getTotalElements(), // Total number of items
                page,                      // Current page (0-based)
                limit,                     // Items per page
                jobPage.getTotalPages()    // Total pages
        );

        // Create response
        ApiResponse response = new ApiResponse();
        // The page and size reported in the data are the local constants 0 and 10, not values read
        // back from the returned Page.
        response.setHeaders(new HeaderInfo(
                "success",
                "Job suggestions retrieved successfully",
                HttpStatus.OK.value(),
                LocalDateTime.now()
        ));
        // totalElements and totalPages still reflect every match, so a client can see that more
        // suggestions exist than the ten returned.
        response.setData(data);
        return ResponseEntity.ok(response);
    }

}
