/*
 * Base class for integration tests. Static initialization starts the GreenMail SMTP server and a
 * separate Java process that serves SMS; the dynamic property source then points the datasource,
 * mail port, SMS base URL and storage root at them before the Spring context starts. A reader
 * thread copies that process's output into a queue, which nextSms drains. Helpers make unique
 * emails and mobiles and register a candidate through the real endpoint.
 */
package com.lordator.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Runs the whole application against MariaDB (database api_test, or TEST_DB), with GreenMail
 * as the SMTP server and the SMS stand-in from stubs/ as a child process. Both are started once
 * per test run.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    /**
     * A dynamic port avoids clashes with other SMTP servers on the machine.
     */
    protected static final GreenMail MAIL = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    /** Lines "SMS to <to>: <body>" printed by the SMS stand-in. */
    protected static final BlockingQueue<String> SMS = new LinkedBlockingQueue<>();
    /**
     * Must stay below MAIL and SMS: static fields initialize in text order, and startSmsGateway
     * uses both.
     */
    private static final int SMS_PORT = startSmsGateway();

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected ObjectMapper json;
    @Autowired
    protected JdbcTemplate jdbc;

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) {
        // Defaults to api_test; createDatabaseIfNotExist lets MariaDB create the database on first
        // connect.
        String db = System.getenv().getOrDefault("TEST_DB", "api_test");
        registry.add("spring.datasource.url",
                () -> "jdbc:mariadb://127.0.0.1:3306/" + db + "?createDatabaseIfNotExist=true");
        registry.add("spring.mail.port", () -> MAIL.getSmtp().getPort());
        registry.add("sms.api.base-url", () -> "http://127.0.0.1:" + SMS_PORT);
        // Relative to the working directory, so uploads land under target.
        registry.add("storage.root", () -> "target/test-storage");
    }

    private static int startSmsGateway() {
        try {
            MAIL.start();
            int port;
            // Port 0 asks the OS for a free port; the socket is closed again so the child process
            // can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + "/bin/java";
            // Runs the single-file source with this JVM's own java launcher; stderr is merged into
            // stdout so the reader sees both.
            Process process = new ProcessBuilder(java, "stubs/SmsGateway.java", String.valueOf(port))
                    .redirectErrorStream(true).start();
            // Ends the child process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            Thread reader = new Thread(() -> {
                try (BufferedReader out = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = out.readLine()) != null;) {
                        SMS.add(line);
                    }
                } catch (Exception ignored) {
                }
            });
            // Daemon, so a readLine still blocked on the child does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
            // Up to 100 tries 100 ms apart, about 10 seconds, until the child accepts a
            // connection.
            for (int i = 0; i < 100; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    return port;
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
            throw new IllegalStateException("SMS stand-in did not start");
        } catch (Exception e) {
            // Wraps every failure, including the one above, so static initialization of the class
            // fails.
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next SMS to the given number and returns its text. */
    protected static String nextSms(String to) throws InterruptedException {
        // Each poll waits up to 10 seconds; lines for other numbers are removed from the queue, so
        // a later call cannot find them.
        for (String line; (line = SMS.poll(10, TimeUnit.SECONDS)) != null;) {
            if (line.startsWith("SMS to " + to + ": ")) {
                return line.substring(("SMS to " + to + ": ").length());
            }
        }
        throw new AssertionError("no SMS to " + to);
    }

    /** An email address no other test run has used. */
    protected static String uniqueEmail(String name) {
        return name + "." + System.nanoTime() + "@example.com";
    }

    /** A 10-digit mobile number no other test run has used. */
    protected static String uniqueMobile() {
        // nanoTime modulo 3,999,999,999 added to 6,000,000,000 keeps ten digits; e.g.
        // 12,345,678,901 gives remainder 345,678,904 and mobile 6,345,678,904.
        return String.valueOf(6_000_000_000L + System.nanoTime() % 3_999_999_999L);
    }

    /** Registers a candidate through POST /public/register and returns the response data. */
    protected JsonNode register(String email, String mobile, String password) throws Exception {
        // Map.of rejects null values, so every argument must be non-null.
        String data = json.writeValueAsString(java.util.Map.of("firstName", "Test", "lastName", "User",
                "email", email, "mobile", mobile, "password", password));
        // The JSON is sent as a multipart part named data with JSON content type; any status other
        // than 201 fails the test.
        String body = mvc.perform(multipart("/public/register")
                        .file(new MockMultipartFile("data", "", MediaType.APPLICATION_JSON_VALUE, data.getBytes())))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        // path gives a missing node, not null, when the response has no data.
        return json.readTree(body).path("data");
    }
}
