package com.lordator.api.request;

import lombok.Data;

/**
 * One entry of /job/applied/jobs. job holds the job title.
 */
@Data
public class AppliedJobDTO {
    private Long id;
    private String job;
    private String status;
    private String timestamp;
    private String companyName;
    private String companyLogo;
}
