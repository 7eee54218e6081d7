/*
 * Serves the logged-in candidate's own profile data under /candidate: basic info, contact details,
 * work experience, education, projects and skills. Nearly every endpoint gets the candidate id
 * from the profile of a new LoginUser, so the id never comes from the client. It passes that id to
 * CandidateService and wraps the result in a success ApiResponse whose message comes from
 * commonUtil by key. Photo upload and delete skip the service. They load the Candidate entity
 * through the repository, change stored files through FileStorageService, and then read back the
 * basic details. Because the path is outside the public patterns, these requests go through the
 * authenticated security chain.
 */
package com.lordator.api.controller;

import com.lordator.api.constants.AppConstants;
import com.lordator.api.entity.Candidate;
import com.lordator.api.repository.CandidateRepository;
import com.lordator.api.request.CandidateContactRequest;
import com.lordator.api.request.CandidateEducationCreateRequest;
import com.lordator.api.request.CandidateEducationUpdateRequest;
import com.lordator.api.request.CandidateProfileUpdateRequest;
import com.lordator.api.request.CandidateSkillRequest;
import com.lordator.api.request.LinkMetaRequest;
import com.lordator.api.request.ProjectCreateRequest;
import com.lordator.api.request.ProjectUpdateRequest;
import com.lordator.api.request.WorkExperienceCreateRequest;
import com.lordator.api.request.WorkExperienceUpdateRequest;
import com.lordator.api.response.ApiResponse;
import com.lordator.api.service.CandidateService;
import com.lordator.api.service.FileStorageService;
import com.lordator.api.util.CommonUtil;
import com.lordator.api.util.LinkPreviewUtil;
import com.lordator.api.util.LoginUser;
import com.lordator.api.util.LoginUserProfile;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/candidate")
@CrossOrigin
@RequiredArgsConstructor
public class CandidateController {

	/**
	 * Turns message keys such as "resp.data.load.ok" into the text sent in each response.
	 */
	private final CommonUtil commonUtil;

	/**
	 * Final fields are filled through the Lombok-generated constructor.
	 */
	private final CandidateService candidateService;

	/**
	 * Injected into the field, not through the constructor, so it is not a parameter of the
	 * Lombok-generated constructor.
	 */
	@Autowired
	private CandidateRepository candidateRepository;

	@Autowired
	private FileStorageService fileStorageService;

	/**
	 * Returns the full candidate record built by the service, unlike /profile/view, which returns
	 * the basic details.
	 */
	@GetMapping("/profile")
	public ResponseEntity<ApiResponse> getLoggedInCandidate(HttpServletRequest request) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
		response.setData(candidateService.getCandidateById(candidateId));

