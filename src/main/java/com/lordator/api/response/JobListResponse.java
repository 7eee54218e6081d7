/*
 * Immutable flat row summarising a job posting for list views, carrying job fields together with
 * its company's name and logo, the recruiter's names and a count of hires.
 */
package com.lordator.api.response;

import java.util.Date;

/**
 * Pay is held both as free-form salary text and as numeric minSalary and maxSalary bounds.
 */
public record JobListResponse(
        Long id,
        String jobTitle,
        String jobCode,
        String clientName,
        String industryName,
        String expType,
        String position,
        String eligibility,
        String salary,
        Double minSalary,
        Double maxSalary,
        String payFrequency,
        String location,
        String vacancies,
        String workType,
        Date dueDate,
        Integer status,
        Date createdAt,
        Boolean priority,
        String companyName,
        String companyLogo,
        String recruiterFirstName,
        String recruiterLastName,
        String technology,
        String skillSet,
        Integer hired,
        String experience
) {}
