/*
 * Maps each row of settings_technology_skill to a named skill tied to a technology and an optional
 * category. The Short is_deleted marker is a soft delete that SettingsTechnology's skill list
 * filters on. Both links are lazy joins that cannot write their columns, so technologyId and
 * categoryId carry the writes.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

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

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "settings_technology_skill")
@Data
@JsonIgnoreProperties(value = {"hibernateLazyInitializer", "handler"})
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SettingsTechnologySkill {

    // JSON names this key skillId rather than id; as a boxed Long it stays null until the insert
    // assigns it.
    @JsonProperty("skillId")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "native")
    @GenericGenerator(name = "native", strategy = "native")
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "category_id", nullable = true)
    private Integer categoryId;

    // A skill appears under a technology only through this column, because the settingsTechnology
    // link below never writes it.
    @Column(name = "technology_id", nullable = true)
    private Long technologyId;

    @Column(name = "skill_name", nullable = false)
    private String skillName;

    // Rows with any value other than 0 drop out of the technology's skill list but stay in the
    // table.
    @Column(name = "is_deleted", nullable = false)
    private Short isDeleted;

    // Read-only join over category_id, so set categoryId to change it; hidden from JSON, so
    // serialization does not trigger its lazy load.
    @JsonIgnore
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn (name="category_id", insertable = false, updatable = false)
    private SettingsSkillsCategory settingsSkillsCategory;

    // Read-only side of the link; assigning it does not set technology_id. Many skills share one
    // technology, whose skill list is mapped by this link.
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn (name="technology_id", insertable = false, updatable = false)
    private SettingsTechnology settingsTechnology;
}
