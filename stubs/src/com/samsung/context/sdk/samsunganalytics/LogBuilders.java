// Stand-in for the analytics SDK's LogBuilders (see SamsungAnalytics): each builds its log as a map.
package com.samsung.context.sdk.samsunganalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogBuilders {
    @SuppressWarnings("unchecked")
    public abstract static class LogBuilder<T extends LogBuilder<T>> {
        private final Map<String, String> mLog = new LinkedHashMap<>();

        LogBuilder(String type) {
            mLog.put("type", type);
        }

        T put(String key, String value) {
            mLog.put(key, value);
            return (T) this;
        }

        public T setScreenView(String screenId) {
            return put("screen", screenId);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mLog);
        }
    }

    public static class EventBuilder extends LogBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setEventName(String eventName) {
            return put("event", eventName);
        }

        public EventBuilder setEventValue(long value) {
            return put("value", String.valueOf(value));
        }
    }

    public static class ScreenViewBuilder extends LogBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screen_view");
        }
    }

    public static class QuickSettingBuilder extends LogBuilder<QuickSettingBuilder> {
        public QuickSettingBuilder() {
            super("status");
        }

        public QuickSettingBuilder set(String id, int value) {
            return put(id, String.valueOf(value));
        }

        public QuickSettingBuilder set(String id, String value) {
            return put(id, value);
        }
    }
}
