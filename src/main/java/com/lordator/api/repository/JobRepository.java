/*
 * Job lookups come in three forms: finders whose queries are derived from method names, JPQL
 * queries that return Job entities, and native SQL that returns JobListResponse rows. Every
 * hand-written query keeps only non-deleted jobs with status 1 or 2. The three JPQL queries also
 * require isActive, which the two native listings do not check. Paged methods take a Pageable for
 * page number and size. The native ones carry a separate count query so Spring Data can report the
 * total.
 */
package com.lordator.api.repository;

import com.lordator.api.entity.Job;
import com.lordator.api.response.JobListResponse;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * JpaSpecificationExecutor adds findAll variants that take a Specification, so callers can combine
 * filters at run time alongside the fixed queries below.
 */
@Repository
public interface JobRepository extends JpaRepository<Job, Long>, JpaSpecificationExecutor<Job> {

    // Find jobs by active status and not deleted
    List<Job> findByIsActiveTrueAndIsDeletedFalseOrderByCreatedAtDesc();

    // Find jobs by location containing (case-insensitive)
    List<Job> findByLocationContainingIgnoreCase(String location);

    // Find jobs by position containing (case-insensitive)
    List<Job> findByPositionContainingIgnoreCase(String position);

    // Find jobs by location or position containing (case-insensitive)
    List<Job> findByLocationContainingIgnoreCaseOrPositionContainingIgnoreCase(String location, String position);

    /**
     * Native listing for public pages. Spring Data matches the column aliases to JobListResponse,
     * so renaming an alias means changing it there too. LEFT JOINs keep a job that has no client,
     * company, recruiter or industry, and those fields come back null. Each subquery folds the
     * job's skills into one comma-separated string, and DISTINCT drops repeats. A null companyId
     * turns off the company filter. A null or empty searchParam turns off the text filter;
     * otherwise it matches as a substring of title, code or position, so 'J12' finds code 'AJ123'.
     * The count query repeats only the WHERE clause and must stay in step with it.
     */
    @Query(value = """
            SELECT j.id AS id,
                   j.job_title AS jobTitle,
                   j.job_code AS jobCode,
                   c.client_name AS clientName,
                   i.industry_name AS industryName,
                   j.exp_type AS expType,
                   j.position AS position,
                   j.eligibility AS eligibility,
                   j.salary AS salary,
                   j.min_salary AS minSalary,
                   j.max_salary AS maxSalary,
                   j.pay_frequency AS payFrequency,
                   get_state_names(j.location) AS location,
                   j.vacancies AS vacancies,
                   j.work_type AS workType,
                   j.due_date AS dueDate,
                   j.status AS status,
                   j.created_at AS createdAt,
                   j.priority AS priority,
                   comp.company_name AS companyName,
                   comp.logo AS companyLogo,
                   r.first_name AS recruiterFirstName,
                   r.last_name AS recruiterLastName,
                   (SELECT GROUP_CONCAT(DISTINCT st.technology SEPARATOR ', ')
                    FROM job_skill js
                    JOIN settings_technology_skill sts ON js.skill_id = sts.id
                    JOIN settings_technology st ON sts.technology_id = st.id
                    WHERE js.job_id = j.id) AS technology,
                   (SELECT GROUP_CONCAT(DISTINCT sts.skill_name SEPARATOR ', ')
                    FROM job_skill js
                    JOIN settings_technology_skill sts ON js.skill_id = sts.id
                    WHERE js.job_id = j.id) AS skillSet,
                   hiredcountbyjob(j.id) as hired,
                   CAST(j.experience AS CHAR) AS experience
            FROM job j
            LEFT JOIN client c ON j.client_id = c.id
            LEFT JOIN company comp ON j.company_id = comp.id
            LEFT JOIN recruiter r ON j.recruiter_id = r.id
            LEFT JOIN settings_industry i ON j.industry_id = i.id
            WHERE j.is_deleted = 0
              AND (j.status = 1 OR j.status = 2)
              AND (:companyId IS NULL OR j.company_id = :companyId)
              AND (:searchParam IS NULL OR :searchParam = '' OR
                   j.job_title LIKE CONCAT('%', :searchParam, '%') OR
                   j.job_code LIKE CONCAT('%', :searchParam, '%') OR
                   j.position LIKE CONCAT('%', :searchParam, '%'))
            ORDER BY j.created_at DESC
            """, countQuery = """
            SELECT COUNT(DISTINCT j.id)
            FROM job j
            WHERE j.is_deleted = 0
              AND (j.status = 1 OR j.status = 2)
              AND (:companyId IS NULL OR j.company_id = :companyId)
              AND (:searchParam IS NULL OR :searchParam = '' OR
                   j.job_title LIKE CONCAT('%', :searchParam, '%') OR
                   j.job_code LIKE CONCAT('%', :searchParam, '%') OR
                   j.position LIKE CONCAT('%', :searchParam, '%'))
            """, nativeQuery = true)
    Page<JobListResponse> findPublicList(
            @Param("searchParam") String searchParam,
            @Param("companyId") Long companyId,
            Pageable pageable);

