/*
 * JDBC connection pool contract: getConnection may throw SQLException, getPreparedStatement
 * declares no exception, and closeConnection takes a connection and its statement together.
 */
package com.brameto.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface DbPoolInterface {

    void closeConnection(Connection connection, PreparedStatement preparedStatement);

    Connection getConnection() throws SQLException;

    PreparedStatement getPreparedStatement(Connection conn, String sql);

    boolean init(boolean test);

    boolean isAvailableConnection();

    void shutdown();
}
