/*
 * JPA entity recording one skill of a candidate in the candidate_skill table, with the technology
 * and skill kept both as ids and as optional names. Like CandidateProject, the candidate_id column
 * is written through the scalar candidateId and only read through the lazy candidate association.
 * The auditing listener sets the timestamps, and every audit field is hidden from JSON output.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "candidate_skill")
@EntityListeners(AuditingEntityListener.class)
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CandidateSkill {
	
	/**
	 * IDENTITY means the database assigns the id on insert, so the value stays 0 until the row is
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id", nullable = false)
	private long id;

	@Column(name = "candidate_id", nullable = false)
	private long candidateId;

	@Column(name = "industry_id", nullable = false)
	private Integer industryId;

	/**
	 * A boxed Long can hold null in Java, but the column is declared non-null, so a value is
	 * needed before saving.
	 */
	@Column(name = "technology_id", nullable = false)
	private Long technologyId;
	
	@Column(name = "technology_name", nullable = true)
	private String technologyName;

	@Column(name = "skill_id", nullable = true)
	private Long skillId;

	@Column(name = "skill_name", nullable = true)
	private String skillName;

	@Column(name = "years", nullable = true)
	private Integer years;

	@Column(name = "title", nullable = true)
	private String title;

	/**
	 * New instances start as false, but a null can still be set or read back, since the column
	 * allows it.
	 */
	@Column(name = "is_primary", nullable = true)
	private Boolean isPrimary = false;

	@JsonIgnore
	@CreatedDate
	@Column(name = "created_at", nullable = false, updatable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdAt;

	@JsonIgnore
	@LastModifiedDate
	@Column(name = "updated_at", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date updatedAt;
	
	/**
	 * Hidden from JSON and not set by the listener; updatable = false freezes whatever value the
	 * first insert stores.
	 */
	@JsonIgnore
	@Column(name = "created_at_utc", nullable = true, updatable = false)
	private String createdUtc;

	@JsonIgnore
	@Column(name = "updated_at_utc", nullable = true)
	private String updatedUtc;

	/**
	 * The join names the Candidate id column explicitly; because insertable and updatable are
	 * false, assigning a Candidate here does not change candidate_id.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "candidate_id", referencedColumnName = "id", insertable = false, updatable = false)
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private Candidate candidate;
	
}
