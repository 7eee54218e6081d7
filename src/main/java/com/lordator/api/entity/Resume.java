/*
 * Maps one candidate_attachment row that describes a stored file: its name, type, path, size,
 * upload address, owning account and candidate.
 */
package com.lordator.api.entity;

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

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * An uploaded resume. isPrimary is a primitive, so Lombok gives isPrimary()/setPrimary() while the
 * JPA attribute stays isPrimary. user is the owning account (JPQL r.user.id).
 */
@Entity
@Table(name = "candidate_attachment")
@Getter
@Setter
public class Resume {

    /**
     * Null until the row is inserted, because IDENTITY leaves the value to the database.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    /**
     * A plain column kept next to the user link, so the candidate id can be read without loading
     * the account.
     */
    @Column(name = "candidate_id")
    private Long candidateId;

    /**
     * Lazy, so loading a resume issues no account query; the account is read on first access,
     * which needs an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id")
    private AccountsUsers user;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "file_type")
    private String fileType;

    @Column(name = "file_path")
    private String filePath;

    @Column(name = "file_size")
    private Long fileSize;

    @Column(name = "ip_address")
    private String ipAddress;

    @Column(name = "attachment_type")
    private String attachmentType;

    @Column(name = "attachment_type_id")
    private Long attachmentTypeId;

    /**
     * A primitive, so a new Resume starts as not primary and never sends null to this non-null
     * column.
     */
    @Column(name = "is_primary", nullable = false)
    private boolean isPrimary;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    @Column(name = "created_utc")
    private String createdUtc;

    @Column(name = "updated_utc")
    private String updatedUtc;
}
