package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A shortlist status of a candidate for a job; read only. status holds a StatusUtil code (0-18).
 */
@Entity
@Table(name = "rp_cand_shortlist")
@Data
public class RpCandShortlist {

    @Id
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "candidate_id")
    private Long candidateId;

    @Column(name = "job_id")
    private Long jobId;

    @Column(name = "status")
    private Integer status;

    @Column(name = "updated_at")
    private LocalDateTime updatedAt;
}
