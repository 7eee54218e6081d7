/*
 * Manages candidate records for the API: registration with account creation and an optional
 * resume, basic and contact profile edits, interview listings, and the candidate's employment,
 * education, project and skill entries. Each operation loads or builds an entity, saves it through
 * a repository, and maps the result into a request-style DTO that doubles as the response body.
 * Employment, education and project entries store their website links as one JSON string; on add
 * or update each URL goes through LinkPreviewUtil.fetchMeta, and the enriched list is serialized
 * with Jackson. Reads parse that JSON back into LinkMetaRequest lists. Registration must save the
 * candidate before the account is created, because the account is built from the saved candidate.
 */
package com.lordator.api.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Candidate;
import com.lordator.api.entity.CandidateEducation;
import com.lordator.api.entity.CandidateEmployment;
import com.lordator.api.entity.CandidateJobData;
import com.lordator.api.entity.CandidateProject;
import com.lordator.api.entity.CandidateSkill;
import com.lordator.api.exception.DuplicateResourceException;
import com.lordator.api.repository.CandidateEducationRepository;
import com.lordator.api.repository.CandidateEmploymentRepository;
import com.lordator.api.repository.CandidateJobDataRepository;
import com.lordator.api.repository.CandidateProjectRepository;
import com.lordator.api.repository.CandidateRepository;
import com.lordator.api.repository.CandidateSkillRepository;
import com.lordator.api.request.CandidateContactRequest;
import com.lordator.api.request.CandidateEducationCreateRequest;
import com.lordator.api.request.CandidateEducationRequest;
import com.lordator.api.request.CandidateEducationUpdateRequest;
import com.lordator.api.request.CandidateProfileRequest;
import com.lordator.api.request.CandidateProfileUpdateRequest;
import com.lordator.api.request.CandidateProjectRequest;
import com.lordator.api.request.CandidateRegistrationRequest;
import com.lordator.api.request.CandidateSkillRequest;
import com.lordator.api.request.LinkMetaRequest;
import com.lordator.api.request.ProjectCreateRequest;
import com.lordator.api.request.ProjectUpdateRequest;
import com.lordator.api.request.SimpleLinkRequest;
import com.lordator.api.request.WorkExperienceCreateRequest;
import com.lordator.api.request.WorkExperienceRequest;
import com.lordator.api.request.WorkExperienceUpdateRequest;
import com.lordator.api.response.CandidateRegistrationResponse;
import com.lordator.api.util.LinkPreviewUtil;

import jakarta.transaction.Transactional;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton with field-injected repositories and services; it keeps no per-request state,
 * so every method works only from its arguments and the database.
 */
@Service
public class CandidateService {

	private static final Logger logger = LoggerFactory.getLogger(CandidateService.class);

	@Autowired
	private CandidateRepository candidateRepository;
	@Autowired
	private CandidateJobDataRepository candidateJobDataRepository;
	@Autowired
	private AccountsUsersService accountsUsersService;
	@Autowired
	private CandidateSkillRepository candidateSkillRepository;
	@Autowired
	private CandidateProjectRepository candidateProjectRepository;
	@Autowired
	private CandidateEmploymentRepository candidateEmploymentRepository;
	@Autowired
	private CandidateEducationRepository candidateEducationRepository;
	/**
	 * Used only during registration, to attach an uploaded resume to the newly saved candidate's
	 * id.
	 */
	@Autowired
	private ResumeService resumeService;

	/**
	 * Registers a candidate in a fixed order: email check, entity defaults, save through
	 * addCandidate, account creation, then an optional resume upload. The returned token comes
	 * from the account created here. Null emailVerified or phoneVerified flags count as false
	 * because of Boolean.TRUE.equals.
	 */
	@Transactional
	public CandidateRegistrationResponse registerCandidate(CandidateRegistrationRequest request,
			MultipartFile resumeFile) throws IOException {
		// 1. Validation
		if (candidateRepository.existsByEmail(request.getEmail())) {
			// This pre-check raises DuplicateResourceException; addCandidate repeats the check but
			// throws a plain RuntimeException, so callers see the more specific type on this path.
			throw new DuplicateResourceException("Email already registered");
		}

		// 2. Prepare Candidate Entity
		Candidate candidate = new Candidate();
		candidate.setFirstName(request.getFirstName());
		candidate.setLastName(request.getLastName());
		candidate.setEmail(request.getEmail());
		candidate.setMobile(request.getMobile());

		// Defaults
		candidate.setMiddleName("");
		// These defaults are set before addCandidate, which fills visa type, creator and sourcing
		// channel only when they are null, so the values given here are the ones that persist.
		candidate.setAlternateEmail("");
		candidate.setVisaTypeText("N/A");
		candidate.setSourcingChannelId(1L);
		candidate.setCreatedBy(1L);

		// 3. Save Candidate (calls addCandidate)
		Candidate savedCandidate = addCandidate(candidate, request.getPassword());

		// 4. Create Account
		var accountAndToken = accountsUsersService.createCandidateAccount(savedCandidate, request.getPassword(),
				Boolean.TRUE.equals(request.getEmailVerified()), Boolean.TRUE.equals(request.getPhoneVerified()));

		// The account service returns a key/value pair: the key is the account entity and the
		// value is the auth token passed into the response.
		AccountsUsers account = accountAndToken.getKey();
		String authToken = accountAndToken.getValue();

		// Link account
		savedCandidate.setAccountsUsers(account);

		// 5. Upload Resume (if provided)
		if (resumeFile != null && !resumeFile.isEmpty()) {
			// A failed upload is logged and swallowed, so registration still returns a candidate
			// and token. A null or empty file skips the upload entirely.
			try {
				resumeService.uploadResume(resumeFile, savedCandidate.getId());
			} catch (Exception e) {
				logger.error("Failed to upload resume for candidate: " + savedCandidate.getId(), e);
				// Continue registration even if resume upload fails
			}
		}

		// 6. Return Response
		return CandidateRegistrationResponse.fromEntity(savedCandidate, authToken);
	}

