/*
 * Spring Data JPA repository for CandidateJobData keyed by Long, with a paged per-candidate
 * lookup.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.CandidateJobData;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CandidateJobDataRepository
        extends JpaRepository<CandidateJobData, Long> {

    /**
     * The Pageable sets page, size and sort; the returned Page also holds the total match count,
     * which Spring Data fetches with a second count query.
     */
    Page<CandidateJobData> findByCandidateId(
            Long candidateId,
            Pageable pageable
    );
}
