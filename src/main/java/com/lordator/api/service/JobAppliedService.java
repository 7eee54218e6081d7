/*
 * Records candidates' job applications and lists them per candidate. applyForJob rejects a
 * repeated job/candidate pair with a 409 conflict. Otherwise it saves a new row with status
 * "Applied" inside its own transaction.
 */
package com.lordator.api.service;

import com.lordator.api.entity.JobApplied;
import com.lordator.api.repository.JobAppliedRepository;
import com.lordator.api.request.JobApplicationRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.server.ResponseStatusException;

@Service
public class JobAppliedService {

    private final JobAppliedRepository jobAppliedRepository;

    @Autowired
    public JobAppliedService(JobAppliedRepository jobAppliedRepository) {
        this.jobAppliedRepository = jobAppliedRepository;
    }

    /**
     * Runs without a method-level transaction, since the class declares none.
     */
    public List<JobApplied> getJobsAppliedByCandidateId(Long candidateId) {
        return jobAppliedRepository.findByCandidateId(candidateId);
    }

    @Transactional
    public JobApplied applyForJob(JobApplicationRequest request) {
        // Check if candidate has already applied
        if (jobAppliedRepository.existsByJobIdAndCandidateId(request.getJobId(), request.getCandidateId())) {
            // For candidate 5 and job 12 the message reads "Candidate with ID 5 has already
            // applied to job with ID 12".
            throw new ResponseStatusException(
                    HttpStatus.CONFLICT,
                    String.format("Candidate with ID %d has already applied to job with ID %d",
                            request.getCandidateId(), request.getJobId())
            );
        }

        // Create new JobApplied instance
        JobApplied jobApplied = new JobApplied();
        jobApplied.setJobId(request.getJobId());
        jobApplied.setCandidateId(request.getCandidateId());
        jobApplied.setReferralId(request.getReferralId());
        // Every new application starts with this literal status.
        jobApplied.setStatus("Applied");

        // Save the job application
        JobApplied savedApplication = jobAppliedRepository.save(jobApplied);
        // flush sends the pending insert to the database now, so database errors surface inside
        // this method rather than at commit.
        jobAppliedRepository.flush();
        return savedApplication;
    }



}
