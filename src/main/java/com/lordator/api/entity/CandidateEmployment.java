/*
 * JPA entity for one row of the candidate_employment_reference table: a past or current job of a
 * candidate, with its reference contact, dates and location. Scalar id columns (candidate_id,
 * country_id, state_id) carry the writes, while the lazy associations over those same columns are
 * read-only views. Spring Data auditing fills the two timestamp fields on persist and update.
 * Lombok generates accessors, equals, hashCode and toString, and Jackson serializes the entity
 * directly with proxy internals and the owning candidate hidden.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Table(name = "candidate_employment_reference")
@Entity
@EntityListeners(AuditingEntityListener.class)
@Data
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class CandidateEmployment {

    @Id
    @GeneratedValue(generator = "native", strategy = GenerationType.AUTO)
    @GenericGenerator(name = "native", strategy = "native")
    @Column(name = "id", nullable = false)
    private long id;

    @Column(name = "candidate_id")
    private long candidateId;

    @Column(name = "company_name", nullable = true)
    private String companyName;

    @Column(name = "job_title", nullable = true)
    private String jobTitle;

    @Column(name = "skill_set", nullable = true)
    private String skillSet;

    @Column(name = "city", nullable = true)
    private String city;

    @Column(name = "state_name", nullable = true)
    private String stateName;

    // Shares the country_id column with the country association below; this field is the one
    // Hibernate writes.
    @Column(name = "country_id", nullable = true)
    private String countryId;

    @Column(name = "state_id", nullable = true)
    private Integer stateId;

    // Serialized as a date-only string such as 2021-03-15, so any time of day is dropped in JSON.
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Column(name = "employed_from", nullable = true)
    private Date employedFrom;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Column(name = "employed_to", nullable = true)
    private Date employedTo;

    @Column(name = "work_type", nullable = true)
    private String workType;

    @Column(name = "work_description", nullable = true)
    private String workDescription;

    @Column(name = "location_type")
    private String locationType;

    @Column(name = "workexp_logo")
    private String workexpLogo;

    @Column(name = "website_links_json")
    private String websiteLinksJson;

    @Column(name = "leaving_reason", nullable = true)
    private String leavingReason;

    @Column(name = "reference_name", nullable = true)
    private String referenceName;

    @Column(name = "reference_email", nullable = true)
    private String referenceEmail;

    @Column(name = "reference_phone", nullable = true)
    private String referencePhone;

    @Column(name = "reference_relationship", nullable = true)
    private String referenceRelationship;

    // Lombok names the accessors isCurrent() and setCurrent(), so Jackson exposes this as
    // "current".
    @Column(name = "is_current", nullable = false)
    private boolean isCurrent;

    @Column(name = "created_at", nullable = false, updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @CreatedDate
    private Date createdAt;

    @Column(name = "updated_at", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @LastModifiedDate
    private Date updatedAt;

    // Not annotated for auditing, so the listener never sets this or updatedUtc; callers must fill
    // them.
    @Column(name = "created_at_utc", nullable = true, updatable = false)
    private String createdUtc;

    @Column(name = "updated_at_utc", nullable = true)
    private String updatedUtc;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "country_id", nullable = false, insertable = false, updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private SettingsCountries country;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "state_id", nullable = false, insertable = false, updatable = false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private SettingsState state;

    // Kept out of JSON, toString and equals so that serializing or comparing a row does not load
    // the candidate or recurse back through it.
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "candidate_id", nullable = false, insertable = false, updatable = false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Candidate candidate;

}
