/*
 * Starts the Spring application from this class's package. Once startup returns, it prints a
 * multi-line startup banner with release notes.
 */
package com.brameto.moiiom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class}) //关闭数据链接自动装配
public class SimbaApplication
{
    private final static Logger log = LoggerFactory.getLogger(SimbaApplication.class);

    public static void main( String[] args )
    {
        // The banner below is built only after run returns, which is after the context has
        // started. If startup throws, no banner is printed.
        SpringApplication.run( SimbaApplication.class, args );
        final StringBuilder print = new StringBuilder();
        print.append(" \n");
        print.append(" \n");
        print.append("(♥◠‿◠)ﾉﾞ Simba Shopee WCS Started successfully  ლ(´ڡ`ლ)ﾞ  \n");
        print.append(" \n");
        print.append(" version: 1.0.5\n");
        print.append(" update time: 2025-07-25 17:00:00 \n");
        print.append(" \n");
        print.append(" 1.add Convert Volume.\n");
        print.append(" 2.add pic name.\n");
        print.append(" 3.add create Site Code Value lock\n");
        print.append(" \n");
        print.append(" \n");

        // The same text goes to standard output and to the logger, so it can appear twice when the
        // logger also writes to the console.
        System.out.println(print.toString());
        log.info(print.toString());
    }
}
