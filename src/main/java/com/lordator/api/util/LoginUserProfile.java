/*
 * Holds a flat snapshot of a logged-in user's identity, role ids, access flags, account state and
 * timezone. Lombok's @Data generates getters, setters, equals, hashCode and toString for every
 * field. setLoginAttributes fills the fields from an AccountsUsers entity, and getName builds a
 * display name from the stored names.
 */
package com.lordator.api.util;

import com.lordator.api.entity.AccountsUsers;

import lombok.Data;

@Data
public class LoginUserProfile {

    private Long userId;

    private Long ttClientAccountId;

    private String firstName;

    private String lastName;

    private String email;

    private Long candidateId;

    private Long recruiterId;

    private Long interviewerId;

    private Long adminId;

    private Long referralId;

    private Long guestId;

    private Long roleId;

    private String userType;

    private String priAccUserType;

    private Integer candidateContactAccess;

    private Boolean salaryNegotiationAccess;

    private Integer status;

    private Integer deleted;

    private Integer activated;

    private Integer emailVerified;

    private Integer phoneVerified;

    private String timezone;

    /**
     * Joins the names with one space only when both are non-null and non-empty; otherwise it
     * returns firstName as is, so "Ana" with an empty lastName gives "Ana", and a null firstName
     * gives null even when lastName is set.
     */
    public String getName() {
        if (firstName != null && firstName.length() > 0 && lastName != null && lastName.length() > 0) {
            return firstName.concat(" ").concat(lastName);
        }
        return firstName;
    }

    /**
     * Overwrites each field with the entity's value, including nulls; a null user throws
     * NullPointerException on the first getter.
     */
    public void setLoginAttributes(AccountsUsers user) {
        this.setUserId(user.getId());
        this.setTtClientAccountId(user.getTtClientAccountId());
        this.setFirstName(user.getFirstName());
        this.setLastName(user.getLastName());
        this.setEmail(user.getEmail());

        this.setCandidateId(user.getCandidateId());
        this.setInterviewerId(user.getInterviewerId());
        this.setRecruiterId(user.getRecruiterId());
        this.setAdminId(user.getAdminId());
        this.setReferralId(user.getReferralId());
        this.setGuestId(user.getGuestId());

        this.setRoleId(user.getRoleId());
        this.setUserType(user.getUserType());
        this.setPriAccUserType(user.getPriAccUserType());
        this.setCandidateContactAccess(user.getCandidateContactAccess());
        this.setSalaryNegotiationAccess(user.getSalaryNegotiationAccess());

        this.setStatus(user.getStatus());
        this.setDeleted(user.getDeleted());
        this.setActivated(user.getActivated());
        this.setEmailVerified(user.getEmailVerified());
        this.setPhoneVerified(user.getPhoneVerified());
        this.setTimezone(user.getTimezone());
    }

}
