/*
 * Spring Data JPA repository for CandidateEmployment keyed by Long, with the inherited CRUD
 * methods plus a derived list of a candidate's rows.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.CandidateEmployment;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CandidateEmploymentRepository
        extends JpaRepository<CandidateEmployment, Long> {

    List<CandidateEmployment> findByCandidateId(Long candidateId);
}
