/*
 * Robolectric tests of a config manager singleton. Remote values arrive through onUpdate under a
 * namespace, and the utap_system "delay" value becomes the per-event rules that shouldDelay reads.
 * Listeners registered per key hear value changes. The shared singleton is emptied after every
 * test.
 */
package com.alibaba.analytics.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import com.alibaba.analytics.core.CoreServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerDelayRulesTest {

    /**
     * Null arguments leave their key out, so a test can model a log with no ARG1 at all.
     */
    private static Map<String, String> log(String eventId, String arg1) {
        Map<String, String> log = new HashMap<String, String>();
        if (eventId != null) {
            log.put("EVENTID", eventId);
        }
        if (arg1 != null) {
            log.put("ARG1", arg1);
        }
        return log;
    }

    private static void pushDelayRules(JSONObject rules) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("delay", rules.toString());
        // The whole rule set travels as one JSON string under the "delay" key of the utap_system
        // namespace.
        ConfigManager.getInstance().onUpdate("utap_system", values);
    }

    @Before
    public void startCoreServices() {
        // as the tracker hub's init does before remote config can arrive
        CoreServices.instance.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void clearRules() {
        // The manager is one instance for the whole run, so rules and values left by one test
        // would otherwise change the next.
        ConfigManager.getInstance().onUpdate("utap_system", new HashMap<String, String>());
    }

    @Test
    public void mostSpecificRuleDecides() throws Exception {
        JSONObject rules = new JSONObject();
        // Each rule is itself JSON text inside the outer object. all_d is the default decision and
        // the arg1 list names the exceptions. A %...% pattern matches a substring, and a bare
        // value must match exactly.
        rules.put("2101", "{\"all_d\":0,\"arg1\":[\"%pay%\",\"Page_Home_Button-Buy\"]}");
        rules.put("19000", "{\"all_d\":1,\"arg1\":[\"keep\"]}");
        rules.put("-1", "{\"all_d\":0,\"arg1\":[\"any\"]}");
        pushDelayRules(rules);
        ConfigManager config = ConfigManager.getInstance();

        // exact id, all_d 0: substring pattern, exact pattern, no match, missing arg1
        assertTrue(config.shouldDelay(log("2101", "order_pay_ok")));
        assertTrue(config.shouldDelay(log("2101", "Page_Home_Button-Buy")));
        // An exact pattern is not a prefix match, so one extra character is enough to miss.
        assertFalse(config.shouldDelay(log("2101", "Page_Home_Button-Buy2")));
        assertFalse(config.shouldDelay(log("2101", null)));
        // 19999 rounds down to the 19000 rule, all_d 1: delays all but the named arg1
        assertTrue(config.shouldDelay(log("19999", "other")));
        assertTrue(config.shouldDelay(log("19999", null)));
        assertFalse(config.shouldDelay(log("19999", "keep")));
        // no rule for 2001 nor its rounding: the -1 catch-all; a bad id falls to it directly
        assertTrue(config.shouldDelay(log("2001", "any")));
        // The catch-all rule has all_d 0, so only its listed arg1 "any" is delayed and "else" is
        // not.
        assertFalse(config.shouldDelay(log("2001", "else")));
        assertTrue(config.shouldDelay(log("abc", "any")));
    }

    @Test
    public void rulesFollowTheDelayValue() throws Exception {
        JSONObject rules = new JSONObject();
        // A rule with all_d 1 and no arg1 list delays every log for its id.
        rules.put("2101", "{\"all_d\":1}");
        pushDelayRules(rules);
        assertTrue(ConfigManager.getInstance().shouldDelay(log("2101", "x")));

        // a config without the delay key clears the rules; bad JSON leaves none
        ConfigManager.getInstance().onUpdate("utap_system", new HashMap<String, String>());
        assertFalse(ConfigManager.getInstance().shouldDelay(log("2101", "x")));
        Map<String, String> values = new HashMap<String, String>();
        values.put("delay", "not json");
        ConfigManager.getInstance().onUpdate("utap_system", values);
        assertFalse(ConfigManager.getInstance().shouldDelay(log("2101", "x")));
    }

    @Test
    public void listenersHearOnlyChangedKeys() {
        final List<String> heard = new ArrayList<String>();
        ConfigManager.ConfigListener listener = new ConfigManager.ConfigListener() {
            @Override
            public void onConfigChanged(String key, String value) {
                heard.add(key + "=" + value);
            }
        };
        ConfigManager config = ConfigManager.getInstance();
        // The listener is tied to one key and should hear only changes to that key within
        // utap_system.
        config.addListener("sample_rate", listener);
        try {
            Map<String, String> values = new HashMap<String, String>();
            values.put("sample_rate", "50");
            config.onUpdate("utap_system", values);
            // The same value pushed twice is heard once, which is why the expected list holds a
            // single sample_rate=50.
            config.onUpdate("utap_system", values);
            values.put("sample_rate", "80");
            // A change under another namespace is not heard, even though the value 80 differs.
            config.onUpdate("other_namespace", values);
            // An update without the key removes it, and the listener hears this as a change to
            // null; getInt then reads 0 for the absent key.
            config.onUpdate("utap_system", new HashMap<String, String>());
            assertEquals("[sample_rate=50, sample_rate=null]", heard.toString());
            assertEquals(0, config.getInt("sample_rate"));
        } finally {
            // Removed in finally so the shared manager does not keep this listener for later
            // tests.
            config.removeListener("sample_rate", listener);
        }
    }
}
