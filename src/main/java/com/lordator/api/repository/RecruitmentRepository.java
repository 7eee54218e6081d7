/*
 * Spring Data JPA repository for Recruitment rows: lists a candidate's rows, either all of them or
 * only those with one status value.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.Recruitment;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RecruitmentRepository extends JpaRepository<Recruitment, Long> {
	List<Recruitment> findByCandidateId(Long candidateId);
	List<Recruitment> findByCandidateIdAndStatus(Long candidateId, Integer status);
}
