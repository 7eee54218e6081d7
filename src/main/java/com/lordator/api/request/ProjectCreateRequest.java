/*
 * Carries the fields for creating a candidate's project, including its dates and a list of website
 * links.
 */
package com.lordator.api.request;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ProjectCreateRequest {
    /**
     * These IDs are primitive longs, so an omitted value reads as 0 rather than null.
     */
    private long id;
    private long candidateId;
    private String projectTitle;
    private String client;
    private Date projectStartDate;
    private Date projectEndDate;
    private String projectDescription;
    private String role;
    private String projectLogo;
    private List<SimpleLinkRequest> websiteLinks;
}
