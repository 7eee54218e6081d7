/*
 * Immutable result of a mobile number availability check: whether the number is free, plus the
 * type of user holding it when taken.
 */
package com.lordator.api.response;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Response containing mobile number availability status and user type if exists")
public record MobileCheckResponse(
    @Schema(description = "Indicates if the mobile number is available for registration", example = "true")
    boolean available,
    
    @Schema(description = "User type if the mobile number exists, null otherwise", example = "CANDIDATE")
    String userType
) {
    /**
     * Factory that forwards both values to the canonical constructor.
     */
    public static MobileCheckResponse of(boolean available, String userType) {
        return new MobileCheckResponse(available, userType);
    }
}
