/*
 * Spring Data JPA repository for CandidateEducation rows keyed by Integer, adding one derived
 * lookup of all rows for a candidate id.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.CandidateEducation;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CandidateEducationRepository extends JpaRepository<CandidateEducation, Integer> {

    List<CandidateEducation> findByCandidateId(Long candidateId);
}
