/*
 * Starts the Spring Boot application, scanning for components under all of com.lordator rather
 * than only this package, and enables scheduled tasks and JPA auditing for the whole context.
 */
package com.lordator.api;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.lordator")
@EnableScheduling
@EnableJpaAuditing
public class ApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApiApplication.class, args);
    }

}
