/*
 * Boots the application through the shared test support and checks the common response shape: a
 * public check answers 200 in headers.statusCode, and a protected path without a token is refused.
 */
package com.lordator.api;

import org.junit.jupiter.api.Test;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class ApplicationStartTest extends ApiTestSupport {

    @Test
    void startsAndAnswersAPublicCall() throws Exception {
        mvc.perform(get("/public/check-email").param("email", "someone@example.com"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.headers.statusCode").value(200));
    }

    @Test
    void protectedPathWithoutTokenGets401ErrorResponse() throws Exception {
        // No Authorization header is sent, so the 401 must come with the same headers and
        // errorlist envelope as other refusals.
        mvc.perform(get("/user/profile"))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.headers.statusCode").value(401))
                .andExpect(jsonPath("$.errorlist").exists());
    }
}
