/*
 * Tests the public job lists, the signed-in job lists, job details, saved jobs, applications,
 * candidate updates and company endpoints through MockMvc. The database rows they read are written
 * directly with JdbcTemplate. Each test first builds its own companies, states, skills and jobs
 * with the insert, company and job helpers. It then calls the endpoints with call, which sends an
 * optional JSON body, checks the status and parses the reply. Signed-in calls carry the bearer
 * token of a newly registered candidate, obtained through candidate and attached by auth. The tag
 * goes into every title and search term so that queries match only this test's rows, and ago fixes
 * timestamps so that ordering and "... ago" texts can be predicted.
 */
package com.lordator.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.lordator.api.entity.Job;
import com.lordator.api.repository.JobRepository;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Job lists, search, filter, saved jobs, applications, candidate updates and companies, on rows
 * inserted with SQL. Every row carries a unique tag so runs on a reused database do not clash.
 */
class JobFlowTest extends ApiTestSupport {

    /**
     * Used only in the details test, to reload a job outside any request.
     */
    @Autowired
    private JobRepository jobs;

    /**
     * Under JUnit's default per-method lifecycle, each test method gets a new instance and so its
     * own tag.
     */
    private final String tag = "t" + System.nanoTime();

    // ---- public lists -------------------------------------------------------------------

    @Test
    void publicNativeListShowsStateNamesHiredSkillsAndKeepsLiveRulesAndPaging() throws Exception {
        // Creates the company together with a client row; the company views read their description
        // from that client row.
        long company = company("Acme " + tag);
        // The generated state ids are joined into the job's location column, and the list is
        // expected to turn them back into state names.
        long s1 = insert("INSERT INTO settings_state (country_id, state_name) VALUES ('US', ?)", "Texas" + tag);
        long s2 = insert("INSERT INTO settings_state (country_id, state_name) VALUES ('US', ?)", "Ohio" + tag);
        long tech = insert("INSERT INTO settings_technology (technology, logo) VALUES (?, '')", "Java" + tag);
        long sk1 = insert("INSERT INTO settings_technology_skill (technology_id, skill_name) VALUES (?, ?)", tech, "Spring" + tag);
        long sk2 = insert("INSERT INTO settings_technology_skill (technology_id, skill_name) VALUES (?, ?)", tech, "Jpa" + tag);
        // Created two hours ago, so this job is older than the inactive one created one hour ago
        // and comes second in newest-first order.
        long live = job(Map.of("job_title", "Dev " + tag, "company_id", company, "location", s1 + "," + s2,
                "created_at", ago(0, 2)));
        job(Map.of("job_title", "Inactive " + tag, "company_id", company, "status", 2, "is_active", 0,
                "created_at", ago(0, 1)));
        // The deleted job and the status-3 job must not appear in the list.
        job(Map.of("job_title", "Deleted " + tag, "company_id", company, "is_deleted", 1));
        job(Map.of("job_title", "Closed " + tag, "company_id", company, "status", 3));
        // Links both skills and their technology to the live job; the row must then carry the
        // technology name and both skill names.
        for (long skill : new long[] { sk1, sk2 }) {
            jdbc.update("INSERT INTO job_skill (job_id, skill_id, technology_id) VALUES (?, ?, ?)", live, skill, tech);
        }
        // Inserts two shortlist rows with status 7 and one with status 3. The expected hired count
        // of 2 shows that the status-3 row is not counted.
        for (int st : new int[] { 7, 7, 3 }) {
            jdbc.update("INSERT INTO rp_cand_shortlist (candidate_id, job_id, status) VALUES (0, ?, ?)", live, st);
        }

        // Native list: status 1 or 2, not deleted, is_active not checked; newest first.
        JsonNode page = call(post("/public/job/list"), Map.of("searchParam", tag), 200).path("data");
        // Newest first: the inactive job from one hour ago, then the live job from two hours ago.
        assertThat(titles(page.path("content"), "jobTitle")).containsExactly("Inactive " + tag, "Dev " + tag);
        JsonNode row = page.path("content").get(1);
        // The stored "s1,s2" ids come back as state names joined with ", ".
        assertThat(row.path("location").asText()).isEqualTo("Texas" + tag + ", Ohio" + tag);
        assertThat(row.path("hired").asInt()).isEqualTo(2);
        assertThat(row.path("technology").asText()).isEqualTo("Java" + tag);
        assertThat(row.path("skillSet").asText()).contains("Spring" + tag, "Jpa" + tag);
        assertThat(row.path("companyName").asText()).isEqualTo("Acme " + tag);

        // Here page is zero-based: page 1 with size 1 is the second single-row page, so it holds
        // the older job, out of 2 elements on 2 pages.
        JsonNode second = call(post("/public/job/list?page=1&size=1"), Map.of("searchParam", tag), 200).path("data");
        assertThat(second.path("totalElements").asInt()).isEqualTo(2);
        assertThat(second.path("totalPages").asInt()).isEqualTo(2);
        assertThat(titles(second.path("content"), "jobTitle")).containsExactly("Dev " + tag);
    }

