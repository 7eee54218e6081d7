package com.lordator.api.request;

import com.lordator.api.util.AppUtil;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.ToString;

/**
 * Body of /auth/authenticate. The password is not required: an account switch (switchAccount set,
 * Bearer token of the same email) sends none.
 */
@Data
public class LoginRequest {
    @NotBlank(message = "Email is required")
    private String email;

    @ToString.Exclude
    private String password;

    private String userType;

    /**
     * Boxed, so an omitted value stays null. Any non-null value selects the switch path.
     */
    private Boolean switchAccount;

    /**
     * Trims email and user type. The password is left as sent.
     */
    public void sanitizeInput() {
        this.email = AppUtil.sanitizeInputString(this.email);
        this.userType = AppUtil.sanitizeInputString(this.userType);
    }
}
