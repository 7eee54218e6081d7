/*
 * SettingsIndustry repository keyed by Long, exposing only inherited JpaRepository methods.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.SettingsIndustry;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SettingsIndustryRepository extends JpaRepository<SettingsIndustry, Long> {
}
