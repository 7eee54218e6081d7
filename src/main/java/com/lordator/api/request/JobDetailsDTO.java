/*
 * Converts a Job entity into a flat response object for job details. The static factory fromEntity
 * reads the entity's fields and its linked skills, company, client and client account, derives a
 * few values, and fills the object through the Lombok builder. Derived values include the distinct
 * skill names, the days since creation and a status label. Null links become null fields rather
 * than errors.
 */
package com.lordator.api.request;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lordator.api.entity.Job;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters, setters, equals, hashCode, toString, the builder and both
 * constructors.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class JobDetailsDTO {
    private Long id;
    /**
     * Whole calendar days between the job's creation date and today, set by fromEntity; 0 when the
     * creation time is missing.
     */
    private Long days;
    private String jobName;
    private String closedDate;
    private Long ttClientAccountId;
    private CompanyRequest company;
    private String jobRequirement;
    /**
     * Text label derived from the numeric status, which is also kept in the status field.
     */
    private String jobStatus;
    private String recruitmentStatus;
    private String job_Requirement;
    private Long recruitmentStatusId;
    private String eligibility;
    private String location;
    private Boolean priority;
    private String workTime;
    private String currency;
    private Integer status;
    private String logo;
    private String experience;
    private String pay_frequency;
    private String skillSet;
    private String vacancies;
    private String salary;
    private Double minSalary;
    private Double maxSalary;
    private String industryName;
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    private String createdAt;

    private String jobTitle;
    private String jobCode;
    private String dueDate;
    private String workType;

    private String expType;
    private Long jobCategoryId;
    private String jobCategory;
    private String empType;
    private String jobDescription;
    private String position;

    /**
     * NON_EMPTY leaves the key out of the JSON when the list is null or empty, so a job with no
     * skills has no skillNames key.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<String> skillNames;

    /**
     * Returns null for a null job instead of throwing, so callers mapping optional results must
     * handle null.
     */
    public static JobDetailsDTO fromEntity(Job job) {
        if (job == null) return null;

        // Starts as an empty list so that skillSet joins to an empty string when the job has no
        // skills.
        List<String> skillNames = new ArrayList<>();
        if (job.getJobSkills() != null && !job.getJobSkills().isEmpty()) {
            // Each job skill uses its linked technology skill's name when that link exists,
            // otherwise its own name. Nulls are dropped and duplicates removed in first-seen
            // order, e.g. Java, Java, null, SQL gives [Java, SQL].
            skillNames = job.getJobSkills().stream()
                    .map(js -> {
                        if (js.getTechnologySkillSet() != null) {
                            return js.getTechnologySkillSet().getSkillName();
                        }
                        return js.getSkillName();
                    })
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
        }

        long daysSincePosted = 0;
        if (job.getCreatedAt() != null) {
            // Both ends are calendar dates in the system default zone, so a job created at 23:59
            // yesterday counts as 1 day.
            daysSincePosted = ChronoUnit.DAYS.between(
                    Instant.ofEpochMilli(job.getCreatedAt().getTime()).atZone(ZoneId.systemDefault()).toLocalDate(),
                    LocalDate.now()
            );
        }

        // Extract technology details from job description
        String technology = "";
        if (job.getJobDescription() != null) {
            if (job.getJobDescription().contains("Java")) technology += "Java, ";
            if (job.getJobDescription().contains("Spring")) technology += "Spring, ";
            if (job.getJobDescription().contains("React")) technology += "React, ";
            // Removes the trailing separator left by the last match, e.g. "Java, Spring, " becomes
            // "Java, Spring".
            technology = technology.replaceAll(", $", "");
        }

        // Status 1 maps to "Open" and any other non-null value to "In Progress". A null priority
        // becomes false and missing vacancies become "0". jobName and jobTitle both take the job
        // title. The company's description comes from the job's client, not from the company.
        return JobDetailsDTO.builder()
                .id(job.getId())
                .days(daysSincePosted)
                .jobName(job.getJobTitle())
                .closedDate(job.getClosedDate() != null ? job.getClosedDate().toString() : null)
                .ttClientAccountId(job.getClientAccount() != null ? job.getClientAccount().getId() : null)
                .jobRequirement(job.getJobRequirement())
                .jobStatus(job.getStatus() != null ? (job.getStatus() == 1 ? "Open" : "In Progress") : null)
                .eligibility(job.getEligibility())
                .location(job.getLocation())
                .priority(job.getPriority() != null ? job.getPriority() : false)
                .workTime(null)
                .currency(job.getCurrency())
                .status(job.getStatus())
                .logo(job.getCompany() != null ? job.getCompany().getLogo() : null)
                .experience(job != null ? job.getExperience() : null)
                .pay_frequency(job.getPayFrequency())
                .skillSet(String.join(",", skillNames))
                .skillNames(skillNames)
                .vacancies(job.getVacancies() != null ? job.getVacancies().toString() : "0")
                .salary(job.getSalary())
                .minSalary(job.getMinSalary())
                .maxSalary(job.getMaxSalary())
                .company(job.getCompany() != null ? CompanyRequest.builder()
                        .id(job.getCompany().getId())
                        .logo(job.getCompany().getLogo())
                        .companyName(job.getCompany().getCompanyName())
                        .industry(job.getCompany().getIndustry())
                        .companyCity(job.getCompany().getCompanyCity())
                        .companyState(job.getCompany().getCompanyState())
                        .companySize(job.getCompany().getCompanySize())
                        .foundedDate(job.getCompany().getCompanyFoundedDate())
                        .companyWebsite(job.getCompany().getCompanyWebsite())
                        .description(job.getClient() != null ? job.getClient().getDescription() : null)
                        .build() : null)
                .industryName(job.getIndustryName())
                .createdAt(job.getCreatedAt() != null ? job.getCreatedAt().toString() : null)
                .jobTitle(job.getJobTitle())
                .jobCode(job.getJobCode())
                .dueDate(job.getDueDate())
                .workType(job.getWorkType())
                .expType(job.getExpType())
                .jobCategoryId(null)
                .jobCategory(null)
                .empType(job.getEmployeeType())
                .jobDescription(job.getJobDescription())
                .position(job.getPosition())
                .build();
    }



}
