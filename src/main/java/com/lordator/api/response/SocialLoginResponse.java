/*
 * Wraps a social login outcome as a success flag, message, login data and a field-name array,
 * built through the Lombok builder or constructors.
 */
package com.lordator.api.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lordator.api.request.SocialLoginData;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Social Login Response DTO
 */
@Data
@Builder
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SocialLoginResponse {

    /**
     * A primitive boolean is never null, so NON_NULL always serializes it, and it reads false when
     * left unset.
     */
    boolean success;
    String message;
    SocialLoginData data;
    String[] fields;
}
