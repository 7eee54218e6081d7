/*
 * Spring-managed mapper that copies a Company entity's fields into a CompanyRequest object, with
 * the description taken from the caller rather than from the entity.
 */
package com.lordator.api.response;

import com.lordator.api.entity.Company;
import com.lordator.api.request.CompanyRequest;

import org.springframework.stereotype.Component;

@Component
public class CompanyResponse {

    public CompanyRequest toCompanyResponse(Company company, String description) {
        // A null company yields null rather than an empty object, so callers must check the result
        // before use.
        if ( company == null ) {
            return null;
        }

        CompanyRequest companyResponse = new CompanyRequest();

        companyResponse.setId( company.getId() );
        companyResponse.setLogo( company.getLogo() );
        companyResponse.setCompanyName( company.getCompanyName() );
        companyResponse.setIndustry( company.getIndustry() );
        companyResponse.setCompanyCity( company.getCompanyCity() );
        companyResponse.setCompanyState( company.getCompanyState() );
        companyResponse.setCompanySize( company.getCompanySize() );
        // The entity's founded-date getter and the target's setter use different names.
        companyResponse.setFoundedDate( company.getCompanyFoundedDate() );
        companyResponse.setCompanyWebsite( company.getCompanyWebsite() );
        // The description comes only from the argument.
        companyResponse.setDescription(description);
        return companyResponse;
    }

}
