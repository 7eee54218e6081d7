/*
 * Groups a token, an activation flag, a referral code and a user id, built through Lombok's
 * builder.
 */
package com.lordator.api.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MobileLoginResponse {
    private String token;
    /**
     * Primitive, so NON_NULL never drops it, and it serializes as false when unset.
     */
    private boolean userActivated;
    private String referralCode;
    private Long userId;
}
