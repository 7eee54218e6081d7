/*
 * Spring Data JPA repository for JobSaved rows, each holding a user id and a job id, listed by
 * user and checked or removed by that pair.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.JobSaved;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface JobSavedRepository extends JpaRepository<JobSaved, Long> {
    
    List<JobSaved> findByUserId(Long userId);
    
    /**
     * Bulk JPQL delete that bypasses the persistence context and needs a transaction; an absent
     * pair deletes nothing and raises no error.
     */
    @Modifying
    @Query("DELETE FROM JobSaved js WHERE js.userId = :userId AND js.jobId = :jobId")
    void deleteByUserIdAndJobId(@Param("userId") Long userId, @Param("jobId") Long jobId);
    
    /**
     * True when at least one row matches, so duplicate saved rows still read as a single yes.
     */
    @Query("SELECT COUNT(js) > 0 FROM JobSaved js WHERE js.userId = :userId AND js.jobId = :jobId")
    boolean existsByUserIdAndJobId(@Param("userId") Long userId, @Param("jobId") Long jobId);
}
