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
 * A pending email or phone code. user_id 0 marks a contact with no account, so no FK.
 * createdAt is filled on insert from the JVM clock.
 */
@Entity
@Table(name = "user_contact_verification")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserContactVerification {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "user_id")
    private Long userId;

    // "email" or "phone"
    @Column(name = "type")
    private String type;

    @Column(name = "verification_code")
    private String verificationCode;

    @Column(name = "contact_value")
    private String contactValue;

    @CreationTimestamp
    @Column(name = "created_at", updatable = false)
    private LocalDateTime createdAt;
}
