/*
 * Maps one row of the candidate table as a JPA entity, with Lombok generating getters, setters,
 * toString, equals and hashCode from the fields. Hibernate fills the creation and update
 * timestamps. Two lazy one-to-one associations reuse the user_id and industry_id columns, which
 * are written only through the plain id fields. The full name is computed from the first and last
 * names and is never stored.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * Equality and hashing cover every field except the two excluded associations, so the generated id
 * and the timestamps take part and change the hash once they are set.
 */
@Entity
@Table(name = "candidate")
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Candidate {

    /**
     * IDENTITY leaves the key to the database, so id stays null on a new instance until the insert
     * runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "user_id", nullable = true)
    private Long userId;

    @Column(name = "recruiter_id", nullable = true)
    private Long recruiterId;

    @Column(name = "company_id", nullable = true)
    private Integer companyId;

    @Column(name = "tt_client_account_id", nullable = true)
    private Long ttClientAccountId;

    /**
     * The column is declared not null but the field has no initializer, so callers must set it
     * before saving.
     */
    @Column(name = "sourcing_channel_id", nullable = false)
    private Long sourcingChannelId;

    @Column(name = "referral_id", nullable = true)
    private Long referralId;

    @Column(name = "visa_type", nullable = true)
    private Integer visaType;

    @Column(name = "visa_type_text", nullable = false)
    private String visaTypeText;

    @Column(name = "candidate_code", nullable = false)
    private String candidateCode;

    @Column(name = "first_name", nullable = false)
    private String firstName;

    @Column(name = "last_name", nullable = false)
    private String lastName;

    @Column(name = "middle_name", nullable = false)
    private String middleName;

    /**
     * Both email columns carry their own unique constraint, so two candidates cannot share a value
     * in either column.
     */
    @Column(name = "email", nullable = false, unique = true)
    private String email;

    @Column(name = "alternate_email", nullable = false, unique = true)
    private String alternateEmail;

    @Column(name = "title", nullable = true)
    private String title;

    @Column(name = "mobile", nullable = true)
    private String mobile;

    @Column(name = "country_code", nullable = true)
    private String countryCode;

    @Column(name = "alt_mobile_no", nullable = true)
    private String altMobileNo;

    @Column(name = "min_salary", nullable = true)
    private Double minSalary;

    @Column(name = "max_salary", nullable = true)
    private Double maxSalary;

    @Column(name = "flexibility_percentage", nullable = true)
    private Double flexibilityPercentage;

    /**
     * JSON output renders this date as a yyyy-MM-dd string, so any time-of-day part is dropped in
     * serialization.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Column(name = "date_of_birth", nullable = true)
    private Date dateOfBirth;

    /**
     * Hibernate sets this once on insert, and updatable = false keeps later updates from
     * overwriting it.
     */
    @CreationTimestamp
    @Column(name = "created_at", nullable = false, updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private LocalDateTime createdAt;

    /**
     * Hibernate refreshes this on every update as well as on insert, so values set by hand do not
     * survive a flush.
     */
    @UpdateTimestamp
    @Column(name = "updated_at", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private LocalDateTime updatedAt;

    @Column(name = "candidate_type", nullable = true)
    private Short candidateType;

    @Column(name = "photo", nullable = true)
    private byte[] photo;

    @Column(name = "image_name", nullable = true, length = 45)
    private String imageName;

    @Column(name = "image_path", nullable = true)
    private String imagePath;

    @Column(name = "gender", nullable = true)
    private String gender;

    @Column(name = "position", nullable = true)
    private String position;

    @Column(name = "location", nullable = true)
    private String location;

    @Column(name = "industry_id", nullable = true)
    private Integer industryId;
    
    /**
     * The industry_id column is mapped twice. Only industryId is written, because this association
     * has insertable and updatable set to false, so changing industryId is the way to change the
     * link. It is left out of toString and equals so that neither one touches the lazy proxy.
     */
    @OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "industry_id", insertable = false, updatable = false)
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private SettingsIndustry industry;
    
    /**
     * This field maps the industry column, which is separate from industry_id and from the
     * industry association above.
     */
    @Column(name = "industry", nullable = true)
    private String industryName;

    @Column(name = "ssn", nullable = true)
    private String ssn;

    @Column(name = "shift_preference", nullable = true)
    private String shiftPreference;

    @Column(name = "date_available", nullable = true)
    private Date dateAvailable;

    @Column(name = "experience", nullable = true)
    private Double experience;

    @Column(name = "exp_month", nullable = true)
    private Double expMonth;

    @Column(name = "exp_type", nullable = true)
    private String expType;

    @Column(name = "work_type", nullable = true)
    private String workType;

    @Column(name = "expected_salary", nullable = true)
    private String expectedSalary;

    @Column(name = "offer_amount", nullable = true)
    private String offerAmount;

    @Column(name = "linked_in_url", nullable = true)
    private String linkedInUrl;

    @Column(name = "referral_type", nullable = true)
    private String referralType;

    @Column(name = "referred_by", nullable = true)
    private String referredBy;

    @Column(name = "extracted_resume", nullable = true)
    private String extractedResume;

    @Column(name = "payment_mode", nullable = true)
    private String paymentMode;

    @Column(name = "notes", nullable = true)
    private String notes;

    @Column(name = "time_to_call", nullable = true)
    private LocalTime timeToCall;

    @Column(name = "status", nullable = true)
    private Short status;

    /**
     * The initializers from here on give a new instance values for its not-null columns, so a save
     * without explicit values still passes the constraints. Rows loaded by JPA overwrite these
     * values.
     */
    @Column(name = "is_part_time", nullable = false)
    private Boolean isPartTime = false;

    @Column(name = "is_full_time", nullable = false)
    private Boolean isFullTime = false;

    /**
     * The column definition also sets a database default of 0, matching the field initializer for
     * inserts made outside this entity.
     */
    @Column(name = "is_refered", nullable = false, columnDefinition = "smallint default 0")
    private Short isRefered = 0;

    @Column(name = "access_level", nullable = false)
    private Integer accessLevel = 0;

    @Column(name = "online_application", nullable = false)
    private Boolean onlineApplication = false;

    /**
     * This flag is stored as text, not a boolean, and defaults to the literal "No".
     */
    @Column(name = "will_relocate", nullable = false)
    private String willRelocate = "No";

    @Column(name = "is_verified", nullable = false)
    private Short isVerified = 0;

    /**
     * Unlike the other flags here, isActive starts at 1.
     */
    @Column(name = "is_active", nullable = false)
    private Short isActive = 1;

    @Column(name = "is_evaluated", nullable = false)
    private Boolean isEvaluated = false;

    @Column(name = "is_screened", nullable = false)
    private Boolean isScreened = false;

    @Column(name = "priority", nullable = true)
    private Boolean priority = false;

    @Column(name = "quick_search", nullable = true)
    private String quickSearch;

    @Column(name = "last_evaluated_date", nullable = true)
    private Date lastEvaluatedDate;

    @Column(name = "last_screened_date", nullable = true)
    private Date lastScreenedDate;

    @Column(name = "is_deleted", nullable = false)
    private Short isDeleted = 0;

    @Column(name = "show_contact", nullable = false)
    private Boolean showContact = false;

    /**
     * This column is not null and has no initializer, so the creator must be supplied before
     * persisting.
     */
    @Column(name = "created_by", nullable = false)
    private Long createdBy;

    @Column(name = "created_utc", nullable = true)
    private String createdUtc;

    @Column(name = "updated_utc", nullable = true)
    private String updatedUtc;

    @Column(name = "currency", nullable = true)
    private String currency;

    @Column(name = "currency_id", nullable = true)
    private Integer currencyId;

    @Column(name = "pay_frequency", nullable = true)
    private String payFrequency;

    /**
     * This uses the same read-only pattern as industry: the link follows userId, and setting
     * accountsUsers does not change user_id.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id", insertable = false, updatable = false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private AccountsUsers accountsUsers;

    /**
     * The field is not persisted. The getter below ignores it and always derives the name from
     * firstName and lastName.
     */
    @Transient
    private String candidateName;
    public String getCandidateName() {
        // Null and empty names are treated the same. For example, "Ana" with "Ruiz" gives "Ana
        // Ruiz", "Ana" with an empty or null last name gives "Ana", and two null names give "".
        if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
            // When both parts are present they are joined with exactly one space and are not
            // trimmed.
            return firstName + " " + lastName;
        } else if (firstName != null && !firstName.isEmpty()) {
            return firstName;
        } else if (lastName != null && !lastName.isEmpty()) {
            return lastName;
        } else {
            return "";
        }
    }
}
