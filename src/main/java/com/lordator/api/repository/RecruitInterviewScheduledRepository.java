package com.lordator.api.repository;

import com.lordator.api.entity.RecruitInterviewScheduled;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Each lookup returns an empty list when nothing matches. findByRecruitmentIdIn fetches interviews
 * for many recruitments in one query.
 */
@Repository
public interface RecruitInterviewScheduledRepository extends JpaRepository<RecruitInterviewScheduled, Long> {

    /**
     * Find interview scheduled by recruitment ID
     */
    List<RecruitInterviewScheduled> findByRecruitmentId(Long recruitmentId);

    /**
     * Find interview scheduled by candidate ID
     */
    List<RecruitInterviewScheduled> findByCandidateId(Long candidateId);

    /**
     * Find interviews by recruitment IDs (for fetching interviews for multiple applications)
     */
    List<RecruitInterviewScheduled> findByRecruitmentIdIn(List<Long> recruitmentIds);
}
