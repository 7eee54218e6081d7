package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * Job entity represents a job posting in the system.
 * 
 * Maps to job table with JPA/Hibernate annotations for ORM functionality.
 * 
 * Key features:
 * - CreationTimestamp and UpdateTimestamp: Auto-managed audit fields
 * - Relationship mappings: Links to Company, Client, Recruiter, Industry, 
 *   TTClientAccount, and JobSkill
 * - Lazy/Eager loading: Configured per relationship (LAZY by default, 
 *   EAGER for jobSkills collection)
 * - JSON serialization: Configurable via Jackson annotations 
 *   (@JsonIgnore, @JsonFormat)
 * - Soft deletion: isDeleted flag for logical deletion
 */
@Data
@Entity
@Table(name = "job")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Job {
    
    // As a primitive, an unsaved job reads 0 rather than null. NON_NULL inclusion therefore still
    // writes it to JSON.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "native")
    @Column(name = "id", nullable = false)
    private long id; 

    // This column and the company, client and industry ids below are read-only copies of the join
    // columns. They are written only through the matching relation fields further down. Setting an
    // id here changes nothing in the database.
    @Column(name = "recruiter_id", insertable=false, updatable = false)
    private Long recruiterId;

    @Column(name = "company_id", insertable = false, updatable = false)
    private Long companyId;

    @Column(name = "client_id",  insertable = false, updatable = false)
    private Long clientId; // ID of the associated client

    @Column(name = "contact_id",nullable = true)
    private Long contactId; // ID of the associated contact

    @Column(name = "category_id",nullable = true)
    private Long categoryId; // ID of the associated category

    
    @Column(name = "industry_id", insertable=false, updatable = false)
    private Integer industryId; // ID of the associated industry

    @Column(name = "job_title", nullable = false)
    private String jobTitle; // Title of the job posting

    @Column(name = "job_code", nullable = false)
    private String jobCode; // Code for the job posting

    @Column(name = "industry", nullable = true)
    private String industryName; // Industry associated with the job

    @Column(name = "position", nullable = true)
    private String position; // Position title of the job

    @Column(name = "eligibility", nullable = true)
    private String eligibility; // Required eligibility for the job

    @Column(name = "experience")
    private String experience; // Required experience for the job

    @Column(name = "exp_type", nullable = true)
    private String expType; // Type of experience required for the job

    @Column(name = "min_salary", nullable = true)
    private Double minSalary; // Minimum salary for the job

    @Column(name = "max_salary", nullable = true)
    private Double maxSalary; // Maximum salary for the job

    @Column(name = "frequency_percentage", nullable = true)
    private Double frequencyPercentage; // Frequency percentage for the job

    @Column(name = "currency", nullable = true)
    private String currency; // Currency of the salary

    @Column(name = "currency_id", nullable = true)
    private Integer currencyId; // ID of the salary currency

    @Column(name = "salary", nullable = true)
    private String salary; // Salary details for the job

    @Column(name = "pay_frequency", nullable = true)
    private String payFrequency; // Frequency of salary payment

    @Column(name = "location", nullable = true)
    private String location; // Location of the job

    @Column(name = "country_id", nullable = true)
    private String countryId; // Country of the job

    @Column(name = "work_authorization_data", nullable = true)
    private String workAuthorizationData; // Country(s) for work authorization

    @Column(name = "documents_required", nullable = true)
    private String documentsRequired; // Documents required for the job

    @Column(name = "vacancies", nullable = true)
    private String vacancies; // Number of vacancies available

    @Column(name = "priority", nullable = true)
    private Boolean priority; // Priority flag of the job

    @Column(name = "work_type", nullable = true)
    private String workType; // Type of work for the job

    @Column(name = "employee_type", nullable = true)
    private String employeeType; // Type of employee for the job

    // The value is already text, so it is stored and sent as given, with no date check.
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @Column(name = "due_date", nullable = true)
    private String dueDate; // Due date for the job

    // The column rejects null, so this must be set before the first save.
    @Column(name = "access_level", nullable = false)
    private Integer accessLevel; // Access level for the job

    @Column(name = "job_requirement", nullable = true)
    private String jobRequirement; // Requirement text for the job

    @Column(name = "tax_term_id", nullable = true) 
    private Long taxTermId;  // ID of the tax term associated with the job

    @Column(name = "job_type", nullable = true)
    private String jobType; // Type of the job

    @Column(name = "job_description", nullable = true)
    private String jobDescription; // Description of job	

    @Column(name = "client_bill_rate", nullable = true)
    private Double clientBillRate; // Client bill rate for the job

    @Column(name = "extension_requested_by", nullable = true)
    private Boolean extensionRequestedBy; // Extensions requested by

    @Column(name = "local_radius", nullable = true)
    private Double localRadius; // Local radius value for job posting

    @Column(name = "weekly_bill_rate", nullable = true)
    private Double weeklyBillRate; // Weekly bill rate for the job

    @Column(name = "assignment_length", nullable = true)
    private Integer assignmentLength; // Length of the assignment

    // This field and endDate serialize at day precision, dropping the time of day. Jackson formats
    // patterned dates in UTC unless a timezone is given, so a value near midnight local time may
    // show the neighbouring day.
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Column(name = "start_date", nullable = true)
    private Date startDate; // Assignment start date

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Column(name = "end_date", nullable = true)
    private Date endDate; // Assignment end date
    
    // With no pattern, this is written as Jackson's default ISO-8601 text instead of epoch
    // milliseconds.
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @Column(name = "closed_date", nullable = true)
    private Date closedDate; // Assignment closed date

	@Column(name = "consultant", nullable = true)
	private  Boolean consultant; // Assignment consultant    

    @Column(name = "status", nullable = true)
    private Integer status; // status for assignment

    @Column(name = "is_active", nullable = true)
    private Boolean isActive; // Flag indicating if the job is active

    // The false default makes new rows store false and keeps the field in JSON unless it is set to
    // null explicitly.
    @Column(name = "is_saved")
    private Boolean saved = false; // Flag indicating if the job is saved

    @Column(name = "is_deleted", nullable = true)
    private Boolean isDeleted; // Soft-delete flag

    // Hibernate sets this on insert and updatedAt on each update, so values assigned by hand are
    // replaced.
    @CreationTimestamp
    @Column(name = "created_at", nullable = false, updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @UpdateTimestamp
    @Column(name = "updated_at", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    // These text timestamps are not filled by Hibernate, so callers must set them. Changes to
    // createdUtc after insert are never written.
    @Column(name = "created_at_utc",nullable = true, updatable = false)
    private String createdUtc;

    @Column(name = "updated_at_utc", nullable = true)
    private String updatedUtc;

    // This one is not ignored, so JSON includes the client account. The class-level ignore of
    // hibernateLazyInitializer and handler keeps the lazy proxy's internals out of that output.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tt_client_account_id")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private TTClientAccount clientAccount;

    // This relation and the other ignored ones stay out of JSON, so responses carry the read-only
    // id copies above in their place.
    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnore
    @JoinColumn(name = "company_id")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Company company;

    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnore
    @JoinColumn(name = "client_id")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Client client;

    @ManyToOne(fetch = FetchType.LAZY)
    @JsonIgnore
    @JoinColumn(name = "recruiter_id")
    @JsonIgnoreProperties("jobs") // Ignore the recruiter's jobs property
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Recruiter recruiter;

    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "industry_id")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private SettingsIndustry industry;

    // JobSkill owns this relation through its job field, so a skill is only linked when that side
    // is set and saved. Adding to this list alone writes nothing. Being EAGER, the skills load
    // with every Job that is read.
    @OneToMany(mappedBy = "job", fetch = FetchType.EAGER)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private List<JobSkill> jobSkills = new ArrayList<>();

   
}
