package com.lordator.api.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.ToString;

/**
 * The "data" part of /public/register, parsed by a plain ObjectMapper, not validated. It needs the
 * no-arg constructor and setters, and must hold no java.time fields; unknown keys are ignored.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CandidateRegistrationRequest {
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;

    @ToString.Exclude
    private String password;

    /**
     * Boxed, so either flag may be null; callers read them with Boolean.TRUE.equals.
     */
    private Boolean emailVerified;
    private Boolean phoneVerified;
}
