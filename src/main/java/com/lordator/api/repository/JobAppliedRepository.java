/*
 * Spring Data JPA repository for JobApplied rows: lists a candidate's rows and checks whether a
 * job and candidate pair exists.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.JobApplied;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface JobAppliedRepository extends JpaRepository<JobApplied, Long> {
    List<JobApplied> findByCandidateId(Long candidateId);
    boolean existsByJobIdAndCandidateId(Long jobId, Long candidateId);
}