	/**
	 * Overload without a resume file
	 */
	@Transactional
	public CandidateRegistrationResponse registerCandidate(CandidateRegistrationRequest request) {
		// Passing a null file means the upload branch is never entered, so the checked IOException
		// is only rethrown wrapped to satisfy the signature.
		try {
			return registerCandidate(request, null);
		} catch (IOException e) {
			// Should not happen with null file, but handle signature
			throw new RuntimeException("Unexpected error during registration", e);
		}
	}

	/**
	 * Returns null when no candidate has this id, unlike the detail getters below, which throw.
	 */
	public Candidate getCandidateById(Long id) {
		return candidateRepository.findById(id).orElse(null);
	}

	/**
	 * Paging is done by the repository, so the page size and sort come from the caller's Pageable.
	 */
	public Page<CandidateJobData> getCandidateInterviews(long candidateId, Pageable pageable) {
		return candidateJobDataRepository.findByCandidateId(candidateId, pageable);
	}

	/**
	 * Turns one page of interview rows into a calendar-style schedule written into the caller's
	 * map, which is also returned. Rows are grouped by their interviewDate string. Each group
	 * becomes a date object with a two-digit day and a three-letter upper-case month, plus its
	 * events. Totals and page number come from the Page, so a date whose rows span two pages
	 * appears on both pages.
	 */
	public HashMap<String, Object> setCandidateInterviewResponse(Page<CandidateJobData> data,
			HashMap<String, Object> response) {
		List<Map<String, Object>> scheduleList = new ArrayList<>();
		DateTimeFormatter inputFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		// LinkedHashMap keeps date groups in the order each date first appears in the page
		// content, so the repository's sort order carries through to the schedule.
		Map<String, List<CandidateJobData>> grouped = new LinkedHashMap<>();

		for (CandidateJobData d : data.getContent()) {
			grouped.computeIfAbsent(d.getInterviewDate(), k -> new ArrayList<>()).add(d);
		}

		for (String dateStr : grouped.keySet()) {
			// Dates must match yyyy-MM-dd or DateTimeParseException is thrown; a null
			// interviewDate forms its own group and then fails here with a NullPointerException.
			LocalDate date = LocalDate.parse(dateStr, inputFormat);
			Map<String, Object> dateObj = new HashMap<>();
			// Day 5 becomes "05" through %02d; the month comes from the Month enum name, so March
			// becomes "MAR".
			dateObj.put("day", String.format("%02d", date.getDayOfMonth()));
			dateObj.put("month", date.getMonth().toString().substring(0, 3));

			List<Map<String, Object>> events = new ArrayList<>();
			for (CandidateJobData d : grouped.get(dateStr)) {
				Map<String, Object> event = new HashMap<>();
				event.put("title", d.getTitle());
				event.put("time", d.getTime());
				event.put("logo", d.getLogo());
				event.put("job", d.getJob());
				event.put("company", d.getCompany());
				events.add(event);
			}

			Map<String, Object> schedule = new HashMap<>();
			schedule.put("date", dateObj);
			schedule.put("events", events);

			scheduleList.add(schedule);
		}

		response.put("status", true);
		response.put("message", "Interview data fetched successfully");
		response.put("schedule", scheduleList);

		// Page metadata is copied so the client can page through, and the page number is
		// zero-based as Spring Data returns it.
		response.put("totalElements", data.getTotalElements());
		response.put("totalPages", data.getTotalPages());
		response.put("currentPage", data.getNumber());

		return response;
	}

	/**
	 * Derives the next candidate code from the highest code stored, falling back to "CND_001_0000"
	 * when none exists. The third underscore-separated part is parsed and incremented. For
	 * example, "CND_001_0042" splits into CND, 001, 0042 and gives "CND_001_0043". A non-numeric
	 * third part, or fewer than three parts, leaves nextNumber at 1.
	 */
	@Transactional
	private String generateUniqueCandidateCode() {
		String maxCandidateCode = candidateRepository.findMaxCandidateCode().orElse("CND_001_0000");

		String[] parts = maxCandidateCode.split("_");
		int nextNumber = 1;
		if (parts.length >= 3) {
			try {
				nextNumber = Integer.parseInt(parts[2]) + 1;
			} catch (NumberFormatException ignored) {
			}
		}

		// %04d pads to four digits but does not cap the number, so 10000 yields "CND_001_10000".
		return String.format("CND_001_%04d", nextNumber); // e.g. CND_001_0001
	}

	/**
	 * Saves a new candidate with active, verified and not-deleted flags, a generated code and
	 * timestamps, then creates its account and saves again with the account linked. The first save
	 * provides the id the account service needs. The second save stores userId and the account
	 * reference. The account's token is not used here.
	 */
	@Transactional
	public Candidate addCandidate(Candidate candidate, String password) {
		// Check if candidate with same email already exists
		if (candidateRepository.existsByEmail(candidate.getEmail())) {
			// This duplicate-email check also protects callers that reach addCandidate directly
			// rather than through registerCandidate.
			throw new RuntimeException("Candidate with email " + candidate.getEmail() + " already exists.");
		}

		// Set default/auto fields
		candidate.setAccessLevel(1);
		candidate.setStatus((short) 1); // Active
		candidate.setIsActive((short) 1); // Active
		candidate.setIsDeleted((short) 0); // Not deleted
		candidate.setShowContact(true);
		candidate.setIsVerified((short) 1); // Verified

		// Generate unique candidate code
		String candidateCode = generateUniqueCandidateCode();
		candidate.setCandidateCode(candidateCode);

		// Optional defaults
		candidate.setVisaTypeText(candidate.getVisaTypeText() == null ? "N/A" : candidate.getVisaTypeText());
		// Each default applies only when the field is null, so values set by the caller are kept.
		candidate.setCreatedBy(candidate.getCreatedBy() == null ? 1L : candidate.getCreatedBy());
		candidate.setSourcingChannelId(candidate.getSourcingChannelId() == null ? 1L : candidate.getSourcingChannelId()); // Default sourcing channel

		// Set timestamps
		LocalDateTime now = LocalDateTime.now();
		// The same instant fills the LocalDateTime fields and their string copies; toString gives
		// ISO-8601 local time with no zone offset.
		candidate.setCreatedAt(now);
		candidate.setUpdatedAt(now);
		candidate.setCreatedUtc(now.toString());
		candidate.setUpdatedUtc(now.toString());

		// Save candidate
		Candidate savedCandidate = candidateRepository.save(candidate);

		// Create AccountsUsers record
		var accountAndToken = accountsUsersService.createCandidateAccount(savedCandidate, password, false, false);
		AccountsUsers account = accountAndToken.getKey();

		// Update candidate with accounts_users id
		savedCandidate.setUserId(account.getId());
		// The id and the entity reference are both set so the relationship and the plain userId
		// column agree.
		savedCandidate.setAccountsUsers(account);

		return candidateRepository.save(savedCandidate);
	}

