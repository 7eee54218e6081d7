/*
 * Maps each row of settings_technology to an entity that is also serialized as JSON, holding a
 * technology's name, logo, standard flag and optional industry, category and client-account ids.
 * The industry and category objects are read-only joins over the same id columns, so the Integer
 * ids carry every write. The skill list is owned by SettingsTechnologySkill, and cascaded
 * operations reach only the skills it has loaded.
 */
package com.lordator.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Where;

/**
 * Hibernate proxy properties are kept out of JSON, and null fields are omitted, so unset optional
 * ids are left out of the output.
 */
@Entity
@Table(name = "settings_technology")
@Data
@JsonIgnoreProperties(value = {"hibernateLazyInitializer", "handler"})
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SettingsTechnology {

    // Primitive long, so an unsaved entity reads 0 until the database-chosen native generator
    // assigns a key on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "native")
    @GenericGenerator(name = "native", strategy = "native")
    @Column(name = "id", nullable = false)
    private long id;

    @Column(name = "industry_id", nullable = true)
    private Integer industryId;

    @Column(name = "category_id", nullable = true)
    private Integer categoryId;

    @Column(name = "tt_client_account_id", nullable = true)
    private Long ttClientAccountId;

    @Column(name = "technology", nullable = false)
    private String technology;

    @Column(name = "logo", nullable = false)
    private String logo;

    @Column(name = "is_standard", nullable = false)
    private Boolean isStandard;

    // Shares industry_id with industryId but never writes it, so change industryId to relink;
    // being hidden from JSON, serialization does not trigger its lazy load.
    @JsonIgnore
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn (name="industry_id", insertable = false, updatable = false)
    private SettingsIndustry settingsIndustry;

    // Same read-only pattern over category_id; categoryId is the field to set.
    @JsonIgnore
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn (name="category_id", insertable = false, updatable = false)
    private SettingsSkillsCategory settingsSkillsCategory;

    // Only skills that are not soft-deleted
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "settingsTechnology")
    @Where(clause = "is_deleted = 0")
    private List<SettingsTechnologySkill> settingsTechnologySkill = new ArrayList<>();
}
