/*
 * Turns a saved candidate and its issued token into the flat fields the registration answer
 * returns, through a Lombok builder.
 */
package com.lordator.api.response;

import com.lordator.api.entity.Candidate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The data of /public/register: the new candidate and the auth token of its account.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CandidateRegistrationResponse {
    private Long id;
    private String candidateCode;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private String token;

    /**
     * Copies the six candidate values by getter and adds the token as given; a null candidate
     * throws NullPointerException, while a null token only leaves token null.
     */
    public static CandidateRegistrationResponse fromEntity(Candidate candidate, String authToken) {
        return CandidateRegistrationResponse.builder()
                .id(candidate.getId())
                .candidateCode(candidate.getCandidateCode())
                .firstName(candidate.getFirstName())
                .lastName(candidate.getLastName())
                .email(candidate.getEmail())
                .mobile(candidate.getMobile())
                .token(authToken)
                .build();
    }
}
