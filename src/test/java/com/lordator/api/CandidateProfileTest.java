/*
 * Covers candidate registration and the candidate's own profile, photo, contact, work experience,
 * education, projects and skills through the web layer. A local HTTP server on the loopback
 * interface serves one fixed HTML page, and the website links in added records point to it. The
 * tests then expect the title, description and image from that page in each link preview. Each
 * test registers fresh candidates and calls the endpoints with their bearer token, reading the
 * data node of the answer. Repositories and JDBC are used to check stored rows directly, including
 * the audit timestamps and how loaded entities behave.
 */
package com.lordator.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.lordator.api.repository.CandidateEducationRepository;
import com.lordator.api.repository.CandidateEmploymentRepository;
import com.lordator.api.repository.CandidateProjectRepository;
import com.lordator.api.repository.CandidateRepository;
import com.lordator.api.repository.CandidateSkillRepository;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Registration, profile, photo, contact, work experience, education, projects and skills. */
class CandidateProfileTest extends ApiTestSupport {

    @Autowired
    private CandidateRepository candidates;
    @Autowired
    private CandidateEmploymentRepository employments;
    @Autowired
    private CandidateEducationRepository educations;
    @Autowired
    private CandidateProjectRepository projects;
    @Autowired
    private CandidateSkillRepository skills;

    /**
     * One server is shared by all tests in the class. It is started before the first test and
     * stopped after the last.
     */
    private static HttpServer site;
    private static String pageUrl;

