/*
 * Holds one education entry; Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.lordator.api.request;

import java.util.List;

import lombok.Data;

@Data
public class CandidateEducationCreateRequest {
    private Integer id;
    private String schoolName;
    private String specialization;
    private String degree;
    private String graduateFrom;
    private String graduateTo;
    private String locationType;
    private String grade;
    private String educationDescription;
    private String city;
    private String stateName;
    private String schoolLogo;
    /**
     * Links arrive as SimpleLinkRequest items, unlike the LinkMetaRequest list in
     * CandidateEducationRequest.
     */
    private List<SimpleLinkRequest> websiteLinks;
}
