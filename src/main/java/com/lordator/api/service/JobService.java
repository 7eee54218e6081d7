/*
 * Serves job data to the API: public and paged listings, title suggestions, company-scoped
 * listings and searches, single-job detail views, unfiltered job summaries, a candidate's applied
 * jobs, and a candidate's interview schedules found through the request's JWT. The listing methods
 * start from the shared active-and-not-deleted specification and add search, location and job-type
 * predicates only when the request carries them, then sort newest first by createdAt. The detail
 * and summary methods copy entity fields into response objects. For each skill they take the
 * linked technology skill set's name first and fall back to the job skill's own name. The bean's
 * only state is the five collaborators set once by the constructor.
 */
package com.lordator.api.service;

import com.lordator.api.entity.Client;
import com.lordator.api.entity.Company;
import com.lordator.api.entity.Job;
import com.lordator.api.entity.JobApplied;
import com.lordator.api.entity.JobSkill;
import com.lordator.api.entity.RecruitInterviewScheduled;
import com.lordator.api.entity.Recruitment;
import com.lordator.api.entity.TTClientAccount;
import com.lordator.api.exception.NotFoundException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.ClientRepository;
import com.lordator.api.repository.JobRepository;
import com.lordator.api.repository.RecruitInterviewScheduledRepository;
import com.lordator.api.repository.RecruitmentRepository;
import com.lordator.api.request.InterviewScheduleDTO;
import com.lordator.api.request.JobDetailsDTO;
import com.lordator.api.request.PublicJobListRequest;
import com.lordator.api.response.ApiResponse;
import com.lordator.api.response.JobDetailsResponse;
import com.lordator.api.response.JobResponse;
import com.lordator.api.response.PublicJobListResponse;

import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service bean. It keeps nothing between calls beyond its injected collaborators, so one
 * shared instance can serve concurrent requests.
 */
@Slf4j
@Service
public class JobService {

    private final JobRepository jobRepository;
    private final RecruitmentRepository recruitmentRepository;
    private final ClientRepository clientRepository;
    private final JwtService jwtService;
    private final RecruitInterviewScheduledRepository recruitInterviewScheduledRepository;

    /**
     * Returns a map with four keys: suggestions, total, page and totalPages. A missing or blank
     * query short-circuits without touching the repository and echoes the caller's page with zero
     * totals. Any other query is lowercased and passed to the repository with the requested page.
     */
    public Map<String, Object> getJobTitleSuggestions(String query, int page, int size) {
        // The trim means a whitespace-only query such as "   " takes the empty branch, the same as
        // null.
        if (query == null || query.trim().isEmpty()) {
            Map<String, Object> response = new HashMap<>();
            response.put("suggestions", Collections.emptyList());
            response.put("total", 0);
            response.put("page", page);
            response.put("totalPages", 0);
            return response;
        }
        
        // PageRequest.of rejects a negative page or a size below one with
        // IllegalArgumentException, so bad paging input fails here rather than in the query.
        Pageable pageable = PageRequest.of(page, size);
        // Only the case changes: surrounding spaces are kept, so " Dev" is sent as " dev".
        Page<String> suggestions = jobRepository.findJobTitleSuggestions(query.toLowerCase(), pageable);
        
        Map<String, Object> response = new HashMap<>();
        response.put("suggestions", suggestions.getContent());
        response.put("total", suggestions.getTotalElements());
        // The page number is read back from the result, so it matches the page actually requested
        // from the repository.
        response.put("page", suggestions.getNumber());
        response.put("totalPages", suggestions.getTotalPages());
        
        return response;
    }

    /**
     * Constructor injection supplies every collaborator. Nothing in the class creates or replaces
     * them.
     */
    @Autowired
    public JobService(JobRepository jobRepository, RecruitmentRepository recruitmentRepository, 
                     ClientRepository clientRepository, JwtService jwtService,
                     RecruitInterviewScheduledRepository recruitInterviewScheduledRepository) {
        this.jobRepository = jobRepository;
        this.recruitmentRepository = recruitmentRepository;
        this.clientRepository = clientRepository;
        this.jwtService = jwtService;
        this.recruitInterviewScheduledRepository = recruitInterviewScheduledRepository;
    }