    @Test
    void careerListIsCompanyOneAndCategoryFilterIsOneCategoryPagedFromOne() throws Exception {
        // INSERT IGNORE keeps an existing company 1 when the database is reused; the career list
        // shows only jobs whose company id is 1.
        jdbc.update("INSERT IGNORE INTO company (id, company_name) VALUES (1, 'Career company')");
        long other = company("Other " + tag);
        // A category id derived from the clock, so jobs from earlier runs are unlikely to share
        // it.
        long category = System.nanoTime() % 1_000_000_000L;
        job(Map.of("job_title", "Career " + tag, "company_id", 1L, "category_id", category));
        job(Map.of("job_title", "Elsewhere " + tag, "company_id", other, "category_id", category));
        job(Map.of("job_title", "Uncategorised " + tag, "company_id", other));

        // Only the company-1 job is listed, even though another company's job has the same
        // category.
        JsonNode career = call(post("/public/career/joblist"), Map.of("searchParam", tag), 200).path("data");
        assertThat(titles(career.path("content"), "jobTitle")).containsExactly("Career " + tag);

        // Both categorised jobs match across companies. With size 1 and no page given, the reply
        // reports total 2, totalPages 2 and page 1, so its page number starts at one.
        JsonNode cat = call(post("/public/category-filter?size=1"),
                Map.of("jobCategoryId", category, "searchParam", tag), 200).path("data");
        assertThat(cat.path("total").asInt()).isEqualTo(2);
        assertThat(cat.path("totalPages").asInt()).isEqualTo(2);
        assertThat(cat.path("page").asInt()).isEqualTo(1);
        assertThat(cat.path("jobs")).hasSize(1);
    }

    @Test
    void publicJobListKeepsActiveUndeletedJobsAndFiltersLocationAndWorkType() throws Exception {
        long company = company("Acme " + tag);
        // The second query finds this job with "aus" and "remote", so location and work type match
        // partially and ignore case.
        job(Map.of("job_title", "Remote " + tag, "company_id", company, "location", "Austin", "work_type", "Remote"));
        job(Map.of("job_title", "Hybrid " + tag, "company_id", company, "location", "Dallas", "work_type", "Hybrid"));
        // Unlike the native list, this list leaves out the inactive job.
        job(Map.of("job_title", "Inactive " + tag, "company_id", company, "is_active", 0));
        job(Map.of("job_title", "Deleted " + tag, "company_id", company, "is_deleted", 1));

        JsonNode all = call(post("/public/job-list"), Map.of("page", 0, "size", 10, "searchTerm", tag), 200).path("data");
        assertThat(titles(all.path("jobs"), "jobTitle")).containsExactlyInAnyOrder("Remote " + tag, "Hybrid " + tag);
        assertThat(all.path("totalItems").asInt()).isEqualTo(2);

        JsonNode some = call(post("/public/job-list"),
                Map.of("page", 0, "size", 10, "searchTerm", tag, "location", "aus", "jobType", "remote"), 200).path("data");
        assertThat(titles(some.path("jobs"), "jobTitle")).containsExactly("Remote " + tag);
    }

    // ---- signed-in job lists ------------------------------------------------------------

