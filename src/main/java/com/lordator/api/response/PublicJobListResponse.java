/*
 * Turns one Spring Data page of Job entities into a response holding the page's jobs as DTOs, its
 * paging metadata and a fixed success message.
 */
package com.lordator.api.response;

import com.lordator.api.entity.Job;
import com.lordator.api.request.JobDetailsDTO;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.domain.Page;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PublicJobListResponse {
    private List<JobDetailsDTO> jobs;
    /**
     * Copied from Page.getNumber(), so it is zero-based: the first page is 0.
     */
    private int currentPage;
    /**
     * Counts matching jobs across all pages, while jobs holds only this page's content.
     */
    private long totalItems;
    private int totalPages;
    private boolean hasNext;
    private boolean hasPrevious;
    private String message;
    
    public static PublicJobListResponse fromPage(Page<Job> jobPage) {
        // Each entity is mapped through JobDetailsDTO.fromEntity, keeping the page's order.
        List<JobDetailsDTO> jobDTOs = jobPage.getContent().stream()
                .map(JobDetailsDTO::fromEntity)
                .collect(Collectors.toList());
                
        return PublicJobListResponse.builder()
                .jobs(jobDTOs)
                .currentPage(jobPage.getNumber())
                .totalItems(jobPage.getTotalElements())
                .totalPages(jobPage.getTotalPages())
                .hasNext(jobPage.hasNext())
                .hasPrevious(jobPage.hasPrevious())
                .message("Jobs retrieved successfully")
                .build();
    }
}
