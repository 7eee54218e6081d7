/*
 * Pairs a candidate id with one skill name. Lombok @Data supplies the accessors.
 */
package com.lordator.api.request;

import lombok.Data;

@Data
public class CandidateSkillRequest {

	private Long candidateId;
	private String skillName;

}
