/*
 * Spring Data JPA repository for CandidateProject keyed by Long, adding a derived list of every
 * row for one candidate id.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.CandidateProject;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CandidateProjectRepository
        extends JpaRepository<CandidateProject, Long> {
	List<CandidateProject> findByCandidateId(Long candidateId);
}
