package com.lordator.api.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The data of SocialLoginResponse. profileId is the candidate id of the account, null when none.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SocialLoginData {
    private Long userId;
    private String email;
    private String userType;
    private String name;
    private String token;
    private Long profileId;
    private boolean hasCandidateAccount;
    private boolean hasInterviewerAccount;
    private boolean candidateContactAccess;
}
