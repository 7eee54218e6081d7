/*
 * Holds a single password string, with Lombok-generated getter and setter.
 */
package com.lordator.api.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VerifyPasswordRequest 
{ 
    private String password; 
}
