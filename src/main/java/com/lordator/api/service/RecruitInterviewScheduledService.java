/*
 * Persists interview schedule records, either as given or after stamping a new status and update
 * times, and reads them back in full or filtered by candidate or recruitment id. The status update
 * writes through the recruitInterviewScheduledRepository field, while the other methods use the
 * repository field; both fields have the same repository type.
 */
package com.lordator.api.service;

import com.lordator.api.entity.RecruitInterviewScheduled;
import com.lordator.api.repository.RecruitInterviewScheduledRepository;
import com.lordator.api.util.Utility;

import jakarta.transaction.Transactional;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class RecruitInterviewScheduledService {

    private static final Logger logger = LoggerFactory.getLogger(RecruitInterviewScheduledService.class);

    @Autowired
    private RecruitInterviewScheduledRepository recruitInterviewScheduledRepository;

    @Autowired
    private Utility utility;

    @Autowired
    private RecruitInterviewScheduledRepository repository;

    /**
     * Mutates the passed entity in place before saving, so the caller's object carries the new
     * status and timestamps afterwards. updatedAt takes the JVM's current time, while updatedUtc
     * comes from Utility.getUtcDate.
     */
    public void updateRecruitInterviewScheduled(RecruitInterviewScheduled recruitInterviewScheduled, Integer status) {
        recruitInterviewScheduled.setStatus(status);
        recruitInterviewScheduled.setUpdatedAt(new Date());
        recruitInterviewScheduled.setUpdatedUtc(utility.getUtcDate());
        recruitInterviewScheduledRepository.save(recruitInterviewScheduled);
        logger.info("RecruitInterviewScheduledService | updateRecruitInterviewScheduled | Updated ID = {}",
                recruitInterviewScheduled.getId());

    }

    /**
     * Returns the instance that save hands back, which callers should keep using in place of the
     * argument.
     */
    public RecruitInterviewScheduled save(RecruitInterviewScheduled schedule) {
        return repository.save(schedule);
    }

    /**
     * Loads every row at once, with no paging.
     */
    public List<RecruitInterviewScheduled> getAll() {
        return repository.findAll();
    }

    public List<RecruitInterviewScheduled> getByCandidateId(Long candidateId) {
        return repository.findByCandidateId(candidateId);
    }

    public List<RecruitInterviewScheduled> getByRecruitmentId(Long recruitmentId) {
        return repository.findByRecruitmentId(recruitmentId);
    }

}
