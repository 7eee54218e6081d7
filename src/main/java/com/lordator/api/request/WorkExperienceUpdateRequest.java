/*
 * Holds the editable fields of one work experience entry. Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.lordator.api.request;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class WorkExperienceUpdateRequest {
    /**
     * Primitive, so an unset id reads as 0, not null.
     */
    private long id;
    private String jobTitle;
    private String companyName;
    private String companyWebsite;
    private String workType;
    private String workDescription;
    private String city;
    private String locationType;
    private String workexpLogo;
    private List<SimpleLinkRequest> websiteLinks;
    private String countryId;
    private Date employedFrom;
    private Date employedTo;

}
