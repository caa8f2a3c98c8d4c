// Stand-in for the custom event of Answers, the Crashlytics analytics kit (not served here):
// a name with string attributes, readable through toString() for the Logcat line.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String name;

    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "CustomEvent{name=" + name + ", attributes=" + attributes + "}";
    }
}
