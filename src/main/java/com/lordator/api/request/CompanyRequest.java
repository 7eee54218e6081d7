/*
 * Mutable holder for company profile data whose fields are all nullable objects, filled by the
 * Lombok builder or by the no-arg constructor plus setters.
 */
package com.lordator.api.request;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CompanyRequest {
    private Long id;
    private String logo;
    private String companyName;
    private String industry;
    private String companyCity;
    private String companyState;
    private String companySize;
    /**
     * A date only, with no time or zone.
     */
    private LocalDate foundedDate;
    private String companyWebsite;
    private String description;

}