    /**
     * Get paginated list of public jobs with optional filters
     * @param request The HTTP request
     * @param jobListRequest Pagination settings and optional search term, location and job type filters
     * @return Paginated list of jobs
     */
    public PublicJobListResponse getPublicJobList(HttpServletRequest request, PublicJobListRequest jobListRequest) {
        // Logs the request through its toString before the query is built.
        log.info("Fetching public job list with params: {}", jobListRequest);
        
        // Create pageable with sorting by createdAt in descending order
        Pageable pageable = PageRequest.of(
            jobListRequest.getPage(), 
            jobListRequest.getSize(),
            Sort.by(Sort.Direction.DESC, "createdAt")
        );

        // Build dynamic query based on provided filters
        Specification<Job> spec = onlyActiveJobs();
        
        // Add search term filter if provided
        if (jobListRequest.getSearchTerm() != null) {
            // A blank but non-null term passes this check, but withSearchTerm then returns null,
            // which Spring Data's and() composition treats as adding no predicate.
            spec = spec.and(withSearchTerm(jobListRequest.getSearchTerm()));
        }
        
        // Add location filter if provided
        if (jobListRequest.getLocation() != null) {
            // The same null-then-blank handling as the search term applies to location.
            spec = spec.and(withLocation(jobListRequest.getLocation()));
        }
        
        // Add job type filter if provided
        if (jobListRequest.getJobType() != null) {
            // The job type filter compares against the workType column, not jobType. See
            // withJobType.
            spec = spec.and(withJobType(jobListRequest.getJobType()));
        }

        // Execute the query
        Page<Job> jobPage = jobRepository.findAll(spec, pageable);
        
        // Convert to response
        return PublicJobListResponse.fromPage(jobPage);
    }

    /**
     * Specification to filter only active jobs
     */
    private static Specification<Job> onlyActiveJobs() {
        // Both flags must match. A row whose isActive or isDeleted is null fails SQL equality and
        // is excluded.
        return (root, query, criteriaBuilder) -> 
            criteriaBuilder.and(
                criteriaBuilder.equal(root.get("isActive"), true),
                criteriaBuilder.equal(root.get("isDeleted"), false)
            );
    }
    
    /**
     * Specification to filter jobs by search term in title or description
     */
    private static Specification<Job> withSearchTerm(String searchTerm) {
        // StringUtils.hasText is false for null, empty or whitespace-only input, so those return a
        // null specification. The term is not trimmed, so "java " searches for "%java %".
        return StringUtils.hasText(searchTerm) 
            ? (root, query, criteriaBuilder) -> {
                // For example, "Java" becomes "%java%" and is matched against the lowercased title
                // or description. A % or _ typed by the user acts as a LIKE wildcard because it is
                // not escaped.
                String searchTermLike = "%" + searchTerm.toLowerCase() + "%";
                return criteriaBuilder.or(
                    criteriaBuilder.like(criteriaBuilder.lower(root.get("jobTitle")), searchTermLike),
                    criteriaBuilder.like(criteriaBuilder.lower(root.get("jobDescription")), searchTermLike)
                );
            }
            : null;
    }
    
    /**
     * Specification to filter jobs by location (case-insensitive partial match)
     */
    private static Specification<Job> withLocation(String location) {
        // This is a partial, case-insensitive match. For example, "york" matches a location of
        // "New York, NY".
        return StringUtils.hasText(location) 
            ? (root, query, criteriaBuilder) -> 
                criteriaBuilder.like(
                    criteriaBuilder.lower(root.get("location")), 
                    "%" + location.toLowerCase() + "%"
                )
            : null;
    }
    
    /**
     * Specification to filter jobs by job type
     */
    private static Specification<Job> withJobType(String jobType) {
        // This is exact equality after lowercasing both sides. For example, "REMOTE" matches
        // "remote" but not "remote-first".
        return StringUtils.hasText(jobType)
            ? (root, query, criteriaBuilder) -> 
                criteriaBuilder.equal(
                    criteriaBuilder.lower(root.get("workType")), 
                    jobType.toLowerCase()
                )
            : null;
    }

