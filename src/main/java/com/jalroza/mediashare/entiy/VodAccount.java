package com.jalroza.mediashare.entiy;

public class VodAccount {
    private int status;
    private String message;
    private String osd;
    private String expire;
    private String user_agent;

    public VodAccount(int status, String message, String osd, String expire, String user_agent) {
        this.status = status;
        this.message = message;
        this.osd = osd;
        this.expire = expire;
        this.user_agent = user_agent;
    }

    public VodAccount() {
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOsd() {
        return this.osd;
    }

    public void setOsd(String osd) {
        this.osd = osd;
    }

    public String getExpire() {
        return this.expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getUser_agent() {
        return this.user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }
}
