package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * One deleted account. The account row is deleted later in the same transaction, so no FK.
 */
@Entity
@Table(name = "user_delete_log")
@Data
public class UserDeleteLog {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "user_id")
    private Long userId;

    @Column(name = "email")
    private String email;

    @Column(name = "reason", columnDefinition = "TEXT")
    private String reason;

    @Column(name = "deleted_at")
    private LocalDateTime deletedAt;
}
