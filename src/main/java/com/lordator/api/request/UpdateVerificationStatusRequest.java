/*
 * Carries two nullable verification flags; Lombok @Data generates the accessors, equals and
 * hashCode.
 */
package com.lordator.api.request;

import lombok.Data;

@Data
public class UpdateVerificationStatusRequest {
    private Boolean emailVerified;
    private Boolean phoneVerified;
}
