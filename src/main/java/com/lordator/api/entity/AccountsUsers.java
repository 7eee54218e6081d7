/*
 * Maps one accounts_users row to fields that callers read and set through Lombok accessors;
 * nothing here runs logic. Links to the candidate, recruiter, interviewer, admin, referral, guest,
 * role and client account are plain id columns, not relations, so loading an account runs no join
 * and those rows must be fetched separately.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.time.LocalDateTime;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A login account. Reached in JSON through Candidate.accountsUsers and Resume.user (lazy), hence
 * the class-level ignore of the proxy internals. password and authToken are never serialized.
 * status, deleted and activated are unboxed by callers, so they start with a value.
 */
@Entity
@Table(name = "accounts_users")
@Getter
@Setter
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class AccountsUsers {

    // Left null on a new object; under IDENTITY the database assigns it on insert, so it is known
    // only after the row is written.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "email")
    private String email;

    // BCrypt hash; kept out of JSON.
    @JsonIgnore
    @Column(name = "password")
    private String password;

    @Column(name = "first_name")
    private String firstName;

    @Column(name = "last_name")
    private String lastName;

    @Column(name = "user_type")
    private String userType;

    @Column(name = "pri_acc_user_type")
    private String priAccUserType;

    @Column(name = "timezone")
    private String timezone;

    // This id and each id down to roleId is a plain column, not a relation, so nothing checks it
    // against the target table when the account loads.
    @Column(name = "tt_client_account_id")
    private Long ttClientAccountId;

    @Column(name = "candidate_id")
    private Long candidateId;

    @Column(name = "recruiter_id")
    private Long recruiterId;

    @Column(name = "interviewer_id")
    private Long interviewerId;

    @Column(name = "admin_id")
    private Long adminId;

    @Column(name = "referral_id")
    private Long referralId;

    @Column(name = "guest_id")
    private Long guestId;

    @Column(name = "role_id")
    private Long roleId;

    @Column(name = "candidate_contact_access")
    private Integer candidateContactAccess;

    @Column(name = "salary_negotiation_access")
    private Boolean salaryNegotiationAccess;

    @Column(name = "status", nullable = false)
    private Integer status = 1;

    @Column(name = "deleted", nullable = false)
    private Integer deleted = 0;

    @Column(name = "activated", nullable = false)
    private Integer activated = 0;

    // Unlike status, deleted and activated, these two columns are not declared non-null, so a row
    // can still load them as null despite the default of 0.
    @Column(name = "email_verified")
    private Integer emailVerified = 0;

    @Column(name = "phone_verified")
    private Integer phoneVerified = 0;

    // A whole JWT, longer than 255 characters; kept out of JSON.
    @JsonIgnore
    @Column(name = "auth_token", columnDefinition = "TEXT")
    private String authToken;

    // lastAccess uses java.util.Date with a TIMESTAMP mapping, while createdAt and updatedAt use
    // LocalDateTime; nothing in this class fills any of the three, so they stay null unless a
    // caller sets them.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "last_access")
    private Date lastAccess;

    // "yyyy-MM-dd HH:mm:ss" text, set by the callers.
    @Column(name = "created_utc")
    private String createdUtc;

    @Column(name = "modified_utc")
    private String modifiedUtc;

    @Column(name = "created_at")
    private LocalDateTime createdAt;

    @Column(name = "updated_at")
    private LocalDateTime updatedAt;

    @Column(name = "social_login_provider")
    private String socialLoginProvider;

    @Column(name = "social_login_id")
    private String socialLoginId;
}
