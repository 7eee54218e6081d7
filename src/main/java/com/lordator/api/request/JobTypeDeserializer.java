/*
 * Jackson deserializer that reads a job type from several JSON shapes into an untyped result:
 * arrays become string lists, strings pass through, and objects yield the text of their jobType
 * key.
 */
package com.lordator.api.request;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JobTypeDeserializer extends JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        if (p.getCurrentToken() == JsonToken.START_ARRAY) {
            // Array context
            List<String> jobTypes = new ArrayList<>();
            // Steps past START_ARRAY; getText keeps each element, number or literal, as its text.
            p.nextToken();
            while (p.getCurrentToken() != JsonToken.END_ARRAY) {
                jobTypes.add(p.getText());
                p.nextToken();
            }
            return jobTypes;
        } else if (p.getCurrentToken() == JsonToken.VALUE_STRING) {
            // String context
            return p.getText();
        } else if (p.getCurrentToken() == JsonToken.START_OBJECT) {
            // Object context
            JsonNode node = p.getCodec().readTree(p);
            JsonNode jobTypeNode = node.get("jobType");
            // A missing or non-text jobType, such as a number, yields null rather than an error.
            if (jobTypeNode != null && jobTypeNode.isTextual()) {
                return jobTypeNode.asText();
            }
            return null;
        }
        // Other tokens, such as numbers or booleans, fall back to Jackson's default untyped
        // binding.
        return p.readValueAs(Object.class);
    }
}
