/*
 * Immutable result of an email availability check: whether the address is free, plus the type of
 * user holding it when taken.
 */
package com.lordator.api.response;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Response containing email availability status and user type if exists")
public record EmailCheckResponse(
    @Schema(description = "Indicates if the email is available for registration", example = "true")
    boolean available,
    
    @Schema(description = "User type if the email exists, null otherwise", example = "CANDIDATE")
    String userType
) {
    /**
     * Factory that forwards both values to the canonical constructor.
     */
    public static EmailCheckResponse of(boolean available, String userType) {
        return new EmailCheckResponse(available, userType);
    }
}
