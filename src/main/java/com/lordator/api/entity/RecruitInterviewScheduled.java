/*
 * Maps one row of recruit_interview_scheduled as a JPA entity, with accessors, builder and
 * constructors generated by Lombok. The recruiter, candidate and recruitment foreign keys are
 * written through the lazy associations at the bottom, while matching Long fields only read the
 * same columns back. Hibernate fills createdAt and updatedAt. When the entity is serialized to
 * JSON, the associations are hidden and only company name and logo are exposed, found by walking
 * recruitment, job, client account and company.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "recruit_interview_scheduled")
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RecruitInterviewScheduled implements Serializable {

  	// The database identity column assigns the value, so it stays null until the row is inserted.
  	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(nullable = false)
    private Long id;

    // This column is also mapped by the recruiter join, and only one mapping may write it. Setting
    // this field never changes the row; set the association instead.
    @Column(name = "recruiter_id", insertable = false, updatable = false)
    private Long recruiterId;

    @Column(name = "candidate_id", insertable = false, updatable = false)
    private Long candidateId;

    @Column(name = "recruitment_id", insertable = false, updatable = false)
    private Long recruitmentId;

    // Read-only like the other ids, but no association here writes this column, so this entity can
    // never set it.
    @Column(name = "rp_interview_id", insertable = false, updatable = false)
    private Long rpInterviewId;

    @Column(name = "interview_type", nullable = false)
    private String interviewType;

    @Column(name = "no_of_interviewers", nullable = false)
    private Integer noOfInterviewers;

    @Column(nullable = false)
    private String title;

    // The pattern applies only to JSON output, not to how the column is stored.
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Column(name = "interview_date")
    private Date interviewDate;

    @Column(name = "interview_start_time")
    private Date interviewStartTime;

    @Column(name = "interview_end_time")
    private Date interviewEndTime;

    @Column(name = "interview_start_time_utc")
    private Date interviewStartTimeUtc;

    @Column(name = "interview_end_time_utc")
    private Date interviewEndTimeUtc;

    @Column(name = "candidate_notes")
    private String candidateNotes;

    @Column(name = "interviewer_notes")
    private String interviewerNotes;

    @Column
    private Integer status;

    @Column(name = "is_deleted")
    private Integer isDeleted;

    @Column(name = "created_by")
    private Long createdBy;

    @Column(name = "modified_by")
    private Long modifiedBy;

    // A plain string kept apart from createdAt and updatedAt, which Hibernate manages.
    @Column(name = "created_utc")
    private String createdUtc;

    @Column(name = "updated_utc")
    private String updatedUtc;

    // Set once on insert; updatable=false keeps later saves from overwriting it.
    @CreationTimestamp
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", nullable = false, updatable = false)
    private Date createdAt;

    // Hibernate refreshes this on every update.
    @UpdateTimestamp
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at", nullable = false)
    private Date updatedAt;

    // Hidden from JSON, so serializing does not load these lazy links or pull in large object
    // graphs.
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "candidate_id")
    private Candidate candidate;

    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recruiter_id")
    private AccountsUsers recruiter;

    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recruitment_id")
    private Recruitment recruitment;

    // Transient keeps JPA from treating the getter as a column, while Jackson still emits it as
    // companyName. Each step may load a lazy proxy.
    @Transient
    public String getCompanyName() {
        try {
            if (this.recruitment != null && 
                this.recruitment.getJob() != null && 
                this.recruitment.getJob().getClientAccount() != null &&
                this.recruitment.getJob().getClientAccount().getCompany() != null) {
                return this.recruitment.getJob().getClientAccount().getCompany().getCompanyName();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // Follows the same chain as getCompanyName. It returns null both when a link is missing and
    // when loading fails.
    @Transient
    public String getCompanyLogo() {
        try {
            if (this.recruitment != null && 
                this.recruitment.getJob() != null && 
                this.recruitment.getJob().getClientAccount() != null &&
                this.recruitment.getJob().getClientAccount().getCompany() != null) {
                return this.recruitment.getJob().getClientAccount().getCompany().getLogo();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
