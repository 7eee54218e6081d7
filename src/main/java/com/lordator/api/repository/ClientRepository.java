package com.lordator.api.repository;

import com.lordator.api.entity.Client;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * findByTtClientAccountId returns an empty list when no client has that account id.
 */
@Repository
public interface ClientRepository extends JpaRepository<Client, Long> {
    
    /**
     * Find all clients by TT Client Account ID
     */
    List<Client> findByTtClientAccountId(Long ttClientAccountId);
}
