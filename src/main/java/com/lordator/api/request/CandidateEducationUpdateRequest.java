/*
 * Holds the editable fields of one education entry. Lombok @Data generates the getters, setters,
 * equals, hashCode and toString.
 */
package com.lordator.api.request;

import java.util.List;

import lombok.Data;

@Data
public class CandidateEducationUpdateRequest {
	/**
	 * Boxed Integer, so the id can be null when it is not set.
	 */
	private Integer id;
	private String schoolName;
	private String specialization;
	private String degree;
	/**
	 * The graduation range is kept as plain strings, so this class applies no date format or
	 * ordering to it.
	 */
	private String graduateFrom;
	private String graduateTo;
	private String grade;
	private String locationType;
	private String educationDescription;
	private String city;
	private String stateName;
	private String schoolLogo;
	private List<SimpleLinkRequest> websiteLinks;

}
