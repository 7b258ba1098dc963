package jzyx.com.statistics.sdk;

import static com.zensatra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zensatra.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JZStatisticsHelperTest {

    private static long count(String prefix) {
        return AccountServer.events().stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void eventsAreSignedAndAnEventTypeIsSentOnce() throws Exception {
        SdkTestSupport t = SdkTestSupport.start();
        JZStatisticsHelper stats = JZStatisticsHelper.getInstance();
        stats.initStatistics(t.host, "24");
        Map<String, String> login = new HashMap<>();
        login.put("userid", "10001");
        // The baseline is taken before sending because the server's event list is shared and may
        // already hold logins.
        long logins = count("login?");
        stats.AddEvent(t.host, "login", login);
        waitFor(() -> count("login?") == logins + 1);
        String sent = AccountServer.events().get(AccountServer.events().size() - 1);
        assertTrue(sent, sent.contains("device=" + stats.getUniqueId()) && sent.contains("userid=10001"));

        // The nanoTime suffix keeps this type from matching rows or events left by earlier runs.
        String type = "tutorial" + System.nanoTime();
        Map<String, String> event = new HashMap<>();
        event.put("event_type", type);
        stats.AddEvent(t.host, "event", event);
        // Waits until the first send is stored locally, so the repeat below meets an existing
        // record.
        waitFor(() -> !stats.getEventInfoDao().queryByContent(type, "event").isEmpty());
        stats.AddEvent(t.host, "event", event);
        Map<String, String> pay = new HashMap<>();
        pay.put("amount", "6");
        long pays = count("pay?");
        stats.AddEvent(t.host, "pay", pay);
        waitFor(() -> count("pay?") == pays + 1);
        long actives = count("active?");
        stats.AddEvent(t.host, "active", new HashMap<>(login));
        waitFor(() -> count("active?") == actives + 1);
        // Exactly one server event carries the type, so the second send of it was not delivered.
        assertEquals(1, AccountServer.events().stream().filter(e -> e.contains("event_type=" + type)).count());
    }
}
