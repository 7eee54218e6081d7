package com.lordator.api.util;

import java.util.Locale;

import lombok.AllArgsConstructor;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class CommonUtil {

    private final MessageSource messageSource;

    /**
     * This method returns the English message for the given key
     *
     * @param key
     * @return
     */
    public String getResponseMessage(String key) {
        return (key != null) ? messageSource.getMessage(key, null, Locale.ENGLISH) : null;
    }

    /**
     * This method returns the English message for the given key
     *
     * @param key
     * @param value
     * @return
     */
    public String getResponseMessage(String key, Object[] value) {
        return (key != null) ? messageSource.getMessage(key, value, Locale.ENGLISH) : null;
    }
}
