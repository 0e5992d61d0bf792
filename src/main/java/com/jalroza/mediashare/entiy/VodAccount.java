/*
 * Account subtype with the same five fields, built only through the full constructor.
 */
package com.jalroza.mediashare.entiy;

public class VodAccount extends Account {

    public VodAccount(int status, String message, String osd, String expire, String user_agent) {
        super(status, message, osd, expire, user_agent);
    }
}
