/*
 * Holds one candidate project's details, dates and link metadata as a Lombok-generated data bean.
 */
package com.lordator.api.request;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class CandidateProjectRequest {

	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	private long id;
	private long candidateId;
	private String projectTitle;
	private String client;
	private Date projectStartDate;
	private Date projectEndDate;
	private String projectDescription;
	private String role;
	private String projectLogo;
	private List<LinkMetaRequest> websiteLinks;

}
