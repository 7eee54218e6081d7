/*
 * Carries one mobile number, which validation rejects when null or blank.
 */
package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class MobileCheckRequest {
    @NotBlank(message = "Mobile number is required")
    private String mobile;
}
