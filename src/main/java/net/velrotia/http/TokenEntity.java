/*
 * The field names match the JSON keys so Gson can fill them; only the access token has a getter.
 */
package net.velrotia.http;

/**
 * oauth/token 的应答：{"access_token":"…","token_type":"bearer","expires_in":…}
 */
public class TokenEntity {
    private String access_token;
    private String token_type;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }
}
