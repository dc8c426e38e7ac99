/*
 * Base for named analytics events: subclasses supply the name and set string attributes, and send
 * builds a Crashlytics Answers CustomEvent from them.
 */
package unnamed;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsEvent {

    private Map<String, String> params = new HashMap<>();

    /**
     * Putting an existing name again replaces its value, so the last call wins.
     */
    public void putParam(String name, String value) {
        params.put(name, value);
    }

    public abstract String getName();

    public void send() {
        CustomEvent event = new CustomEvent(getName());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }

        Answers.getInstance().logCustom(event);
    }
}
