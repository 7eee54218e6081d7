/*
 * Hard-deletes a user's rows from many tables, one plain SQL DELETE per method, issued through
 * JdbcTemplate. Each method is independent and discards the affected-row count. Deleting nothing
 * is therefore not an error, and a null id simply matches no rows. Most methods key on a user id,
 * but two take a candidate id instead. The caller decides which tables to clear and in what order.
 */
package com.lordator.api.repository;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserCascadeDeleteRepository {
    /**
     * Injected through the constructor. Every method runs its statement on it with the id bound as
     * a ? parameter, never concatenated into the SQL.
     */
    private final JdbcTemplate jdbcTemplate;

    public UserCascadeDeleteRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    // 1. Refresh Token
    public void deleteRefreshTokensByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM refresh_tokens WHERE user_id = ?", userId);
    }

    // 2. User contact verification
    public void deleteUserContactVerificationsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM user_contact_verification WHERE user_id = ?", userId);
    }

    // 3. Job save
    public void deleteSavedJobsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM job_save WHERE user_id = ?", userId);
    }

    // 4. Resume
    public void deleteResumesByCandidateId(Long candidateId) {
        // Keyed by candidate id, not user id, even though it sits among the user-keyed deletes.
        jdbcTemplate.update("DELETE FROM candidate_attachment WHERE candidate_id = ?", candidateId);
    }

    // 5. Mobile Login OTP
    public void deleteMobileLoginOtpsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM mobile_no_login WHERE user_id = ?", userId);
    }

    // 6. Bulk resume logs
    public void deleteBulkResumeLogsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM bulk_resume_log WHERE user_id = ?", userId);
    }

    // 7. Custom reports
    public void deleteCustomReportsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM custom_report WHERE user_id = ?", userId);
    }

    // 8. Interview questions
    public void deleteInterviewQuestionsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM interview_questions WHERE user_id = ?", userId);
    }

    // 9. Job favorites
    public void deleteJobFavoritesByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM job_favorite WHERE user_id = ?", userId);
    }

    // 10. Job shares
    public void deleteJobSharesByUserId(Long userId) {
        // Removes shares the user sent and shares sent to them, binding the same id to both
        // placeholders.
        jdbcTemplate.update("DELETE FROM job_share WHERE user_id = ? OR shared_to_user_id = ?", userId, userId);
    }

    // 11. Accounts user
    public void deleteAccountsUserById(Long userId) {
        // Deletes the account row itself, so it matches the primary key id rather than a user_id
        // column.
        jdbcTemplate.update("DELETE FROM accounts_users WHERE id = ?", userId);
    }

    // Candidate-related cascades
    public void deleteCandidateByUserId(Long userId) {
        // Any candidate-keyed cleanup (job_applied, candidate_attachment, job_save) needs the
        // candidate id read before this runs.
        jdbcTemplate.update("DELETE FROM candidate WHERE user_id = ?", userId);
    }

    /**
     * Takes the candidate id, like deleteResumesByCandidateId.
     */
    public void deleteJobAppliedByCandidateId(Long candidateId) {
        jdbcTemplate.update("DELETE FROM job_applied WHERE candidate_id = ?", candidateId);
    }

    // 12. Project
    public void deleteProjectsByUserId(Long userId) {
        // Deletes only projects owned through user_id. The user's membership rows in
        // project_members are removed by a separate call.
        jdbcTemplate.update("DELETE FROM project WHERE user_id = ?", userId);
    }

    // 13. Project members
    public void deleteProjectMembersByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM project_members WHERE user_id = ?", userId);
    }

    // 14. Referral preference
    public void deleteReferralPreferencesByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM referral_preference WHERE user_id = ?", userId);
    }

    // 15. Settings email account
    public void deleteEmailAccountsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM settings_email_account WHERE user_id = ?", userId);
    }

    // 16. Settings email templates
    public void deleteEmailTemplatesByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM settings_email_template WHERE user_id = ?", userId);
    }

    // 17. Settings general
    public void deleteGeneralSettingsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM settings_general WHERE user_id = ?", userId);
    }

    // 18. task activity log
    public void deleteTaskActivityLogsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM task_activity_log WHERE user_id = ?", userId);
    }

    // 19. task comments
    public void deleteTaskCommentsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM task_comment WHERE user_id = ?", userId);
    }

    // 20. task groups
    public void deleteTaskGroupsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM task_group WHERE user_id = ?", userId);
    }

    // 21. task_group_members
    public void deleteTaskGroupMembershipsByUserId(Long userId) {
        jdbcTemplate.update("DELETE FROM task_group_members WHERE user_id = ?", userId);
    }

    // 22. task
    public void deleteTasksByUserId(Long userId) {
        // Matches tasks on either side of an assignment, so tasks the user assigned to others are
        // removed as well.
        jdbcTemplate.update("DELETE FROM task WHERE assigned_to = ? OR assigned_by = ?", userId, userId);
    }
}
