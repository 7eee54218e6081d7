package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * A recruiter; read only. Target of Job.recruiter. getRecruiterName() and email exist for
 * dto/JobDetailsDTO.
 */
@Entity
@Table(name = "recruiter")
@Getter
@Setter
public class Recruiter {

    @Id
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "first_name")
    private String firstName;

    @Column(name = "last_name")
    private String lastName;

    @Column(name = "email")
    private String email;

    // First and last name joined by a space, skipping a missing part; null when both are missing.
    @Transient
    public String getRecruiterName() {
        String first = firstName != null ? firstName.trim() : "";
        String last = lastName != null ? lastName.trim() : "";
        String name = (first + " " + last).trim();
        return name.isEmpty() ? null : name;
    }
}
