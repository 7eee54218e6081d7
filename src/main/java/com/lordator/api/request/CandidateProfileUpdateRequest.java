package com.lordator.api.request;

import lombok.Data;

/**
 * Every field is optional; a null value leaves the stored one as it is.
 */
@Data
public class CandidateProfileUpdateRequest {
    private String firstName;
    private String lastName;
    private String position;
    private String notes;
    private String imagePath;
    private String imageName;
}