    /**
     * Get paginated list of jobs with optional filters
     * @param request PublicJobListRequest containing filter criteria
     * @return Paginated list of jobs
     */
    public Page<JobDetailsDTO> getPagedJobs(PublicJobListRequest request) {
        // Default to page 0 and size 10 if no request is given
        int page = (request != null) ? request.getPage() : 0;
        // With a null request the defaults are page 0 and size 10, and only the
        // active-and-not-deleted filter applies.
        int size = (request != null) ? request.getSize() : 10;

        // Create pageable with sorting by createdAt in descending order
        Pageable pageable = PageRequest.of(page, size, Sort.by(Sort.Direction.DESC, "createdAt"));

        // Build dynamic query based on provided filters
        Specification<Job> spec = onlyActiveJobs();

        // Each filter is guarded separately, so any combination of search term, location and job
        // type can be present. Blank values add nothing, as in getPublicJobList.
        if (request != null) {
            if (request.getSearchTerm() != null) {
                spec = spec.and(withSearchTerm(request.getSearchTerm()));
            }
            
            if (request.getLocation() != null) {
                spec = spec.and(withLocation(request.getLocation()));
            }
            
            if (request.getJobType() != null) {
                spec = spec.and(withJobType(request.getJobType()));
            }
        }

        // Execute the query and map to DTO
        return jobRepository.findAll(spec, pageable)
                .map(JobDetailsDTO::fromEntity);
    }

    /**
     * Get all active, non-deleted jobs
     * @return List of active jobs, newest first
     */
    public List<Job> getAllJobs() {
        // The derived query name selects rows with isActive true and isDeleted false, ordered by
        // createdAt descending. The result is unpaged, so it holds every matching row.
        return jobRepository.findByIsActiveTrueAndIsDeletedFalseOrderByCreatedAtDesc();
    }
    /**
     * Unlike the public listings, this adds no active or deleted condition of its own. The results
     * are sorted newest first and mapped to JobDetailsDTO.
     */
    public Page<JobDetailsDTO> getJobsByCompanyId(Long companyId, int page, int size) {
        Pageable pageable = PageRequest.of(page, size, Sort.by(Sort.Direction.DESC, "createdAt"));
        Page<Job> jobPage = jobRepository.findByCompanyId(companyId, pageable);
        return jobPage.map(JobDetailsDTO::fromEntity);
    }
    /**
     * The jobs the candidate (the "candidateId" key) applied for; keyword and status narrow them
     * further. No active or deleted condition is applied, and the sort comes from the caller's
     * pageable.
     */
    public Page<Job> candidateAppliedJobList(Map<String, Object> requestData, Pageable pageable) {
        // Each value is read with toString, so callers may pass strings or numbers under these
        // keys.
        String keyword = requestData.get("keyword") != null ? requestData.get("keyword").toString() : null;
        String status = requestData.get("status") != null ? requestData.get("status").toString() : null;
        // Long.valueOf throws NumberFormatException for a non-numeric candidateId such as "abc".
        // This is not caught, unlike the status parsing below.
        Long candidateId = requestData.get("candidateId") != null ? Long.valueOf(requestData.get("candidateId").toString()) : null;

        // Only jobs with a job_applied row of this candidate; without a candidate none match.
        Specification<Job> spec = (root, query, cb) -> {
            // The subquery selects the jobId of every JobApplied row for the candidate. With a
            // null candidate, cb.disjunction() is an always-false predicate, so the result is an
            // empty page.
            Subquery<Long> applied = query.subquery(Long.class);
            Root<JobApplied> row = applied.from(JobApplied.class);
            applied.select(row.get("jobId")).where(candidateId == null ? cb.disjunction()
                    : cb.equal(row.get("candidateId"), candidateId));
            // Because this uses IN, a candidate with two applied rows for the same job still sees
            // that job once.
            return root.get("id").in(applied);
        };

        // Apply keyword filter if provided
        if (keyword != null && !keyword.isEmpty()) {
            // The keyword is matched against the lowercased job title only, as a partial match.
            // Descriptions are not searched here.
            spec = spec.and((root, query, cb) ->
                cb.like(cb.lower(root.get("jobTitle")), "%" + keyword.toLowerCase() + "%")
            );
        }

        // Apply status filter if provided
        if (status != null && !status.isEmpty()) {
            try {
                // A numeric status such as "2" becomes an equality filter. A non-numeric value
                // such as "open" is dropped silently, so jobs of every status come back.
                Integer statusValue = Integer.parseInt(status);
                spec = spec.and((root, query, cb) ->
                    cb.equal(root.get("status"), statusValue)
                );
            } catch (NumberFormatException e) {
                //ignore status if invalid format
            }
        }

        // Paging and sort come entirely from the caller's pageable.
        return jobRepository.findAll(spec, pageable);
    }