	/**
	 * Read-only projection of name, position, notes and image fields. It throws RuntimeException
	 * when the id is unknown.
	 */
	public CandidateProfileRequest getCandidateBasicDetails(Long candidateId) {
		Candidate candidate = candidateRepository.findById(candidateId)
				.orElseThrow(() -> new RuntimeException("Candidate not found"));

		CandidateProfileRequest dto = new CandidateProfileRequest();
		dto.setCandidateId(candidate.getId());
		dto.setCandidateName(candidate.getCandidateName());
		dto.setNotes(candidate.getNotes());
		dto.setPosition(candidate.getPosition());
		dto.setImagePath(candidate.getImagePath());
		dto.setImageName(candidate.getImageName());
		dto.setFirstName(candidate.getFirstName());
		dto.setLastName(candidate.getLastName());
		return dto;
	}

	/**
	 * Partial update: null fields in the request are left unchanged. Names also ignore empty
	 * strings. The saved state is re-read through getCandidateBasicDetails, so the response shows
	 * what was stored.
	 */
	public CandidateProfileRequest updateCandidateBasicDetails(Long candidateId,
			CandidateProfileUpdateRequest request) {

		Candidate candidate = candidateRepository.findById(candidateId)
				.orElseThrow(() -> new RuntimeException("Candidate not found"));

		// --- Update first and last name individually ---
		if (request.getFirstName() != null && !request.getFirstName().isEmpty()) {
			// An empty first or last name is skipped, which keeps an existing value from being
			// blanked.
			candidate.setFirstName(request.getFirstName());
		}

		if (request.getLastName() != null && !request.getLastName().isEmpty()) {
			candidate.setLastName(request.getLastName());
		}

		// --- Recalculate final name after update ---
		if (request.getFirstName() != null || request.getLastName() != null) {
			// The full name is rebuilt from the entity's current first and last names whenever
			// either request name is non-null, even if it was empty and not applied; "Ana" and
			// "Lee" give "Ana Lee".
			candidate.setCandidateName((candidate.getFirstName() + " " + candidate.getLastName()).trim());
		}

		// --- Update other fields if provided ---
		if (request.getPosition() != null) {
			// These fields accept empty strings, unlike the names, so a client can clear them by
			// sending "".
			candidate.setPosition(request.getPosition());
		}

		if (request.getNotes() != null) {
			candidate.setNotes(request.getNotes());
		}

		if (request.getImagePath() != null) {
			candidate.setImagePath(request.getImagePath());
		}

		if (request.getImageName() != null) {
			candidate.setImageName(request.getImageName());
		}

		candidateRepository.save(candidate);
		// This re-fetch costs a second lookup but builds the response through the same mapping as
		// the plain getter.
		return getCandidateBasicDetails(candidateId);
	}

	/**
	 * Maps email, mobile, location and LinkedIn URL; it throws RuntimeException when the id is
	 * unknown.
	 */
	public CandidateContactRequest getCandidateContactDetails(Long candidateId) {
		Candidate candidate = candidateRepository.findById(candidateId)
				.orElseThrow(() -> new RuntimeException("Candidate not found"));

		CandidateContactRequest dto = new CandidateContactRequest();
		dto.setCandidateId(candidate.getId());
		dto.setEmail(candidate.getEmail());
		dto.setMobile(candidate.getMobile());
		dto.setLocation(candidate.getLocation());
		dto.setLinkedInUrl(candidate.getLinkedInUrl());
		return dto;
	}

	/**
	 * Full replacement: all four contact fields are overwritten from the request, so a null in the
	 * request stores null.
	 */
	public CandidateContactRequest updateCandidateContactDetails(Long candidateId, CandidateContactRequest request) {
		Candidate candidate = candidateRepository.findById(candidateId)
				.orElseThrow(() -> new RuntimeException("Candidate not found"));

		candidate.setEmail(request.getEmail());
		candidate.setMobile(request.getMobile());
		candidate.setLocation(request.getLocation());
		candidate.setLinkedInUrl(request.getLinkedInUrl());

		candidateRepository.save(candidate);

		// The response is built from the entity after save, mirroring getCandidateContactDetails.
		CandidateContactRequest dto = new CandidateContactRequest();
		dto.setCandidateId(candidate.getId());
		dto.setEmail(candidate.getEmail());
		dto.setMobile(candidate.getMobile());
		dto.setLocation(candidate.getLocation());
		dto.setLinkedInUrl(candidate.getLinkedInUrl());
		return dto;
	}

// Employment
	public List<WorkExperienceRequest> getCandidateWorkExperience(Long candidateId) {
		List<CandidateEmployment> list = candidateEmploymentRepository.findByCandidateId(candidateId);

		// One mapper is shared by every element of the stream below.
		ObjectMapper mapper = new ObjectMapper();

		return list.stream().map(exp -> {
			WorkExperienceRequest dto = new WorkExperienceRequest();
			dto.setId(exp.getId());
			dto.setCandidateId(exp.getCandidateId());
			dto.setEmployedFrom(exp.getEmployedFrom());
			dto.setEmployedTo(exp.getEmployedTo());
			dto.setCity(exp.getCity());
			dto.setJobTitle(exp.getJobTitle());
			dto.setWorkDescription(exp.getWorkDescription());
			dto.setCompanyName(exp.getCompanyName());
			dto.setWorkType(exp.getWorkType());
			dto.setLocationType(exp.getLocationType());
			dto.setWorkexpLogo(exp.getWorkexpLogo());

			// Convert JSON → List<LinkMetaRequest>
			try {
				// Null or blank JSON is skipped and websiteLinks keeps the DTO's default;
				// malformed JSON falls into the catch and yields an empty list instead.
				if (exp.getWebsiteLinksJson() != null && !exp.getWebsiteLinksJson().isBlank()) {
					List<LinkMetaRequest> links = mapper.readValue(exp.getWebsiteLinksJson(),
							new TypeReference<List<LinkMetaRequest>>() {
							});
					dto.setWebsiteLinks(links);
				}
			} catch (Exception e) {
				dto.setWebsiteLinks(new ArrayList<>()); // fallback
			}

			return dto;

		}).toList();
	}