    @BeforeAll
    static void startSite() throws Exception {
        // Port 0 lets the operating system choose a free port. The real port is read back when
        // pageUrl is built.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The page holds a title, a description meta tag and an og:image meta tag. assertPreview
        // expects these three values in every link preview.
        byte[] page = ("<html><head><title>Acme Corp</title><meta name=\"description\" content=\"We make things\">"
                + "<meta property=\"og:image\" content=\"http://img.example/logo.png\"></head><body>hi</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        // The context is bound to the root path, so it also answers /acme and any other path with
        // the same page.
        site.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length is the byte count of the UTF-8 encoding, which matches exactly what is
            // written next.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            // Closing the exchange ends the response, so the client is not left waiting for more
            // body.
            exchange.close();
        });
        site.start();
        pageUrl = "http://127.0.0.1:" + site.getAddress().getPort() + "/acme";
    }

    @AfterAll
    static void stopSite() {
        site.stop(0);
    }

    /** A freshly registered candidate: its id and the token from the registration answer. */
    record Cand(long id, String token) {
    }

    /**
     * The id and token both come from the registration answer. No separate sign-in is made.
     */
    private Cand newCandidate(String name) throws Exception {
        JsonNode data = register(uniqueEmail(name), uniqueMobile(), "Secret123");
        return new Cand(data.path("id").asLong(), data.path("token").asText());
    }

    /**
     * A bearer header is always added. A JSON body is set only when one is given, so multipart
     * requests keep their own content type.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, Cand who, Object body) throws Exception {
        request.header("Authorization", "Bearer " + who.token());
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body));
        }
        return mvc.perform(request);
    }

    /**
     * The answer must be 200 before its data node is returned. A missing data node comes back as
     * an empty node, not null.
     */
    private JsonNode data(ResultActions result) throws Exception {
        return json.readTree(result.andExpect(status().isOk()).andReturn().getResponse().getContentAsString())
                .path("data");
    }

    /**
     * queryForMap needs exactly one row, so this also fails if the id was not stored.
     */
    private void assertAudited(String table, long id) {
        Map<String, Object> row = jdbc.queryForMap("SELECT created_at, updated_at FROM " + table + " WHERE id = ?", id);
        assertThat(row.get("created_at")).isNotNull();
        assertThat(row.get("updated_at")).isNotNull();
    }

    /**
     * A single website link pointing to the local page.
     */
    private static Map<String, Object> links() {
        return Map.of("websiteLinks", List.of(Map.of("url", pageUrl)));
    }

    /**
     * Map.of gives immutable maps, so both are copied into a new map. On a shared key the second
     * map wins: with a project and a map holding id and role Lead, the role becomes Lead.
     */
    private static Map<String, Object> with(Map<String, Object> fields, Map<String, Object> more) {
        Map<String, Object> all = new java.util.HashMap<>(fields);
        all.putAll(more);
        return all;
    }

    private void assertPreview(JsonNode link) {
        assertThat(link.path("title").asText()).isEqualTo("Acme Corp");
        assertThat(link.path("description").asText()).isEqualTo("We make things");
        assertThat(link.path("logo").asText()).isEqualTo("http://img.example/logo.png");
    }

    @Test
    void registerAnswersWithAWorkingTokenAndRefusesATakenEmail() throws Exception {
        String email = uniqueEmail("reg");
        // Two registrations must give different candidate ids, and the first answer must echo its
        // email.
        JsonNode first = register(email, uniqueMobile(), "Secret123");
        Cand other = newCandidate("reg2");
        assertThat(first.path("email").asText()).isEqualTo(email);
        assertThat(other.id()).isNotEqualTo(first.path("id").asLong());

        // The id in this Cand is not used by call, which reads only the token. That shows the
        // registration token works at once.
        call(get("/candidate/profile/view"), new Cand(0, first.path("token").asText()), null)
                .andExpect(jsonPath("$.data.candidateId").value(first.path("id").asLong()));

        String data = json.writeValueAsString(Map.of("firstName", "Again", "lastName", "User",
                "email", email, "mobile", uniqueMobile(), "password", "Secret123"));
        // Registration takes its JSON as a multipart part named data. Sending an email that is
        // already taken gives 409 with the error envelope.
        mvc.perform(multipart("/public/register")
                        .file(new MockMultipartFile("data", "", MediaType.APPLICATION_JSON_VALUE, data.getBytes())))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.headers.statusCode").value(409))
                .andExpect(jsonPath("$.errorlist").exists());
    }

    @Test
    void profileShowsAndEditsOwnDataWithoutSecrets() throws Exception {
        Cand me = newCandidate("profile");

        String whole = call(get("/candidate/profile"), me, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.id").value(me.id()))
                .andExpect(jsonPath("$.data.accountsUsers.candidateId").value(me.id()))
                .andReturn().getResponse().getContentAsString();
        // The raw body is checked, not just the data node, so a password field, stored token or
        // password hash anywhere in it fails the test.
        assertThat(whole).doesNotContain("\"password\"", "authToken", "$2a$", me.token());

        JsonNode edited = data(call(put("/candidate/profile/edit"), me,
                Map.of("firstName", "Jane", "lastName", "Doe", "position", "Engineer", "notes", "Hi")));
        // The answer joins the first and last names into candidateName.
        assertThat(edited.path("candidateName").asText()).isEqualTo("Jane Doe");
        call(get("/candidate/profile/view"), me, null)
                .andExpect(jsonPath("$.data.position").value("Engineer"))
                .andExpect(jsonPath("$.data.notes").value("Hi"))
                .andExpect(jsonPath("$.data.firstName").value("Jane"));
    }

    @Test
    void photoIsStoredReplacedAndDeletedAndAnEmptyOneIsRefused() throws Exception {
        Cand me = newCandidate("photo");
        // The stored key is built from the candidate id and the file name, with the space turned
        // into an underscore: my face.png becomes my_face.png.
        JsonNode first = data(call(multipart("/candidate/profile/photo/upload")
                .file(new MockMultipartFile("file", "my face.png", "image/png", new byte[] {1, 2})), me, null));
        String firstKey = first.path("imagePath").asText();
        assertThat(firstKey).isEqualTo("resume/local/candidate/" + me.id() + "/my_face.png");
        assertThat(Path.of("target/test-storage", firstKey)).exists();

        String key = data(call(multipart("/candidate/profile/photo/upload")
                .file(new MockMultipartFile("file", "new.png", "image/png", new byte[] {3})), me, null))
                .path("imagePath").asText();
        // Uploading a second photo deletes the first file from storage, and the new file holds
        // exactly the uploaded bytes.
        assertThat(Path.of("target/test-storage", firstKey)).doesNotExist();
        assertThat(Files.readAllBytes(Path.of("target/test-storage", key))).containsExactly(3);

        // An empty upload is answered with 500, and the photo path stays at the last good key.
        call(multipart("/candidate/profile/photo/upload")
                .file(new MockMultipartFile("file", "empty.png", "image/png", new byte[0])), me, null)
                .andExpect(status().isInternalServerError());
        call(get("/candidate/profile/view"), me, null).andExpect(jsonPath("$.data.imagePath").value(key));

        // Deleting returns the record with imagePath and imageName empty or absent, and the file
        // is removed from storage.
        JsonNode cleared = data(call(delete("/candidate/profile/photo/delete"), me, null));
        assertThat(cleared.path("imagePath").asText()).isEmpty();
        assertThat(cleared.path("imageName").asText()).isEmpty();
        assertThat(Path.of("target/test-storage", key)).doesNotExist();
    }

    @Test
    void contactIsShownAndEdited() throws Exception {
        Cand me = newCandidate("contact");
        String email = uniqueEmail("contact.new");
        // The edit answer already reflects the new email. The view below confirms the other fields
        // were stored.
        call(put("/candidate/contact/edit"), me, Map.of("email", email, "mobile", "9000000001",
                "location", "Pune", "linkedInUrl", "https://linkedin.example/in/me"))
                .andExpect(jsonPath("$.data.email").value(email));
        call(get("/candidate/contact/view"), me, null)
                .andExpect(jsonPath("$.data.candidateId").value(me.id()))
                .andExpect(jsonPath("$.data.mobile").value("9000000001"))
                .andExpect(jsonPath("$.data.location").value("Pune"))
                .andExpect(jsonPath("$.data.linkedInUrl").value("https://linkedin.example/in/me"));
    }

    @Test
    void workExperienceCrudWithLinkPreviewsOnlyForTheOwner() throws Exception {
        Cand me = newCandidate("work");
        Cand other = newCandidate("work.other");
        JsonNode added = data(call(post("/candidate/work-experience/add"), me,
                with(Map.of("companyName", "Acme", "jobTitle", "Dev", "countryId", "IN"), links())));
        long id = added.path("id").asLong();
        assertThat(added.path("websiteLinks").path(0).path("url").asText()).isEqualTo(pageUrl);
        // Previews are filled when the record is added, using the page the local server returned
        // for the link.
        assertPreview(added.path("websiteLinks").path(0));
        assertAudited("candidate_employment_reference", id);
        assertPreview(data(call(get("/candidate/work-experience/view"), me, null)).path(0).path("websiteLinks").path(0));
        // The preview endpoint returns the preview at the top level of the body, not under data,
        // so it is read straight from the raw body.
        assertPreview(json.readTree(call(get("/candidate/profile/work-experience/preview").param("url", pageUrl), me, null)
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()));

        // Another candidate's edit and delete on this id both end in a server error, and the view
        // below shows the record unchanged.
        call(put("/candidate/work-experience/edit"), other, Map.of("id", id, "companyName", "Hacked"))
                .andExpect(status().is5xxServerError());
        call(delete("/candidate/work-experience/" + id), other, null).andExpect(status().is5xxServerError());
        call(get("/candidate/work-experience/view"), me, null)
                .andExpect(jsonPath("$.data[0].companyName").value("Acme"));
        // The owner's edit is shown in the answer and also in a later view.
        call(put("/candidate/work-experience/edit"), me, Map.of("id", id, "companyName", "Acme Ltd", "jobTitle", "Lead"))
                .andExpect(jsonPath("$.data.jobTitle").value("Lead"));
        call(get("/candidate/work-experience/view"), me, null)
                .andExpect(jsonPath("$.data[0].companyName").value("Acme Ltd"));

        call(delete("/candidate/work-experience/" + id), me, null).andExpect(status().isOk());
        // After the owner deletes it, the list view is an empty array.
        assertThat(data(call(get("/candidate/work-experience/view"), me, null))).isEmpty();
    }

    @Test
    void educationCrudKeepsTheDegreeOnAdd() throws Exception {
        Cand me = newCandidate("edu");
        Cand other = newCandidate("edu.other");
        JsonNode added = data(call(post("/candidate/education/add"), me,
                with(Map.of("schoolName", "MIT", "degree", "BSc", "specialization", "CS"), links())));
        long id = added.path("id").asLong();
        // The degree sent on add is kept in the answer and in the view.
        assertThat(added.path("degree").asText()).isEqualTo("BSc");
        assertPreview(added.path("websiteLinks").path(0));
        assertAudited("candidate_education", id);
        call(get("/candidate/education/view"), me, null).andExpect(jsonPath("$.data[0].degree").value("BSc"));

        // Another candidate's edit fails, and the school name stays MIT.
        call(put("/candidate/education/edit"), other, Map.of("id", id, "schoolName", "Hacked"))
                .andExpect(status().is5xxServerError());
        call(get("/candidate/education/view"), me, null).andExpect(jsonPath("$.data[0].schoolName").value("MIT"));
        call(put("/candidate/education/edit"), me, Map.of("id", id, "schoolName", "MIT", "degree", "MSc"))
                .andExpect(jsonPath("$.data.degree").value("MSc"));

        call(delete("/candidate/education/" + id), me, null).andExpect(status().isOk());
        assertThat(data(call(get("/candidate/education/view"), me, null))).isEmpty();
    }

    @Test
    void projectCrudOnlyForTheOwner() throws Exception {
        Cand me = newCandidate("project");
        Cand other = newCandidate("project.other");
        Map<String, Object> project = Map.of("projectTitle", "Portal", "client", "Acme", "role", "Dev",
                "projectDescription", "A job portal");
        JsonNode added = data(call(post("/candidate/project/add"), me, with(project, links())));
        long id = added.path("id").asLong();
        assertPreview(added.path("websiteLinks").path(0));
        assertAudited("candidate_project", id);

        // with lets the other candidate send the full project plus an id and a changed role, so
        // only ownership differs from the owner's edit below.
        call(put("/candidate/project/edit"), other, with(project, Map.of("id", id, "role", "Hacker")))
                .andExpect(status().is5xxServerError());
        call(put("/candidate/project/edit"), me, with(project, Map.of("id", id, "role", "Lead")))
                .andExpect(jsonPath("$.data.role").value("Lead"));
        call(get("/candidate/project/view"), me, null)
                .andExpect(jsonPath("$.data[0].role").value("Lead"))
                .andExpect(jsonPath("$.data[0].websiteLinks[0].title").value("Acme Corp"));

        call(delete("/candidate/project/" + id), me, null).andExpect(status().isOk());
        assertThat(data(call(get("/candidate/project/view"), me, null))).isEmpty();
    }

    @Test
    void skillsAreReplacedByTheNewList() throws Exception {
        Cand me = newCandidate("skills");
        call(post("/candidate/skills/add"), me, List.of(Map.of("skillName", "Java"), Map.of("skillName", "SQL")))
                .andExpect(status().isOk());
        // The second list replaces the first. SQL disappears, Java stays once and Spring is added.
        call(post("/candidate/skills/add"), me, List.of(Map.of("skillName", "Java"), Map.of("skillName", "Spring")))
                .andExpect(status().isOk());
        JsonNode skills = data(call(get("/candidate/skills/view"), me, null));
        assertThat(skills.findValuesAsText("skillName")).containsExactlyInAnyOrder("Java", "Spring");
    }

    @Test
    void loadedProfileRowsPrintAndHashAfterTheirSession() throws Exception {
        Cand me = newCandidate("print");
        call(post("/candidate/work-experience/add"), me, Map.of("companyName", "Acme", "jobTitle", "Dev", "countryId", "IN"))
                .andExpect(status().isOk());
        call(post("/candidate/education/add"), me, Map.of("schoolName", "MIT", "degree", "BSc")).andExpect(status().isOk());
        call(post("/candidate/project/add"), me, Map.of("projectTitle", "Portal", "client", "Acme",
                "role", "Dev", "projectDescription", "A job portal")).andExpect(status().isOk());
        call(post("/candidate/skills/add"), me, List.of(Map.of("skillName", "Java"))).andExpect(status().isOk());

        // One candidate and one of each of the four record types are loaded through the
        // repositories. The five rows are collected here after the repository calls have returned.
        List<Object> rows = new ArrayList<>(List.of(candidates.findById(me.id()).orElseThrow()));
        rows.addAll(employments.findByCandidateId(me.id()));
        rows.addAll(educations.findByCandidateId(me.id()));
        rows.addAll(projects.findByCandidateId(me.id()));
        rows.addAll(skills.findByCandidateId(me.id()));
        // Hashing into a set must work on these loaded entities and must keep all five as distinct
        // elements.
        assertThat(new HashSet<>(rows)).hasSize(5);
        // toString on the loaded entities must work and must include a value saved for each record
        // type.
        assertThat(rows.toString()).contains("Acme", "MIT", "Portal", "Java");
    }
}
