/*
 * Drives sign-in, token refresh and logout, the signed-in profile, password changes, email and
 * mobile checks, Google sign-in, recruiter claims and account deletion through the web layer. Each
 * test registers a fresh account with a unique email, then calls endpoints as JSON with an
 * optional bearer token. The JDBC template both checks stored rows and sets up states the API
 * cannot reach, such as a recruiter link or an unlinked candidate. Tokens are built and parsed
 * with the configured jwt.secret, so they verify exactly as the application's own do. Refusals are
 * checked against one envelope: HTTP status, headers.statusCode, headers.message and errorlist.
 */
package com.lordator.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.lordator.api.constants.ErrorMessages;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Sign-in, tokens, the signed-in user and account settings (issue 3). */
class AuthFlowTest extends ApiTestSupport {

    /**
     * The one password every registered test account starts with.
     */
    private static final String PW = "Secret123";

    /**
     * Used to resolve validation texts in English, so the assertion follows the message bundle
     * rather than a copied string.
     */
    @Autowired
    private MessageSource messages;
    /**
     * The same key the application signs with, read as Base64 bytes for HMAC, which lets the tests
     * forge an expired token and read claims from issued ones.
     */
    @Value("${jwt.secret}")
    private String jwtSecret;

    /**
     * The body is serialised to JSON. The bearer header is added only for a non-null token, so
     * public endpoints are called without one.
     */
    private ResultActions postJson(String path, Object body, String token) throws Exception {
        MockHttpServletRequestBuilder request = post(path).contentType(MediaType.APPLICATION_JSON)
                .content(json.writeValueAsString(body));
        return mvc.perform(token == null ? request : request.header("Authorization", "Bearer " + token));
    }

    private JsonNode read(ResultActions result) throws Exception {
        return json.readTree(result.andReturn().getResponse().getContentAsString());
    }

    /**
     * The mobile number is made unique per call, so several accounts can be registered in one test
     * without clashing.
     */
    private JsonNode register(String email) throws Exception {
        return register(email, uniqueMobile(), PW);
    }

    private ResultActions login(String email, String password) throws Exception {
        return postJson("/auth/login", Map.of("email", email, "password", password), null);
    }

    private ResultActions authenticate(String email, String password) throws Exception {
        return postJson("/auth/authenticate", Map.of("email", email, "password", password), null);
    }

    /**
     * The HTTP status and headers.statusCode must be the same number. The message is matched
     * exactly, so a change in wording or punctuation fails the check.
     */
    private static void refused(ResultActions result, int status, String message) throws Exception {
        result.andExpect(status().is(status))
                .andExpect(jsonPath("$.headers.statusCode").value(status))
                .andExpect(jsonPath("$.headers.message").value(message))
                .andExpect(jsonPath("$.errorlist").exists());
    }

    @Test
    void authenticateByPasswordAndBySwitchAccount() throws Exception {
        String email = uniqueEmail("auth");
        register(email);
        // The token from a password sign-in is then used to ask for a switched account, which is
        // sent with no password at all.
        String token = read(authenticate(email, PW).andExpect(status().isOk())).path("token").asText();

        postJson("/auth/authenticate", Map.of("email", email, "switchAccount", true), token)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.token").isNotEmpty());
    }

    @Test
    void wrongPasswordIsRefusedWithErrorResponse() throws Exception {
        String email = uniqueEmail("wrongpw");
        register(email);
        // The two endpoints refuse the same bad password with a 404. Their messages differ only by
        // the trailing period, which is why each one is pinned separately.
        refused(authenticate(email, "Wrong123"), 404, "Invalid credentials.");
        refused(login(email, "Wrong123"), 404, "Invalid credentials");
    }

    @Test
    void loginRefreshLogoutThenRefreshRefused() throws Exception {
        String email = uniqueEmail("login");
        register(email);
        JsonNode pair = read(login(email, PW)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.accessToken").isNotEmpty())
                .andExpect(jsonPath("$.expiresIn").value(900)));
        String refresh = pair.path("refreshToken").asText();
        // A successful login stores exactly one row for the issued refresh token.
        assertThat(count("refresh_tokens WHERE refresh_token = ?", refresh)).isEqualTo(1);

        // The refresh answer gives a new access token but the same refresh token it was sent.
        postJson("/auth/refresh-token", Map.of("refreshToken", refresh), null)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.accessToken").isNotEmpty())
                .andExpect(jsonPath("$.refreshToken").value(refresh));

        postJson("/auth/logout", Map.of("refreshToken", refresh), null).andExpect(status().isOk());
        // Logout deletes the stored row, and the loop below depends on that.
        assertThat(count("refresh_tokens WHERE refresh_token = ?", refresh)).isZero();

        // Refused once logged out, and for a token never issued
        for (String token : List.of(refresh, "no-such-token")) {
            // A token that was removed and a token that was never stored get the same 404 and
            // message.
            refused(postJson("/auth/refresh-token", Map.of("refreshToken", token), null), 404,
                    "Refresh token not found");
        }
    }