	/**
	 * Updates an existing employment entry found by the request id after checking it carries the
	 * given candidateId, otherwise it throws. All scalar fields are replaced from the request,
	 * nulls included. Links are rebuilt only when the request sends a list.
	 */
	public WorkExperienceRequest updateCandidateWorkExperience(Long candidateId, WorkExperienceUpdateRequest req) {

		// Fetch entity
		CandidateEmployment exp = candidateEmploymentRepository.findById(req.getId())
				.orElseThrow(() -> new RuntimeException("Work experience not found"));

		// Ensure the record belongs to the same candidate
		if (exp.getCandidateId() != candidateId) {
			throw new RuntimeException("Unauthorized update attempt");
		}

		// Update basic fields
		exp.setCompanyName(req.getCompanyName());
		// Field-by-field copy; none of these setters skip nulls, so omitted fields are cleared.
		exp.setJobTitle(req.getJobTitle());
		exp.setCity(req.getCity());
		exp.setCountryId(req.getCountryId());
		exp.setWorkType(req.getWorkType());
		exp.setWorkDescription(req.getWorkDescription());
		exp.setLocationType(req.getLocationType());
		exp.setEmployedFrom(req.getEmployedFrom());
		exp.setEmployedTo(req.getEmployedTo());
		exp.setWorkexpLogo(req.getWorkexpLogo());

		// ---------------------------------------------------------
		// Convert SimpleLinkRequest → LinkMetaRequest with meta fetch
		// ---------------------------------------------------------
		ObjectMapper mapper = new ObjectMapper();
		// The rebuilt list replaces the stored links completely, so the new list is not merged
		// with what was there before.
		List<LinkMetaRequest> finalLinks = new ArrayList<>();

		try {
			// A null link list leaves the stored JSON untouched, while an empty list stores "[]".
			if (req.getWebsiteLinks() != null) {
				for (SimpleLinkRequest l : req.getWebsiteLinks()) {
					// Metadata is fetched for every URL on each update, even for links that were
					// already stored.
					LinkMetaRequest meta = LinkPreviewUtil.fetchMeta(l.getUrl());

					LinkMetaRequest finalMeta = new LinkMetaRequest();
					finalMeta.setUrl(l.getUrl());
					// A null preview result turns into empty strings for title, description and
					// logo, so the stored JSON has no null fields from this path.
					finalMeta.setTitle(meta != null ? meta.getTitle() : "");
					finalMeta.setDescription(meta != null ? meta.getDescription() : "");
					finalMeta.setLogo(meta != null ? meta.getLogo() : "");

					finalLinks.add(finalMeta);
				}

				// Save final JSON
				exp.setWebsiteLinksJson(mapper.writeValueAsString(finalLinks));
			}
		} catch (Exception e) {
			// Ignore failures safely
		}

		// Save updated entity
		candidateEmploymentRepository.save(exp);

		// Build response
		WorkExperienceRequest dto = new WorkExperienceRequest();
		// The id is read after save, so for this existing row it is the stored key.
		dto.setId(exp.getId());
		dto.setCandidateId(exp.getCandidateId());
		dto.setEmployedFrom(exp.getEmployedFrom());
		dto.setEmployedTo(exp.getEmployedTo());
		dto.setCity(exp.getCity());
		dto.setJobTitle(exp.getJobTitle());
		dto.setWorkDescription(exp.getWorkDescription());
		dto.setCompanyName(exp.getCompanyName());
		dto.setWorkType(exp.getWorkType());
		dto.setLocationType(exp.getLocationType());
		dto.setWorkexpLogo(exp.getWorkexpLogo());

		// Convert JSON → List<LinkMetaRequest>
		try {
			// The response reparses the stored JSON rather than reusing finalLinks, so it also
			// reflects links kept from earlier when the request sent none.
			if (exp.getWebsiteLinksJson() != null) {
				List<LinkMetaRequest> links = mapper.readValue(exp.getWebsiteLinksJson(),
						new TypeReference<List<LinkMetaRequest>>() {
						});
				dto.setWebsiteLinks(links);
			}
		} catch (Exception ignored) {
		}

		return dto;
	}

	/**
	 * Deletes an employment entry after confirming it carries the given candidateId; an unknown id
	 * or a mismatch throws RuntimeException.
	 */
	public String deleteCandidateWorkExperience(Long candidateId, Long workExpId) {
		// Fetch the work experience by ID
		CandidateEmployment exp = candidateEmploymentRepository.findById(workExpId)
				.orElseThrow(() -> new RuntimeException("Work experience not found"));

		// Security check: ensure the work experience belongs to the candidate
		if (exp.getCandidateId() != candidateId) {
			throw new RuntimeException("Unauthorized delete attempt");
		}

		// Delete the entity
		candidateEmploymentRepository.delete(exp);

		// A fixed confirmation string is returned; the deleted row's data is not echoed back.
		return "Work experience deleted successfully";
	}

