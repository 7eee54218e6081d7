package com.lordator.api.request;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.Data;

/**
 * Body of /job/filter. All criteria are optional.
 * experienceRange: "0-1", "1-3", "3-6", "6-10", "10+";
 * salaryRange: "0-25000", "25000-50000", "50000-100000", "100000-200000", "200000-";
 * period: "week", "month", "24hours".
 */
@Data
public class JobFilterRequest {
    private String location;
    private String jobTitle;
    private String experienceRange;
    private String salaryRange;

    /**
     * A String or a List of Strings.
     */
    private Object locationType;

    /**
     * A String or a List of Strings; also accepts an object with a textual jobType.
     */
    @JsonDeserialize(using = JobTypeDeserializer.class)
    private Object jobType;

    private String period;

    /**
     * Boxed, so omitted values stay null; the caller then uses page 0 and size 10.
     */
    private Integer page;

    private Integer size;
}
