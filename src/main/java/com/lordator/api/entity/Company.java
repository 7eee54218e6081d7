/*
 * Maps one company row to plain fields with Lombok getters and setters; no method here adds logic.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.time.LocalDate;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A company; read only. Reached in JSON through TTClientAccount.company (lazy), hence the
 * class-level ignore of the proxy internals. industry is a text column, not a relation.
 */
@Entity
@Table(name = "company")
@Getter
@Setter
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Company {

    // Not generated; ids come from existing rows, as the class is only read.
    @Id
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "company_name")
    private String companyName;

    @Column(name = "logo")
    private String logo;

    @Column(name = "company_email")
    private String companyEmail;

    @Column(name = "company_city")
    private String companyCity;

    @Column(name = "company_state")
    private String companyState;

    @Column(name = "company_country")
    private String companyCountry;

    @Column(name = "industry")
    private String industry;

    @Column(name = "company_size")
    private String companySize;

    @Column(name = "company_website")
    private String companyWebsite;

    // A date without a time, while createdAt and updatedAt below are java.util.Date timestamps, so
    // the two kinds need different handling when compared or formatted.
    @Column(name = "company_founded_date")
    private LocalDate companyFoundedDate;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    // An Integer flag rather than a Boolean, and the column may be null, so readers must handle
    // null separately from 0 before unboxing.
    @Column(name = "is_verified")
    private Integer isVerified;
}
