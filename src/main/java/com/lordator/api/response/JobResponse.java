/*
 * Describes one job listing. Lombok generates the accessors plus both an empty constructor and an
 * all-fields constructor.
 */
package com.lordator.api.response;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class JobResponse {
    private long id;
    private String companyName;
    private String companyLogo;
    private String jobTitle;
    private String location;
    /**
     * Boxed Doubles, so either salary bound can be null when it is not set.
     */
    private Double minSalary;
    private Double maxSalary;
    private String experience;
    private String workType;
    private List<String> skills;
    private Date createdAt;
    private Date updatedAt;
}
