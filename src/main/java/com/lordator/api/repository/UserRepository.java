/*
 * Spring Data JPA repository for AccountsUsers, looked up by email, by linked candidate id or by
 * candidate mobile, the JPQL queries skipping rows whose deleted flag is not 0.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.AccountsUsers;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<AccountsUsers, Long> {

	/**
	 * Counts every row with this email, including those whose deleted flag is set.
	 */
	boolean existsByEmail(String email);

	@Query("SELECT u.userType FROM AccountsUsers u WHERE u.email = :email")
	Optional<String> findUserTypeByEmail(@Param("email") String email);

	/**
	 * Returns null rather than an empty Optional when nothing matches; pass 0 for deleted to match
	 * the filter the JPQL queries use.
	 */
	AccountsUsers findByEmailAndDeleted(String email, int deleted);

	@Query("SELECT u FROM AccountsUsers u WHERE u.candidateId = :candidateId AND u.deleted = 0")
	Optional<AccountsUsers> findByCandidateId(@Param("candidateId") Long candidateId);

	/**
	 * Matches users linked to any non-deleted candidate with this mobile; if more than one such
	 * user exists, the single-result query throws instead of returning one.
	 */
	@Query("SELECT u.userType FROM AccountsUsers u WHERE u.candidateId IN " +
	       "(SELECT c.id FROM Candidate c WHERE c.mobile = :mobile AND c.isDeleted = 0) " +
	       "AND u.deleted = 0")
	Optional<String> findUserTypeByMobile(@Param("mobile") String mobile);
}
