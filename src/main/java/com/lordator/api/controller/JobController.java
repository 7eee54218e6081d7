/*
 * Serves the job endpoints under /job. They cover public listing, title suggestions, search and
 * filtering, plus candidate views of applied, shortlisted, closed and saved jobs, applying for a
 * job, and job details. Candidate-scoped handlers first pull the token from the incoming request
 * through JwtService, then read the candidate id from it, and only then query the repositories or
 * services. The controller keeps no mutable state of its own; it only holds injected
 * collaborators. Most handlers catch any exception and answer with a "failed" ApiResponse and
 * status 500, but a few let exceptions propagate to Spring's handling.
 */
package com.lordator.api.controller;

import com.lordator.api.entity.Company;
import com.lordator.api.entity.Job;
import com.lordator.api.entity.JobApplied;
import com.lordator.api.entity.Recruitment;
import com.lordator.api.entity.RpCandShortlist;
import com.lordator.api.entity.TTClientAccount;
import com.lordator.api.exception.NotFoundException;
import com.lordator.api.exception.ResourceNotFoundException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.JobRepository;
import com.lordator.api.repository.RecruitInterviewScheduledRepository;
import com.lordator.api.repository.RecruitmentRepository;
import com.lordator.api.repository.RpCandShortlistRepository;
import com.lordator.api.request.AppliedJobDTO;
import com.lordator.api.request.JobApplicationRequest;
import com.lordator.api.request.JobDetailsDTO;
import com.lordator.api.request.JobFilterRequest;
import com.lordator.api.request.PublicJobListRequest;
import com.lordator.api.response.ApiResponse;
import com.lordator.api.response.HeaderInfo;
import com.lordator.api.response.JobDetailsResponse;
import com.lordator.api.response.JobListPageResponse;
import com.lordator.api.response.SavedJobResponse;
import com.lordator.api.service.JobAppliedService;
import com.lordator.api.service.JobFilterService;
import com.lordator.api.service.JobSavedService;
import com.lordator.api.service.JobService;
import com.lordator.api.service.RecruitInterviewScheduledService;
import com.lordator.api.util.CommonUtil;
import com.lordator.api.util.StatusUtil;
import com.lordator.api.util.TimeAgoUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.net.URI;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping("/job")
@Slf4j
public class JobController {

    /**
     * Used directly, outside JobService, by the search endpoint and by the per-entry job lookups
     * in the status updates endpoint.
     */
    @Autowired
    private JobRepository jobRepository;
    @Autowired
    private JobService jobService;
    @Autowired
    private JobSavedService jobSavedService;
    @Autowired
    private RecruitInterviewScheduledService recruitInterviewScheduledService;
    /**
     * Each token-based handler calls extractTokenFromRequest before extractCandidateId, because
     * the id is read from the token string and not from the raw request.
     */
    @Autowired
    private JwtService jwtService;
    @Autowired
    private RecruitmentRepository recruitmentRepository;
    @Autowired
    private RecruitInterviewScheduledRepository recruitInterviewScheduledRepository;
    @Autowired
    private RpCandShortlistRepository rpCandShortlistRepository;
    @Autowired
    private JobAppliedService jobAppliedService;
    @Autowired
    private JobFilterService jobFilterService;
    @Autowired
    private CommonUtil commonUtil;

    @PostMapping("/list")
    public ResponseEntity<ApiResponse> getJobList(@RequestBody(required = false) PublicJobListRequest request) {
        // The body is optional, so a missing body becomes a default request object and the service
        // never receives null.
        if (request == null) {
            request = new PublicJobListRequest();
        }
        
        // Paging happens in the service, and the returned Page already carries the content and
        // counts that are copied into the response below.
        Page<JobDetailsDTO> jobPage = jobService.getPagedJobs(request);
        
        // Create response data structure with pagination info
        JobListPageResponse responseData = new JobListPageResponse(
            jobPage.getContent(),
            jobPage.getTotalElements(),
            jobPage.getNumber(),
            jobPage.getSize(),
            jobPage.getTotalPages()
        );

        // The success text is looked up by message key through CommonUtil rather than written
        // inline.
        ApiResponse response = new ApiResponse(
            "success", 
            commonUtil.getResponseMessage("resp.data.load.ok"), 
            HttpStatus.OK
        );
        response.setData(responseData);
            
        return ResponseEntity.ok(response);
    }

