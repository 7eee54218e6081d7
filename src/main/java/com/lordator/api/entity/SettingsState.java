package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A state; read only. Target of the state_id links of CandidateEducation and CandidateEmployment.
 */
@Entity
@Table(name = "settings_state")
@Getter
@Setter
public class SettingsState {

    @Id
    @Column(name = "id", nullable = false)
    private Integer id;
}