	/**
	 * Creates an employment entry for candidateId using the same link-enrichment and response
	 * mapping as the update path, without the ownership check.
	 */
	public WorkExperienceRequest addCandidateWorkExperience(Long candidateId, WorkExperienceCreateRequest req) {

		// A new entity has no id until save; the DTO's id is read from exp after save.
		CandidateEmployment exp = new CandidateEmployment();
		exp.setCandidateId(candidateId);
		exp.setCompanyName(req.getCompanyName());
		exp.setJobTitle(req.getJobTitle());
		exp.setCity(req.getCity());
		exp.setCountryId(req.getCountryId());
		exp.setWorkType(req.getWorkType());
		exp.setWorkDescription(req.getWorkDescription());
		exp.setLocationType(req.getLocationType());
		exp.setEmployedFrom(req.getEmployedFrom());
		exp.setEmployedTo(req.getEmployedTo());
		exp.setWorkexpLogo(req.getWorkexpLogo());

		// ---------------------------------------------------------
		// Convert SimpleLinkRequest → LinkMetaRequest with meta fetch
		// ---------------------------------------------------------
		ObjectMapper mapper = new ObjectMapper();
		List<LinkMetaRequest> finalLinks = new ArrayList<>();

		try {
			// If fetchMeta or serialization throws for any URL, the JSON is never set and the
			// entry is saved with no links.
			if (req.getWebsiteLinks() != null) {
				for (SimpleLinkRequest l : req.getWebsiteLinks()) {
					LinkMetaRequest meta = LinkPreviewUtil.fetchMeta(l.getUrl());

					LinkMetaRequest finalMeta = new LinkMetaRequest();
					finalMeta.setUrl(l.getUrl());
					finalMeta.setTitle(meta != null ? meta.getTitle() : "");
					finalMeta.setDescription(meta != null ? meta.getDescription() : "");
					finalMeta.setLogo(meta != null ? meta.getLogo() : "");

					finalLinks.add(finalMeta);
				}

				// Save final JSON
				exp.setWebsiteLinksJson(mapper.writeValueAsString(finalLinks));
			}
		} catch (Exception e) {
			// Ignore errors to avoid breaking save
		}

		// Save entity
		candidateEmploymentRepository.save(exp);

		// Build response
		WorkExperienceRequest dto = new WorkExperienceRequest();
		// Reading exp.getId() after save relies on the repository assigning the generated key to
		// this same instance.
		dto.setId(exp.getId());
		dto.setCandidateId(exp.getCandidateId());
		dto.setEmployedFrom(exp.getEmployedFrom());
		dto.setEmployedTo(exp.getEmployedTo());
		dto.setCity(exp.getCity());
		dto.setJobTitle(exp.getJobTitle());
		dto.setWorkDescription(exp.getWorkDescription());
		dto.setCompanyName(exp.getCompanyName());
		dto.setWorkType(exp.getWorkType());
		dto.setLocationType(exp.getLocationType());
		dto.setWorkexpLogo(exp.getWorkexpLogo());

		// Convert JSON → List<LinkMetaRequest>
		try {
			if (exp.getWebsiteLinksJson() != null) {
				List<LinkMetaRequest> links = mapper.readValue(exp.getWebsiteLinksJson(),
						new TypeReference<List<LinkMetaRequest>>() {
						});
				dto.setWebsiteLinks(links);
			}
		} catch (Exception ignored) {
		}

		return dto;
	}

// Education
	public List<CandidateEducationRequest> getCandidateEducation(Long candidateId) {
		// Maps each education row to a DTO. Links are parsed from JSON when the string is
		// non-empty.
		ObjectMapper mapper = new ObjectMapper();
		List<CandidateEducation> list = candidateEducationRepository.findByCandidateId(candidateId);

		return list.stream().map(ed -> {
			CandidateEducationRequest dto = new CandidateEducationRequest();

			dto.setId(ed.getId());
			dto.setCandidateId(ed.getCandidateId());
			dto.setSchoolName(ed.getSchoolName());
			dto.setSpecialization(ed.getSpecialization());
			dto.setGraduateFrom(ed.getGraduateFrom());
			dto.setGraduateTo(ed.getGraduateTo());
			dto.setGrade(ed.getGrade());
			dto.setEducationDescription(ed.getEducationDescription());
			dto.setCity(ed.getCity());
			dto.setLocationType(ed.getLocationType());
			dto.setStateName(ed.getStateName());
			dto.setDegree(ed.getDegree());
			dto.setSchoolLogo(ed.getSchoolLogo());

			// Convert JSON → List<LinkMetaRequest>
			try {
				// Uses isEmpty, so a whitespace-only value is handed to Jackson and fails. Any
				// parse failure leaves websiteLinks at the DTO's default, with no empty-list
				// fallback.
				if (ed.getWebsiteLinksJson() != null && !ed.getWebsiteLinksJson().isEmpty()) {
					List<LinkMetaRequest> links = mapper.readValue(ed.getWebsiteLinksJson(),
							new TypeReference<List<LinkMetaRequest>>() {
							});
					dto.setWebsiteLinks(links);
				}
			} catch (Exception e) {
				// ignore invalid json
			}

			return dto;

		}).toList();
	}

