package com.lordator.api.request;

import lombok.Data;

/**
 * Used both as the body of /candidate/contact/edit and as the returned contact details.
 */
@Data
public class CandidateContactRequest {
    private Long candidateId;
    private String email;
    private String mobile;
    private String location;
    private String linkedInUrl;
}
