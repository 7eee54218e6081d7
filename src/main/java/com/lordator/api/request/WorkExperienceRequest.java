/*
 * Lombok @Data holder for a work experience record, with accessors, equals and hashCode generated.
 */
package com.lordator.api.request;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class WorkExperienceRequest {

    /**
     * Primitive long defaults to 0 when unset, while candidateId is a boxed Long that can remain
     * null.
     */
    private long id;

    private Long candidateId;

    private Date employedFrom;
    private Date employedTo;

    private String jobTitle;
    private String companyName;

    private String workType;
    private String workDescription;

    private String city;
    private String locationType;

    private String workexpLogo;

    private List<LinkMetaRequest> websiteLinks;
}
