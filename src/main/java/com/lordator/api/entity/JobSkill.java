/*
 * JPA entity for one row of job_skill, linking a job to an industry, technology and skill, with
 * optional experience and audit timestamps. Each foreign key is stored twice: a writable Long
 * column field and a lazy association on the same column marked insertable=false, updatable=false.
 * Links are therefore changed only through the Long fields, and the associations are read-only
 * views. Lombok generates accessors plus equals, hashCode and toString that leave out every
 * association, so comparing or printing an entity does not load lazy proxies.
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

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Where;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

/**
 * The persistent class for the job_skill database table.
 *
 */
@Data
@Entity
@Table(name = "job_skill")
@JsonIgnoreProperties(value = { "hibernateLazyInitializer", "handler"})
public class JobSkill{

    // Primitive long, so it reads 0 rather than null until the provider assigns an id on persist.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id", nullable = false)
    private long id;

    // The only writable source for job_id; the job association reads this column but never writes
    // it.
    @Column(name = "job_id", nullable = true)
    private Long jobId;

    @Column(name = "skill_type", nullable = true)
    private Integer skillType;

    // Sets industry_id; the industry association only reads it.
    @Column(name = "industry_id", nullable = false)
    private Long industryId;

    // Sets technology_id; technologySet only reads it.
    @Column(name = "technology_id", nullable = false)
    private Long technologyId;

    @Column(name = "technology_name", nullable = true)
    private String technologyName;


    // Sets skill_id; technologySkillSet resolves it and applies the is_deleted = 0 filter.
    @Column(name = "skill_id", nullable = false)
    private Long skillId;

    @Column(name = "skill_name", nullable = true)
    private String skillName;

    @Column(name = "experience", nullable = true)
    private Integer experience;

    // Not updatable, so the value written on insert is kept on later updates.
    @Column(name = "created_at", updatable = false, nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @CreatedDate
    private Date createdAt;

    // Stored as plain text beside createdAt; nothing here derives one from the other.
    @Column(name = "created_at_utc", updatable = false, nullable = true)
    private String createdUtc;

    // Marked for Spring Data auditing to refresh on modification; updatedUtc is not kept in sync
    // by this class.
    @Column(name = "updated_at", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @LastModifiedDate
    private Date updatedAt;

    @Column(name = "updated_at_utc", nullable = true)
    private String updatedUtc;

    // Many skills per job: Job.jobSkills is mapped by this link
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "job_id",insertable = false, updatable = false, nullable = false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Job job;

     //one to one mapping
     @JsonIgnore
     @OneToOne(fetch = FetchType.LAZY)
     @JoinColumn(name = "industry_id",insertable = false, updatable = false, nullable = false)
     @ToString.Exclude
     @EqualsAndHashCode.Exclude
     private SettingsIndustry industry;

    //one to one mapping
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "technology_id",insertable = false, updatable = false, nullable = false)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private SettingsTechnology technologySet;

    //one to one mapping
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "skill_id",insertable = false, updatable = false, nullable = false)
    @Where(clause = "is_deleted = 0")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private SettingsTechnologySkill technologySkillSet;


}
