-- Schema of the job-portal API (MariaDB 10.11).
-- Applied at every start (spring.sql.init.mode=always), so every statement is re-runnable.
-- Hibernate does not create or validate it (ddl-auto=none).
-- No foreign keys: the delete-account cascade removes candidate and accounts_users rows
-- while other rows still point to them.

-- ---------------------------------------------------------------------------
-- Accounts and sign-in
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS accounts_users (
    id                        BIGINT       NOT NULL AUTO_INCREMENT,
    email                     VARCHAR(255) NULL,
    password                  VARCHAR(255) NULL,
    first_name                VARCHAR(255) NULL,
    last_name                 VARCHAR(255) NULL,
    user_type                 VARCHAR(50)  NULL,
    pri_acc_user_type         VARCHAR(50)  NULL,
    timezone                  VARCHAR(100) NULL,
    tt_client_account_id      BIGINT       NULL,
    candidate_id              BIGINT       NULL,
    recruiter_id              BIGINT       NULL,
    interviewer_id            BIGINT       NULL,
    admin_id                  BIGINT       NULL,
    referral_id               BIGINT       NULL,
    guest_id                  BIGINT       NULL,
    role_id                   BIGINT       NULL,
    candidate_contact_access  INT          NULL,
    salary_negotiation_access TINYINT(1)   NULL,
    status                    INT          NOT NULL DEFAULT 1,
    deleted                   INT          NOT NULL DEFAULT 0,
    activated                 INT          NOT NULL DEFAULT 0,
    email_verified            INT          NULL DEFAULT 0,
    phone_verified            INT          NULL DEFAULT 0,
    auth_token                TEXT         NULL,
    last_access               DATETIME     NULL,
    created_utc               VARCHAR(50)  NULL,
    modified_utc              VARCHAR(50)  NULL,
    created_at                DATETIME     NULL,
    updated_at                DATETIME     NULL,
    social_login_provider     VARCHAR(100) NULL,
    social_login_id           VARCHAR(255) NULL,
    PRIMARY KEY (id),
    KEY idx_accounts_users_email (email),
    KEY idx_accounts_users_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS refresh_tokens (
    id            BIGINT       NOT NULL AUTO_INCREMENT,
    user_id       BIGINT       NULL,
    refresh_token TEXT         NULL,
    device_info   TEXT         NULL,
    ip_address    VARCHAR(255) NULL,
    expires_at    DATETIME     NULL,
    PRIMARY KEY (id),
    KEY idx_refresh_tokens_user (user_id),
    KEY idx_refresh_tokens_token (refresh_token(255))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- user_id 0 marks a contact without an account.
CREATE TABLE IF NOT EXISTS user_contact_verification (
    id                BIGINT       NOT NULL AUTO_INCREMENT,
    user_id           BIGINT       NULL,
    type              VARCHAR(20)  NULL,
    verification_code VARCHAR(255) NULL,
    contact_value     VARCHAR(255) NULL,
    created_at        DATETIME     NULL,
    PRIMARY KEY (id),
    KEY idx_ucv_user_type (user_id, type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Mobile login codes: status 0 unused, 1 used.
CREATE TABLE IF NOT EXISTS mobile_no_login (
    id         BIGINT       NOT NULL AUTO_INCREMENT,
    user_id    BIGINT       NULL,
    token      VARCHAR(255) NULL,
    status     INT          NOT NULL DEFAULT 0,
    created_at DATETIME     NULL,
    updated_at DATETIME     NULL,
    PRIMARY KEY (id),
    KEY idx_mobile_no_login_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_delete_log (
    id         BIGINT       NOT NULL AUTO_INCREMENT,
    user_id    BIGINT       NULL,
    email      VARCHAR(255) NULL,
    reason     TEXT         NULL,
    deleted_at DATETIME     NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Candidate and profile
-- ---------------------------------------------------------------------------

-- Many VARCHAR(255) utf8mb4 columns: needs ROW_FORMAT=DYNAMIC.
-- alternate_email is not unique (registration writes ""); image_name is wider than the mapped 45.
CREATE TABLE IF NOT EXISTS candidate (
    id                     BIGINT       NOT NULL AUTO_INCREMENT,
    user_id                BIGINT       NULL,
    recruiter_id           BIGINT       NULL,
    company_id             INT          NULL,
    tt_client_account_id   BIGINT       NULL,
    sourcing_channel_id    BIGINT       NULL,
    referral_id            BIGINT       NULL,
    visa_type              INT          NULL,
    visa_type_text         VARCHAR(255) NULL,
    candidate_code         VARCHAR(255) NULL,
    first_name             VARCHAR(255) NOT NULL,
    last_name              VARCHAR(255) NOT NULL,
    middle_name            VARCHAR(255) NULL,
    email                  VARCHAR(255) NOT NULL,
    alternate_email        VARCHAR(255) NULL,
    title                  VARCHAR(255) NULL,
    mobile                 VARCHAR(255) NULL,
    country_code           VARCHAR(255) NULL,
    alt_mobile_no          VARCHAR(255) NULL,
    min_salary             DOUBLE       NULL,
    max_salary             DOUBLE       NULL,
    flexibility_percentage DOUBLE       NULL,
    date_of_birth          DATETIME     NULL,
    created_at             DATETIME     NOT NULL,
    updated_at             DATETIME     NOT NULL,
    candidate_type         SMALLINT     NULL,
    photo                  LONGBLOB     NULL,
    image_name             VARCHAR(500) NULL,
    image_path             TEXT         NULL,
    gender                 VARCHAR(255) NULL,
    position               VARCHAR(255) NULL,
    location               VARCHAR(255) NULL,
    industry_id            INT          NULL,
    industry               VARCHAR(255) NULL,
    ssn                    VARCHAR(255) NULL,
    shift_preference       VARCHAR(255) NULL,
    date_available         DATETIME     NULL,
    experience             DOUBLE       NULL,
    exp_month              DOUBLE       NULL,
    exp_type               VARCHAR(255) NULL,
    work_type              VARCHAR(255) NULL,
    expected_salary        VARCHAR(255) NULL,
    offer_amount           VARCHAR(255) NULL,
    linked_in_url          TEXT         NULL,
    referral_type          VARCHAR(255) NULL,
    referred_by            VARCHAR(255) NULL,
    extracted_resume       LONGTEXT     NULL,
    payment_mode           VARCHAR(255) NULL,
    notes                  TEXT         NULL,
    time_to_call           TIME         NULL,
    status                 SMALLINT     NULL,
    is_part_time           TINYINT(1)   NOT NULL DEFAULT 0,
    is_full_time           TINYINT(1)   NOT NULL DEFAULT 0,
    is_refered             SMALLINT     NOT NULL DEFAULT 0,
    access_level           INT          NOT NULL DEFAULT 0,
    online_application     TINYINT(1)   NOT NULL DEFAULT 0,
    will_relocate          VARCHAR(255) NOT NULL DEFAULT 'No',
    is_verified            SMALLINT     NOT NULL DEFAULT 0,
    is_active              SMALLINT     NOT NULL DEFAULT 1,
    is_evaluated           TINYINT(1)   NOT NULL DEFAULT 0,
    is_screened            TINYINT(1)   NOT NULL DEFAULT 0,
    priority               TINYINT(1)   NULL DEFAULT 0,
    quick_search           TEXT         NULL,
    last_evaluated_date    DATETIME     NULL,
    last_screened_date     DATETIME     NULL,
    is_deleted             SMALLINT     NOT NULL DEFAULT 0,
    show_contact           TINYINT(1)   NOT NULL DEFAULT 0,
    created_by             BIGINT       NULL,
    created_utc            VARCHAR(255) NULL,
    updated_utc            VARCHAR(255) NULL,
    currency               VARCHAR(255) NULL,
    currency_id            INT          NULL,
    pay_frequency          VARCHAR(255) NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_candidate_email (email),
    KEY idx_candidate_user (user_id),
    KEY idx_candidate_mobile (mobile),
    KEY idx_candidate_code (candidate_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 ROW_FORMAT=DYNAMIC;

-- created_at / updated_at are NULLable in the four profile tables: nothing fills them
-- unless JPA auditing is enabled.
CREATE TABLE IF NOT EXISTS candidate_education (
    id                    INT          NOT NULL AUTO_INCREMENT,
    candidate_id          BIGINT       NOT NULL,
    school_name           VARCHAR(255) NULL,
    degree                VARCHAR(255) NULL,
    specialization        VARCHAR(255) NULL,
    graduate_from         VARCHAR(255) NULL,
    graduate_to           VARCHAR(255) NULL,
    grade                 VARCHAR(255) NULL,
    location_type         VARCHAR(255) NULL,
    school_logo           TEXT         NULL,
    website_links_json    TEXT         NULL,
    education_description TEXT         NULL,
    percentage            DOUBLE       NULL,
    year                  INT          NULL,
    city                  VARCHAR(255) NULL,
    state_name            VARCHAR(255) NULL,
    country_id            VARCHAR(255) NULL,
    state_id              INT          NULL,
    created_at            DATETIME     NULL,
    updated_at            DATETIME     NULL,
    created_at_utc        VARCHAR(255) NULL,
    updated_at_utc        VARCHAR(255) NULL,
    PRIMARY KEY (id),
    KEY idx_candidate_education_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS candidate_employment_reference (
    id                     BIGINT       NOT NULL AUTO_INCREMENT,
    candidate_id           BIGINT       NOT NULL,
    company_name           VARCHAR(255) NULL,
    job_title              VARCHAR(255) NULL,
    skill_set              TEXT         NULL,
    city                   VARCHAR(255) NULL,
    state_name             VARCHAR(255) NULL,
    country_id             VARCHAR(255) NULL,
    state_id               INT          NULL,
    employed_from          DATETIME     NULL,
    employed_to            DATETIME     NULL,
    work_type              VARCHAR(255) NULL,
    work_description       TEXT         NULL,
    location_type          VARCHAR(255) NULL,
    workexp_logo           TEXT         NULL,
    website_links_json     TEXT         NULL,
    leaving_reason         TEXT         NULL,
    reference_name         VARCHAR(255) NULL,
    reference_email        VARCHAR(255) NULL,
    reference_phone        VARCHAR(255) NULL,
    reference_relationship VARCHAR(255) NULL,
    is_current             TINYINT(1)   NOT NULL DEFAULT 0,
    created_at             DATETIME     NULL,
    updated_at             DATETIME     NULL,
    created_at_utc         VARCHAR(255) NULL,
    updated_at_utc         VARCHAR(255) NULL,
    PRIMARY KEY (id),
    KEY idx_candidate_employment_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- technology is never set by the code, so NULLable.
CREATE TABLE IF NOT EXISTS candidate_project (
    id                  BIGINT       NOT NULL AUTO_INCREMENT,
    candidate_id        BIGINT       NOT NULL,
    technology          VARCHAR(255) NULL,
    project_title       VARCHAR(255) NOT NULL,
    project_logo        TEXT         NULL,
    website_links_json  TEXT         NULL,
    client              VARCHAR(255) NOT NULL,
    project_start_date  DATETIME     NULL,
    project_end_date    DATETIME     NULL,
    role                VARCHAR(255) NOT NULL,
    project_description TEXT         NOT NULL,
    created_at          DATETIME     NULL,
    created_at_utc      VARCHAR(255) NULL,
    updated_at          DATETIME     NULL,
    updated_at_utc      VARCHAR(255) NULL,
    PRIMARY KEY (id),
    KEY idx_candidate_project_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- industry_id and technology_id are never set by the code, so NULLable.
CREATE TABLE IF NOT EXISTS candidate_skill (
    id              BIGINT       NOT NULL AUTO_INCREMENT,
    candidate_id    BIGINT       NOT NULL,
    industry_id     INT          NULL,
    technology_id   BIGINT       NULL,
    technology_name VARCHAR(255) NULL,
    skill_id        BIGINT       NULL,
    skill_name      VARCHAR(255) NULL,
    years           INT          NULL,
    title           VARCHAR(255) NULL,
    is_primary      TINYINT(1)   NULL DEFAULT 0,
    created_at      DATETIME     NULL,
    updated_at      DATETIME     NULL,
    created_at_utc  VARCHAR(255) NULL,
    updated_at_utc  VARCHAR(255) NULL,
    PRIMARY KEY (id),
    KEY idx_candidate_skill_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Resumes (entity Resume).
CREATE TABLE IF NOT EXISTS candidate_attachment (
    id                 BIGINT        NOT NULL AUTO_INCREMENT,
    candidate_id       BIGINT        NULL,
    user_id            BIGINT        NULL,
    file_name          VARCHAR(500)  NULL,
    file_type          VARCHAR(50)   NULL,
    file_path          VARCHAR(1000) NULL,
    file_size          BIGINT        NULL,
    ip_address         VARCHAR(255)  NULL,
    attachment_type    VARCHAR(50)   NULL,
    attachment_type_id BIGINT        NULL,
    is_primary         TINYINT(1)    NOT NULL DEFAULT 0,
    created_at         DATETIME      NULL,
    updated_at         DATETIME      NULL,
    created_utc        VARCHAR(50)   NULL,
    updated_utc        VARCHAR(50)   NULL,
    PRIMARY KEY (id),
    KEY idx_candidate_attachment_candidate (candidate_id),
    KEY idx_candidate_attachment_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Unused by any endpoint; entity CandidateJobData. interview_date is "yyyy-MM-dd" text.
CREATE TABLE IF NOT EXISTS candidate_job_data (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    candidate_id   BIGINT       NULL,
    interview_date VARCHAR(10)  NULL,
    title          VARCHAR(255) NULL,
    time           VARCHAR(50)  NULL,
    logo           TEXT         NULL,
    job            VARCHAR(255) NULL,
    company        VARCHAR(255) NULL,
    PRIMARY KEY (id),
    KEY idx_candidate_job_data_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Companies, clients, recruiters, settings
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS company (
    id                   BIGINT        NOT NULL AUTO_INCREMENT,
    company_name         VARCHAR(255)  NULL,
    logo                 VARCHAR(1000) NULL,
    company_email        VARCHAR(255)  NULL,
    company_city         VARCHAR(255)  NULL,
    company_state        VARCHAR(255)  NULL,
    company_country      VARCHAR(255)  NULL,
    industry             VARCHAR(255)  NULL,
    company_size         VARCHAR(100)  NULL,
    company_website      VARCHAR(500)  NULL,
    company_founded_date DATE          NULL,
    created_at           DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    updated_at           DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    is_verified          INT           NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS client (
    id                   BIGINT       NOT NULL AUTO_INCREMENT,
    client_name          VARCHAR(255) NULL,
    description          TEXT         NULL,
    tt_client_account_id BIGINT       NULL,
    PRIMARY KEY (id),
    KEY idx_client_account (tt_client_account_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS recruiter (
    id             BIGINT       NOT NULL AUTO_INCREMENT,
    first_name     VARCHAR(255) NULL,
    last_name      VARCHAR(255) NULL,
    email          VARCHAR(255) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- tt_client_account.tt_client_account_id is text; id is the numeric key.
CREATE TABLE IF NOT EXISTS tt_client_account (
    id                        BIGINT       NOT NULL AUTO_INCREMENT,
    tt_client_account_id      VARCHAR(255) NULL,
    referral_id               BIGINT       NULL,
    company_id                BIGINT       NULL,
    account_name              VARCHAR(255) NULL,
    account_type              SMALLINT     NULL,
    parent_id                 BIGINT       NULL,
    is_active                 TINYINT(1)   NULL DEFAULT 1,
    approved_by               BIGINT       NULL,
    candidate_contact_access  INT          NULL,
    salary_negotiation_access TINYINT(1)   NULL,
    offer_letter_access       TINYINT(1)   NULL,
    vendor_client_info_access TINYINT(1)   NULL,
    client_access_level_id    INT          NULL,
    is_deleted                TINYINT(1)   NOT NULL DEFAULT 0,
    created_on                DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    created_utc               VARCHAR(50)  NULL,
    updated_on                DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    updated_utc               VARCHAR(50)  NULL,
    PRIMARY KEY (id),
    KEY idx_tt_client_account_company (company_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings_industry (
    id            BIGINT       NOT NULL AUTO_INCREMENT,
    industry_name VARCHAR(255) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings_skills_category (
    id            INT          NOT NULL AUTO_INCREMENT,
    category_name VARCHAR(255) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- country_id elsewhere is text, so the key is text too.
CREATE TABLE IF NOT EXISTS settings_countries (
    id           VARCHAR(50)  NOT NULL,
    country_name VARCHAR(255) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Read by get_state_names().
CREATE TABLE IF NOT EXISTS settings_state (
    id         INT          NOT NULL AUTO_INCREMENT,
    country_id VARCHAR(50)  NULL,
    state_name VARCHAR(255) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings_technology (
    id                   BIGINT       NOT NULL AUTO_INCREMENT,
    industry_id          INT          NULL,
    category_id          INT          NULL,
    tt_client_account_id BIGINT       NULL,
    technology           VARCHAR(255) NOT NULL,
    logo                 VARCHAR(500) NOT NULL DEFAULT '',
    is_standard          TINYINT(1)   NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings_technology_skill (
    id            BIGINT       NOT NULL AUTO_INCREMENT,
    category_id   INT          NULL,
    technology_id BIGINT       NULL,
    skill_name    VARCHAR(255) NOT NULL,
    is_deleted    SMALLINT     NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_settings_technology_skill_tech (technology_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Jobs
-- ---------------------------------------------------------------------------

-- Types fixed by the native list queries (JobRepository): id BIGINT, min/max_salary DOUBLE,
-- vacancies VARCHAR, due_date DATE, status INT, created_at DATETIME, priority BIT(1).
-- location holds a raw value that get_state_names() turns into state names.
CREATE TABLE IF NOT EXISTS job (
    id                      BIGINT       NOT NULL AUTO_INCREMENT,
    recruiter_id            BIGINT       NULL,
    company_id              BIGINT       NULL,
    client_id               BIGINT       NULL,
    contact_id              BIGINT       NULL,
    category_id             BIGINT       NULL,
    industry_id             INT          NULL,
    job_title               VARCHAR(255) NOT NULL,
    job_code                VARCHAR(255) NOT NULL,
    industry                VARCHAR(255) NULL,
    position                VARCHAR(255) NULL,
    eligibility             TEXT         NULL,
    experience              VARCHAR(255) NULL,
    exp_type                VARCHAR(255) NULL,
    min_salary              DOUBLE       NULL,
    max_salary              DOUBLE       NULL,
    frequency_percentage    DOUBLE       NULL,
    currency                VARCHAR(255) NULL,
    currency_id             INT          NULL,
    salary                  VARCHAR(255) NULL,
    pay_frequency           VARCHAR(255) NULL,
    location                TEXT         NULL,
    country_id              VARCHAR(255) NULL,
    work_authorization_data TEXT         NULL,
    documents_required      TEXT         NULL,
    vacancies               VARCHAR(255) NULL,
    priority                BIT(1)       NULL DEFAULT b'0',
    work_type               VARCHAR(255) NULL,
    employee_type           VARCHAR(255) NULL,
    due_date                DATE         NULL,
    access_level            INT          NOT NULL DEFAULT 0,
    job_requirement         TEXT         NULL,
    tax_term_id             BIGINT       NULL,
    job_type                VARCHAR(255) NULL,
    job_description         LONGTEXT     NULL,
    client_bill_rate        DOUBLE       NULL,
    extension_requested_by  TINYINT(1)   NULL,
    local_radius            DOUBLE       NULL,
    weekly_bill_rate        DOUBLE       NULL,
    assignment_length       INT          NULL,
    start_date              DATE         NULL,
    end_date                DATE         NULL,
    closed_date             DATETIME     NULL,
    consultant              TINYINT(1)   NULL,
    status                  INT          NULL,
    is_active               TINYINT(1)   NULL DEFAULT 1,
    is_saved                TINYINT(1)   NULL DEFAULT 0,
    is_deleted              TINYINT(1)   NULL DEFAULT 0,
    created_at              DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    updated_at              DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    created_at_utc          VARCHAR(255) NULL,
    updated_at_utc          VARCHAR(255) NULL,
    tt_client_account_id    BIGINT       NULL,
    PRIMARY KEY (id),
    KEY idx_job_company (company_id),
    KEY idx_job_category (category_id),
    KEY idx_job_created (created_at)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_skill (
    id              BIGINT       NOT NULL AUTO_INCREMENT,
    job_id          BIGINT       NOT NULL,
    skill_type      INT          NULL,
    industry_id     BIGINT       NULL,
    technology_id   BIGINT       NULL,
    technology_name VARCHAR(255) NULL,
    skill_id        BIGINT       NULL,
    skill_name      VARCHAR(255) NULL,
    experience      INT          NULL,
    created_at      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    created_at_utc  VARCHAR(255) NULL,
    updated_at      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    updated_at_utc  VARCHAR(255) NULL,
    PRIMARY KEY (id),
    KEY idx_job_skill_job (job_id),
    KEY idx_job_skill_skill (skill_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_applied (
    id           BIGINT      NOT NULL AUTO_INCREMENT,
    job_id       BIGINT      NULL,
    candidate_id BIGINT      NULL,
    referral_id  BIGINT      NULL,
    status       VARCHAR(50) NULL,
    created_at   DATETIME    NULL,
    PRIMARY KEY (id),
    KEY idx_job_applied_candidate (candidate_id),
    KEY idx_job_applied_job (job_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- user_id holds the candidate id.
CREATE TABLE IF NOT EXISTS job_save (
    id                   BIGINT     NOT NULL AUTO_INCREMENT,
    user_id              BIGINT     NULL,
    job_id               BIGINT     NULL,
    tt_client_account_id BIGINT     NULL,
    is_saved             TINYINT(1) NULL DEFAULT 1,
    created_at           DATETIME   NULL,
    PRIMARY KEY (id),
    KEY idx_job_save_user_job (user_id, job_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS recruitment (
    id           BIGINT   NOT NULL AUTO_INCREMENT,
    candidate_id BIGINT   NULL,
    job_id       BIGINT   NULL,
    status       INT      NULL,
    updated_at   DATETIME NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_recruitment_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- status: StatusUtil codes 0-18, 7 = hired (see hiredcountbyjob).
CREATE TABLE IF NOT EXISTS rp_cand_shortlist (
    id           BIGINT   NOT NULL AUTO_INCREMENT,
    candidate_id BIGINT   NULL,
    job_id       BIGINT   NULL,
    status       INT      NULL,
    updated_at   DATETIME NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_rp_cand_shortlist_candidate (candidate_id),
    KEY idx_rp_cand_shortlist_job_status (job_id, status)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS recruit_interview_scheduled (
    id                       BIGINT       NOT NULL AUTO_INCREMENT,
    recruiter_id             BIGINT       NULL,
    candidate_id             BIGINT       NULL,
    recruitment_id           BIGINT       NULL,
    rp_interview_id          BIGINT       NULL,
    interview_type           VARCHAR(255) NOT NULL,
    no_of_interviewers       INT          NOT NULL DEFAULT 1,
    title                    VARCHAR(255) NOT NULL,
    interview_date           DATE         NULL,
    interview_start_time     DATETIME     NULL,
    interview_end_time       DATETIME     NULL,
    interview_start_time_utc DATETIME     NULL,
    interview_end_time_utc   DATETIME     NULL,
    candidate_notes          TEXT         NULL,
    interviewer_notes        TEXT         NULL,
    status                   INT          NULL,
    is_deleted               INT          NULL DEFAULT 0,
    created_by               BIGINT       NULL,
    modified_by              BIGINT       NULL,
    created_utc              VARCHAR(50)  NULL,
    updated_utc              VARCHAR(50)  NULL,
    created_at               DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    updated_at               DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_ris_recruitment (recruitment_id),
    KEY idx_ris_candidate (candidate_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Tables only touched by the delete-account cascade (key columns only)
-- ---------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS task_activity_log (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_task_activity_log_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_comment (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_task_comment_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_group_members (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_task_group_members_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task (
    id          BIGINT NOT NULL AUTO_INCREMENT,
    assigned_to BIGINT NULL,
    assigned_by BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_task_assigned_to (assigned_to),
    KEY idx_task_assigned_by (assigned_by)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_group (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_task_group_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_favorite (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_job_favorite_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_share (
    id                BIGINT NOT NULL AUTO_INCREMENT,
    user_id           BIGINT NULL,
    shared_to_user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_job_share_user (user_id),
    KEY idx_job_share_shared_to (shared_to_user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS project_members (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_project_members_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS project (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_project_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS interview_questions (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_interview_questions_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS custom_report (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_custom_report_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bulk_resume_log (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_bulk_resume_log_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS referral_preference (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_referral_preference_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings_email_account (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_settings_email_account_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings_email_template (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_settings_email_template_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings_general (
    id      BIGINT NOT NULL AUTO_INCREMENT,
    user_id BIGINT NULL,
    PRIMARY KEY (id),
    KEY idx_settings_general_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------
-- Stored functions (single statements, no ';' inside)
-- ---------------------------------------------------------------------------

-- Location shown in the job lists. A list of numeric state ids ("3", "3,7", "[3, 7]")
-- becomes the state names from settings_state, in the listed order, joined by ", ".
-- Anything else (free text, ids with no state row) comes back unchanged; NULL gives NULL.
CREATE OR REPLACE FUNCTION get_state_names(p_location TEXT CHARSET utf8mb4)
RETURNS TEXT CHARSET utf8mb4
READS SQL DATA
RETURN (
    SELECT CASE
               WHEN n.ids REGEXP '^[0-9]+(,[0-9]+)*$' THEN
                   COALESCE((SELECT GROUP_CONCAT(s.state_name ORDER BY FIND_IN_SET(s.id, n.ids) SEPARATOR ', ')
                             FROM settings_state s
                             WHERE FIND_IN_SET(s.id, n.ids) > 0), p_location)
               ELSE p_location
           END
    FROM (SELECT REPLACE(REPLACE(REPLACE(REPLACE(p_location, ' ', ''), '[', ''), ']', ''), '"', '') AS ids) n
);

-- Hired candidates of a job: rp_cand_shortlist rows with status 7 (StatusUtil "hired").
-- Must return INT: the native lists read it into an Integer.
CREATE OR REPLACE FUNCTION hiredcountbyjob(p_job_id BIGINT)
RETURNS INT
READS SQL DATA
RETURN (SELECT COUNT(*) FROM rp_cand_shortlist r WHERE r.job_id = p_job_id AND r.status = 7);
