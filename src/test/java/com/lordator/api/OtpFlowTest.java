/*
 * Tests the one-time-code flows end to end: public contact verification, signed-in code requests,
 * email and mobile changes, mobile login, and the scheduled cleanup of old login codes. Each test
 * registers accounts with the inherited register helper and sends requests with send. It then
 * takes the six-digit code from the captured mail (mailCode) or SMS (smsCode) and posts it back.
 * Results are checked in the JSON reply and directly in the accounts_users and candidate tables.
 * Flows that return tokens end with assertTokensWork, which tries the access token and the refresh
 * token.
 */
package com.lordator.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.scheduling.config.FixedRateTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class OtpFlowTest extends ApiTestSupport {

    /**
     * Takes the first six-digit group standing on its own; \b keeps it from matching inside a
     * longer run of digits.
     */
    private static final Pattern CODE = Pattern.compile("\\b(\\d{6})\\b");

    /**
     * Lists the registered scheduled tasks, so the cleanup test can find the cleanup task and run
     * it directly.
     */
    @Autowired
    private ScheduledTaskHolder scheduledTasks;

    // --- job 1: /public/verification/send + verify -------------------------------------------

    @Test
    void publicVerificationByEmailAndPhoneMarksTheAccount() throws Exception {
        String email = uniqueEmail("verify");
        String mobile = uniqueMobile();
        register(email, mobile, "Secret123");

        send(post("/public/verification/send"), null, Map.of("type", "email", "email", email)).andExpect(status().isOk());
        send(post("/public/verification/verify"), null,
                Map.of("type", "email", "email", email, "verificationCode", mailCode(email))).andExpect(status().isOk());

        send(post("/public/verification/send"), null, Map.of("type", "phone", "mobile", mobile)).andExpect(status().isOk());
        // The account was registered with the bare number, but the SMS goes to the number with the
        // "+91" prefix.
        send(post("/public/verification/verify"), null,
                Map.of("type", "phone", "mobile", mobile, "verificationCode", smsCode("+91" + mobile))).andExpect(status().isOk());

        assertThat(account(email)).containsEntry("email_verified", 1).containsEntry("phone_verified", 1);
    }

    @Test
    void publicVerificationRefusesWrongAndExpiredCode() throws Exception {
        String email = uniqueEmail("verifyerr");
        register(email, uniqueMobile(), "Secret123");
        send(post("/public/verification/send"), null, Map.of("type", "email", "email", email)).andExpect(status().isOk());
        String code = mailCode(email);
        // Any six-digit code other than the real one, chosen so that it never equals the code that
        // was sent.
        String wrong = code.equals("000000") ? "111111" : "000000";

        send(post("/public/verification/verify"), null, Map.of("type", "email", "email", email, "verificationCode", wrong))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.headers.message").value("Invalid verification code"));

        // Moves the stored code's creation eleven minutes back. The correct code is then refused
        // with the expiry message, and email_verified stays 0.
        jdbc.update("UPDATE user_contact_verification SET created_at = created_at - INTERVAL 11 MINUTE "
                + "WHERE user_id = ? AND type = 'email'", account(email).get("id"));
        send(post("/public/verification/verify"), null, Map.of("type", "email", "email", email, "verificationCode", code))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.headers.message").value("Verification code has expired. Please request a new one."));
        assertThat(account(email)).containsEntry("email_verified", 0);
    }

    @Test
    void unregisteredAddressesKeepTheirOwnCodes() throws Exception {
        String first = uniqueEmail("newfirst");
        String second = uniqueEmail("newsecond");
        // Neither address belongs to an account. Both codes stay valid below, so the second send
        // does not replace the first.
        send(post("/public/verification/send"), null, Map.of("type", "email", "email", first)).andExpect(status().isOk());
        String firstCode = mailCode(first);
        send(post("/public/verification/send"), null, Map.of("type", "email", "email", second)).andExpect(status().isOk());
        String secondCode = mailCode(second);

        // A valid code posted for an address that never received one gives 404.
        send(post("/public/verification/verify"), null,
                Map.of("type", "email", "email", uniqueEmail("unowned"), "verificationCode", secondCode))
                .andExpect(status().isNotFound());
        send(post("/public/verification/verify"), null,
                Map.of("type", "email", "email", first, "verificationCode", firstCode)).andExpect(status().isOk());
        send(post("/public/verification/verify"), null,
                Map.of("type", "email", "email", second, "verificationCode", secondCode)).andExpect(status().isOk());
    }

    // --- job 2: /user/forgot-password/email/send-otp + verify-otp ----------------------------

    @Test
    void signedInCodeGoesToOwnEmailOnly() throws Exception {
        String email = uniqueEmail("forgot");
        String token = register(email, uniqueMobile(), "Secret123").path("token").asText();

        // A signed-in caller asking for a code to another address is refused with 400.
        send(post("/user/forgot-password/email/send-otp"), token, Map.of("type", "email", "email", uniqueEmail("other")))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.headers.message").value("You can only request OTP for your own email address"));

        // Without an email in the body, the code goes to the caller's own address, where mailCode
        // finds it.
        send(post("/user/forgot-password/email/send-otp"), token, Map.of("type", "email")).andExpect(status().isOk());
        send(post("/user/forgot-password/email/verify-otp"), token,
                Map.of("type", "email", "verificationCode", mailCode(email))).andExpect(status().isOk());
        assertThat(account(email)).containsEntry("email_verified", 1);
    }

    @Test
    void signedInPhoneCodeIsKeptUnderTheCaller() throws Exception {
        String email = uniqueEmail("phoneauth");
        String token = register(email, uniqueMobile(), "Secret123").path("token").asText();
        String unowned = uniqueMobile();

        // Sending to a number the account does not hold still succeeds. The count below shows the
        // code row is filed under the caller's user id.
        send(post("/user/forgot-password/email/send-otp"), token, Map.of("type", "phone", "mobile", unowned))
                .andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM user_contact_verification WHERE user_id = ? AND type = 'phone'",
                Integer.class, account(email).get("id"))).isEqualTo(1);
        send(post("/user/forgot-password/email/verify-otp"), token,
                Map.of("type", "phone", "mobile", unowned, "verificationCode", smsCode("+91" + unowned))).andExpect(status().isOk());
        assertThat(account(email)).containsEntry("phone_verified", 1);
    }

    // --- job 3: email change -------------------------------------------------------------------

    @Test
    void emailChangeUpdatesAccountAndCandidateAndReturnsWorkingTokens() throws Exception {
        String email = uniqueEmail("change");
        String taken = uniqueEmail("taken");
        register(taken, uniqueMobile(), "Secret123");
        String token = register(email, uniqueMobile(), "Secret123").path("token").asText();

        // The new address goes in a request parameter and there is no JSON body; an address that
        // already has an account is refused.
        send(post("/user/email/send-otp").param("newEmail", taken), token, null)
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.headers.message").value("Email already in use"));

        String newEmail = uniqueEmail("changed");
        send(post("/user/email/send-otp").param("newEmail", newEmail), token, null).andExpect(status().isOk());
        JsonNode tokens = data(send(post("/user/email/verify-otp"), token, Map.of("otp", mailCode(newEmail))));

        assertThat(account(newEmail)).containsEntry("email_verified", 1);
        // The candidate row's email changes along with the account's.
        assertThat(jdbc.queryForObject("SELECT email FROM candidate WHERE user_id = ?", String.class,
                account(newEmail).get("id"))).isEqualTo(newEmail);
        assertTokensWork(tokens, newEmail);
    }

    // --- job 4: mobile change ------------------------------------------------------------------

    @Test
    void mobileChangeSetsMobileAndPhoneVerifiedAndReturnsWorkingTokens() throws Exception {
        String email = uniqueEmail("mobile");
        String token = register(email, uniqueMobile(), "Secret123").path("token").asText();
        String newMobile = uniqueMobile();

        send(post("/user/mobile/send-otp").param("newMobile", newMobile), token, null).andExpect(status().isOk());
        JsonNode tokens = data(send(post("/user/mobile/verify-otp"), token, Map.of("otp", smsCode("+91" + newMobile))));

        assertThat(account(email)).containsEntry("phone_verified", 1);
        // The stored mobile carries the "+91" prefix, although it was sent without one.
        assertThat(jdbc.queryForObject("SELECT mobile FROM candidate WHERE email = ?", String.class, email))
                .isEqualTo("+91" + newMobile);
        assertTokensWork(tokens, email);

        // The number is taken in its stored "+91" form, also when typed without the prefix
        String second = register(uniqueEmail("second"), uniqueMobile(), "Secret123").path("token").asText();
        send(post("/user/mobile/send-otp").param("newMobile", newMobile), second, null)
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.headers.message").value("Mobile number already in use"));
    }

    // --- job 5: mobile login -------------------------------------------------------------------

    @Test
    void mobileLoginGivesTokensAndRefusesUnknownNumberAndWrongCode() throws Exception {
        String email = uniqueEmail("login");
        String mobile = uniqueMobile();
        // This account is registered with the prefixed number, while send-otp gets the country
        // code and the number as separate fields.
        register(email, "+91" + mobile, "Secret123");

        // A number with no account gives 404.
        send(post("/public/send-otp"), null, Map.of("countryCode", "+91", "phoneNumber", uniqueMobile()))
                .andExpect(status().isNotFound());

        // The user id returned here is what verify-otp takes alongside the code.
        long userId = data(send(post("/public/send-otp"), null, Map.of("countryCode", "+91", "phoneNumber", mobile)))
                .path("userId").asLong();
        String code = smsCode("+91" + mobile);
        String wrong = code.equals("000000") ? "111111" : "000000";

        send(post("/public/verify-otp"), null, Map.of("userId", userId, "otp", wrong))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.headers.message").value("Invalid or expired OTP"));
        assertTokensWork(data(send(post("/public/verify-otp"), null, Map.of("userId", userId, "otp", code))), email);
    }

    @Test
    void hourlyOtpCleanupIsScheduledAndDeletesOldCodes() {
        // Finds the task by its method name in the task's text form; orElseThrow fails the test if
        // no such task is scheduled.
        ScheduledTask cleanup = scheduledTasks.getScheduledTasks().stream()
                .filter(t -> t.toString().contains("cleanupExpiredOtps")).findFirst().orElseThrow();
        // Checks only that the task runs at a fixed rate; the interval itself is not checked.
        assertThat(cleanup.getTask()).isInstanceOf(FixedRateTask.class);

        // A large id taken from the clock, so this test's rows can be selected on their own.
        long userId = 900_000_000L + System.nanoTime() % 99_999_999L;
        jdbc.update("INSERT INTO mobile_no_login (user_id, token, status, created_at) VALUES (?, 'old', 0, NOW() - INTERVAL 2 HOUR)", userId);
        jdbc.update("INSERT INTO mobile_no_login (user_id, token, status, created_at) VALUES (?, 'new', 0, NOW())", userId);
        // Runs the cleanup on the test thread. The row from two hours ago must be deleted and the
        // fresh row kept.
        cleanup.getTask().getRunnable().run();
        assertThat(jdbc.queryForList("SELECT token FROM mobile_no_login WHERE user_id = ?", String.class, userId))
                .containsExactly("new");
    }

    // --- helpers -------------------------------------------------------------------------------

    private ResultActions send(MockHttpServletRequestBuilder request, String token, Object body) throws Exception {
        // The token and the body are both optional. The ResultActions are returned so each caller
        // sets its own expectations.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body));
        }
        return mvc.perform(request);
    }

    private JsonNode data(ResultActions result) throws Exception {
        // Requires 200 and returns only the reply's data node.
        String body = result.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return json.readTree(body).path("data");
    }

    private void assertTokensWork(JsonNode tokens, String email) throws Exception {
        // The access token must open the profile, and the profile must show the expected email.
        mvc.perform(get("/user/profile").header("Authorization", "Bearer " + tokens.path("accessToken").asText()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.email").value(email));
        // The refresh reply carries accessToken at the top level, not under data.
        send(post("/auth/refresh-token"), null, Map.of("refreshToken", tokens.path("refreshToken").asText()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.accessToken").isNotEmpty());
    }

    private Map<String, Object> account(String email) {
        // queryForMap expects exactly one account with this email.
        return jdbc.queryForMap("SELECT id, email_verified, phone_verified FROM accounts_users WHERE email = ?", email);
    }

    private String mailCode(String to) throws Exception {
        // Polls up to fifty times, 100 ms apart, because the mail may arrive after the request
        // returns.
        for (int i = 0; i < 50; i++) {
            MimeMessage[] messages = MAIL.getReceivedMessages();
            // Scans from the newest message, so the latest code sent to the address wins. Only the
            // first TO recipient is compared.
            for (int m = messages.length - 1; m >= 0; m--) {
                if (to.equals(messages[m].getRecipients(Message.RecipientType.TO)[0].toString())) {
                    return code(GreenMailUtil.getBody(messages[m]));
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no mail to " + to);
    }

    private static String smsCode(String to) throws InterruptedException {
        // Reads the next SMS to that number through the inherited nextSms and extracts its code.
        return code(nextSms(to));
    }

    private static String code(String text) {
        Matcher matcher = CODE.matcher(text);
        // On failure, the message text is shown, to explain why no code was found.
        assertThat(matcher.find()).as("code in %s", text).isTrue();
        return matcher.group(1);
    }
}