    @Test
    void jobListSuggestionsAndSearch() throws Exception {
        String token = candidate().path("token").asText();
        long company = company("Acme " + tag);
        // The tag plus "lead" sits mid-title here and at the start of the next title, which lets
        // the suggestion order be checked.
        job(Map.of("job_title", "Senior " + tag + "lead", "company_id", company, "location", "Pune", "work_type", "Remote"));
        job(Map.of("job_title", tag + "lead Platform Engineer", "company_id", company, "location", "Goa", "work_type", "Onsite"));
        // The deleted job is left out of the list and the suggestions, but the position search
        // below still counts it.
        job(Map.of("job_title", tag + "lead Gone", "company_id", company, "is_deleted", 1));

        // "pun" partially matches Pune, and "REMOTE" matches "Remote" regardless of case.
        JsonNode list = call(auth(post("/job/list"), token),
                Map.of("searchTerm", tag, "location", "pun", "jobType", "REMOTE"), 200).path("data");
        assertThat(titles(list.path("jobs"), "jobTitle")).containsExactly("Senior " + tag + "lead");
        assertThat(list.path("total").asInt()).isEqualTo(1);

        // Prefix matches first, even when longer.
        JsonNode sugg = call(auth(get("/job/suggestions?q=" + tag + "LEAD"), token), null, 200).path("data");
        assertThat(sugg.path("suggestions")).extracting(JsonNode::asText)
                .containsExactly(tag + "lead Platform Engineer", "Senior " + tag + "lead");

        // /job/search reads raw jobs by position, with no live-job rule.
        jdbc.update("UPDATE job SET position = ? WHERE job_title LIKE ?", tag, "%" + tag + "%");
        JsonNode search = call(auth(post("/job/search?position=" + tag), token), null, 200).path("data");
        // All three jobs whose title contains the tag are counted, the deleted one included.
        assertThat(search.path("count").asInt()).isEqualTo(3);
    }

    @Test
    void jobFilterByExperienceSalaryPeriodLocationTypeAndJobTypeAsStringOrList() throws Exception {
        String token = candidate().path("token").asText();
        long company = company("Acme " + tag);
        // A asks for 2 years. B asks for 150 months, which is 12.5 years. C asks for 66 months,
        // which is 5.5 years. This is why 1-3, 10+ and 3-6 each pick one job: months are turned
        // into years before the range check.
        job(Map.of("job_title", "A " + tag, "company_id", company, "experience", "2", "exp_type", "Years",
                "min_salary", 600000.0, "max_salary", 900000.0, "pay_frequency", "yearly",
                "work_type", "Remote", "employee_type", "Full-Time", "created_at", ago(0, 1)));
        // B pays 30000-40000 a month, inside 25000-50000. A's yearly 600000-900000 falls inside
        // 50000-100000 only when divided by twelve (50000-75000), so the salary range compares
        // amounts per month.
        job(Map.of("job_title", "B " + tag, "company_id", company, "experience", "150", "exp_type", "Months",
                "min_salary", 30000.0, "max_salary", 40000.0, "pay_frequency", "monthly",
                "work_type", "Hybrid", "employee_type", "Contract", "created_at", ago(0, 2)));
        // C is forty days old, so the "24hours" period keeps only A (one hour old) and B (two
        // hours old), newest first.
        job(Map.of("job_title", "C " + tag, "company_id", company, "experience", "66", "exp_type", "Months",
                "work_type", "On-Site", "employee_type", "Part-Time", "created_at", ago(40, 0)));

        // filter adds the tag as jobTitle, so each query sees only these three jobs.
        assertThat(filter(token, Map.of("experienceRange", "1-3"))).containsExactly("A " + tag);
        assertThat(filter(token, Map.of("experienceRange", "10+"))).containsExactly("B " + tag);
        assertThat(filter(token, Map.of("experienceRange", "3-6"))).containsExactly("C " + tag);
        assertThat(filter(token, Map.of("salaryRange", "50000-100000"))).containsExactly("A " + tag);
        assertThat(filter(token, Map.of("salaryRange", "25000-50000"))).containsExactly("B " + tag);
        assertThat(filter(token, Map.of("period", "24hours"))).containsExactly("A " + tag, "B " + tag);
        // "onsite" matches "On-Site", and a list of location types matches any one of them.
        assertThat(filter(token, Map.of("locationType", List.of("remote", "onsite")))).containsExactly("A " + tag, "C " + tag);
        assertThat(filter(token, Map.of("jobType", "contract"))).containsExactly("B " + tag);
        assertThat(filter(token, Map.of("jobType", List.of("full-time", "part-time")))).containsExactly("A " + tag, "C " + tag);
        // jobType may be a string, a list, or an object with a nested jobType. "part time" matches
        // "Part-Time".
        assertThat(filter(token, Map.of("jobType", Map.of("jobType", "part time")))).containsExactly("C " + tag);

        // Paging: page+1 in the answer, the page's item count as limit.
        JsonNode paged = call(auth(post("/job/filter"), token), Map.of("jobTitle", tag, "page", 1, "size", 2), 200).path("data");
        // Page 1 with size 2 skips the two newest jobs, leaving only C. The reply shows page 2 and
        // totalPages ceil(3/2) = 2.
        assertThat(titles(paged.path("jobs"), "jobTitle")).containsExactly("C " + tag);
        assertThat(paged.path("total").asInt()).isEqualTo(3);
        assertThat(paged.path("page").asInt()).isEqualTo(2);
        assertThat(paged.path("totalPages").asInt()).isEqualTo(2);
    }

