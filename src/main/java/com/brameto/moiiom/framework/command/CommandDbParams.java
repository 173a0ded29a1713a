package com.brameto.moiiom.framework.command;

import lombok.Getter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Settings of the CommandDbPool: the connection from spring.datasource, the pool from
 * framework.command_db.
 */
@Component("CommandDbParams")
@Getter
public class CommandDbParams {

    @Value("${framework.command_db.alias}")
    private String alias;
    @Value("${framework.command_db.database_name}")
    private String databaseName;
    @Value("${framework.command_db.house_keeping_sleep_time}")
    private long houseKeepingSleepTime;
    @Value("${framework.command_db.house_keeping_test_sql}")
    private String houseKeepingTestSql;
    @Value("${spring.datasource.driver-class-name}")
    private String jdbcDriver;
    @Value("${spring.datasource.url}")
    private String jdbcURL;
    @Value("${spring.datasource.username:}")
    private String databaseUser;
    @Value("${spring.datasource.password:}")
    private String databasePassword;

    /**
     * The values are bound from the settings when the bean is created, so nothing is left to load.
     */
    public boolean init(String configName) {
        return true;
    }
}
