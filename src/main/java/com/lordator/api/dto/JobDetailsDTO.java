/*
 * Turns a Job entity into a flat, JSON-ready record of job details, joining in recruiter, company,
 * client-account and skill data. Lombok generates the accessors, builder and constructors, and
 * fromEntity is the conversion that fills them. Some values are derived (days since posting,
 * technology tags, text status), some are fixed defaults, and many are left null. Because of
 * NON_NULL, fields left null are dropped from the JSON output.
 */
package com.lordator.api.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lordator.api.entity.Job;
import com.lordator.api.entity.TTClientAccount;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobDetailsDTO {
    private Long id;
    private String recruiterName;
    /**
     * Whole calendar days from the creation date to today in the JVM default zone, or 0 when the
     * job has no creation time.
     */
    private Long days;
    private String recruiterManagerEmail;
    private String recruiterEmail;
    private String jobName;
    private String closedDate;
    private Long recruiterId;
    private Long ttClientAccountId;
    private TTClientAccount clientAccount;
    private String technology;
    private String jobRequirement;
    private String documentsRequired;
    /**
     * Text form of status from fromEntity: 1 gives "Open", any other non-null value gives "In
     * Progress", and null stays null and is left out of the JSON.
     */
    private String jobStatus;
    /**
     * fromEntity always sets hired to 0 and recruitmentStatus to "Applied", whatever the job
     * holds.
     */
    private Integer hired;
    private String recruitmentStatus;
    private String offerSent;
    private String job_Requirement;
    private String offerLetterPath;
    private Long offerId;
    private Long recruitmentStatusId;
    private Long shortListId;
    private String eligibility;
    private String location;
    /**
     * fromEntity turns a null priority into false, so this field always appears in its output.
     */
    private Boolean priority;
    private String workTime;
    private String currency;
    private Integer status;
    private String logo;
    /**
     * fromEntity parses experience only when it is all digits, so "3" gives 3 while "3-5" or "3
     * years" gives 0. A digit string too large for an int makes parseInt throw.
     */
    private Integer experience;
    private String pay_frequency;

    private String skillSet;
    /**
     * Vacancies as text, with "0" when the job has none recorded.
     */
    private String vacancies;
    private String salary;
    private String companyName;
    private String industryName;
    /**
     * fromEntity already formats the creation time into this pattern in the JVM default zone, so
     * the offset reads like "+05:30", or "Z" in UTC.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    private String createdDate;
    private String jobTitle;
    private String jobCode;
    private String dueDate;
    private String workType;
    private String clientName;
    private String expType;
    private Long jobCategoryId;
    private Long recPlanId;
    private String jobCategory;
    private String empType;
    private String jobDescription;
    private String position;
    /**
     * Returns null for a null job. Otherwise it computes the derived values first and then passes
     * them with the copied job fields into one builder chain.
     */
    public static JobDetailsDTO fromEntity(Job job) {
        if (job == null) {
            return null;
        }

        // Stays empty when the job has no skills.
        String skills = "";
        if (job.getJobSkills() != null && !job.getJobSkills().isEmpty()) {
            // Null and empty skill names are skipped and the rest joined with bare commas, so
            // "SQL", null and "Go" give "SQL,Go".
            skills = job.getJobSkills().stream()
                    .map(js -> js.getSkillName() != null ? js.getSkillName() : "")
                    .filter(skill -> !skill.isEmpty())
                    .collect(Collectors.joining(","));
        }

        // Calculate days since posting
        long daysSincePosted = 0;
        if (job.getCreatedAt() != null) {
            // Compares dates, not elapsed time, so a job created late yesterday counts as 1 day
            // even if fewer than 24 hours have passed.
            daysSincePosted = ChronoUnit.DAYS.between(
                    Instant.ofEpochMilli(job.getCreatedAt().getTime())
                            .atZone(ZoneId.systemDefault()).toLocalDate(),
                    LocalDate.now());
        }

        // Extract technology keywords from the job description
        String technology = "";
        // A null description leaves technology empty.
        if (job.getJobDescription() != null) {
            // Matching is a case-sensitive substring test, so "JavaScript" counts as Java but
            // "java" does not. Tags keep the order Java, Spring, React.
            if (job.getJobDescription().contains("Java")) technology += "Java, ";
            if (job.getJobDescription().contains("Spring")) technology += "Spring, ";
            if (job.getJobDescription().contains("React")) technology += "React, ";
            // Only a ", " at the very end is removed, so "Java, React, " becomes "Java, React".
            technology = technology.replaceAll(", $", ""); // Remove trailing separator
        }

        // Every reference to recruiter, company or client account is null-checked, so a missing
        // relation gives null fields instead of an exception. jobName and jobTitle both take the
        // job title, and jobRequirement and job_Requirement both take the requirement.
        return JobDetailsDTO.builder()
                .id(job.getId())
                .recruiterName(job.getRecruiter() != null ? job.getRecruiter().getRecruiterName() : null)
                .days(daysSincePosted)
                .recruiterManagerEmail(null)
                .recruiterEmail(job.getRecruiter() != null ? job.getRecruiter().getEmail() : null)
                .jobName(job.getJobTitle())
                .closedDate(job.getClosedDate() != null ? job.getClosedDate().toString() : null)
                .recruiterId(job.getRecruiterId())
                .ttClientAccountId(job.getClientAccount() != null ? job.getClientAccount().getId() : null)
                .clientAccount(job.getClientAccount())
                .technology(technology)
                .jobRequirement(job.getJobRequirement())
                .documentsRequired(job.getDocumentsRequired())
                .jobStatus(job.getStatus() != null ? (job.getStatus() == 1 ? "Open" : "In Progress") : null)
                .hired(0)
                .recruitmentStatus("Applied")
                .offerSent(null)
                .job_Requirement(job.getJobRequirement())
                .offerLetterPath(null)
                .offerId(null)
                .recruitmentStatusId(null)
                .shortListId(null)
                .eligibility(job.getEligibility())
                .location(job.getLocation())
                .priority(job.getPriority() != null ? job.getPriority() : false)
                .workTime(null)
                .currency(job.getCurrency())
                .status(job.getStatus())
                .logo(job.getCompany() != null ? job.getCompany().getLogo() : null)
                .experience(job.getExperience() != null && job.getExperience().matches("\\d+") ? Integer.parseInt(job.getExperience()) : 0)
                .pay_frequency(job.getPayFrequency())
                .skillSet(skills)
                .vacancies(job.getVacancies() != null ? job.getVacancies().toString() : "0")
                .salary(job.getSalary())
                .companyName(job.getCompany() != null ? job.getCompany().getCompanyName() : null)
                .industryName(job.getIndustryName())
                .createdDate(job.getCreatedAt() != null
                        ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(job.getCreatedAt()) : null)
                .jobTitle(job.getJobTitle())
                .jobCode(job.getJobCode())
                .dueDate(job.getDueDate())
                .workType(job.getWorkType())
                .clientName(null)
                .expType(job.getExpType())
                .jobCategoryId(null)
                .recPlanId(null)
                .jobCategory(null)
                .empType(null)
                .jobDescription(job.getJobDescription())
                .position(job.getPosition())
                .build();
    }
}
