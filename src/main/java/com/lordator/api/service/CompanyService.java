/*
 * Read-only lookup of companies, each paired with a description taken from its clients. Both
 * methods fetch the company and query clients whose account ID equals the company ID. They then
 * pass the first client's description, or null when there are none, to the injected
 * CompanyResponse mapper. The class-level readOnly transaction covers both methods.
 */
package com.lordator.api.service;

import com.lordator.api.entity.Client;
import com.lordator.api.entity.Company;
import com.lordator.api.exception.NotFoundException;
import com.lordator.api.repository.ClientRepository;
import com.lordator.api.repository.CompanyRepository;
import com.lordator.api.request.CompanyRequest;
import com.lordator.api.response.CompanyResponse;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class CompanyService {

    private final CompanyRepository companyRepository;
    private final ClientRepository clientRepository;
    private final CompanyResponse companyResponse;

    @Autowired
    public CompanyService(CompanyRepository companyRepository, ClientRepository clientRepository, CompanyResponse companyResponse) {
        this.companyRepository = companyRepository;
        this.clientRepository = clientRepository;
        this.companyResponse = companyResponse;
    }

    public List<CompanyRequest> getAllCompanies() {
        return companyRepository.findAll().stream()
                .map(company -> {
                    // One client query runs per company, so listing N companies costs N+1 queries.
                    List<Client> clients = clientRepository.findByTtClientAccountId(company.getId());
                    // Only the first client's description is used, so which one wins depends on
                    // the repository's result order.
                    String description = clients.isEmpty() ? null : clients.get(0).getDescription();
                    return companyResponse.toCompanyResponse(company, description);
                })
                .collect(Collectors.toList());
    }

    public CompanyRequest getCompanyById(Long id) {
        Company company = companyRepository.findById(id)
                .orElseThrow(() -> new NotFoundException("Company not found with id: " + id));
        List<Client> clients = clientRepository.findByTtClientAccountId(id);
        String description = clients.isEmpty() ? null : clients.get(0).getDescription();
        return companyResponse.toCompanyResponse(company, description);
    }
}