    @Test
    void jobDetailsWithCompanyAndSkillsAndUnknownIdIs404() throws Exception {
        String token = candidate().path("token").asText();
        long company = company("Acme " + tag);
        long id = job(Map.of("job_title", "Details " + tag, "company_id", company));
        // A skill row with only a name is enough for the skill to appear in skillNames.
        jdbc.update("INSERT INTO job_skill (job_id, skill_name) VALUES (?, 'Kotlin')", id);

        JsonNode job = call(auth(get("/job/" + id), token), null, 200).path("data");
        assertThat(job.path("jobTitle").asText()).isEqualTo("Details " + tag);
        assertThat(job.path("company").path("companyName").asText()).isEqualTo("Acme " + tag);
        // The description comes from the client row that company() links to the company id.
        assertThat(job.path("company").path("description").asText()).isEqualTo("About " + tag);
        assertThat(job.path("skillNames")).extracting(JsonNode::asText).containsExactly("Kotlin");
        // The loaded job and its skills print and hash after their session
        Job loaded = jobs.findById(id).orElseThrow();
        // The concatenation calls toString on the job and on its skill collection, and hashCode on
        // the job; the text must include the title and the skill.
        assertThat(loaded + " " + loaded.getJobSkills() + loaded.hashCode()).contains("Details " + tag, "Kotlin");

        // The id is pushed a million past a just-created job, so it is expected not to exist.
        call(auth(get("/job/" + (id + 1_000_000)), token), null, 404);
    }

    // ---- saved and applied jobs ---------------------------------------------------------

