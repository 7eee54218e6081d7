/*
 * Exposes REST endpoints under /resumes for uploading, listing, marking as primary and deleting
 * resumes, handing the servlet request to the ResumeService methods whose names end in WithToken.
 * Every handler wraps its single service call in try/catch and turns the outcome into an
 * ApiResponse carrying "success" or "failed", a status and a localized message built through
 * getMessage. Any unexpected exception becomes a 500, while the id-based endpoints first map
 * ResourceNotFoundException to 404.
 */
package com.lordator.api.controller;

import com.lordator.api.entity.Resume;
import com.lordator.api.exception.ResourceNotFoundException;
import com.lordator.api.response.ApiResponse;
import com.lordator.api.service.FileStorageService;
import com.lordator.api.service.ResumeService;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/resumes")
@RequiredArgsConstructor
public class ResumeController {

    private final ResumeService resumeService;
    private final FileStorageService fileStorageService;

    /**
     * Resolves message codes such as resp.resume.upload.ok in the current request locale, so all
     * response text in this controller comes from the message bundle.
     */
    private final MessageSource messageSource;

    /**
     * Accepts only multipart/form-data, and the uploaded part must be named file.
     */
    @PostMapping(path = "/upload", consumes = "multipart/form-data")
    public ResponseEntity<ApiResponse> uploadResume(
            HttpServletRequest request,
            @RequestParam("file") MultipartFile file) {
        try {
            Resume resume = resumeService.uploadResumeWithToken(file, request);
            String message = getMessage("resp.resume.upload.ok");
            ApiResponse response = new ApiResponse("success", message, HttpStatus.OK);
            response.setData(resume);
            // Responds with 201 Created and puts the stored Resume entity in the body's data
            // field.
            return ResponseEntity.status(HttpStatus.CREATED).body(response);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message becomes the first message argument, so a bundle pattern
            // containing {0} can show why the upload failed.
            String message = getMessage("resp.resume.upload.fail", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(new ApiResponse("failed", message, HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    @GetMapping("/user")
    public ResponseEntity<ApiResponse> getUserResumes(
            HttpServletRequest request) {
        try {
            List<Resume> resumes = resumeService.getUserResumesWithToken(request);
            String message = getMessage("resp.resume.fetch.ok");
            ApiResponse response = new ApiResponse("success", message, HttpStatus.OK);
            // Wrapping the list in a map makes the data field a JSON object with a resumes key
            // rather than a bare array, and an empty list still yields 200.
            response.setData(Map.of("resumes", resumes));
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            e.printStackTrace();
            String message = getMessage("resp.resume.fetch.fail", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(new ApiResponse("failed", message, HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    @PutMapping("/{id}/primary")
    public ResponseEntity<ApiResponse> setAsPrimary(
            HttpServletRequest request,
            @PathVariable Long id) {
        try {
            resumeService.setPrimaryResumeWithToken(id, request);
            String message = getMessage("resp.resume.primary.ok");
            return ResponseEntity.ok(new ApiResponse("success", message, HttpStatus.OK));
        } catch (ResourceNotFoundException e) {
            String message = getMessage("resp.resume.notfound", id);
            return ResponseEntity.status(HttpStatus.NOT_FOUND)
                    .body(new ApiResponse("failed", message, HttpStatus.NOT_FOUND));
        } catch (Exception e) {
            e.printStackTrace();
            String message = getMessage("resp.resume.primary.fail", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(new ApiResponse("failed", message, HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<ApiResponse> deleteResume(
            HttpServletRequest request,
            @PathVariable Long id) {
        try {
            resumeService.deleteResumeWithToken(id, request);
            String message = getMessage("resp.resume.delete.ok");
            return ResponseEntity.ok(new ApiResponse("success", message, HttpStatus.OK));
        } catch (ResourceNotFoundException e) {
            // Same 404 mapping as setAsPrimary, so a delete of an unknown id reports not found
            // rather than a server error.
            String message = getMessage("resp.resume.notfound", id);
            return ResponseEntity.status(HttpStatus.NOT_FOUND)
                    .body(new ApiResponse("failed", message, HttpStatus.NOT_FOUND));
        } catch (Exception e) {
            e.printStackTrace();
            String message = getMessage("resp.resume.delete.fail", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(new ApiResponse("failed", message, HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    /**
     * The varargs fill placeholders like {0} in the resolved pattern; a code absent from the
     * bundle makes MessageSource throw NoSuchMessageException, which inside a catch block would
     * escape the handler.
     */
    private String getMessage(String code, Object... args) {
        return messageSource.getMessage(code, args, LocaleContextHolder.getLocale());
    }
}
