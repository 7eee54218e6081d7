package com.lordator.api.request;

import lombok.Data;

/**
 * Not validated, so a missing refresh token reaches the service as null.
 */
@Data
public class LogoutRequest {
    private String refreshToken;
}
