/*
 * Carries the details of one job posting, together with a nested summary of its company, as a
 * plain data object for API responses. Lombok generates all accessors, both constructors, equality
 * and string output, so the class has no hand-written logic.
 */
package com.lordator.api.response;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Generated equals and hashCode compare every field, including company and skillNames, so changing
 * any field after insertion into a hash-based collection changes its hash.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class JobDetailsResponse {

    // job Details
    private Long id;
    private Long companyId;
    private Long clientAccountId;
    private String jobTitle;
    private String jobCode;
    private Long clientId;
    private String industryName;
    private String position;
    private String eligibility;
    private String experience;
    private String expType;
    private Double minSalary;
    private Double maxSalary;
    private Double frequencyPercentage;
    private String currency;
    private Integer currencyId;
    private String salary;
    private String payFrequency;
    private String location;
    private String countryId;
    private String vacancies;
    private String workType;
    private String employeeType;
    private String dueDate;
    private String jobRequirement;
    private String jobType;
    private String jobDescription;
    private Date startDate;
    private Date endDate;
    private Date closedDate;
    private Integer status;
    private Boolean isActive;
    private Boolean isDeleted;
    private Date createdAt;
    private Date updatedAt;
    private Date postedDate;
    /**
     * Starts empty under the no-args constructor; the all-args constructor replaces it with
     * whatever list is passed, including null.
     */
    private List<String> skillNames = new ArrayList<>();


    // Company
    private CompanyResponse company;

    /**
     * Static, so it can be built without a JobDetailsResponse; its generated field-by-field equals
     * decides whether two parents' company values match.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    public static class CompanyResponse {
        private Long id;
        private String companyName;
        private String companyEmail;
        private String companyCity;
        private String companyState;
        private String companyCountry;
        private String logo;
        private String industry;
        private String companySize;
        private String companyWebsite;
        private String description;
        private LocalDate companyFoundedDate;
        private Date createdAt;
        private Date updatedAt;
        private Integer isVerified;
    }
}
