/*
 * Carries one interview's schedule, with its start and end times held as strings, plus the company
 * and job it belongs to.
 */
package com.lordator.api.request;

import lombok.Data;

@Data
public class InterviewScheduleDTO
{
    private Long id;
    private String title;
    private String interviewStartTime;
    private String interviewEndTime;
    private String interviewType;

    private String companyName;
    private String companyLogo;
    private String job;
}
