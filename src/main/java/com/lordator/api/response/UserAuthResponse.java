package com.lordator.api.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of /auth/authenticate: the issued JWT.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserAuthResponse {
    private String token;
}
