/*
 * Supplies fixed client credential strings; both getters return constant literals.
 */
package net.velrotia.http;

/**
 * oauth/token 的客户端凭据（Basic 认证的用户名和密码）
 */
class Security {
    static String getUsername() {
        return "android";
    }

    static String getPassword() {
        return "android";
    }
}
