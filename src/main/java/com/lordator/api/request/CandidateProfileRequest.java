package com.lordator.api.request;

import lombok.Data;

/**
 * Returned by the candidate profile endpoints: the candidate's basic details.
 */
@Data
public class CandidateProfileRequest {
    private Long candidateId;
    private String candidateName;
    private String notes;
    private String position;
    private String imagePath;
    private String imageName;
    private String firstName;
    private String lastName;
}