	/**
	 * Same pattern as the employment update: find by request id, check the candidateId, replace
	 * every field, and rebuild links only when the request includes them.
	 */
	public CandidateEducationRequest updateCandidateEducation(Long candidateId, CandidateEducationUpdateRequest req) {

		CandidateEducation edu = candidateEducationRepository.findById(req.getId())
				.orElseThrow(() -> new RuntimeException("Education detail not found"));

		// Ensure same candidate
		if (edu.getCandidateId() != candidateId) {
			throw new RuntimeException("Unauthorized update attempt");
		}

		// Update basic fields
		edu.setSchoolName(req.getSchoolName());
		edu.setSpecialization(req.getSpecialization());
		edu.setGraduateFrom(req.getGraduateFrom());
		edu.setGraduateTo(req.getGraduateTo());
		edu.setGrade(req.getGrade());
		edu.setEducationDescription(req.getEducationDescription());
		edu.setCity(req.getCity());
		edu.setStateName(req.getStateName());
		edu.setLocationType(req.getLocationType());
		edu.setDegree(req.getDegree());
		edu.setSchoolLogo(req.getSchoolLogo());

		// --------------------------------------------------------------
		// Fetch link metadata using LinkPreviewUtil
		// --------------------------------------------------------------
		ObjectMapper mapper = new ObjectMapper();
		List<LinkMetaRequest> finalLinks = new ArrayList<>();

		try {
			// Null means keep the stored links; an empty list clears them to "[]".
			if (req.getWebsiteLinks() != null) {

				for (SimpleLinkRequest l : req.getWebsiteLinks()) {

					LinkMetaRequest meta = LinkPreviewUtil.fetchMeta(l.getUrl());

					LinkMetaRequest finalMeta = new LinkMetaRequest();
					finalMeta.setUrl(l.getUrl());

					// Always use fetched meta
					finalMeta.setTitle(meta != null ? meta.getTitle() : "");
					finalMeta.setDescription(meta != null ? meta.getDescription() : "");
					finalMeta.setLogo(meta != null ? meta.getLogo() : "");

					finalLinks.add(finalMeta);
				}

				// Save final JSON
				edu.setWebsiteLinksJson(mapper.writeValueAsString(finalLinks));
			}
		} catch (Exception e) {
			// ignore meta-fetch errors & avoid breaking save
		}

		// Save
		candidateEducationRepository.save(edu);

		// ---------------------------------------------------------
		// BUILD RESPONSE
		// ---------------------------------------------------------
		CandidateEducationRequest dto = new CandidateEducationRequest();
		// The response repeats the field mapping of getCandidateEducation so an update returns the
		// same shape as a read.
		dto.setId(edu.getId());
		dto.setCandidateId(edu.getCandidateId());
		dto.setSchoolName(edu.getSchoolName());
		dto.setSpecialization(edu.getSpecialization());
		dto.setGraduateFrom(edu.getGraduateFrom());
		dto.setGraduateTo(edu.getGraduateTo());
		dto.setGrade(edu.getGrade());
		dto.setDegree(edu.getDegree());
		dto.setEducationDescription(edu.getEducationDescription());
		dto.setCity(edu.getCity());
		dto.setSchoolLogo(edu.getSchoolLogo());
		dto.setLocationType(edu.getLocationType());
		dto.setStateName(edu.getStateName());

		try {
			// Stored JSON is reparsed here, so links left in place when the request sent null
			// still appear in the response.
			if (edu.getWebsiteLinksJson() != null) {
				List<LinkMetaRequest> links = mapper.readValue(edu.getWebsiteLinksJson(),
						new TypeReference<List<LinkMetaRequest>>() {
						});
				dto.setWebsiteLinks(links);
			}
		} catch (Exception ignored) {
		}

		return dto;
	}

	/**
	 * Removes an education entry after the ownership check.
	 */
	public String deleteCandidateEducation(Long candidateId, Long educationId) {
		// The education repository is keyed by Integer, so the Long id is narrowed;
		// Math.toIntExact throws ArithmeticException for values outside the int range instead of
		// wrapping around.
		Integer eduId = Math.toIntExact(educationId);
		CandidateEducation edu = candidateEducationRepository.findById(eduId)
				.orElseThrow(() -> new RuntimeException("Education detail not found"));

		// Security: Ensure record belongs to candidate
		if (edu.getCandidateId() != candidateId) {
			throw new RuntimeException("Unauthorized delete attempt");
		}

		candidateEducationRepository.delete(edu);

		return "Education deleted successfully";
	}

	/**
	 * Creates an education entry with fetched link metadata and returns it mapped the same way as
	 * a read.
	 */
	public CandidateEducationRequest addCandidateEducation(Long candidateId, CandidateEducationCreateRequest req) {

		CandidateEducation edu = new CandidateEducation();

		// Basic fields
		edu.setCandidateId(candidateId);
		edu.setSchoolName(req.getSchoolName());
		edu.setSpecialization(req.getSpecialization());
		edu.setGraduateFrom(req.getGraduateFrom());
		edu.setGraduateTo(req.getGraduateTo());
		edu.setGrade(req.getGrade());
		edu.setLocationType(req.getLocationType());
		edu.setEducationDescription(req.getEducationDescription());
		edu.setCity(req.getCity());
		edu.setStateName(req.getStateName());
		edu.setDegree(req.getDegree());
		edu.setSchoolLogo(req.getSchoolLogo());

		// --------------------------------------------------------------
		// Fetch website meta using LinkPreviewUtil
		// --------------------------------------------------------------
		ObjectMapper mapper = new ObjectMapper();
		List<LinkMetaRequest> finalLinks = new ArrayList<>();

		try {
			// No links in the request means websiteLinksJson stays unset and the response has no
			// links list.
			if (req.getWebsiteLinks() != null) {

				for (SimpleLinkRequest l : req.getWebsiteLinks()) {

					LinkMetaRequest meta = LinkPreviewUtil.fetchMeta(l.getUrl());

					LinkMetaRequest finalMeta = new LinkMetaRequest();
					finalMeta.setUrl(l.getUrl());

					// Always use meta
					finalMeta.setTitle(meta != null ? meta.getTitle() : "");
					finalMeta.setDescription(meta != null ? meta.getDescription() : "");
					finalMeta.setLogo(meta != null ? meta.getLogo() : "");

					finalLinks.add(finalMeta);
				}

				// Save JSON
				edu.setWebsiteLinksJson(mapper.writeValueAsString(finalLinks));
			}
		} catch (Exception e) {
			// Ignore meta-fetch failure
		}

		// Save entity
		candidateEducationRepository.save(edu);

		// --------------------------------------------------------------
		// Build Response
		// --------------------------------------------------------------
		CandidateEducationRequest dto = new CandidateEducationRequest();
		// Reading the id here depends on save having populated the generated key on edu.
		dto.setId(edu.getId());
		dto.setCandidateId(edu.getCandidateId());
		dto.setSchoolName(edu.getSchoolName());
		dto.setSpecialization(edu.getSpecialization());
		dto.setGraduateFrom(edu.getGraduateFrom());
		dto.setGraduateTo(edu.getGraduateTo());
		dto.setLocationType(edu.getLocationType());
		dto.setGrade(edu.getGrade());
		dto.setEducationDescription(edu.getEducationDescription());
		dto.setCity(edu.getCity());
		dto.setStateName(edu.getStateName());
		dto.setDegree(edu.getDegree());
		dto.setSchoolLogo(edu.getSchoolLogo());

		try {
			if (edu.getWebsiteLinksJson() != null) {

				List<LinkMetaRequest> links = mapper.readValue(edu.getWebsiteLinksJson(),
						new TypeReference<List<LinkMetaRequest>>() {
						});

				dto.setWebsiteLinks(links);
			}
		} catch (Exception ignored) {
		}

		return dto;
	}

// Project

