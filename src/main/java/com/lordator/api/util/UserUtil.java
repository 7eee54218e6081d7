/*
 * Spring-managed bean whose loginInfo creates a LoginUser and fetches its profile.
 */
package com.lordator.api.util;

import org.springframework.stereotype.Service;

@Service
public class UserUtil {

    public void loginInfo() {
        LoginUser loginUser = new LoginUser();

        loginUser.getUserProfile();
    }
    
}
