package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A country; read only. Target of the country_id links of CandidateEducation and
 * CandidateEmployment, whose country_id is client text, so the id is a String.
 */
@Entity
@Table(name = "settings_countries")
@Getter
@Setter
public class SettingsCountries {

    @Id
    @Column(name = "id", nullable = false)
    private String id;
}
