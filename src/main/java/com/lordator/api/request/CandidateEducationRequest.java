/*
 * Holds one candidate's education entry; Lombok's @Data generates its accessors, equals, hashCode
 * and toString.
 */
package com.lordator.api.request;

import java.util.List;

import lombok.Data;

@Data
public class CandidateEducationRequest {
    private Integer id;
    /**
     * Primitive long, so an unset candidate reads as 0, while the boxed id stays null.
     */
    private long candidateId;
    private String schoolName;
    private String degree;
    private String specialization;
    private String locationType;
    private String graduateFrom;
    private String graduateTo;
    private String grade;
    private String educationDescription;
    private String city;
    private String stateName;
    private String schoolLogo;

    private List<LinkMetaRequest> websiteLinks;
}
