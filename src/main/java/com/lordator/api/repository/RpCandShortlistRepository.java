/*
 * Spring Data JPA repository for RpCandShortlist keyed by Long, adding a derived list of every row
 * for one candidate id.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.RpCandShortlist;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RpCandShortlistRepository extends JpaRepository<RpCandShortlist, Long> {
    
    List<RpCandShortlist> findByCandidateId(Long candidateId);
}
