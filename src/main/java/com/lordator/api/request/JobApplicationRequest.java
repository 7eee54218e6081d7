/*
 * Names the job and candidate for an application, and bean validation rejects a null for either.
 */
package com.lordator.api.request;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
public class JobApplicationRequest {
    @NotNull(message = "Job ID is required")
    private Long jobId;
    @NotNull(message = "Candidate ID is required")
    private Long candidateId;
    /**
     * The referral ID has no constraint, so it may stay null.
     */
    private Long referralId;

}
