/*
 * JPA entity for one education entry of a candidate, stored in the candidate_education table:
 * school, degree, study period kept as text, grade and location. The foreign-key columns are
 * written through the plain fields candidateId, countryId and stateId. The country, state and
 * candidate associations map the same columns read-only and load lazily. Spring's auditing
 * listener stamps createdAt and updatedAt, while the UTC text columns are left to callers.
 */
package com.lordator.api.entity;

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

/**
 * Lombok generates accessors, equals, hashCode and toString. The ignored JSON properties are
 * Hibernate proxy internals, so serializing a lazily loaded instance does not emit them.
 */
@Data
@Table(name = "candidate_education")
@Entity
@EntityListeners(AuditingEntityListener.class)
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class CandidateEducation {

    // The "native" generator lets Hibernate pick the database's own id strategy, identity or
    // sequence, based on the dialect.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "native")
    @GenericGenerator(name = "native", strategy = "native")
    @Column(name = "id", nullable = false)
    private Integer id;

    // A primitive, so an unset value persists as 0 rather than null. This is the only writable
    // mapping of candidate_id.
    @Column(name = "candidate_id")
    private long candidateId;

    @Column(name = "school_name", nullable = true)
    private String schoolName;

    @Column(name = "degree", nullable = true)
    private String degree;

    @Column(name = "specialization", nullable = true)
    private String specialization;

    @Column(name = "graduate_from", nullable = true)
    private String graduateFrom;

    @Column(name = "graduate_to", nullable = true)
    private String graduateTo;

    @Column(name = "grade", nullable = true)
    private String grade;

    @Column(name = "location_type")
    private String locationType;

    @Column(name = "school_logo")
    private String schoolLogo;

    @Column(name = "website_links_json")
    private String websiteLinksJson;

    @Column(name = "education_description", nullable = true)
    private String educationDescription;

    @Column(name = "percentage", nullable = true)
    private Double percentage;

    @Column(name = "year", nullable = true)
    private Integer year;

    @Column(name = "city", nullable = true)
    private String city;

    @Column(name = "state_name", nullable = true)
    private String stateName;

    // Writable side of country_id; setting the country association alone never changes this
    // column.
    @Column(name = "country_id", nullable = true)
    private String countryId;

    @Column(name = "state_id", nullable = true)
    private Integer stateId;

    // Filled by the auditing listener on first persist when Spring Data JPA auditing is enabled.
    // Being non-updatable, later merges cannot overwrite it.
    @Column(name = "created_at", nullable = false, updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @CreatedDate
    private Date createdAt;

    // Refreshed by the listener on every persist and update.
    @Column(name = "updated_at", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @LastModifiedDate
    private Date updatedAt;

    // Not touched by the listener; holds whatever text the caller sets, and is fixed after insert.
    @Column(name = "created_at_utc", nullable = true, updatable = false)
    private String createdUtc;

    @Column(name = "updated_at_utc", nullable = true)
    private String updatedUtc;

    // NotFound IGNORE yields null instead of an error when country_id matches no country row. The
    // association is excluded from toString and equals so those calls do not trigger lazy loading.
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "country_id", nullable = false, insertable = false, updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private SettingsCountries country;

    // Read-only view of state_id; unlike country, it has no NotFound handling.
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "state_id", nullable = false, insertable = false, updatable = false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private SettingsState state;

    // Hidden from JSON, so serializing an education entry does not load or embed its candidate.
    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnore
    @JoinColumn(name = "candidate_id", nullable = false, insertable = false, updatable = false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Candidate candidate;

}