    /**
     * Looks the job up by id, regardless of its active or deleted flags, and copies it field by
     * field into JobDetailsResponse. An unknown id throws NotFoundException carrying that id.
     */
    public JobDetailsResponse getJobDetails(Long jobId) {
        return jobRepository.findById(jobId)
                .map(job -> {
                    // Map all job fields
                    JobDetailsResponse response = new JobDetailsResponse();
                    response.setId(job.getId());
                    response.setCompanyId(job.getCompanyId());
                    // The client account is optional, so the response's clientAccountId is null
                    // when the job has none.
                    response.setClientAccountId(job.getClientAccount() != null ? job.getClientAccount().getId() : null);
                    response.setJobTitle(job.getJobTitle());
                    response.setJobCode(job.getJobCode());
                    response.setClientId(job.getClientId());
                    response.setIndustryName(job.getIndustryName());
                    response.setPosition(job.getPosition());
                    response.setEligibility(job.getEligibility());
                    response.setExperience(job.getExperience());
                    response.setExpType(job.getExpType());
                    response.setMinSalary(job.getMinSalary());
                    response.setMaxSalary(job.getMaxSalary());
                    response.setFrequencyPercentage(job.getFrequencyPercentage());
                    response.setCurrency(job.getCurrency());
                    response.setCurrencyId(job.getCurrencyId());
                    response.setSalary(job.getSalary());
                    response.setPayFrequency(job.getPayFrequency());
                    response.setLocation(job.getLocation());
                    response.setCountryId(job.getCountryId());
                    response.setVacancies(job.getVacancies());
                    response.setWorkType(job.getWorkType());
                    response.setEmployeeType(job.getEmployeeType());
                    response.setDueDate(job.getDueDate());
                    response.setJobRequirement(job.getJobRequirement());
                    response.setJobType(job.getJobType());
                    response.setJobDescription(job.getJobDescription());
                    response.setStartDate(job.getStartDate());
                    response.setEndDate(job.getEndDate());
                    response.setClosedDate(job.getClosedDate());
                    response.setStatus(job.getStatus());
                    response.setIsActive(job.getIsActive());
                    response.setIsDeleted(job.getIsDeleted());
                    response.setCreatedAt(job.getCreatedAt());
                    // postedDate receives the same createdAt value set just above.
                    response.setUpdatedAt(job.getUpdatedAt());
                    // Posted date is the creation date
                    response.setPostedDate(job.getCreatedAt());
                    
                    // Fetch and set skill names from JobSkill
                    if (job.getJobSkills() != null) {
                        // Each skill resolves to the technology skill set's name when that name
                        // exists, otherwise to the job skill's own name. Skills where both are
                        // null are dropped. When the job has no skill collection, skillNames is
                        // left unset rather than empty.
                        List<String> skillNames = job.getJobSkills().stream()
                                .map(jobSkill -> {
                                    // First try to get skill name from technologySkillSet if it exists
                                    if (jobSkill.getTechnologySkillSet() != null && 
                                        jobSkill.getTechnologySkillSet().getSkillName() != null) {
                                        return jobSkill.getTechnologySkillSet().getSkillName();
                                    }
                                    // Otherwise, get skill name from skillName field
                                    return jobSkill.getSkillName();
                                })
                                .filter(Objects::nonNull) // Remove any null values
                                .collect(Collectors.toList());
                        response.setSkillNames(skillNames);
                    }
                    
                    // Map company details if available
                    if (job.getCompany() != null) {
                        // The company block is built only when the job has a company. Otherwise
                        // the response's company stays unset.
                        JobDetailsResponse.CompanyResponse companyResponse = new JobDetailsResponse.CompanyResponse();
                        Company company = job.getCompany();
                        companyResponse.setId(company.getId());
                        companyResponse.setCompanyName(company.getCompanyName());
                        companyResponse.setCompanyEmail(company.getCompanyEmail());
                        companyResponse.setCompanyCity(company.getCompanyCity());
                        companyResponse.setCompanyState(company.getCompanyState());
                        companyResponse.setCompanyCountry(company.getCompanyCountry());
                        companyResponse.setLogo(company.getLogo());
                        companyResponse.setIndustry(company.getIndustry());
                        companyResponse.setCompanySize(company.getCompanySize());
                        companyResponse.setCompanyWebsite(company.getCompanyWebsite());
                        
                        // Fetch company description from Client entity using company ID
                        String description = "";
                        // The company id is used as the client account id to find Client rows,
                        // whose description supplies the company description.
                        if (company.getId() != null) {
                            List<Client> clients = clientRepository.findByTtClientAccountId(company.getId());
                            // Only the first client returned is used, so with several matches the
                            // repository's ordering decides the description. When there is no
                            // client or no description, the result is an empty string.
                            if (!clients.isEmpty() && clients.get(0) != null) {
                                // Take the first client's description
                                description = clients.get(0).getDescription() != null ? 
                                    clients.get(0).getDescription() : "";
                            }
                        }
                        companyResponse.setDescription(description);
                        
                        companyResponse.setCompanyFoundedDate(company.getCompanyFoundedDate());
                        companyResponse.setCreatedAt(company.getCreatedAt());
                        companyResponse.setUpdatedAt(company.getUpdatedAt());
                        companyResponse.setIsVerified(company.getIsVerified());
                        
                        response.setCompany(companyResponse);
                    }
                    
                    return response;
                })
                .orElseThrow(() -> new NotFoundException("Job not found with id: " + jobId));
    }

