/*
 * Base for the app tests: each test gets a fresh Start, begun before the test runs, with helpers
 * to play session lines, assert what reached the phone and read the analytics log.
 */
package com.samsung.android.watch.findmywatch;

import static org.junit.Assert.assertEquals;

import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import findmywatch.start.Start;

/**
 * The app under the start's host, with the phone connected; tests play session lines on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WatchTestBase {
    /**
     * The phone's start-alert request and the two messages most tests expect back: the successful
     * start reply and the found-device finish request.
     */
    protected static final String START_ALERT = "{\"msg_id\":\"fmw-startalert-req\"}";
    protected static final String STARTED = "{\"msg_id\":\"fmw-startalert-rsp\",\"result\":true}";
    protected static final String FOUND_DEVICE = "{\"msg_id\":\"fmw-finishalert-req\",\"type\":\"found_device\"}";

    protected final Start watch = new Start();
    protected android.app.Application app;

    @Before
    public void startWatch() {
        watch.begin();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Lines run in order, and Start.play settles after each one. An IOException, which only the
     * screen line can raise, fails the test.
     */
    protected void play(String... lines) {
        try {
            for (String line : lines) {
                watch.play(line);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asserts what reached the phone since the last call.
     */
    protected void assertToPhone(String... messages) {
        // Compares exactly and in order, then empties Start's live list, so the next call sees
        // only newer messages. Called with no arguments, it asserts that nothing was sent.
        assertEquals(List.of(messages), List.copyOf(watch.toPhone()));
        watch.toPhone().clear();
    }

    /**
     * The message of every log line under the analytics tag, oldest first.
     */
    protected static List<String> analytics() {
        return ShadowLog.getLogsForTag(SamsungAnalytics.TAG).stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }
}
