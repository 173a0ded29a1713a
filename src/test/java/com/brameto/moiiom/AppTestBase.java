package com.brameto.moiiom;

import org.springframework.boot.test.context.SpringBootTest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Every test that needs the running program extends this class, so that all of them share one
 * started context (same configuration, no @MockBean): the servers, listeners and timers start once.
 */
@SpringBootTest(classes = SimbaApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AppTestBase {

    /**
     * Reads the next JSON object the JSON server sends: replies carry no delimiter, so braces
     * outside strings are counted; bytes before the opening brace are skipped.
     */
    public static String readJsonObject(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int depth = 0;
        boolean inString = false, escaped = false;
        do {
            int b = in.read();
            if (b < 0) throw new IOException("connection closed");
            if (depth == 0 && b != '{') continue;
            out.write(b);
            if (inString) {
                if (escaped) escaped = false;
                else if (b == '\\') escaped = true;
                else if (b == '"') inString = false;
            } else if (b == '"') inString = true;
            else if (b == '{') depth++;
            else if (b == '}') depth--;
        } while (depth > 0);
        return out.toString(StandardCharsets.UTF_8);
    }
}
