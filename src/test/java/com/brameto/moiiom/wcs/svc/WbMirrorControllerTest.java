/*
 * Drives each WB mirror endpoint through TestRestTemplate and checks both the JSON reply and what
 * the WB stub recorded. The endpoints are single and batch error reports, single and batch
 * location-state updates, tare arrival, tare direction lookup and the status listing. A per-run
 * tag keeps this run's records apart from older entries in the stub's shared collections. A
 * direction request lacking tareSticker must be refused with 400.
 */
package com.brameto.moiiom.wcs.svc;

import com.brameto.moiiom.AppTestBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import stubs.WbStub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The /api/v1 WB mirror endpoints answer from real calls to the WB stand-in. */
class WbMirrorControllerTest extends AppTestBase {

    static {
        WbStub.start();
    }

    @Autowired
    private TestRestTemplate rest;

    @Test
    void endpointsCallWb() {
        // Every placeId, location and sticker below embeds this tag, so lookups in the stub's
        // collections find only this run's records.
        String tag = "SVC-" + System.nanoTime();
        Map<?, ?> r = rest.postForObject("/api/v1/error", Map.of("error", "E-" + tag, "location", tag), Map.class);
        assertEquals(true, r.get("reported"));
        // Uses anyMatch because WbStub.errors also holds entries from other tests.
        assertTrue(WbStub.errors.stream().anyMatch(e -> ("E-" + tag).equals(e.getString("error")) && tag.equals(e.getString("location"))));

        // PUT goes through the exchange helper because TestRestTemplate.put returns void and gives
        // no reply body.
        r = exchange("/api/v1/location/state", HttpMethod.PUT, Map.of("placeId", tag, "size", 4, "capacity", 10));
        assertEquals(true, r.get("updated"));
        // locationStates is keyed by placeId, so the entry for tag must hold the size 4 that was
        // sent.
        assertEquals(4, WbStub.locationStates.get(tag).getIntValue("size"));

        r = rest.postForObject("/api/v1/tare/arrived", Map.of("dstPlaceId", "L3-2", "tareSticker", "TB" + tag), Map.class);
        assertEquals(true, r.get("notified"));
        assertTrue(WbStub.arrivals.stream().anyMatch(a -> ("TB" + tag).equals(a.getString("tareSticker"))));

        r = rest.getForObject("/api/v1/tare/direction?scannerId=41&tareSticker=TES" + tag, Map.class);
        assertEquals("ES-01", r.get("dstPlaceId"));

        // The second entry carries an empty error string; Map.of rejects null values. The expected
        // reply counts the entries one by one: 1 success and 1 failure.
        List<Map<String, String>> errors = Arrays.asList(Map.of("error", "E1", "location", tag + "-1"), Map.of("error", "", "location", tag + "-2"));
        r = rest.postForObject("/api/v1/error/batch", errors, Map.class);
        assertEquals(1, r.get("successCount"));
        assertEquals(1, r.get("failCount"));

        // Neither entry carries capacity, unlike the single update above, and both must still
        // count as successes.
        List<Map<String, Object>> states = Arrays.asList(Map.of("placeId", tag + "-A", "size", 1), Map.of("placeId", tag + "-B", "size", 2));
        r = exchange("/api/v1/location/state/batch", HttpMethod.PUT, states);
        assertEquals(2, r.get("successCount"));
        assertEquals(2, WbStub.locationStates.get(tag + "-B").getIntValue("size"));

        r = rest.getForObject("/api/v1/status", Map.class);
        // The status reply must list exactly 8 endpoints.
        assertEquals(8, ((List<?>) r.get("endpoints")).size());
    }

    @Test
    void missingRequiredParameterIsRefused() {
        // scannerId is present but tareSticker is absent, and the reply must be HTTP 400.
        assertEquals(HttpStatus.BAD_REQUEST, rest.getForEntity("/api/v1/tare/direction?scannerId=41", Map.class).getStatusCode());
    }

    /**
     * Wraps the body in an HttpEntity with no extra headers and returns the reply body, which is
     * null when the reply has none.
     */
    private Map<?, ?> exchange(String url, HttpMethod method, Object body) {
        return rest.exchange(url, method, new HttpEntity<>(body), Map.class).getBody();
    }
}
