/*
 * Spring Data repository for UserDeleteLog rows, offering only the inherited CRUD, paging and
 * sorting methods.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.UserDeleteLog;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserDeleteLogRepository extends JpaRepository<UserDeleteLog, Long> {
}
