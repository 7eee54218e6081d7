/*
 * Records, removes and lists the jobs each user has saved, backed by the saved-job and job
 * repositories. saveJob refuses a duplicate user–job pair, then loads the job to copy its client
 * account onto the new entry. deleteSavedJob only checks that the job exists before deleting the
 * pair. getSavedJobs loads a user's entries, drops those with no linked job and maps the rest into
 * responses carrying company, salary and skill fields.
 */
package com.lordator.api.service;

import com.lordator.api.entity.Company;
import com.lordator.api.entity.Job;
import com.lordator.api.entity.JobSaved;
import com.lordator.api.entity.JobSkill;
import com.lordator.api.entity.TTClientAccount;
import com.lordator.api.exception.ResourceNotFoundException;
import com.lordator.api.repository.JobRepository;
import com.lordator.api.repository.JobSavedRepository;
import com.lordator.api.response.SavedJobResponse;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JobSavedService {

    @Autowired
    private JobSavedRepository jobSavedRepository;

    @Autowired
    private JobRepository jobRepository;

    public List<JobSaved> getByUserId(Long userId) {
        return jobSavedRepository.findByUserId(userId);
    }

    @Transactional
    public void saveJob(Long userId, Long jobId) {
        // Check if already saved
        boolean alreadySaved = jobSavedRepository.existsByUserIdAndJobId(userId, jobId);
        // The duplicate check runs before the job lookup, so saving an already saved pair fails
        // with this message even if the job has since gone.
        if (alreadySaved) {
            throw new RuntimeException("Job is already saved");
        }

        // Get job and its client account
        Job job = jobRepository.findById(jobId)
                .orElseThrow(() -> new RuntimeException("Job not found"));

        // Create new saved job entry
        JobSaved js = new JobSaved();
        js.setUserId(userId);
        js.setJobId(jobId);
        // The client account is taken from the job at save time and stored on the entry.
        js.setTtClientAccount(job.getClientAccount());
        js.setIsSaved(true);
        js.setCreatedAt(new Date());
        
        jobSavedRepository.save(js);
    }

    /**
     * A derived delete in Spring Data JPA needs an active transaction, which this annotation
     * supplies.
     */
    @Transactional
    public void deleteSavedJob(Long userId, Long jobId) {
        // Check if job exists
        jobRepository.findById(jobId)
                .orElseThrow(() -> new ResourceNotFoundException("Job not found"));

        // Delete the saved job entry
        jobSavedRepository.deleteByUserIdAndJobId(userId, jobId);
    }

    // Get saved jobs for a user (mapped for frontend)
    public List<SavedJobResponse> getSavedJobs(Long userId) {
        List<JobSaved> savedList = getByUserId(userId);
        // Entries whose job is null are dropped here, so the mapper's null guards on job never
        // fire on this path.
        return savedList.stream()
            .filter(s -> s.getJob() != null)
            .map(this::mapToSavedJobResponse)
            .collect(Collectors.toList());
    }

    // Helper to map JobSaved to SavedJobResponse
    private SavedJobResponse mapToSavedJobResponse(JobSaved saved) {
        Job job = saved.getJob();
        TTClientAccount client = job != null ? job.getClientAccount() : null;
        Company company = client != null ? client.getCompany() : null;

        // Build salary string
        String salary = null;
        if (job != null && job.getMinSalary() != null && job.getMaxSalary() != null) {
            // The salary is set only when both bounds are present; min 30000 and max 50000 give
            // "₹30000 - 50000".
            salary = "₹" + job.getMinSalary() + " - " + job.getMaxSalary();
        }

        // Get skills list
        List<String> skills = new ArrayList<>();
        if (job != null && job.getJobSkills() != null) {
            // Null skill names are skipped, and a job with no skill collection yields an empty
            // list rather than null.
            skills = job.getJobSkills().stream()
                .map(JobSkill::getSkillName)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        }

        return new SavedJobResponse(
            saved.getId(),
            job != null ? job.getId() : null,
            job != null ? job.getJobTitle() : null,
            company != null ? company.getCompanyName() : null,
            company != null ? company.getLogo() : null,
            job != null ? job.getLocation() : null,
            job != null ? job.getCreatedAt().toString() : null,
            skills,
            job != null ? job.getEmployeeType() : null,
            salary,
            job != null ? job.getExperience() : "0"
        );
    }
}
