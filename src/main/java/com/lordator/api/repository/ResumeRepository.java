/*
 * Spring Data JPA repository for Resume rows owned by a user; the id-based lookup, update and
 * delete declared here also match the user id, and two bulk updates move the primary flag.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Resume;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ResumeRepository extends JpaRepository<Resume, Long> {

    List<Resume> findByUserIdOrderByCreatedAtDesc(Long userId);

    Optional<Resume> findByIdAndUserId(Long id, Long userId);

    /**
     * Run this first, then setAsPrimary, in one transaction; the reverse order would clear the new
     * primary as well, and bulk updates leave already loaded Resume entities stale.
     */
    @Modifying
    @Query("UPDATE Resume r SET r.isPrimary = false WHERE r.user.id = :userId AND r.isPrimary = true")
    void unsetOtherPrimaryResumes(@Param("userId") Long userId);

    /**
     * Returns rows updated: 1 when the resume exists and belongs to the user, 0 otherwise, so
     * callers can detect a wrong owner.
     */
    @Modifying
    @Query("UPDATE Resume r SET r.isPrimary = true WHERE r.id = :resumeId AND r.user.id = :userId")
    int setAsPrimary(@Param("resumeId") Long resumeId, @Param("userId") Long userId);

    long countByUser(AccountsUsers user);

    void deleteByIdAndUserId(Long id, Long userId);
}
