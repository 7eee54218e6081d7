/*
 * Spring Data JPA repository for CandidateSkill keyed by Long; it lists a candidate's skills and
 * deletes those whose names are in a given list, which needs an open transaction.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.CandidateSkill;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CandidateSkillRepository extends JpaRepository<CandidateSkill, Long> {
    List<CandidateSkill> findByCandidateId(Long candidateId);
    
    // Delete all skills by candidateId and skill names
    void deleteByCandidateIdAndSkillNameIn(Long candidateId, List<String> skillNames);
}