    @Test
    void profileOfTheSignedInUser() throws Exception {
        String email = uniqueEmail("profile");
        JsonNode candidate = register(email);
        Long accountId = jdbc.queryForObject("SELECT id FROM accounts_users WHERE email = ?", Long.class, email);

        // The registration answer's id is the candidate id. The profile must report that as
        // candidateId and the accounts_users id as userId.
        mvc.perform(get("/user/profile").header("Authorization", "Bearer " + candidate.path("token").asText()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.email").value(email))
                .andExpect(jsonPath("$.data.userId").value(accountId))
                .andExpect(jsonPath("$.data.candidateId").value(candidate.path("id").asLong()));
    }

    @Test
    void missingBrokenOrExpiredTokenGets401() throws Exception {
        String email = uniqueEmail("expired");
        register(email);
        // Example: the token was issued one hour ago and expired one minute after that, so it is
        // 59 minutes past expiry. It is signed with the real key, so expiry is the only thing
        // wrong with it.
        long past = System.currentTimeMillis() - 3_600_000;
        String expired = Jwts.builder().subject(email).issuedAt(new Date(past))
                .expiration(new Date(past + 60_000))
                .signWith(Keys.hmacShaKeyFor(Decoders.BASE64.decode(jwtSecret))).compact();

        // Three separate 401 messages: no header at all, a header that is not a JWT, and a
        // well-formed but expired JWT.
        refused(mvc.perform(get("/user/profile")), 401, ErrorMessages.CREDENTIALS_NOT_FOUND);
        refused(mvc.perform(get("/user/profile").header("Authorization", "Bearer not.a.jwt")), 401,
                ErrorMessages.INVALID_TOKEN);
        refused(mvc.perform(get("/user/profile").header("Authorization", "Bearer " + expired)), 401,
                ErrorMessages.SESSION_EXPIRED);
    }

    @Test
    void verifyPasswordRightAndWrong() throws Exception {
        String token = register(uniqueEmail("verify")).path("token").asText();
        postJson("/user/verify-password", Map.of("password", PW), token)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.headers.status").value("SUCCESS"));
        // A wrong password is a 400 here, while the sign-in endpoints answer 404.
        refused(postJson("/user/verify-password", Map.of("password", "Wrong123"), token), 400, "Invalid password");
    }

    @Test
    void changePasswordIsUsedByTheNextLoginAndMismatchIsRefused() throws Exception {
        String email = uniqueEmail("change");
        String token = register(email).path("token").asText();
        // The mismatched pair is refused before any change, so PW still works until the matching
        // request below.
        refused(postJson("/user/change-password",
                Map.of("newPassword", "Changed1", "confirmNewPassword", "Other1"), token), 400,
                "New password and confirmation do not match");

        postJson("/user/change-password", Map.of("newPassword", "Changed1", "confirmNewPassword", "Changed1"), token)
                .andExpect(status().isOk());
        authenticate(email, "Changed1").andExpect(status().isOk());
        // After the change the old password is refused with 404, just like any wrong password.
        authenticate(email, PW).andExpect(status().isNotFound());
    }

    @Test
    void forgotPasswordPublicAndForOwnEmail() throws Exception {
        String email = uniqueEmail("forgot");
        String token = register(email).path("token").asText();

        // The public endpoint takes no token and still resets the password for the given email.
        postJson("/public/forgotPassword",
                Map.of("email", email, "newPassword", "Public12", "confirmPassword", "Public12"), null)
                .andExpect(status().isOk());
        authenticate(email, "Public12").andExpect(status().isOk());

        postJson("/user/forgot-password",
                Map.of("email", email, "newPassword", "Signed12", "confirmPassword", "Signed12"), token)
                .andExpect(status().isOk());
        authenticate(email, "Signed12").andExpect(status().isOk());

        // With a token, asking to reset a different email than the signed-in one gives a 403 with
        // this exact message.
        refused(postJson("/user/forgot-password", Map.of("email", uniqueEmail("other"),
                "newPassword", "Other123", "confirmPassword", "Other123"), token), 403,
                "You are not authorized to change another user's password");
    }

    @Test
    void checkEmailAndMobileTakenFreeAndInvalid() throws Exception {
        String email = uniqueEmail("check");
        String mobile = uniqueMobile();
        register(email, mobile, PW);

        // An email or mobile is reported unavailable once it has been registered. Fresh unique
        // values come back available.
        mvc.perform(get("/public/check-email").param("email", email))
                .andExpect(jsonPath("$.data.available").value(false));
        mvc.perform(get("/public/check-email").param("email", uniqueEmail("free")))
                .andExpect(jsonPath("$.data.available").value(true));
        postJson("/public/check-mobile", Map.of("mobile", mobile), null)
                .andExpect(jsonPath("$.data.available").value(false));
        postJson("/public/check-mobile", Map.of("mobile", uniqueMobile()), null)
                .andExpect(jsonPath("$.data.available").value(true));

        // An invalid email gives 400. The field error sits under errorlist.email and holds the
        // English text of validation.email.invalid.
        mvc.perform(get("/public/check-email").param("email", "not-an-email"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.headers.message").value(ErrorMessages.CHECK_VALIDATION))
                .andExpect(jsonPath("$.errorlist.email")
                        .value(messages.getMessage("validation.email.invalid", null, Locale.ENGLISH)));
    }

    @Test
    void googleLoginCreatesTheCandidateThenSignsIn() throws Exception {
        String email = uniqueEmail("google");
        Map<String, String> body = Map.of("email", email, "firstName", "Gina", "lastName", "Google",
                "userType", "candidate", "socialLoginProvider", "google", "socialProviderId", "g-1");

        // The first Google sign-in for an unknown email creates a candidate and reports
        // hasCandidateAccount true.
        JsonNode first = read(postJson("/public/googleLogin", body, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.hasCandidateAccount").value(true))).path("data");
        // Exactly one candidate row is linked to the returned userId.
        assertThat(count("candidate WHERE email = ? AND user_id = ?", email, first.path("userId").asLong()))
                .isEqualTo(1);

        // Repeating the same body must sign in to the same account and profile and must not create
        // a second one.
        postJson("/public/googleLogin", body, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.userId").value(first.path("userId").asLong()))
                .andExpect(jsonPath("$.data.profileId").value(first.path("profileId").asLong()));
    }

    @Test
    void authenticateAsRecruiterGivesRecruiterClaimBesideCandidateClaim() throws Exception {
        String email = uniqueEmail("both");
        register(email);
        // The recruiter link is set directly in the database, because the test has no endpoint
        // that creates it.
        jdbc.update("UPDATE accounts_users SET recruiter_id = 7 WHERE email = ?", email);
        String token = read(postJson("/auth/authenticate", Map.of("email", email, "password", PW,
                "userType", "recruiter"), null).andExpect(status().isOk())).path("token").asText();

        // The signed token is parsed with the application's key, so a claim check here also
        // confirms the signature.
        Claims claims = Jwts.parser().verifyWith(Keys.hmacShaKeyFor(Decoders.BASE64.decode(jwtSecret))).build()
                .parseSignedClaims(token).getPayload();
        // The claim is read through Number so the check holds whether the parser gives an Integer
        // or a Long.
        assertThat(((Number) claims.get("recruiterId")).longValue()).isEqualTo(7L);
        // Asking for the recruiter role keeps the candidate claim beside the recruiter one.
        assertThat(claims.get("candidateId")).isNotNull();
    }

    /** Candidate ids run ahead of account ids, so the two cannot be mistaken for each other. */
    private void candidateIdsAhead() {
        // Example: if the highest candidate id is 40 and the highest account id is 55, ahead is
        // 1055. COALESCE makes an empty table count as 0.
        long ahead = jdbc.queryForObject("SELECT GREATEST(COALESCE(MAX(id), 0), (SELECT COALESCE(MAX(id), 0) "
                + "FROM accounts_users)) + 1000 FROM candidate", Long.class);
        // The filler row is deleted again at once. What is left is only its effect on how later
        // candidate ids are assigned, and the calling tests depend on that.
        jdbc.update("INSERT INTO candidate (id, first_name, last_name, email, created_at, updated_at) "
                + "VALUES (?, 'Filler', 'Row', ?, NOW(), NOW())", ahead, uniqueEmail("filler"));
        jdbc.update("DELETE FROM candidate WHERE id = ?", ahead);
    }

    @Test
    void deleteAccountTakesTheSignedInAccountEvenWithoutCandidateLink() throws Exception {
        // A recruiter account without a candidate profile
        String recruiter = uniqueEmail("recruiter");
        register(recruiter);
        // The account loses its candidate link and becomes a recruiter, and its candidate row is
        // removed, so deletion has to start from the signed-in account itself.
        jdbc.update("UPDATE accounts_users SET candidate_id = NULL, recruiter_id = 7 WHERE email = ?", recruiter);
        jdbc.update("DELETE FROM candidate WHERE email = ?", recruiter);
        // The login access token is used, not a registration token, so the token reflects the
        // changed account.
        String token = read(login(recruiter, PW).andExpect(status().isOk())).path("accessToken").asText();
        postJson("/user/delete-account", Map.of("reason", "leaving"), token).andExpect(status().isOk());
        assertThat(count("accounts_users WHERE email = ?", recruiter)).isZero();

        // A candidate without a user link, beside an account whose id equals the candidate id
        candidateIdsAhead();
        String email = uniqueEmail("unlinked");
        JsonNode candidate = register(email);
        // The candidate is cut loose from its account. An unrelated account is then inserted whose
        // id equals this candidate's id.
        jdbc.update("UPDATE candidate SET user_id = NULL WHERE email = ?", email);
        String other = uniqueEmail("other");
        // If deletion looked up the account by candidate id, it would remove this unrelated row.
        // The assertions below require that it stays.
        jdbc.update("INSERT INTO accounts_users (id, email) VALUES (?, ?)", candidate.path("id").asLong(), other);
        postJson("/user/delete-account", Map.of("reason", "leaving"), candidate.path("token").asText())
                .andExpect(status().isOk());
        assertThat(count("accounts_users WHERE email = ?", email)).isZero();
        assertThat(count("accounts_users WHERE email = ?", other)).isEqualTo(1);
    }

    @Test
    void deleteAccountRemovesTheCascadeAndLaterSignInIsRefused() throws Exception {
        candidateIdsAhead();
        String email = uniqueEmail("delete");
        JsonNode candidate = register(email);
        long candidateId = candidate.path("id").asLong();
        long accountId = jdbc.queryForObject("SELECT id FROM accounts_users WHERE email = ?", Long.class, email);
        // A login stores a refresh token for the account, so the check below that refresh_tokens
        // rows are removed has something to remove.
        login(email, PW).andExpect(status().isOk());

        // Own saved job (stored under the candidate id) and one of the candidate whose id is this account id
        long othersJob = System.nanoTime();
        // One saved job is filed under the candidate id and one under the account id. Only the
        // first belongs to the deleted user.
        jdbc.update("INSERT INTO job_save (user_id, job_id) VALUES (?, 1), (?, ?)", candidateId, accountId, othersJob);
        jdbc.update("INSERT INTO job_applied (job_id, candidate_id) VALUES (1, ?)", candidateId);
        jdbc.update("INSERT INTO candidate_attachment (candidate_id, user_id) VALUES (?, ?)", candidateId, accountId);
        jdbc.update("INSERT INTO task (assigned_to, assigned_by) VALUES (?, ?)", accountId, accountId);
        List<String> byUser = List.of("task_activity_log", "task_comment", "task_group_members", "task_group",
                "job_favorite", "job_share", "project_members", "project", "interview_questions", "custom_report",
                "bulk_resume_log", "referral_preference", "settings_email_account", "settings_email_template",
                "settings_general", "mobile_no_login");
        // Each listed table gets one row keyed by the account id, and the loop at the end expects
        // every one of them to be gone.
        byUser.forEach(table -> jdbc.update("INSERT INTO " + table + " (user_id) VALUES (?)", accountId));

        postJson("/user/delete-account", Map.of("reason", "leaving"), candidate.path("token").asText())
                .andExpect(status().isOk());

        // Every count is zero or more, so a zero sum means each of these counts is zero.
        assertThat(count("accounts_users WHERE email = ?", email) + count("candidate WHERE email = ?", email)
                + count("job_applied WHERE candidate_id = ?", candidateId)
                + count("candidate_attachment WHERE candidate_id = ?", candidateId)
                + count("task WHERE assigned_to = ?", accountId) + count("refresh_tokens WHERE user_id = ?", accountId)
                + count("job_save WHERE user_id = ?", candidateId)).isZero();
        // Each table is named in the assertion, so a failure shows which table still holds rows.
        byUser.forEach(table -> assertThat(count(table + " WHERE user_id = ?", accountId)).as(table).isZero());
        // The row filed under the account id, which belongs to the candidate with that id, must
        // survive the deletion.
        assertThat(count("job_save WHERE user_id = ? AND job_id = ?", accountId, othersJob)).isEqualTo(1);
        // Deletion records the account id, email and the given reason in user_delete_log.
        assertThat(count("user_delete_log WHERE user_id = ? AND email = ? AND reason = 'leaving'", accountId, email))
                .isEqualTo(1);

        // Once the account is gone, sign-in is refused with 404 and a different message from a
        // wrong password.
        refused(authenticate(email, PW), 404, "User does not exist.");
    }

    private int count(String tableAndWhere, Object... args) {
        // The table and condition are joined into the SQL text, and only the values are bound as
        // parameters.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + tableAndWhere, Integer.class, args);
    }
}