    @GetMapping("/suggestions")
    @Operation(summary = "Get job title suggestions based on a query string")
    public ResponseEntity<ApiResponse> getJobTitleSuggestions(
            @RequestParam(required = false, defaultValue = "") String q,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size) {
        // Any failure, including one raised while choosing the message below, is logged and turned
        // into a 500 response that includes the exception message.
        try {
            Map<String, Object> suggestions = jobService.getJobTitleSuggestions(q, page, size);

            // List.equals compares contents, so any empty list counts as "no suggestions". If the
            // map has no "suggestions" entry, get returns null, the equals call throws, and the
            // catch block answers with 500.
            ApiResponse response = new ApiResponse("success",
                    suggestions.get("suggestions").equals(Collections.emptyList()) ?
                            "No suggestions found" :
                            "Job title suggestions loaded successfully",
                    HttpStatus.OK);
            response.setData(suggestions);

            return ResponseEntity.ok(response);
        } catch (Exception e) {
            log.error("Error getting job title suggestions: ", e);
            ApiResponse errorResponse = new ApiResponse("failed",
                    "Error getting job title suggestions: " + e.getMessage(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
        }
    }

    /**
     * Unlike /filter, this endpoint does no paging and returns Job entities rather than DTOs.
     */
    @PostMapping("/search")
    public ResponseEntity<ApiResponse> searchJobs(
            @RequestParam(required = false) String location,
            @RequestParam(required = false) String position) {
        List<Job> jobs;

        // With both parameters present, the query ORs the two case-insensitive substring matches.
        // For example, location "pune" and position "dev" return Pune jobs of any position plus
        // dev jobs in any location.
        if (location != null && position != null) {
            jobs = jobRepository.findByLocationContainingIgnoreCaseOrPositionContainingIgnoreCase(location, position);
        } else if (location != null) {
            jobs = jobRepository.findByLocationContainingIgnoreCase(location);
        } else if (position != null) {
            jobs = jobRepository.findByPositionContainingIgnoreCase(position);
        } else {
            // With neither parameter given, every job is returned.
            jobs = jobRepository.findAll();
        }

        // Reads the skills collection and the company fields here so that any lazily loaded
        // associations are fetched before the list is serialized into the response.
        jobs.forEach(job -> {
            if (job.getJobSkills() != null) job.getJobSkills().size();
            if (job.getCompany() != null) {
                job.getCompany().getCompanyName();
                job.getCompany().getLogo();
            }
        });

        // The response data pairs the number of matches with the list itself, and an empty list
        // still gets status 200 with a different message.
        Map<String, Object> jobData = new HashMap<>();
        jobData.put("count", jobs.size());
        jobData.put("jobs", jobs);

        ApiResponse response = new ApiResponse(
                "success",
                jobs.isEmpty() ? "No jobs found" : "Jobs fetched successfully",
                HttpStatus.OK
        );
        response.setData(jobData);

        return ResponseEntity.ok(response);
    }

    @PostMapping("/filter")
    public ResponseEntity<ApiResponse> filterJobs(@Valid @RequestBody JobFilterRequest filterRequest) {
        try {
            List<JobDetailsDTO> filteredJobs = jobFilterService.filterJobs(
                filterRequest.getLocation(),
                filterRequest.getJobTitle(),
                filterRequest.getExperienceRange(),
                filterRequest.getSalaryRange(),
                filterRequest.getLocationType(),
                filterRequest.getJobType(),
                filterRequest.getPeriod()
            );

            // A missing page or size falls back to page 0 with 10 items per page.
            int page = filterRequest.getPage() != null ? filterRequest.getPage() : 0;
            int size = filterRequest.getSize() != null ? filterRequest.getSize() : 10;

            // Calculate pagination indices
            int total = filteredJobs.size();
            // Math.min clamps both indices to the list length, so a page past the end yields an
            // empty slice instead of an exception. For example, with 25 results and size 10, page
            // 2 gives indices 20 to 25 (5 items), and page 5 gives 25 to 25 (empty). A negative
            // page gives a negative fromIndex, which subList rejects, and the catch answers with
            // 500.
            int fromIndex = Math.min(page * size, total);
            int toIndex = Math.min(fromIndex + size, total);
            // subList returns a view over the filtered list. The response reports the item count
            // of this slice as its size, not the requested size, so the last page above reports 5,
            // while totalPages is ceil(25 / 10) = 3.
            List<JobDetailsDTO> pagedJobs = filteredJobs.subList(fromIndex, toIndex);

            // Calculate total pages
            int totalPages = (int) Math.ceil((double) total / size);

            // Create pagination response
            JobListPageResponse responseData = new JobListPageResponse(
                pagedJobs,
                total,
                page + 1, // Convert 0-based to 1-based page number
                pagedJobs.size(),
                totalPages
            );

            ApiResponse response = new ApiResponse(
                "success",
                commonUtil.getResponseMessage("resp.data.load.ok"),
                HttpStatus.OK
            );
            response.setData(responseData);

            return ResponseEntity.ok(response);

        } catch (Exception e) {
            log.error("Error filtering jobs: ", e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body(new ApiResponse("failed", "Error applying filters: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    /**
     * Takes the candidate from the request token, not from a parameter, and returns flattened DTOs
     * instead of JobApplied entities.
     */
    @PostMapping("/applied/jobs")
    public ResponseEntity<ApiResponse> getAppliedJobs(HttpServletRequest request) {
        try {
            String token = jwtService.extractTokenFromRequest(request);
            Long candidateId = jwtService.extractCandidateId(token);

            List<JobApplied> list = jobAppliedService.getJobsAppliedByCandidateId(candidateId);

            // Each application is mapped with null checks along the job, client account and
            // company chain. A job without a client account keeps its title but gets null company
            // name and logo, and a missing job leaves all of these null.
            List<AppliedJobDTO> dtoList = list.stream()
                    .map(a -> {
                        AppliedJobDTO dto = new AppliedJobDTO();
                        Job job = a.getJob();
                        TTClientAccount client = job != null ? job.getClientAccount() : null;
                        dto.setId(a.getId());
                        dto.setJob(job != null ? job.getJobTitle() : null);
                        dto.setStatus(a.getStatus());
                        // The creation time is sent as its toString form, or null when it is not
                        // set.
                        dto.setTimestamp(a.getCreatedAt() != null ? a.getCreatedAt().toString() : null);
                        dto.setCompanyName(client != null && client.getCompany() != null ? client.getCompany().getCompanyName() : null);
                        dto.setCompanyLogo(client != null && client.getCompany() != null ? client.getCompany().getLogo() : null);
                        return dto;
                    })
                    .toList();

            Map<String, Object> data = new HashMap<>();
            data.put("count", dtoList.size());
            data.put("applied", dtoList);

            ApiResponse response = new ApiResponse(
                    "success",
                    "Applied jobs fetched successfully",
                    HttpStatus.OK
            );
            response.setData(data);

            return ResponseEntity.ok(response);
        } catch (Exception e) {
            // The stack trace goes to standard error, and the client gets a fixed message without
            // the exception detail.
            e.printStackTrace();
            ApiResponse response = new ApiResponse(
                    "failed",
                    "Error loading applied jobs",
                    HttpStatus.INTERNAL_SERVER_ERROR
            );
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    /**
     * The schedules are built by the service straight from the raw request, so the candidate
     * lookup happens there.
     */
    @PostMapping("/schedule/interview")
    public ResponseEntity<ApiResponse> getInterviewScheduleById(HttpServletRequest request) {
        log.info("JobController | getInterviewScheduleById | Entering");

        try {
            Map<String, Object> interviewData = jobService.getInterviewSchedules(request);

            // The cast unboxes the "count" value as an Integer. If the entry is null or not an
            // Integer, the cast throws, and the catch answers with 500.
            String message = (int) interviewData.get("count") > 0
                    ? "Interview schedules fetched successfully"
                    : "No interview schedules found";

            ApiResponse response = new ApiResponse("success", message, HttpStatus.OK);
            response.setData(interviewData);

            return ResponseEntity.ok(response);
        } catch (Exception e) {
            log.error("Error fetching interview schedules: {}", e.getMessage(), e);
            ApiResponse response = new ApiResponse(
                    "failed",
                    "Error fetching interview schedules: " + e.getMessage(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    /**
     * Builds one status-update entry for each shortlist row of the candidate whose id is read from
     * the token.
     */
    @PostMapping("/updates")
    public ResponseEntity<ApiResponse> getCandidateUpdates(HttpServletRequest request) {
        log.info("JobController | getCandidateUpdates | Entering");
        try {
            String token = jwtService.extractTokenFromRequest(request);
            Long candidateId = jwtService.extractCandidateId(token);

            List<RpCandShortlist> list = rpCandShortlistRepository.findByCandidateId(candidateId);

            List<Map<String, Object>> updates = list.stream().map(s -> {
                Map<String, Object> item = new HashMap<>();
                // Runs one job lookup per shortlist row. A row whose job no longer exists still
                // appears, with null job title and null company name and logo.
                Job job = jobRepository.findById(s.getJobId()).orElse(null);
                Company company = null;
                if (job != null && job.getClientAccount() != null)
                    company = job.getClientAccount().getCompany();

                item.put("id", s.getId());
                // Both fields come from the same status label; "type" is its lowercase form and
                // "title" is the label as returned.
                item.put("type", StatusUtil.getCandidateStatus(s.getStatus()).toLowerCase());
                item.put("title", StatusUtil.getCandidateStatus(s.getStatus()));
                // The update time is sent as relative text produced by TimeAgoUtil rather than as
                // a raw timestamp.
                item.put("timestamp", TimeAgoUtil.format(s.getUpdatedAt()));

                Map<String, Object> compMap = new HashMap<>();
                compMap.put("name", company != null ? company.getCompanyName() : null);
                compMap.put("logo", company != null ? company.getLogo() : null);
                item.put("company", compMap);

                item.put("job", job != null ? job.getJobTitle() : null);
                return item;
            }).toList();

            ApiResponse response = new ApiResponse("success", "Status updates fetched successfully", HttpStatus.OK);
            // Map.of builds an immutable map, and the count is the size of the mapped list.
            response.setData(Map.of("count", updates.size(), "updates", updates));
            return ResponseEntity.ok(response);

        } catch (Exception e) {
            log.error("JobController | getCandidateUpdates | Exception", e);
            ApiResponse error = new ApiResponse("failed", "Error fetching status updates", HttpStatus.INTERNAL_SERVER_ERROR);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(error);
        }
    }

    /**
     * Lists the candidate's recruitment records stored with status value 3, each with its job
     * title, company and relative update time.
     */
    @PostMapping("/closed")
    public ResponseEntity<ApiResponse> getClosedJobs(HttpServletRequest request) {
        log.info("JobController | getClosedJobs | Entering");
        try {
            String token = jwtService.extractTokenFromRequest(request);
            Long candidateId = jwtService.extractCandidateId(token);

            // The status value 3 is fixed in code, so this endpoint takes no filter input.
            List<Recruitment> list = recruitmentRepository.findByCandidateIdAndStatus(candidateId, 3);

            List<Map<String, Object>> closed = list.stream().map(r -> {
                Map<String, Object> item = new HashMap<>();
                Job job = r.getJob();
                Company company = null;
                if (job != null && job.getClientAccount() != null)
                    company = job.getClientAccount().getCompany();

                item.put("id", r.getId());
                item.put("job", job != null ? job.getJobTitle() : null);

                Map<String, Object> comp = new HashMap<>();
                comp.put("name", company != null ? company.getCompanyName() : null);
                comp.put("logo", company != null ? company.getLogo() : null);
                item.put("company", comp);

                item.put("timestamp", TimeAgoUtil.format(r.getUpdatedAt()));
                return item;
            }).toList();

            ApiResponse response = new ApiResponse("success", "Closed jobs fetched successfully", HttpStatus.OK);
            // Unlike the other list endpoints, this payload carries no "count" entry, only the
            // "closed" list.
            response.setData(Map.of("closed",closed));
            return ResponseEntity.ok(response);

        } catch (Exception e) {
            log.error("JobController | getClosedJobs | Exception ", e);
            ApiResponse error = new ApiResponse("failed", "Error fetching closed jobs", HttpStatus.INTERNAL_SERVER_ERROR);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(error);
        }
    }

    /**
     * The saved-job owner is the candidate id read from the token, which is passed to the service
     * as the user id.
     */
    @GetMapping("/saved/jobs")
    public ResponseEntity<ApiResponse> getSavedJobs(HttpServletRequest request) {
        try {
            String token = jwtService.extractTokenFromRequest(request);
            Long userId = jwtService.extractCandidateId(token);
            List<SavedJobResponse> savedJobs = jobSavedService.getSavedJobs(userId);
            // The service's list is wrapped under "saved", and the success text comes from a
            // message key.
            Map<String, Object> data = new HashMap<>();
            data.put("saved", savedJobs);
            ApiResponse response = new ApiResponse(
                "success",
                commonUtil.getResponseMessage("job.saved.list.ok"),
                HttpStatus.OK
            );
            response.setData(data);
            
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            log.error("Error fetching saved jobs", e);
            ApiResponse response = new ApiResponse(
                "failed",
                "Error fetching saved jobs: " + e.getMessage(),
                HttpStatus.INTERNAL_SERVER_ERROR);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    /**
     * jobId is a required query parameter, so Spring rejects a request without it before this
     * method runs.
     */
    @PostMapping("/saved/job")
    public ResponseEntity<ApiResponse> saveJob(
            HttpServletRequest request,
            @RequestParam Long jobId) {
        try {
            String token = jwtService.extractTokenFromRequest(request);
            Long userId = jwtService.extractCandidateId(token);

            // Whatever the service does about duplicates or unknown jobs shows up here only as an
            // exception, which the catch turns into a 500 with a generic message.
            jobSavedService.saveJob(userId, jobId);

            ApiResponse response = new ApiResponse(
                    "success",
                    commonUtil.getResponseMessage("job.saved.ok"),
                    HttpStatus.OK
            );
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            // The cause is printed to standard error and not passed to the client.
            e.printStackTrace();
            ApiResponse response = new ApiResponse(
                    "failed",
                    "Failed to save job",
                    HttpStatus.INTERNAL_SERVER_ERROR
            );
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    /**
     * The saved job to remove is identified by the token's candidate id together with the jobId
     * query parameter.
     */
    @DeleteMapping("/saved/job")
    @Operation(summary = "Remove a saved job", 
               description = "Removes a job from the user's saved jobs list")
    public ResponseEntity<ApiResponse> removeSavedJob(
            HttpServletRequest request,
            @Parameter(description = "ID of the job to remove from saved list", required = true)
            @RequestParam Long jobId) {
        try {
            String token = jwtService.extractTokenFromRequest(request);
            Long userId = jwtService.extractCandidateId(token);

            jobSavedService.deleteSavedJob(userId, jobId);

            ApiResponse response = new ApiResponse(
                    "success",
                    commonUtil.getResponseMessage("job.saved.remove.ok"),
                    HttpStatus.OK
            );
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is returned to the client when present, and a fixed text is
            // used otherwise.
            String errorMessage = e.getMessage() != null ? e.getMessage() : "Failed to remove job from saved list";
            // A ResourceNotFoundException from the service becomes 404, and every other exception
            // becomes 500.
            ApiResponse response = new ApiResponse(
                    "failed",
                    errorMessage,
                    e instanceof ResourceNotFoundException ? HttpStatus.NOT_FOUND : HttpStatus.INTERNAL_SERVER_ERROR
            );
            // Reads the status code back from the response's header object, so the HTTP status
            // matches the status written into the body.
            return ResponseEntity.status(response.getHeaders().statusCode().intValue()).body(response);
        }
    }

    /**
     * Unlike /applied/jobs, the candidate comes from the path rather than the token, and the raw
     * JobApplied entities are returned. This method has no try/catch, so service exceptions
     * propagate.
     */
    @GetMapping("/applied/candidate/{candidateId}")
    @Operation(summary = "Get jobs applied by candidate", 
               description = "Retrieves a list of jobs applied by a specific candidate")
    public ResponseEntity<ApiResponse> getJobsAppliedByCandidateId(
            @Parameter(description = "ID of the candidate", required = true)
            @PathVariable Long candidateId) {
        List<JobApplied> appliedJobs = jobAppliedService.getJobsAppliedByCandidateId(candidateId);
        // The header is built by hand with the current time, and an empty result still answers 200
        // with its own message.
        HeaderInfo header = new HeaderInfo(
            "success",
            appliedJobs.isEmpty() ? "No jobs found for this candidate" : "Jobs retrieved successfully",
            HttpStatus.OK.value(),
            LocalDateTime.now()
        );
        // The no-argument constructor is used here because the header is set separately through
        // setHeaders.
        ApiResponse response = new ApiResponse();
        response.setHeaders(header);
        response.setData(appliedJobs);
        return ResponseEntity.ok(response);
    }

    /**
     * Answers 201 with a Location header pointing at the new application. Validation errors and
     * service exceptions are not caught here.
     */
    @PostMapping("/apply")
    @Operation(summary = "Apply for a job", 
               description = "Allows a candidate to apply for a job. Returns the created job application.")
    public ResponseEntity<ApiResponse> applyForJob(
            @Parameter(description = "Job application details", required = true)
            @Valid @RequestBody JobApplicationRequest request) {
        JobApplied jobApplied = jobAppliedService.applyForJob(request);
        // The location is built from the current request URI plus the new id. For example, an
        // application with id 42 posted to /job/apply gives /job/apply/42.
        String location = ServletUriComponentsBuilder.fromCurrentRequest()
                .path("/{id}")
                .buildAndExpand(jobApplied.getId())
                .toUriString();
        
        ApiResponse response = new ApiResponse(
            "success",
            "Successfully applied for the job",
            HttpStatus.CREATED
        );
        response.setData(jobApplied);
        
        // The same JobApplied entity is used for the Location id and returned as the body data.
        return ResponseEntity.created(URI.create(location)).body(response);
    }

    /**
     * GETs on a single path segment under /job reach this method unless a more specific GET
     * mapping such as /suggestions matches. The id must convert to a Long, and a segment that does
     * not convert fails before this method runs.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Get job details", description = "Retrieves job details by ID")
    public ResponseEntity<ApiResponse> getJobDetails(
            @Parameter(description = "ID of the job", required = true)
            @PathVariable Long id) {
        try {
            JobDetailsResponse jobDetails = jobService.getJobDetails(id);
            ApiResponse response = new ApiResponse(
                "success",
                commonUtil.getResponseMessage("job.details.retrieved.ok"),
                HttpStatus.OK
            );
            response.setData(jobDetails);
            return ResponseEntity.ok(response);
        } catch (NotFoundException ex) {
            // Only NotFoundException is mapped, and it becomes a 404 carrying its message. Any
            // other exception propagates unchanged.
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, ex.getMessage());
        }
    }

}
