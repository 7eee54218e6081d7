/*
 * Implements the SMS side of the code-sending interface: the constructor builds one RestClient
 * holding the base URL and basic-auth header, and sendSms posts a form with recipient, sender and
 * text to the Messages resource of the configured account. The email method refuses the call.
 */
package com.lordator.api.service.impl;

import com.lordator.api.service.NotificationService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;

/**
 * Sends SMS through Twilio's REST Messages call, with basic auth sid:token. The base URL is a
 * setting, so a local stand-in (stubs/SmsGateway.java) can take the call. A non-2xx answer throws
 * a RestClientResponseException.
 */
@Service
@Slf4j
public class TwilioSmsService implements NotificationService {

    /**
     * URI template; the RestClient fills and encodes {accountSid} on each call.
     */
    private static final String MESSAGES_PATH = "/2010-04-01/Accounts/{accountSid}/Messages.json";

    private final RestClient restClient;

    private final String accountSid;

    private final String fromNumber;

    public TwilioSmsService(RestClient.Builder restClientBuilder,
                            @Value("${sms.api.base-url}") String baseUrl,
                            @Value("${sms.account-sid}") String accountSid,
                            @Value("${sms.auth-token}") String authToken,
                            @Value("${sms.from-number}") String fromNumber) {
        // The credentials go into default headers, so every request from this client carries them
        // and the auth token need not be kept as a field.
        this.restClient = restClientBuilder
                .baseUrl(baseUrl)
                .defaultHeaders(headers -> headers.setBasicAuth(accountSid, authToken))
                .build();
        this.accountSid = accountSid;
        this.fromNumber = fromNumber;
    }

    @Override
    public void sendVerificationEmail(String to, String otp) {
        // Always throws; email codes must go through the email bean.
        throw new UnsupportedOperationException("Email is not sent by the SMS service");
    }

    @Override
    public void sendSms(String to, String message) {
        // A MultiValueMap sent with form content type is written URL-encoded as To, From and Body
        // pairs.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("To", to);
        form.add("From", fromNumber);
        form.add("Body", message);

        // retrieve makes a non-2xx status throw and toBodilessEntity drops the response body, so
        // reaching the log means the gateway accepted the message.
        restClient.post()
                .uri(MESSAGES_PATH, accountSid)
                .contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .body(form)
                .retrieve()
                .toBodilessEntity();
        log.info("TwilioSmsService | sendSms | Sent to {}", to);
    }
}
