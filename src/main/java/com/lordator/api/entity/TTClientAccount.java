/*
 * Maps one row of tt_client_account to a JPA entity, with Lombok generating accessors, equals,
 * hashCode and toString over the private fields. Each foreign key is mapped twice: the plain Long
 * columns companyId and parentId are the writable ones, while the lazily loaded company and parent
 * associations read the same columns and are never inserted or updated through them.
 */
package com.lordator.api.entity;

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
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

/**
 * Ignoring hibernateLazyInitializer and handler lets Jackson serialize an uninitialized Hibernate
 * proxy of this entity without failing on the proxy's internal properties.
 */
@Entity
@Table(name = "tt_client_account")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonIgnoreProperties(value = {"hibernateLazyInitializer", "handler"})
public class TTClientAccount {
    // AUTO leaves the choice of key generation to the JPA provider.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id", nullable = false)
    Long id;

    @Column(name = "tt_client_account_id", nullable = true)
    String ttClientAccountId;

    @Column(name = "referral_id", nullable = true)
    Long referralId;

    @Column(name = "company_id", nullable = true)
    Long companyId;

    @Column(name = "account_name", nullable = true)
    String accountName;

    @Column(name = "account_type", nullable = true)
    Short accountType;

    @Column(name = "parent_id", nullable = true)
    Long parentId;

    @Column(name = "is_active", nullable = true)
    Boolean isActive;

    @Column(name = "approved_by", nullable = true)
    Long approvedBy;

    @Column(name = "candidate_contact_access", nullable = true)
    Integer candidateContactAccess;

    @Column(name = "salary_negotiation_access", nullable = true)
    Boolean salaryNegotiationAccess;

    @Column(name = "offer_letter_access", nullable = true)
    Boolean offerLetterAccess;

    @Column(name = "vendor_client_info_access", nullable = true)
    Boolean vendorClientInfoAccess;

    @Column(name = "client_access_level_id", nullable = true)
    Integer clientAccessLevelId;

    // As a primitive boolean it starts as false and is never written as null, unlike the nullable
    // Boolean isActive.
    @Column(name = "is_deleted", nullable = true)
    boolean isDeleted = false;

    // Being not nullable and not updatable, it must hold a value before the first insert, and
    // later changes to it are left out of updates.
    @Column(name = "created_on", nullable = false, updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @CreatedDate
    Date createdOn;

    @Column(name = "created_utc", nullable = true, updatable = false)
    String createdUtc;

    @Column(name = "updated_on", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @LastModifiedDate
    Date updatedOn;

    @Column(name = "updated_utc", nullable = true)
    String updatedUtc;

    // Read-only view of company_id, so changing the company means setting companyId; assigning
    // this field alone is not persisted.
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "company_id", insertable = false, updatable = false)
    Company company;

    // The parent account, read-only on parent_id (parentId is written), and kept out of JSON output.
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_id", insertable = false, updatable = false)
    TTClientAccount clientAccount;

}
