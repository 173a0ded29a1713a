package com.brameto.moiiom;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * Every test that needs the running program extends this class, so that all of them share one
 * started context (same configuration, no @MockBean): the servers, listeners and timers start once.
 */
@SpringBootTest(classes = SimbaApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AppTestBase {
}
