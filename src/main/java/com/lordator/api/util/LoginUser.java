/*
 * Reads the current Spring Security authentication when constructed: the principal becomes the
 * profile and the credentials, cast to Long, become the user id; with no authentication both
 * fields stay null.
 */
package com.lordator.api.util;

import lombok.Data;

import org.springframework.security.core.context.SecurityContextHolder;

@Data
public class LoginUser {

    private LoginUserProfile userProfile;

    private Long logInUserId;

    public LoginUser() {
        try{
            this.setUserProfile((LoginUserProfile) SecurityContextHolder.getContext().getAuthentication().getPrincipal());
            Long logInUserId = (Long) SecurityContextHolder.getContext().getAuthentication().getCredentials();
            this.setLogInUserId(logInUserId);
        } catch (NullPointerException ignored) {

        }

    }
}
