package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An industry; read only. Reached in JSON through Candidate.industry (lazy), hence the class-level
 * ignore of the proxy internals.
 */
@Entity
@Table(name = "settings_industry")
@Getter
@Setter
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class SettingsIndustry {

    @Id
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "industry_name")
    private String industryName;
}
