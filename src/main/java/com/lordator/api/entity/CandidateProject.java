/*
 * JPA entity for one project entry of a candidate, stored in the candidate_project table and also
 * serialized to JSON. The candidate_id column is mapped twice: the scalar candidateId is what gets
 * written, while the candidate association only reads the same column. AuditingEntityListener
 * fills createdAt and updatedAt on persist and update, while the UTC string columns are left to
 * whoever sets them.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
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

import org.hibernate.annotations.GenericGenerator;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "candidate_project")
@EntityListeners(AuditingEntityListener.class)
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CandidateProject {
	
	/**
	 * The "native" generator lets Hibernate choose the id strategy from the database dialect, so
	 * the id is assigned at persist time rather than by callers.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "native")
	@GenericGenerator(name = "native", strategy = "native")
	@Column(name = "id", unique = false, nullable = false)
	private long id;
	
	/**
	 * This field alone sets the foreign key, because the candidate association below is read-only;
	 * a primitive long reads 0 when unset, never null.
	 */
	@Column(name = "candidate_id", unique = false, nullable = true)
	private long candidateId;

	@Column(name = "technology", unique = false, nullable = false)
	private String technology;

	@Column(name = "project_title", unique = false, nullable = false)
	private String projectTitle;

	@Column(name = "project_logo", unique = false, nullable = true)
	private String projectLogo;

	@Column(name = "website_links_json", unique = false, nullable = true)
	private String websiteLinksJson;

	@Column(name = "client", unique = false, nullable = false)
	private String client;

	/**
	 * Serialized as a plain date string such as 2021-03-15; any time of day is dropped from the
	 * JSON.
	 */
	@Column(name = "project_start_date", unique = false, nullable = true)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private Date projectStartDate;

	@Column(name = "project_end_date", unique = false, nullable = true)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private Date projectEndDate;

	@Column(name = "role", unique = false, nullable = false)
	private String role;

	@Column(name = "project_description", unique = false, nullable = false)
	private String projectDescription;

	/**
	 * updatable = false keeps the first insert time, since later updates leave this column out.
	 */
	@Column(name = "created_at", unique = false, nullable = false, updatable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@CreatedDate
	private Date createdAt;

	/**
	 * Not written by the auditing listener, so it stays null unless set before the first save.
	 */
	@Column(name = "created_at_utc", unique = false, nullable = true, updatable = false)
	private String createdUtc;

	@Column(name = "updated_at", unique = false, nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@LastModifiedDate
	private Date updatedAt;

	@Column(name = "updated_at_utc", unique = false, nullable = true)
	private String updatedUtc;

	/**
	 * Marked insertable and updatable false so it doesn't conflict with candidateId over the same
	 * column; it is excluded from JSON, toString and equals so these never need to load the lazy
	 * Candidate.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "candidate_id", insertable = false, updatable = false, nullable = false)
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private Candidate candidate;
    
}
