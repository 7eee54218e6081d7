/*
 * Carries the changes to a project chosen by id; it has no candidate ID and adds a single website
 * string besides the link list.
 */
package com.lordator.api.request;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ProjectUpdateRequest {
    /**
     * A primitive long, so a missing id becomes 0 rather than null.
     */
    private long id;
    private String projectTitle;
    private String client;
    private String projectWebsite;
    private String role;
    private String projectDescription;
    private Date projectStartDate;
    private Date projectEndDate;
    private String projectLogo;
    private List<SimpleLinkRequest> websiteLinks;

}