    /**
     * Loads every job with findAll, including inactive and deleted ones, and builds summary DTOs.
     * The result is wrapped in an ApiResponse with status success and HTTP 200.
     */
    public ApiResponse getAllJobsWithDetails() {
        // First, fetch all jobs with their basic relationships
        List<Job> jobs = jobRepository.findAll();
        
        // Convert to DTOs with only the required fields
        List<JobResponse> jobResponses = jobs.stream()
                .map(job -> {
                    JobResponse dto = new JobResponse();
                    dto.setId(job.getId());
                    
                    // Set company name and logo from the related company
                    if (job.getCompany() != null) {
                        dto.setCompanyName(job.getCompany().getCompanyName());
                        dto.setCompanyLogo(job.getCompany().getLogo());
                    }
                    
                    dto.setJobTitle(job.getJobTitle());
                    dto.setLocation(job.getLocation());
                    dto.setMinSalary(job.getMinSalary());
                    dto.setMaxSalary(job.getMaxSalary());
                    dto.setExperience(job.getExperience());
                    dto.setWorkType(job.getWorkType());
                    
                    // Get skill names from job skills
                    List<String> skillNames = new ArrayList<>();
                    // This uses the same precedence as getJobDetails, technology skill set name
                    // first and then the job skill's own name. Here a missing skill collection
                    // yields an empty list rather than an unset field.
                    if (job.getJobSkills() != null) {
                        for (JobSkill js : job.getJobSkills()) {
                            if (js.getTechnologySkillSet() != null && 
                                js.getTechnologySkillSet().getSkillName() != null) {
                                skillNames.add(js.getTechnologySkillSet().getSkillName());
                            } else if (js.getSkillName() != null) {
                                skillNames.add(js.getSkillName());
                            }
                        }
                    }
                    dto.setSkills(skillNames);
                    
                    dto.setCreatedAt(job.getCreatedAt());
                    dto.setUpdatedAt(job.getUpdatedAt());
                    
                    return dto;
                })
                .toList();
        
        // Create response with jobs list and count
        Map<String, Object> jobData = new HashMap<>();
        // The count is the size of the whole unpaged list, so it equals the number of rows in the
        // job table.
        jobData.put("count", jobResponses.size());
        jobData.put("jobs", jobResponses);
        
        ApiResponse response = new ApiResponse("success", "Jobs fetched successfully", HttpStatus.OK);
        response.setData(jobData);
        return response;
    }

    /**
     * Null query or location becomes an empty string, and other values are trimmed. This means the
     * repository query always receives non-null strings, and "  java " arrives as "java".
     */
    public Page<JobDetailsDTO> getCompanyJobSuggestions(Long companyId, String query, String location, int page, int size) {
        Pageable pageable = PageRequest.of(page, size, Sort.by(Sort.Direction.DESC, "createdAt"));
        Page<Job> jobPage = jobRepository.getCompanyJobSuggestions(
            companyId,
            query != null ? query.trim() : "",
            location != null ? location.trim() : "",
            pageable
        );

        return jobPage.map(JobDetailsDTO::fromEntity);
    }

