/*
 * Reads job listings as paged results through JobRepository, and resets a user's password through
 * UserRepository, hashing it with the injected PasswordEncoder. findCategoryFilter flattens its
 * page into a map for the caller. The two list methods return the Page directly and differ only in
 * the second argument they pass to the same repository query. The class-level @Transactional wraps
 * each public method in a transaction.
 */
package com.lordator.api.service;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.exception.BusinessException;
import com.lordator.api.repository.JobRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.request.ForgotPasswordRequest;
import com.lordator.api.request.JobCategoryRequest;
import com.lordator.api.request.SearchRequest;
import com.lordator.api.response.JobListResponse;

import jakarta.transaction.Transactional;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@Transactional
@RequiredArgsConstructor
public class PublicService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final JobRepository jobRepository;
    private final UserRepository userRepository;
    private final PasswordEncoder passwordEncoder;

    public Map<String, Object> findCategoryFilter(JobCategoryRequest request, Pageable pageable) {
        // A null searchParam becomes an empty string, so this query always receives a non-null
        // filter value.
        Page<JobListResponse> jobPage = jobRepository.findByCategoryId(request.jobCategoryId(),
                request.searchParam() != null ? request.searchParam() : "", pageable);

        Map<String, Object> responseData = new HashMap<>();
        responseData.put("total", jobPage.getTotalElements());
        responseData.put("size", jobPage.getSize());
        responseData.put("jobs", jobPage.getContent());
        responseData.put("totalPages", jobPage.getTotalPages());
        // Spring Data page numbers are zero-based, so this reports a one-based page: the first
        // page (number 0) is returned as page 1.
        responseData.put("page", jobPage.getNumber() + 1);

        return responseData;
    }

    public Page<JobListResponse> findPublicList(SearchRequest request, Pageable pageable) {
        // Passes null as the second filter argument, whereas findCareerList passes 1L to the same
        // query. Unlike findCategoryFilter, a null searchParam is forwarded unchanged.
        return jobRepository.findPublicList(request.searchParam(), null, pageable);
    }

    public Page<JobListResponse> findCareerList(SearchRequest request, Pageable pageable) {
        return jobRepository.findPublicList(request.searchParam(), 1L, pageable);
    }

    public void updatePassword(ForgotPasswordRequest request) {
        // Only rows whose deleted flag is 0 match, so a user flagged as deleted is reported as not
        // found.
        AccountsUsers user = userRepository.findByEmailAndDeleted(request.getEmail(), 0);

        if (user == null) {
            throw new BusinessException(
                    "User not found with email: " + request.getEmail(),
                    HttpStatus.NOT_FOUND);
        }

        // This check runs after the lookup, so an unknown email yields 404 even when the passwords
        // also disagree. A null new password throws NullPointerException here before anything is
        // changed.
        if (!request.getNewPassword().equals(request.getConfirmPassword())) {
            throw new BusinessException(
                    "New password and confirm password do not match",
                    HttpStatus.BAD_REQUEST);
        }

        // Only the encoded form is stored on the entity, not the raw password.
        user.setPassword(passwordEncoder.encode(request.getNewPassword()));
        userRepository.save(user);

        logger.info("Password updated successfully for user: {}", request.getEmail());
    }

}
