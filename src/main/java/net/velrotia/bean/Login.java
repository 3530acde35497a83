/*
 * Payload of the login response, read-only after parsing.
 */
package net.velrotia.bean;

/**
 * 登录应答的 data
 */
public class Login {
    private long id;
    private String name;
    private String hornBizUsername;
    private String loginDate;
    private String token;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHornBizUsername() {
        return hornBizUsername;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Login{id=" + id + ", name='" + name + "', hornBizUsername='" + hornBizUsername + "', loginDate='" + loginDate + "'}";
    }
}