	public List<CandidateProjectRequest> getCandidateProjects(Long candidateId) {
		// Maps projects without a shared mapper: a new ObjectMapper is built per project that has
		// link JSON.
		return candidateProjectRepository.findByCandidateId(candidateId).stream().map(prj -> {
			CandidateProjectRequest dto = new CandidateProjectRequest();

			dto.setId(prj.getId());
			dto.setCandidateId(prj.getCandidateId());
			dto.setProjectTitle(prj.getProjectTitle());
			dto.setClient(prj.getClient());
			dto.setProjectStartDate(prj.getProjectStartDate());
			dto.setProjectEndDate(prj.getProjectEndDate());
			dto.setRole(prj.getRole());
			dto.setProjectLogo(prj.getProjectLogo());
			dto.setProjectDescription(prj.getProjectDescription());

			// Convert JSON → List<LinkMetaRequest> if exist
			try {
				// Only null is skipped; an empty or invalid string throws inside readValue and the
				// catch leaves websiteLinks unset.
				if (prj.getWebsiteLinksJson() != null) {
					ObjectMapper mapper = new ObjectMapper();
					List<LinkMetaRequest> links = mapper.readValue(prj.getWebsiteLinksJson(),
							new TypeReference<List<LinkMetaRequest>>() {
							});
					dto.setWebsiteLinks(links);
				}
			} catch (Exception e) {
				// ignore
			}

			return dto;
		}).toList();
	}

	/**
	 * Updates a project found by the request id after an ownership check, replacing all fields and
	 * rebuilding links when a list is sent.
	 */
	public CandidateProjectRequest updateCandidateProject(Long candidateId, ProjectUpdateRequest req) {

		CandidateProject prj = candidateProjectRepository.findById(req.getId())
				.orElseThrow(() -> new RuntimeException("Project not found"));

		// Verify ownership
		if (prj.getCandidateId() != candidateId) {
			throw new RuntimeException("Unauthorized update attempt");
		}

		// Update basic fields
		prj.setProjectTitle(req.getProjectTitle());
		prj.setClient(req.getClient());
		prj.setRole(req.getRole());
		prj.setProjectDescription(req.getProjectDescription());
		prj.setProjectStartDate(req.getProjectStartDate());
		prj.setProjectEndDate(req.getProjectEndDate());
		prj.setProjectLogo(req.getProjectLogo());

		ObjectMapper mapper = new ObjectMapper();

		List<LinkMetaRequest> finalLinks = new ArrayList<>();

		try {
			// A null list preserves the stored links; the list that is sent fully replaces them.
			if (req.getWebsiteLinks() != null) {

				for (SimpleLinkRequest l : req.getWebsiteLinks()) {

					// Always fetch meta from backend
					LinkMetaRequest meta = LinkPreviewUtil.fetchMeta(l.getUrl());

					LinkMetaRequest finalMeta = new LinkMetaRequest();
					finalMeta.setUrl(l.getUrl());
					finalMeta.setTitle(meta != null ? meta.getTitle() : "");
					finalMeta.setDescription(meta != null ? meta.getDescription() : "");
					finalMeta.setLogo(meta != null ? meta.getLogo() : "");

					finalLinks.add(finalMeta);
				}

				// save final JSON
				prj.setWebsiteLinksJson(mapper.writeValueAsString(finalLinks));
			}
		} catch (Exception e) {
			// ignore link fetch errors
		}

		// Save
		candidateProjectRepository.save(prj);

		// -----------------------------
		// BUILD RESPONSE
		// -----------------------------
		CandidateProjectRequest dto = new CandidateProjectRequest();
		// The response mirrors getCandidateProjects' mapping, with links reparsed from the
		// entity's stored JSON.
		dto.setId(prj.getId());
		dto.setCandidateId(prj.getCandidateId());
		dto.setProjectTitle(prj.getProjectTitle());
		dto.setClient(prj.getClient());
		dto.setProjectStartDate(prj.getProjectStartDate());
		dto.setProjectEndDate(prj.getProjectEndDate());
		dto.setRole(prj.getRole());
		dto.setProjectDescription(prj.getProjectDescription());
		dto.setProjectLogo(prj.getProjectLogo());

		// Convert DB JSON to list
		try {
			if (prj.getWebsiteLinksJson() != null) {
				List<LinkMetaRequest> links = mapper.readValue(prj.getWebsiteLinksJson(),
						new TypeReference<List<LinkMetaRequest>>() {
						});
				dto.setWebsiteLinks(links);
			}
		} catch (Exception ignored) {
		}

		return dto;
	}

	/**
	 * Deletes a project only when its candidateId matches; an unknown id or a mismatch throws
	 * RuntimeException.
	 */
	public String deleteCandidateProject(Long candidateId, Long projectId) {

		CandidateProject project = candidateProjectRepository.findById(projectId)
				.orElseThrow(() -> new RuntimeException("Project not found"));

		if (project.getCandidateId() != candidateId) {
			throw new RuntimeException("Unauthorized delete attempt");
		}

		// The delete is issued with the loaded entity, so the row removed is the one that passed
		// the ownership check.
		candidateProjectRepository.delete(project);

		return "Project deleted successfully";
	}