    /**
     * Unlike the native listings, companyId is required here. A null value compares j.company.id =
     * NULL, which is never true, so the page comes back empty.
     */
    @Query("SELECT j FROM Job j WHERE j.company.id = :companyId AND j.isActive = true AND j.isDeleted = false AND (j.status = 1 OR j.status = 2) ORDER BY j.createdAt DESC")
    Page<Job> findByCompanyId(@Param("companyId") Long companyId, Pageable pageable);

    /**
     * Same projection and text filter as findPublicList, but category_id must equal the given id,
     * so a null categoryId yields no rows. The select list duplicates findPublicList's, so a
     * change to the JobListResponse aliases has to be made in both. Its count query holds its own
     * copy of the filters.
     */
    @Query(value = """
            SELECT j.id AS id,
                   j.job_title AS jobTitle,
                   j.job_code AS jobCode,
                   c.client_name AS clientName,
                   i.industry_name AS industryName,
                   j.exp_type AS expType,
                   j.position AS position,
                   j.eligibility AS eligibility,
                   j.salary AS salary,
                   j.min_salary AS minSalary,
                   j.max_salary AS maxSalary,
                   j.pay_frequency AS payFrequency,
                   get_state_names(j.location) AS location,
                   j.vacancies AS vacancies,
                   j.work_type AS workType,
                   j.due_date AS dueDate,
                   j.status AS status,
                   j.created_at AS createdAt,
                   j.priority AS priority,
                   comp.company_name AS companyName,
                   comp.logo AS companyLogo,
                   r.first_name AS recruiterFirstName,
                   r.last_name AS recruiterLastName,
                   (SELECT GROUP_CONCAT(DISTINCT st.technology SEPARATOR ', ')
                    FROM job_skill js
                    JOIN settings_technology_skill sts ON js.skill_id = sts.id
                    JOIN settings_technology st ON sts.technology_id = st.id
                    WHERE js.job_id = j.id) AS technology,
                   (SELECT GROUP_CONCAT(DISTINCT sts.skill_name SEPARATOR ', ')
                    FROM job_skill js
                    JOIN settings_technology_skill sts ON js.skill_id = sts.id
                    WHERE js.job_id = j.id) AS skillSet,
                   hiredcountbyjob(j.id) as hired,
                   CAST(j.experience AS CHAR) AS experience
            FROM job j
            LEFT JOIN client c ON j.client_id = c.id
            LEFT JOIN company comp ON j.company_id = comp.id
            LEFT JOIN recruiter r ON j.recruiter_id = r.id
            LEFT JOIN settings_industry i ON j.industry_id = i.id
            WHERE j.is_deleted = 0
              AND (j.status = 1 OR j.status = 2)
              AND j.category_id = :categoryId
              AND (:searchParam IS NULL OR :searchParam = '' OR
                   j.job_title LIKE CONCAT('%', :searchParam, '%') OR
                   j.job_code LIKE CONCAT('%', :searchParam, '%') OR
                   j.position LIKE CONCAT('%', :searchParam, '%'))
            ORDER BY j.created_at DESC
            """, countQuery = """
            SELECT COUNT(DISTINCT j.id)
            FROM job j
            WHERE j.is_deleted = 0
              AND (j.status = 1 OR j.status = 2)
              AND j.category_id = :categoryId
              AND (:searchParam IS NULL OR :searchParam = '' OR
                   j.job_title LIKE CONCAT('%', :searchParam, '%') OR
                   j.job_code LIKE CONCAT('%', :searchParam, '%') OR
                   j.position LIKE CONCAT('%', :searchParam, '%'))
            """, nativeQuery = true)
    Page<JobListResponse> findByCategoryId(@Param("categoryId") Long categoryId, @Param("searchParam") String searchParam, Pageable pageable);

