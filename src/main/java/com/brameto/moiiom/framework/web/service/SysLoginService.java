package com.brameto.moiiom.framework.web.service;

import com.brameto.moiiom.wcs.business.database.DatabaseManagerByWorkUser;

import java.util.UUID;

import org.springframework.stereotype.Service;

/**
 * Checks a user against the enabled work users and hands out a token.
 */
@Service("SysLoginService")
public class SysLoginService {

    private final DatabaseManagerByWorkUser databaseManagerByWorkUser;

    /**
     * Throws when the user name and password match no enabled work user.
     */
    public String login(String username, String password) {
        if (databaseManagerByWorkUser.queryUserCount(username, password) < 1) {
            throw new RuntimeException("Login refused for user " + username);
        }
        return UUID.randomUUID().toString();
    }

    public SysLoginService(DatabaseManagerByWorkUser databaseManagerByWorkUser) {
        this.databaseManagerByWorkUser = databaseManagerByWorkUser;
    }
}
