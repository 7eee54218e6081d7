/*
 * Carries a new password and its confirmation for Bean Validation.
 */
package com.lordator.api.request;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class ChangePasswordRequest {
	@NotBlank(message = "New password is required")
	private String newPassword;

	@NotBlank(message = "Confirm new password is required")
	private String confirmNewPassword;
}
