package com.lordator.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Resumes: at registration and through /resumes, always on the candidate's own account. */
class ResumeTest extends ApiTestSupport {

    /**
     * An account without a candidate, as a recruiter has, so that account ids and candidate ids
     * no longer run in step and a candidate id taken for an account id shows.
     */
    @BeforeEach
    void offsetAccountIds() {
        jdbc.update("INSERT INTO accounts_users (email, user_type) VALUES (?, 'recruiter')", uniqueEmail("recruiter"));
    }

    private JsonNode registerWith(MockMultipartFile resume) throws Exception {
        String data = json.writeValueAsString(Map.of("firstName", "Res", "lastName", "Ume",
                "email", uniqueEmail("resume"), "mobile", uniqueMobile(), "password", "Secret123"));
        String body = mvc.perform(multipart("/public/register")
                        .file(new MockMultipartFile("data", "", MediaType.APPLICATION_JSON_VALUE, data.getBytes()))
                        .file(resume))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return json.readTree(body).path("data");
    }

    private static MockHttpServletRequestBuilder as(String token, MockHttpServletRequestBuilder request) {
        return request.header("Authorization", "Bearer " + token);
    }

    private JsonNode resumes(String token) throws Exception {
        return json.readTree(mvc.perform(as(token, get("/resumes/user"))).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString()).path("data").path("resumes");
    }

    private static java.util.List<Long> ids(JsonNode list) {
        return java.util.stream.StreamSupport.stream(list.spliterator(), false).map(r -> r.path("id").asLong()).toList();
    }

    private long accountOf(long candidateId) {
        return jdbc.queryForObject("SELECT id FROM accounts_users WHERE candidate_id = ?", Long.class, candidateId);
    }

    private long upload(String token, String name) throws Exception {
        String body = mvc.perform(as(token, multipart("/resumes/upload")
                        .file(new MockMultipartFile("file", name, "application/pdf", name.getBytes()))))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        return json.readTree(body).path("data").path("id").asLong();
    }

    @Test
    void registrationWithAFileStoresTheResumeOnTheNewAccount() throws Exception {
        JsonNode cand = registerWith(new MockMultipartFile("resumeFile", "my cv.pdf", "application/pdf", "cv".getBytes()));
        long candidateId = cand.path("id").asLong();

        JsonNode list = resumes(cand.path("token").asText());
        assertThat(list).hasSize(1);
        JsonNode resume = list.path(0);
        assertThat(resume.path("fileName").asText()).isEqualTo("my cv.pdf");
        assertThat(resume.path("primary").asBoolean()).isTrue();
        assertThat(resume.path("candidateId").asLong()).isEqualTo(candidateId);
        assertThat(resume.path("user").path("id").asLong()).isEqualTo(accountOf(candidateId));
        assertThat(resume.path("user").has("password")).isFalse();
        assertThat(Path.of("target/test-storage", resume.path("filePath").asText())).hasContent("cv");
    }

    @Test
    void aFailedResumeUploadKeepsTheRegistration() throws Exception {
        // No file name: uploadResume throws, registration logs it and goes on
        JsonNode cand = registerWith(new MockMultipartFile("resumeFile", "", "application/pdf", "cv".getBytes()));

        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM candidate WHERE id = ?", Integer.class,
                cand.path("id").asLong())).isEqualTo(1);
        assertThat(resumes(cand.path("token").asText())).isEmpty();
    }

    @Test
    void uploadSetPrimaryAndDeleteActOnOwnResumesOnly() throws Exception {
        JsonNode cand = register(uniqueEmail("resumes"), uniqueMobile(), "Secret123");
        String token = cand.path("token").asText();
        String otherToken = register(uniqueEmail("resumes.other"), uniqueMobile(), "Secret123").path("token").asText();

        long first = upload(token, "first.pdf");
        Thread.sleep(1100); // created_at has whole seconds; "newest" must be unambiguous
        long second = upload(token, "second.pdf");
        Thread.sleep(1100);
        long third = upload(token, "third.pdf");
        JsonNode list = resumes(token);
        assertThat(ids(list)).containsExactly(third, second, first);
        assertThat(list.path(2).path("primary").asBoolean()).isTrue();
        assertThat(list.findValues("user")).allMatch(u -> u.path("id").asLong() == accountOf(cand.path("id").asLong()));

        mvc.perform(as(otherToken, put("/resumes/" + second + "/primary"))).andExpect(status().isNotFound())
                .andExpect(jsonPath("$.headers.statusCode").value(404));
        mvc.perform(as(otherToken, delete("/resumes/" + second))).andExpect(status().isNotFound());

        mvc.perform(as(token, put("/resumes/" + second + "/primary"))).andExpect(status().isOk());
        list = resumes(token);
        assertThat(list.path(1).path("primary").asBoolean()).isTrue();
        assertThat(list.path(2).path("primary").asBoolean()).isFalse();

        String secondPath = list.path(1).path("filePath").asText();
        mvc.perform(as(token, delete("/resumes/" + second))).andExpect(status().isOk());
        assertThat(Path.of("target/test-storage", secondPath)).doesNotExist();
        list = resumes(token);
        assertThat(ids(list)).containsExactly(third, first);
        assertThat(list.path(0).path("primary").asBoolean()).isTrue();
        assertThat(list.path(1).path("primary").asBoolean()).isFalse();
        assertThat(resumes(otherToken)).isEmpty();
    }
}
