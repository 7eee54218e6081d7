package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.CreationTimestamp;

/**
 * A mobile login code. status 0 = unused (set on insert), 1 = used. createdAt is filled on
 * insert from the JVM clock; updatedAt is set by the repository's update queries.
 */
@Entity
@Table(name = "mobile_no_login")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MobileLoginOtp {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "user_id")
    private Long userId;

    // The 6-digit code.
    @Column(name = "token")
    private String token;

    @Builder.Default
    @Column(name = "status", nullable = false)
    private Integer status = 0;

    @CreationTimestamp
    @Column(name = "created_at", updatable = false)
    private LocalDateTime createdAt;

    @Column(name = "updated_at")
    private LocalDateTime updatedAt;
}
