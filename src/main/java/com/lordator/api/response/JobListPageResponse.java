/*
 * Bundles one page of job details with its paging counts.
 */
package com.lordator.api.response;

import com.lordator.api.request.JobDetailsDTO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Constructor arguments follow the field order: jobs, total, page, limit, totalPages.
 */
@Data
@AllArgsConstructor
public class JobListPageResponse {
    private List<JobDetailsDTO> jobs;
    private long total;
    private int page;
    private int limit;
    private int totalPages;
}