    /**
     * Both filters compare lowercased text, so matching ignores case. The query matches a job
     * whose title contains it, or one with any jobSkills entry whose skillName contains it. EXISTS
     * keeps one row per job, where a join would repeat the job once for each matching skill. For
     * example, query 'react' returns a job titled 'Frontend Engineer' if one of its skills is
     * 'ReactJS'. The location is tested against the raw column and against the result of the
     * database function get_state_names on it. A null or empty value disables either filter.
     */
    @Query("""
            SELECT j FROM Job j
            WHERE j.company.id = :companyId
              AND j.isDeleted = false
              AND j.isActive = true
              AND (j.status = 1 OR j.status = 2)
              AND (
                     :query IS NULL OR :query = '' OR
                     LOWER(j.jobTitle) LIKE LOWER(CONCAT('%', :query, '%')) OR
                     EXISTS (
                         SELECT js FROM j.jobSkills js
                         WHERE LOWER(js.skillName) LIKE LOWER(CONCAT('%', :query, '%'))
                     )
                 )
              AND (
                     :location IS NULL OR :location = '' OR
                     LOWER(j.location) LIKE LOWER(CONCAT('%', :location, '%')) OR
                     LOWER(FUNCTION('get_state_names', j.location)) LIKE LOWER(CONCAT('%', :location, '%'))
                 )
            ORDER BY j.createdAt DESC
            """)
    Page<Job> getCompanyJobSuggestions(
            @Param("companyId") Long companyId,
            @Param("query") String query,
            @Param("location") String location,
            Pageable pageable
    );

    /**
     * Autocomplete for job titles across all companies. A title matches when it starts with the
     * query, or when a word after a space starts with it. Sorting puts whole-title prefix matches
     * first, then shorter titles. For example, with query 'dev' the order is 'Developer' (rank 1,
     * length 9), 'DevOps Engineer' (rank 1, length 15), then 'Java Developer' (rank 2, length 14).
     * A null query makes CONCAT null, so nothing matches. The Pageable caps how many titles come
     * back.
     */
    @Query("""
            SELECT DISTINCT j.jobTitle
            FROM Job j
            WHERE j.isActive = true
            AND j.isDeleted = false
            AND (j.status = 1 OR j.status = 2)
            AND (
                LOWER(j.jobTitle) LIKE LOWER(CONCAT(:query, '%'))
                OR LOWER(j.jobTitle) LIKE LOWER(CONCAT('% ', :query, '%'))
            )
            ORDER BY
                CASE
                    WHEN LOWER(j.jobTitle) LIKE LOWER(CONCAT(:query, '%')) THEN 1
                    ELSE 2
                END,
                LENGTH(j.jobTitle)
            """)
    Page<String> findJobTitleSuggestions(
            @Param("query") String query,
            Pageable pageable
    );
}
