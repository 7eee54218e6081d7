/*
 * Company repository keyed by Long with only the inherited JpaRepository CRUD and paging methods.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.Company;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CompanyRepository extends JpaRepository<Company, Long> {
}
