/*
 * Runs a Proxool connection pool behind DbPoolInterface, configured from the injected
 * CommandDbParams. init must be called first: it loads the parameters, registers the pool
 * properties with Proxool, loads the Proxool driver, checks that a connection can be opened and,
 * if asked, runs the housekeeping test SQL. After that, getConnection borrows pooled connections
 * by alias, getPreparedStatement prepares SQL on them, and closeConnection hands them back.
 * shutdown removes the pool under the same alias.
 */
package com.brameto.moiiom.framework.command;

import com.brameto.common.database.DbPoolInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("CommandDbPool")
@SuppressWarnings("WeakerAccess")
public class CommandDbPool implements DbPoolInterface {

    private static final Logger log = LoggerFactory.getLogger(CommandDbPool.class);

    /**
     * Supplies the alias, driver, URL, credentials and housekeeping settings; the alias ties pool
     * registration, getConnection and shutdown to one pool.
     */
    private final CommandDbParams dbParams;

    /**
     * Constructs a new database connection pool
     */
    public CommandDbPool(CommandDbParams dbParams) {
        this.dbParams = dbParams;
    }

    @Override
    public void closeConnection(Connection connection, PreparedStatement preparedStatement) {
        // The connection is closed before the statement in one try, so a failure closing the
        // connection skips the statement close; errors are logged with the JDBC URL and never
        // thrown.
        try {
            if (connection != null) {
                connection.close();
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (Exception ex) {
            String databaseConnectionURLFromProperties = dbParams.getJdbcURL();
            log.error(databaseConnectionURLFromProperties + " connection error : " + ex.getMessage());
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        Connection conn;
        // Proxool's driver resolves "proxool.<alias>" to the registered pool, e.g. alias "cmd"
        // gives "proxool.cmd"; before init has registered the pool, DriverManager throws
        // SQLException here.
        conn = DriverManager.getConnection("proxool." + dbParams.getAlias());
        return conn;
    }

    @Override
    public PreparedStatement getPreparedStatement(Connection conn, String sql) {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.clearParameters();
        } catch (SQLException ex) {
            log.error(dbParams.getJdbcURL() + " prepare statement error : " + ex.getMessage(), ex);
        }
        return pstmt;
    }

    @Override
    public boolean init(boolean test) {
        boolean result = false;

        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            // Parameters must be loaded before initPoolProperties reads them.
            dbParams.init("");
            initPoolProperties();
            connection = getConnection();
            // isAvailableConnection borrows and closes its own second connection; the one taken
            // above is closed in the finally block.
            result = isAvailableConnection();
        } catch (Exception ex) {
            String databaseConnectionURLFromProperties = dbParams.getJdbcURL();
            log.error(databaseConnectionURLFromProperties + " connection error : ");
            result = false;
        } finally {
            closeConnection(connection, null);
        }
        // Non-short-circuit AND of two booleans; the test query runs only when the pool check
        // passed and test is true.
        if (result & test) {
            try {
                connection = getConnection();
                String sql = dbParams.getHouseKeepingTestSql();
                preparedStatement = connection.prepareStatement(sql);
                ResultSet rs = preparedStatement.executeQuery();
                if ((rs != null) && rs.next()) {
                    // The test SQL must return a column named heartBeat, otherwise getInt throws
                    // and init returns false.
                    String heartBeatTimes = String.valueOf(rs.getInt("heartBeat"));
                    log.debug("Heart beat times from database - " + dbParams.getDatabaseName() + " : " + heartBeatTimes);
                }
                result = true;
            } catch (Exception ex) {
                log.error("You database setting error , please check your table:" + ex);
                result = false;
            } finally {
                closeConnection(connection, preparedStatement);
            }
        }
        return result;
    }

    @Override
    public boolean isAvailableConnection() {
        boolean result = false;
        Connection connection = null;
        try {
            connection = getConnection();
            result = connection != null && !connection.isClosed();
        } catch (Exception ex) {
            result = false;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ex) {
                    log.error("Init Database Pool Error : " + ex.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public void shutdown() {

        try {
            log.debug("Shutdown DbPool " + dbParams.getAlias() + " now");
            // Errors, such as calling this before init, are logged and swallowed.
            ProxoolFacade.removeConnectionPool(dbParams.getAlias());
        } catch (Exception ex) {
            log.error("Shutdown DbPool " + dbParams.getAlias() + " error: " + ex);
        }
    }

    private void initPoolProperties() throws ProxoolException, ClassNotFoundException {
        Properties properties = new Properties();
        properties.put("jdbc-0.proxool.alias", dbParams.getAlias());
        properties.put("jdbc-0.proxool.driver-class", dbParams.getJdbcDriver());
        properties.put("jdbc-0.proxool.driver-url", dbParams.getJdbcURL());
        // Empty user or password is left out of the properties; a null value throws
        // NullPointerException, which init catches and turns into false.
        if (dbParams.getDatabaseUser().length() > 0) {
            properties.put("jdbc-0.user", dbParams.getDatabaseUser());
        }
        if (dbParams.getDatabasePassword().length() > 0) {
            properties.put("jdbc-0.password", dbParams.getDatabasePassword());
        }
        //心跳
        properties.put("jdbc-0.proxool.house-keeping-sleep-time", String.valueOf(dbParams.getHouseKeepingSleepTime()));
        properties.put("jdbc-0.proxool.house-keeping-test-sql", dbParams.getHouseKeepingTestSql());

        //最大连接数
        properties.put("jdbc-0.proxool.maximum-connection-count", String.valueOf(500));
        properties.put("jdbc-0.proxool.minimum-connection-count", String.valueOf(10));
        //最大connection生存时间。5个小时。
        properties.put("jdbc-0.proxool.maximum-connection-lifetime", String.valueOf(1000 * 60 * 60 * 5));
        //同时再建立的数量
        properties.put("jdbc-0.proxool.simultaneous-build-throttle", String.valueOf(30));

        //新生链接生命跌值（毫秒）如果这个需要回收的链接最近刚开始，那么他会被声明为不可用链接
        properties.put("jdbc-0.proxool.recently-started-threshold", String.valueOf(1000 * 40));
        //如果超过这个值，那么我们认为链接执行队列过长（毫秒），如果执行的时候用完了这个生存时间，它会被终止。
        properties.put("jdbc-0.proxool.overload-without-refusal-lifetime", String.valueOf(1000 * 50));
        //对于不可用的链接保持多久，（毫秒）推荐值是用完这条链接的线程在这个时间之前
        properties.put("jdbc-0.proxool.maximum-active-time", String.valueOf(1000 * 60));

        properties.put("jdbc-0.proxool.verbose", String.valueOf(false));
        properties.put("jdbc-0.proxool.trace", String.valueOf(false));
        properties.put("jdbc-0.proxool.fatal-sql-exception", "Fatal error");
        properties.put("jdbc-0.proxool.prototype-count", String.valueOf(10));
        // configure registers the pool under the alias, and loading ProxoolDriver afterwards
        // registers it with DriverManager; both must happen before the first getConnection in
        // init.
        PropertyConfigurator.configure(properties);
        Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
    }
}
