/*
 * Carries one saved job's display data as a Lombok bean with getters, setters, equals/hashCode and
 * toString.
 */
package com.lordator.api.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SavedJobResponse {
    /**
     * Field order sets the all-args constructor's parameter order, so reordering fields breaks
     * positional callers.
     */
    private Long id;
    private Long jobId;
    private String job;
    private String companyName;
    private String companyLogo;
    private String location;
    private String posted;
    private List<String> skills;
    private String jobType;
    private String salary;
    private String experience;

}