    /**
     * Identifies the candidate from the request's JWT, collects that candidate's recruitments, and
     * lists their interview schedules newest start first. Each schedule is enriched with its job
     * title and company name and logo. The result is a map of count and interviews.
     */
    public Map<String, Object> getInterviewSchedules(HttpServletRequest request) throws Exception {
        log.info("JobService | getInterviewSchedules | Fetching interview schedules");
        
        try {
            // Extract JWT token and validate
            String token = jwtService.extractTokenFromRequest(request);
            // A request without a token fails with IllegalArgumentException. The catch below logs
            // it and rethrows it unchanged.
            if (token == null) {
                throw new IllegalArgumentException("No JWT token found in request");
            }
            
            // A token without a candidate id also fails with IllegalArgumentException.
            Long candidateId = jwtService.extractCandidateId(token);
            if (candidateId == null) {
                throw new IllegalArgumentException("No candidate ID found in token");
            }

            List<Recruitment> recruitments = recruitmentRepository.findByCandidateId(candidateId);
            if (recruitments == null || recruitments.isEmpty()) {
                // Map.of returns an immutable map, so callers cannot add entries to this empty
                // result.
                return Map.of("count", 0, "interviews", new ArrayList<>());
            }

            // Filter out null recruitment IDs and get valid IDs
            List<Long> recruitmentIds = recruitments.stream()
                    .map(Recruitment::getId)
                    .filter(Objects::nonNull)
                    .toList();
                    
            // Every recruitment may lack an id, and then there is nothing to look schedules up by.
            if (recruitmentIds.isEmpty()) {
                return Map.of("count", 0, "interviews", new ArrayList<>());
            }
            
            // Start times sort descending and null start times go last. For example, 10:00, null
            // and 12:00 come out as 12:00, 10:00, null.
            List<RecruitInterviewScheduled> schedules = recruitInterviewScheduledRepository.findByRecruitmentIdIn(recruitmentIds)
                    .stream()
                    .sorted(Comparator.comparing(
                        RecruitInterviewScheduled::getInterviewStartTimeUtc, 
                        Comparator.nullsLast(Comparator.reverseOrder())
                    ))
                    .collect(Collectors.toList());
            
            if (schedules == null || schedules.isEmpty()) {
                return Map.of("count", 0, "interviews", new ArrayList<>());
            }

            List<InterviewScheduleDTO> interviewList = new ArrayList<>();
            for (RecruitInterviewScheduled schedule : schedules) {
                // Null entries in the repository result are skipped, so count reflects only the
                // DTOs that were built.
                if (schedule == null) continue;
                
                InterviewScheduleDTO dto = new InterviewScheduleDTO();
                dto.setId(schedule.getId());
                dto.setTitle(schedule.getTitle());
                dto.setInterviewType(schedule.getInterviewType());
                
                if (schedule.getRecruitmentId() != null) {
                    // The recruitment and then the job are fetched again for each schedule. This
                    // costs up to two extra lookups per interview.
                    Optional<Recruitment> recruitmentOpt = recruitmentRepository.findById(schedule.getRecruitmentId());
                    if (recruitmentOpt.isPresent()) {
                        Recruitment recruitment = recruitmentOpt.get();
                        if (recruitment.getJobId() != null) {
                            Optional<Job> jobOpt = jobRepository.findById(recruitment.getJobId());
                            if (jobOpt.isPresent()) {
                                Job job = jobOpt.get();
                                // The company information here comes from the job's client
                                // account's company, not from job.getCompany as in getJobDetails.
                                // A job without a client account shows its title with no company
                                // name or logo.
                                dto.setJob(job.getJobTitle());
                                
                                // Safely set company info
                                TTClientAccount client = job.getClientAccount();
                                if (client != null && client.getCompany() != null) {
                                    dto.setCompanyName(client.getCompany().getCompanyName());
                                    dto.setCompanyLogo(client.getCompany().getLogo());
                                }
                            }
                        }
                    }
                }
                
                if (schedule.getInterviewStartTimeUtc() != null) {
                    // Times are formatted with the value's toString, so the string shape depends
                    // on the entity's time type.
                    dto.setInterviewStartTime(schedule.getInterviewStartTimeUtc().toString());
                }
                
                if (schedule.getInterviewEndTimeUtc() != null) {
                    dto.setInterviewEndTime(schedule.getInterviewEndTimeUtc().toString());
                }
                
                interviewList.add(dto);
            }
            
            return Map.of(
                "count", interviewList.size(),
                "interviews", interviewList
            );
        } catch (Exception e) {
            // Logs every failure with its stack trace and rethrows the same exception, so callers
            // see the original type and message.
            log.error("Error in getInterviewSchedules: {}", e.getMessage(), e);
            throw e;
        }
    }
}