    @Test
    void saveListAndUnsaveJobAndSavingTwiceKeepsOneRow() throws Exception {
        JsonNode cand = candidate();
        String token = cand.path("token").asText();
        long company = company("Acme " + tag);
        // The saved and applied views look up the company through this client account, which the
        // job references.
        long account = insert("INSERT INTO tt_client_account (company_id) VALUES (?)", company);
        long id = job(Map.of("job_title", "Saved " + tag, "company_id", company, "tt_client_account_id", account));

        call(auth(post("/job/saved/job?jobId=" + id), token), null, 200);
        // A second save of the same job returns 500, yet the count below shows that only one
        // job_save row exists.
        call(auth(post("/job/saved/job?jobId=" + id), token), null, 500);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM job_save WHERE user_id = ? AND job_id = ?",
                Integer.class, cand.path("id").asLong(), id)).isEqualTo(1);

        JsonNode saved = call(auth(get("/job/saved/jobs"), token), null, 200).path("data").path("saved");
        // Saved entries carry the job title under "job", not "jobTitle".
        assertThat(titles(saved, "job")).containsExactly("Saved " + tag);
        assertThat(saved.get(0).path("companyName").asText()).isEqualTo("Acme " + tag);

        call(auth(delete("/job/saved/job?jobId=" + id), token), null, 200);
        assertThat(call(auth(get("/job/saved/jobs"), token), null, 200).path("data").path("saved")).isEmpty();
        // Unsaving a job id that does not exist gives 404.
        call(auth(delete("/job/saved/job?jobId=" + (id + 1_000_000)), token), null, 404);
    }

    @Test
    void applyOnceThenConflictAndListApplications() throws Exception {
        JsonNode cand = candidate();
        String token = cand.path("token").asText();
        long candidateId = cand.path("id").asLong();
        long company = company("Acme " + tag);
        long account = insert("INSERT INTO tt_client_account (company_id) VALUES (?)", company);
        long id = job(Map.of("job_title", "Applied " + tag, "company_id", company, "tt_client_account_id", account));
        Map<String, Object> body = Map.of("jobId", id, "candidateId", candidateId);

        // Uses mvc directly instead of call, because this request must also check the Location
        // header on the 201 reply.
        String applied = mvc.perform(auth(post("/job/apply"), token).contentType(MediaType.APPLICATION_JSON)
                        .content(json.writeValueAsString(body)))
                .andExpect(status().isCreated())
                .andExpect(header().exists("Location"))
                .andReturn().getResponse().getContentAsString();
        assertThat(json.readTree(applied).path("data").path("status").asText()).isEqualTo("Applied");
        // The same candidate and job a second time is refused with 409.
        call(auth(post("/job/apply"), token), body, 409);

        JsonNode mine = call(auth(post("/job/applied/jobs"), token), null, 200).path("data");
        assertThat(mine.path("count").asInt()).isEqualTo(1);
        assertThat(mine.path("applied").get(0).path("job").asText()).isEqualTo("Applied " + tag);
        assertThat(mine.path("applied").get(0).path("companyName").asText()).isEqualTo("Acme " + tag);

        // Returns a plain array of applications for the candidate id in the path.
        JsonNode byId = call(auth(get("/job/applied/candidate/" + candidateId), token), null, 200).path("data");
        assertThat(byId).hasSize(1);
        assertThat(byId.get(0).path("jobId").asLong()).isEqualTo(id);
    }

    @Test
    void interviewsUpdatesAndClosedJobsOfTheSignedInCandidate() throws Exception {
        JsonNode cand = candidate();
        String token = cand.path("token").asText();
        long candidateId = cand.path("id").asLong();
        long company = company("Acme " + tag);
        long account = insert("INSERT INTO tt_client_account (company_id) VALUES (?)", company);
        long open = job(Map.of("job_title", "Open " + tag, "company_id", company, "tt_client_account_id", account));
        long done = job(Map.of("job_title", "Done " + tag, "company_id", company, "tt_client_account_id", account));
        // A recruitment in status 1, updated two hours ago, for the open job; the interview below
        // hangs off its generated id.
        long rec = insert("INSERT INTO recruitment (candidate_id, job_id, status, updated_at) VALUES (?, ?, 1, ?)",
                candidateId, open, ago(0, 2));
        // Status 3 marks this recruitment as closed; its age of three days shows as "3 days ago"
        // in the closed list.
        insert("INSERT INTO recruitment (candidate_id, job_id, status, updated_at) VALUES (?, ?, 3, ?)",
                candidateId, done, ago(3, 0));
        // ago(-1, 0) moves the start about twenty-three hours and fifty minutes into the future,
        // because negative days are added.
        insert("INSERT INTO recruit_interview_scheduled (candidate_id, recruitment_id, interview_type, title, "
                + "interview_start_time_utc) VALUES (?, ?, 'Video', ?, ?)", candidateId, rec, "Round " + tag, ago(-1, 0));
        // A shortlist row with status 3 and an update five hours and ten minutes old. It is
        // expected to read "shortlisted" and "5 hours ago".
        insert("INSERT INTO rp_cand_shortlist (candidate_id, job_id, status, updated_at) VALUES (?, ?, 3, ?)",
                candidateId, open, ago(0, 5));

        // Only the one scheduled interview is returned, with the title and company of its
        // recruitment's job.
        JsonNode interviews = call(auth(post("/job/schedule/interview"), token), null, 200).path("data");
        assertThat(interviews.path("count").asInt()).isEqualTo(1);
        JsonNode iv = interviews.path("interviews").get(0);
        assertThat(iv.path("title").asText()).isEqualTo("Round " + tag);
        assertThat(iv.path("job").asText()).isEqualTo("Open " + tag);
        assertThat(iv.path("companyName").asText()).isEqualTo("Acme " + tag);

        JsonNode update = call(auth(post("/job/updates"), token), null, 200).path("data").path("updates").get(0);
        assertThat(update.path("title").asText()).isEqualTo("shortlisted");
        assertThat(update.path("timestamp").asText()).isEqualTo("5 hours ago");
        assertThat(update.path("job").asText()).isEqualTo("Open " + tag);
        assertThat(update.path("company").path("name").asText()).isEqualTo("Acme " + tag);

        JsonNode closed = call(auth(post("/job/closed"), token), null, 200).path("data").path("closed");
        assertThat(titles(closed, "job")).containsExactly("Done " + tag);
        assertThat(closed.get(0).path("timestamp").asText()).isEqualTo("3 days ago");
    }

    // ---- companies ----------------------------------------------------------------------

    @Test
    void companiesOneCompanyItsLiveJobsAndUnknownIdIs404() throws Exception {
        String token = candidate().path("token").asText();
        long company = company("Acme " + tag);
        // Status 2 still counts as live for the company's job list; the inactive and status-3 jobs
        // are left out.
        job(Map.of("job_title", "Live " + tag, "company_id", company, "status", 2));
        job(Map.of("job_title", "Inactive " + tag, "company_id", company, "is_active", 0));
        job(Map.of("job_title", "Closed " + tag, "company_id", company, "status", 3));

        JsonNode all = call(auth(get("/company/list/all/companies"), token), null, 200).path("data");
        // Checked with contains, because the list holds every company in the database.
        assertThat(titles(all, "companyName")).contains("Acme " + tag);

        JsonNode one = call(auth(get("/company/" + company), token), null, 200).path("data");
        assertThat(one.path("companyName").asText()).isEqualTo("Acme " + tag);
        assertThat(one.path("description").asText()).isEqualTo("About " + tag);

        JsonNode jobs = call(auth(get("/company/" + company + "/jobs"), token), null, 200).path("data");
        assertThat(titles(jobs.path("jobs"), "jobTitle")).containsExactly("Live " + tag);

        // Both the company lookup and its job list give 404 for an unknown company.
        call(auth(get("/company/" + (company + 1_000_000)), token), null, 404);
        call(auth(get("/company/" + (company + 1_000_000) + "/jobs"), token), null, 404);
    }

    @Test
    void companyJobSuggestionsByTitleOrSkillAndLocationByRawValueOrStateName() throws Exception {
        String token = candidate().path("token").asText();
        long company = company("Acme " + tag);
        long state = insert("INSERT INTO settings_state (country_id, state_name) VALUES ('US', ?)", "Kerala" + tag);
        // The location holds the state id in brackets; the location search resolves it to the
        // state name.
        long java = job(Map.of("job_title", "Backend " + tag, "company_id", company, "location", "[" + state + "]"));
        job(Map.of("job_title", "Frontend " + tag, "company_id", company, "location", "Remote"));
        job(Map.of("job_title", "Gone " + tag, "company_id", company, "is_deleted", 1, "location", "Remote"));
        // A skill name on the backend job, so a query can match it by skill and not by title.
        jdbc.update("INSERT INTO job_skill (job_id, skill_name) VALUES (?, ?)", java, "Quarkus" + tag);
        String path = "/company/" + company + "/jobs/suggestions";

        // The query is lower case while the stored skill name keeps its capital, so skill matching
        // ignores case.
        assertThat(titles(call(auth(post(path), token), Map.of("query", "quarkus" + tag), 200)
                .path("data").path("jobs"), "jobTitle")).containsExactly("Backend " + tag);
        // Matches only within this company, so "FRONTEND" alone, without the tag, finds just this
        // company's frontend job.
        assertThat(titles(call(auth(post(path), token), Map.of("query", "FRONTEND"), 200)
                .path("data").path("jobs"), "jobTitle")).containsExactly("Frontend " + tag);
        assertThat(titles(call(auth(post(path), token), Map.of("location", "kerala" + tag), 200)
                .path("data").path("jobs"), "jobTitle")).containsExactly("Backend " + tag);
        // The deleted job also has "Remote", but it is excluded, leaving one result.
        assertThat(titles(call(auth(post(path), token), Map.of("query", tag, "location", "remote"), 200)
                .path("data").path("jobs"), "jobTitle")).containsExactly("Frontend " + tag);
        // The exact stored "[id]" text also matches, besides the state name.
        JsonNode byRaw = call(auth(post(path), token), Map.of("location", "[" + state + "]"), 200).path("data");
        assertThat(titles(byRaw.path("jobs"), "jobTitle")).containsExactly("Backend " + tag);
        assertThat(byRaw.path("total").asInt()).isEqualTo(1);
    }

    // ---- helpers ------------------------------------------------------------------------

    private JsonNode candidate() throws Exception {
        // Registers a new candidate; callers read the token and id from the reply.
        return register(uniqueEmail("jobs"), uniqueMobile(), "Secret123!");
    }

    /**
     * Adds the bearer header and returns the same builder for chaining.
     */
    private static MockHttpServletRequestBuilder auth(MockHttpServletRequestBuilder request, String token) {
        return request.header("Authorization", "Bearer " + token);
    }

    /**
     * Sends a JSON body only when one is given. It checks the expected status and turns an empty
     * reply into a null node, so later path calls still work.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, Object body, int expected) throws Exception {
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body));
        }
        String out = mvc.perform(request).andExpect(status().is(expected)).andReturn().getResponse().getContentAsString();
        return out.isEmpty() ? json.nullNode() : json.readTree(out);
    }

    private List<String> filter(String token, Map<String, Object> criteria) throws Exception {
        // Copies into a LinkedHashMap because the Map.of argument cannot be changed.
        Map<String, Object> body = new LinkedHashMap<>(criteria);
        body.put("jobTitle", tag);
        return titles(call(auth(post("/job/filter"), token), body, 200).path("data").path("jobs"), "jobTitle");
    }

    /**
     * Collects one field's text from each element in reply order; an element without the field
     * adds an empty string.
     */
    private static List<String> titles(JsonNode items, String field) {
        List<String> out = new ArrayList<>();
        items.forEach(item -> out.add(item.path(field).asText()));
        return out;
    }

    /** Days and hours ago, plus ten minutes so "... ago" texts do not sit on a boundary. */
    private static Timestamp ago(int days, int hours) {
        // Negative arguments move the time into the future.
        return Timestamp.valueOf(LocalDateTime.now().minusDays(days).minusHours(hours).minusMinutes(10));
    }

    /** A company with a client whose description the company views show. */
    private long company(String name) {
        long id = insert("INSERT INTO company (company_name, logo, company_city) VALUES (?, 'logo.png', 'Austin')", name);
        // The client's tt_client_account_id is set to the company id, which links the client to
        // the company.
        jdbc.update("INSERT INTO client (client_name, description, tt_client_account_id) VALUES (?, ?, ?)",
                name, "About " + tag, id);
        return id;
    }

    /** A live job (status 1, active, not deleted) unless the columns say otherwise. */
    private long job(Map<String, Object> columns) {
        // Defaults for a live job, created now. putAll then lets the caller's columns override any
        // of them.
        Map<String, Object> row = new LinkedHashMap<>(Map.of("status", 1, "is_active", 1, "is_deleted", 0,
                "created_at", ago(0, 0)));
        row.putAll(columns);
        // job_code gets a default only when the caller did not supply one.
        row.putIfAbsent("job_code", "C" + tag);
        // Builds the column list and one placeholder per column from the same map, so each value
        // is bound in the position of its column.
        return insert("INSERT INTO job (" + String.join(", ", row.keySet()) + ") VALUES ("
                + String.join(", ", row.keySet().stream().map(k -> "?").toList()) + ")", row.values().toArray());
    }

    /**
     * Binds the arguments to 1-based parameters and returns the generated key of the inserted row
     * as a long.
     */
    private long insert(String sql, Object... args) {
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, keys);
        return keys.getKey().longValue();
    }
}
