package com.lordator.api.repository;

import com.lordator.api.entity.Candidate;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Mobile and user-id lookups skip soft-deleted rows (isDeleted = 0), but the email lookups match
 * deleted candidates too. findMaxCandidateCode compares codes as strings, so 'CND_001_9' ranks
 * above 'CND_001_10'.
 */
@Repository
public interface CandidateRepository extends JpaRepository<Candidate, Long> {

    /**
     * Check if a candidate exists with the given email address
     * 
     * @param email the email address to check
     * @return true if candidate exists, false otherwise
     */
    boolean existsByEmail(String email);

    /**
     * Find candidate by mobile number (non-deleted)
     * 
     * @param mobile the mobile number to search for
     * @return Optional containing the candidate if found
     */
    @Query("SELECT c FROM Candidate c WHERE c.mobile = :mobile AND c.isDeleted = 0")
    Optional<Candidate> findByMobile(@Param("mobile") String mobile);

    /**
     * Find candidate by user id (non-deleted)
     * 
     * @param userId the user id to search for
     * @return Optional containing the candidate if found
     */
    @Query("SELECT c FROM Candidate c WHERE c.userId = :userId AND c.isDeleted = 0")
    Optional<Candidate> findByUserId(@Param("userId") Long userId);

    /**
     * Get the maximum candidate code with prefix 'CND_001_'
     * 
     * @return Optional containing the maximum candidate code
     */
    @Query("SELECT MAX(c.candidateCode) FROM Candidate c WHERE c.candidateCode LIKE 'CND_001_%'")
    Optional<String> findMaxCandidateCode();

    /**
     * Get the most recent candidate (by id descending order)
     * 
     * @return Optional containing the most recent candidate
     */
    @Query("SELECT c FROM Candidate c ORDER BY c.id DESC LIMIT 1")
    Optional<Candidate> findTopByOrderByIdDesc();

    /**
     * Check if candidate exists with given mobile
     */
    @Query("SELECT COUNT(c) > 0 FROM Candidate c WHERE c.mobile = :mobile AND c.isDeleted = 0")
    boolean existsByMobile(@Param("mobile") String mobile);

    /**
     * Derived query with no isDeleted filter. If more than one candidate shares the email, Spring
     * Data throws instead of returning a value.
     */
    Optional<Candidate> findByEmail(String email);
}
