/*
 * Maps one client row to a plain holder that is only read.
 */
package com.lordator.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A client; read only. Target of Job.client.
 */
@Entity
@Table(name = "client")
@Getter
@Setter
public class Client {

    /**
     * Not generated; the id is taken from the existing row.
     */
    @Id
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "client_name")
    private String clientName;

    @Column(name = "description", columnDefinition = "TEXT")
    private String description;

    /**
     * A plain id column, not a relation, so no client account row is loaded with it.
     */
    @Column(name = "tt_client_account_id")
    private Long ttClientAccountId;
}