		return ResponseEntity.ok(response);
	}

	@GetMapping("/profile/view")
	public ResponseEntity<ApiResponse> getLoggedInCandidateBasicInfo(HttpServletRequest request) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
		response.setData(candidateService.getCandidateBasicDetails(candidateId));

		return ResponseEntity.ok(response);
	}

	/**
	 * Uses a literal success message instead of a message key, and returns whatever the service
	 * sends back after applying the update.
	 */
	@PutMapping("/profile/edit")
	public ResponseEntity<ApiResponse> updateCandidateBasicInfo(
			@RequestBody CandidateProfileUpdateRequest request,
			HttpServletRequest httpRequest) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				"Profile updated successfully", HttpStatus.OK);
		response.setData(candidateService.updateCandidateBasicDetails(candidateId, request));
		return ResponseEntity.ok(response);
	}

	@PostMapping(value = "/profile/photo/upload", consumes = "multipart/form-data")
	public ResponseEntity<ApiResponse> uploadProfilePhoto(@RequestParam("file") MultipartFile file)
			throws Exception {
		LoginUser loginUser = new LoginUser();
		Long candidateId = loginUser.getUserProfile()
				.getCandidateId();
		// The candidate is looked up before the file is checked, so an unknown id fails with
		// "Candidate not found" even when the upload is also empty.
		Candidate candidate = candidateRepository.findById(candidateId)
				.orElseThrow(() -> new RuntimeException("Candidate not found"));

		if (file.isEmpty()) {
			throw new RuntimeException("File is empty");
		}

		String originalFileName = file.getOriginalFilename();
		// The name must contain a dot: "photo" is rejected, while "my photo.png" passes.
		if (originalFileName == null || !originalFileName.contains(".")) {
			throw new RuntimeException("Invalid file name");
		}

		// Replace whitespace with underscores in the storage key
		originalFileName = originalFileName.replaceAll("\\s+", "_");
		// The key depends on the candidate id and file name. For candidate 42, "my  photo.png"
		// becomes "my_photo.png" and is stored at "resume/local/candidate/42/my_photo.png".
		// Uploading the same name again reuses the key.
		String key = "resume/local/candidate/" + candidateId + "/" + originalFileName;
		// The storage service returns the path to store on the candidate. The old-path check below
		// compares against this value.
		String uploadedResult = fileStorageService.uploadFile(file, key);
		// The old photo goes only once the new one is stored, and not when the new one took its key
		if (candidate.getImagePath() != null
				&& !candidate.getImagePath()
						.isEmpty() && !candidate.getImagePath().equals(uploadedResult)) {
			fileStorageService.deleteObjectsInFolder(candidate.getImagePath());
		}
		// Stores the name after underscores replace whitespace, so the saved name matches the
		// key's last segment.
		candidate.setImageName(originalFileName);
		candidate.setImagePath(uploadedResult);
		// Saving happens after the upload. If uploadFile throws, the candidate row keeps its old
		// image fields.
		candidateRepository.save(candidate);

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				"Profile photo updated successfully", HttpStatus.OK);

		// The response carries the basic details read back from the service, so the client sees
		// the new image path.
		response.setData(candidateService.getCandidateBasicDetails(candidateId));
		return ResponseEntity.ok(response);
	}

	@DeleteMapping("/profile/photo/delete")
	public ResponseEntity<ApiResponse> deleteProfilePhoto() {

		LoginUser loginUser = new LoginUser();
		Long candidateId = loginUser.getUserProfile()
				.getCandidateId();

		Candidate candidate = candidateRepository.findById(candidateId)
				.orElseThrow(() -> new RuntimeException("Candidate not found"));

		// A null or empty path means there is no photo, so a second delete in a row fails here
		// instead of calling storage.
		if (candidate.getImagePath() == null || candidate.getImagePath()
				.isEmpty()) {
			throw new RuntimeException("No profile photo found to delete");
		}

		// Delete stored file
		fileStorageService.deleteObjectsInFolder(candidate.getImagePath());

		// Clear DB fields (never keep old path)
		candidate.setImagePath("");
		// Empty strings, not null, are written; the null-or-empty checks here and in upload treat
		// both as no photo.
		candidate.setImageName("");

		candidateRepository.save(candidate);

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				"Profile photo deleted successfully", HttpStatus.OK);

		response.setData(candidateService.getCandidateBasicDetails(candidateId));

		return ResponseEntity.ok(response);
	}

	/**
	 * Returns the contact details the service builds for the logged-in candidate.
	 */
	@GetMapping("/contact/view")
	public ResponseEntity<ApiResponse> getLoggedInCandidateContactInfo(HttpServletRequest request) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);

		response.setData(candidateService.getCandidateContactDetails(candidateId));
		return ResponseEntity.ok(response);
	}

	@PutMapping("/contact/edit")
	public ResponseEntity<ApiResponse> updateCandidateContactInfo(
			@RequestBody CandidateContactRequest request, HttpServletRequest httpRequest) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.update.ok"), HttpStatus.OK);

		response.setData(candidateService.updateCandidateContactDetails(candidateId, request));

		return ResponseEntity.ok(response);
	}

	@GetMapping("/work-experience/view")
	public ResponseEntity<ApiResponse> getLoggedInCandidateWorkExperience(HttpServletRequest request) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);

		response.setData(candidateService.getCandidateWorkExperience(candidateId));
		return ResponseEntity.ok(response);
	}

	/**
	 * The candidate id comes from the login, not the request body. This lets the service scope the
	 * update to that candidate's own entries.
	 */
	@PutMapping("/work-experience/edit")
	public ResponseEntity<ApiResponse> updateLoggedInCandidateWorkExperience(HttpServletRequest request,
			@RequestBody WorkExperienceUpdateRequest updateRequest) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.update.ok"), HttpStatus.OK);

		response.setData(candidateService.updateCandidateWorkExperience(candidateId, updateRequest));

		return ResponseEntity.ok(response);
	}

	/**
	 * Both the login's candidate id and the path id go to the service. The service's returned text
	 * becomes the response message, and no data is set.
	 */
	@DeleteMapping("/work-experience/{id}")
	public ResponseEntity<ApiResponse> deleteCandidateWorkExperience(
			HttpServletRequest request, @PathVariable Long id) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		String msg = candidateService.deleteCandidateWorkExperience(candidateId, id);

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS, msg, HttpStatus.OK);

		return ResponseEntity.ok(response);
	}

	/**
	 * Returns what the service gives back after adding the entry, under the "resp.data.save.ok"
	 * message.
	 */
	@PostMapping("/work-experience/add")
	public ResponseEntity<ApiResponse> addLoggedInCandidateWorkExperience(
			HttpServletRequest request, @RequestBody WorkExperienceCreateRequest createRequest) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.save.ok"), HttpStatus.OK);

		response.setData(candidateService.addCandidateWorkExperience(candidateId, createRequest));

		return ResponseEntity.ok(response);
	}

	/**
	 * Returns LinkMetaRequest directly, not wrapped in ApiResponse, and does not use the candidate
	 * id.
	 */
	@GetMapping("/profile/work-experience/preview")
	public ResponseEntity<LinkMetaRequest> fetchPreview(@RequestParam String url) {
		LinkMetaRequest meta = LinkPreviewUtil.fetchMeta(url);
		// A null from fetchMeta becomes an empty LinkMetaRequest, so the client gets a 200 with
		// blank fields instead of an empty body.
		if (meta == null) {
			meta = new LinkMetaRequest();
		}
		return ResponseEntity.ok(meta);
	}

	@GetMapping("/education/view")
	public ResponseEntity<ApiResponse> getLoggedInCandidateEducation(HttpServletRequest request) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);

		response.setData(candidateService.getCandidateEducation(candidateId));

		return ResponseEntity.ok(response);
	}

	/**
	 * Like the work-experience edit, this takes the candidate id from the login and returns the
	 * service's result.
	 */
	@PutMapping("/education/edit")
	public ResponseEntity<ApiResponse> updateLoggedInCandidateEducation(HttpServletRequest request,
			@RequestBody CandidateEducationUpdateRequest updateRequest) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.update.ok"), HttpStatus.OK);
		response.setData(candidateService.updateCandidateEducation(candidateId, updateRequest));
		return ResponseEntity.ok(response);
	}

	/**
	 * The deletion message comes from the service and becomes the response message; no data is
	 * attached.
	 */
	@DeleteMapping("/education/{id}")
	public ResponseEntity<ApiResponse> deleteLoggedInCandidateEducation(
			HttpServletRequest request, @PathVariable Long id) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		String msg = candidateService.deleteCandidateEducation(candidateId, id);

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS, msg, HttpStatus.OK);

		return ResponseEntity.ok(response);
	}

	/**
	 * Adds an education entry for the logged-in candidate and returns the service's result.
	 */
	@PostMapping("/education/add")
	public ResponseEntity<ApiResponse> addLoggedInCandidateEducation(
			HttpServletRequest request, @RequestBody CandidateEducationCreateRequest createRequest) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.save.ok"), HttpStatus.OK);

		response.setData(candidateService.addCandidateEducation(candidateId, createRequest));

		return ResponseEntity.ok(response);
	}

	/**
	 * Lists the logged-in candidate's projects from the service.
	 */
	@GetMapping("/project/view")
	public ResponseEntity<ApiResponse> getLoggedInCandidateProjects(HttpServletRequest request) {

		LoginUser loginUser = new LoginUser();
		Long candidateId = loginUser.getUserProfile()
				.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);

		response.setData(candidateService.getCandidateProjects(candidateId));
		return ResponseEntity.ok(response);
	}

	/**
	 * The update request is handed to the service together with the login's candidate id.
	 */
	@PutMapping("/project/edit")
	public ResponseEntity<ApiResponse> updateLoggedInCandidateProject(HttpServletRequest request,
			@RequestBody ProjectUpdateRequest updateRequest) {
		LoginUser loginUser = new LoginUser();
		Long candidateId = loginUser.getUserProfile()
				.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.update.ok"), HttpStatus.OK);
		response.setData(candidateService.updateCandidateProject(candidateId, updateRequest));
		return ResponseEntity.ok(response);
	}

	/**
	 * As with the other deletes, the service's message becomes the response message and there is
	 * no data.
	 */
	@DeleteMapping("/project/{id}")
	public ResponseEntity<ApiResponse> deleteLoggedInCandidateProject(HttpServletRequest request,
			@PathVariable Long id) {
		LoginUser loginUser = new LoginUser();
		Long candidateId = loginUser.getUserProfile()
				.getCandidateId();
		String msg = candidateService.deleteCandidateProject(candidateId, id);
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS, msg, HttpStatus.OK);
		return ResponseEntity.ok(response);
	}

	/**
	 * Adds a project and returns the service's result under the save message.
	 */
	@PostMapping("/project/add")
	public ResponseEntity<ApiResponse> addLoggedInCandidateProject(HttpServletRequest request,
			@RequestBody ProjectCreateRequest createRequest) {
		LoginUser loginUser = new LoginUser();
		Long candidateId = loginUser.getUserProfile()
				.getCandidateId();
		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.save.ok"), HttpStatus.OK);
		response.setData(candidateService.addCandidateProject(candidateId, createRequest));
		return ResponseEntity.ok(response);
	}

	/**
	 * Returns the skills the service loads for the logged-in candidate.
	 */
	@GetMapping("/skills/view")
	public ResponseEntity<ApiResponse> getLoggedInCandidateSkills(HttpServletRequest request) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
		response.setData(candidateService.getCandidateSkills(candidateId));
		return ResponseEntity.ok(response);
	}

	/**
	 * The body is a JSON array, so all skills arrive in one request. The whole list and the
	 * candidate id go to the service together, and the response data is the service's return
	 * value.
	 */
	@PostMapping("/skills/add")
	public ResponseEntity<ApiResponse> saveCandidateSkills(@RequestBody List<CandidateSkillRequest> skillsRequest, HttpServletRequest request) {
		LoginUser loginUser = new LoginUser();
		LoginUserProfile userProfile = loginUser.getUserProfile();
		Long candidateId = userProfile.getCandidateId();

		ApiResponse response = new ApiResponse(AppConstants.SUCCESS,
				commonUtil.getResponseMessage("resp.data.load.ok"), HttpStatus.OK);
		response.setData(candidateService.saveCandidateSkills(candidateId, skillsRequest));
		return ResponseEntity.ok(response);
	}

}