	/**
	 * Creates a project entry; link metadata is fetched per URL before the single save.
	 */
	public CandidateProjectRequest addCandidateProject(Long candidateId, ProjectCreateRequest req) {

		CandidateProject prj = new CandidateProject();

		// Basic fields
		prj.setCandidateId(candidateId);
		prj.setProjectTitle(req.getProjectTitle());
		prj.setClient(req.getClient());
		prj.setRole(req.getRole());
		prj.setProjectDescription(req.getProjectDescription());
		prj.setProjectStartDate(req.getProjectStartDate());
		prj.setProjectEndDate(req.getProjectEndDate());
		prj.setProjectLogo(req.getProjectLogo());

		// -------------------------------
		// Process Website Links (fetch meta)
		// -------------------------------
		ObjectMapper mapper = new ObjectMapper();
		List<LinkMetaRequest> finalLinks = new ArrayList<>();

		try {
			// Any failure in the loop abandons all links for this project, since the JSON is set
			// only after the whole loop finishes.
			if (req.getWebsiteLinks() != null) {

				for (SimpleLinkRequest l : req.getWebsiteLinks()) {

					// Fetch metadata from link preview utility
					LinkMetaRequest meta = LinkPreviewUtil.fetchMeta(l.getUrl());

					// Create final meta object
					LinkMetaRequest finalMeta = new LinkMetaRequest();
					finalMeta.setUrl(l.getUrl());
					finalMeta.setTitle(meta != null ? meta.getTitle() : "");
					finalMeta.setDescription(meta != null ? meta.getDescription() : "");
					finalMeta.setLogo(meta != null ? meta.getLogo() : "");

					finalLinks.add(finalMeta);
				}

				// Store website links JSON in DB
				prj.setWebsiteLinksJson(mapper.writeValueAsString(finalLinks));
			}

		} catch (Exception e) {
			// Important: do not break main flow if meta fetch fails
		}

		// -------------------------------
		// Save entity
		// -------------------------------
		candidateProjectRepository.save(prj);

		// -------------------------------
		// Build Response
		// -------------------------------
		CandidateProjectRequest dto = new CandidateProjectRequest();
		// Reading the id here depends on save having populated the generated key on prj.
		dto.setId(prj.getId());
		dto.setCandidateId(prj.getCandidateId());
		dto.setProjectTitle(prj.getProjectTitle());
		dto.setClient(prj.getClient());
		dto.setProjectStartDate(prj.getProjectStartDate());
		dto.setProjectEndDate(prj.getProjectEndDate());
		dto.setRole(prj.getRole());
		dto.setProjectDescription(prj.getProjectDescription());
		dto.setProjectLogo(prj.getProjectLogo());

		// Convert stored JSON to links array
		try {
			if (prj.getWebsiteLinksJson() != null) {
				List<LinkMetaRequest> links = mapper.readValue(prj.getWebsiteLinksJson(),
						new TypeReference<List<LinkMetaRequest>>() {
						});
				dto.setWebsiteLinks(links);
			}
		} catch (Exception ignored) {
		}

		return dto;
	}

// Skill
	public List<CandidateSkillRequest> getCandidateSkills(Long candidateId) {
		// Only the candidate id and skill name are exposed; skill row ids are not included.
		List<CandidateSkill> skills = candidateSkillRepository.findByCandidateId(candidateId);
		return skills.stream().map(skill -> {
			CandidateSkillRequest dto = new CandidateSkillRequest();
			dto.setCandidateId(skill.getCandidateId());
			dto.setSkillName(skill.getSkillName());
			return dto;
		}).toList();
	}

	/**
	 * Replaces the candidate's skill set with the requested names, deleting and inserting only the
	 * differences, then re-reads the rows. Names are trimmed and deduplicated, and matching is
	 * exact and case-sensitive. For example, stored [Java, SQL] and request [" Java", "Go", "Go"]
	 * give new names [Java, Go], delete SQL and add Go. An empty request deletes every skill, and
	 * a null skill name throws NullPointerException at trim.
	 */
	@Transactional
	public List<CandidateSkillRequest> saveCandidateSkills(Long candidateId,
			List<CandidateSkillRequest> skillsRequest) {

		// Convert request skills to a list of names
		List<String> newSkillNames = skillsRequest.stream().map(s -> s.getSkillName().trim()).distinct().toList();

		// Get existing skills from DB
		List<CandidateSkill> existingSkills = candidateSkillRepository.findByCandidateId(candidateId);
		// Stored names are compared as stored, without trimming, so a stored value with
		// surrounding spaces never matches a request name and is deleted.
		List<String> existingNames = existingSkills.stream().map(CandidateSkill::getSkillName).toList();

		// 1️⃣ Remove skills not in new list
		List<String> toDelete = existingNames.stream().filter(oldName -> !newSkillNames.contains(oldName)).toList();
		// The bulk delete is skipped when nothing is removed, so no query is issued with an empty
		// IN list.
		if (!toDelete.isEmpty()) {
			candidateSkillRepository.deleteByCandidateIdAndSkillNameIn(candidateId, toDelete);
		}

		// 2️⃣ Add new skills that don't already exist
		List<String> toAdd = newSkillNames.stream().filter(newName -> !existingNames.contains(newName)).toList();
		// Each new name is saved as its own row; duplicates were already removed by distinct(), so
		// no name is inserted twice in one call.
		for (String name : toAdd) {
			CandidateSkill skill = new CandidateSkill();
			skill.setCandidateId(candidateId);
			skill.setSkillName(name);
			candidateSkillRepository.save(skill);
		}

		// 3️⃣ Fetch updated list
		List<CandidateSkill> updated = candidateSkillRepository.findByCandidateId(candidateId);
		// The response comes from a fresh query, so it shows the stored state, including the order
		// the repository returns, not the request order.
		return updated.stream().map(skill -> {
			CandidateSkillRequest dto = new CandidateSkillRequest();
			dto.setCandidateId(skill.getCandidateId());
			dto.setSkillName(skill.getSkillName());
			return dto;
		}).toList();

	}

}
