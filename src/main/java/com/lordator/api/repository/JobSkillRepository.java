/*
 * Spring Data JPA repository for JobSkill keyed by Long, adding a derived lookup of every row for
 * one job id.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.JobSkill;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface JobSkillRepository extends JpaRepository<JobSkill, Long> {

    List<JobSkill> findByJobId(Long jobId);

}
