/*
 * Receives the account id and the token through two separate setters.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGAccountProtocol {
    void setAccountId(String accountId);

    void setAccountToken(String token);
}
