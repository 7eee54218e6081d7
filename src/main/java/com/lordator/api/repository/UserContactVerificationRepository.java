/*
 * Spring Data JPA repository for UserContactVerification rows, found by user id and type, and by
 * contact value too.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.UserContactVerification;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserContactVerificationRepository extends JpaRepository<UserContactVerification, Long> {

	/**
	 * Single-result Optional: if several rows share this user id and type, the query fails instead
	 * of picking one.
	 */
	Optional<UserContactVerification> findByUserIdAndType(Long userId, String type);

	/**
	 * For the placeholder user id 0, whose rows are told apart by the contact they were sent to.
	 */
	Optional<UserContactVerification> findByUserIdAndTypeAndContactValue(Long userId, String type,
			String contactValue);

	/**
	 * Bulk JPQL delete needing a transaction; with user id 0 it clears every placeholder row of
	 * that type, whatever contact value each holds.
	 */
	@Modifying
	@Query("DELETE FROM UserContactVerification v WHERE v.userId = :userId AND v.type = :type")
	void deleteByUserIdAndType(@Param("userId") Long userId, @Param("type") String type);
}
