/*
 * Lombok @Data holder for the fields given when creating a work experience entry, with a country
 * id and link list.
 */
package com.lordator.api.request;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class WorkExperienceCreateRequest {
    private String companyName;
    private String jobTitle;
    private String city;
    private String countryId;
    private String workType;
    private String workDescription;
    private String locationType;
    private Date employedFrom;
    private Date employedTo;
    private String workexpLogo;
    /**
     * Entries are SimpleLinkRequest, unlike the LinkMetaRequest links in WorkExperienceRequest.
     */
    private List<SimpleLinkRequest> websiteLinks;
}
