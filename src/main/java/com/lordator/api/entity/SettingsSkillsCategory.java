package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A skills category; read only. Target of the category_id links of SettingsTechnology and
 * SettingsTechnologySkill.
 */
@Entity
@Table(name = "settings_skills_category")
@Getter
@Setter
public class SettingsSkillsCategory {

    @Id
    @Column(name = "id", nullable = false)
    private Integer id;
}
