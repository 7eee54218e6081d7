/*
 * Holds one display row of a candidate's interview, read by id, with @Data adding equals and
 * hashCode over every field.
 */
package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * An interview of a candidate, flattened for display; read only. interviewDate is text
 * "yyyy-MM-dd".
 */
@Entity
@Table(name = "candidate_job_data")
@Data
public class CandidateJobData {

    /**
     * Not generated: the id comes from the existing row.
     */
    @Id
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "candidate_id")
    private Long candidateId;

    /**
     * Because year, month and day are fixed-width, the text compares in date order.
     */
    @Column(name = "interview_date")
    private String interviewDate;

    @Column(name = "title")
    private String title;

    @Column(name = "time")
    private String time;

    @Column(name = "logo")
    private String logo;

    @Column(name = "job")
    private String job;

    @Column(name = "company")
    private String company;
}
