/*
 * Tests TD_log_event handling, reading each TalkingData call as it is logged under tag
 * "TalkingData". recorded() clears the log before sending the event, so each list holds only that
 * event's calls. The fields value, value1, value2 and server mean different things per type, as
 * the cases show.
 */
package com.galvonia.yhstore;

import static com.galvonia.yhstore.AppLauncher.launch;
import static com.galvonia.yhstore.AppLauncher.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataTest {
    private MainActivity app;

    private List<String> recorded(String event) {
        ShadowLog.clear();
        page(app, "TD_log_event", event);
        return ShadowLog.getLogsForTag("TalkingData").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Before
    public void setUp() {
        app = launch().get();
        page(app, "init_android", "");
    }

    @Test
    public void loginSetsTheAccount() {
        // value is the account, the source "fb" is expected to give TYPE2, value2 is the level,
        // and server is the game server.
        assertEquals(Arrays.asList("setAccount acc1", "account acc1 setAccountType TYPE2", "account acc1 setLevel 3",
                "account acc1 setGameServer s1"),
                recorded("{\"type\":\"login\",\"value\":\"acc1\",\"value1\":\"fb\",\"value2\":\"3\",\"server\":\"s1\"}"));
    }

    @Test
    public void eachTypeRecordsItsCall() {
        // store_level before any login logs nothing; after a login it sets that account's level.
        assertEquals(Arrays.asList(), recorded("{\"type\":\"store_level\",\"value\":\"4\"}"));
        recorded("{\"type\":\"login\",\"value\":\"acc1\",\"value1\":\"ym\",\"value2\":\"1\",\"server\":\"s1\"}");
        assertEquals(Arrays.asList("account acc1 setLevel 5"), recorded("{\"type\":\"store_level\",\"value\":\"5\"}"));
        // value1 is the mission completed and value the one begun, in that order.
        assertEquals(Arrays.asList("mission onCompleted main_task 1", "mission onBegin main_task 2"),
                recorded("{\"type\":\"main_task\",\"value\":\"2\",\"value1\":\"1\"}"));
        // value holds JSON as a string. money 6 is logged as the amount 6.0 in CNY, and diamond 60
        // as 60.0.
        assertEquals(Arrays.asList("onChargeRequest o1 yb001 6.0 CNY 60.0 Go"), recorded("{\"type\":\"chargeRequest\","
                + "\"value\":\"{\\\"orderId\\\":\\\"o1\\\",\\\"productId\\\":\\\"yb001\\\",\\\"money\\\":6,\\\"diamond\\\":60,\\\"payType\\\":\\\"Go\\\"}\"}"));
        assertEquals(Arrays.asList("onChargeSuccess o1"),
                recorded("{\"type\":\"chargeSuccess\",\"value\":\"{\\\"orderId\\\":\\\"o1\\\"}\"}"));
        // value is the price and value1 the item, with a count of 1.
        assertEquals(Arrays.asList("item onPurchase sword 1 12.5"),
                recorded("{\"type\":\"consume\",\"value\":\"12.5\",\"value1\":\"sword\"}"));
        String event = "{\"type\":\"open_ad\",\"value\":\"x\",\"value1\":\"y\"}";
        String recorded = recorded(event).get(0);
        assertTrue(recorded.startsWith("onEvent open_ad {"));
        // Any other type goes to onEvent with the event's fields. Both sides are parsed, so key
        // order does not matter.
        assertEquals(JSON.parseObject(event), JSON.parseObject(recorded.substring("onEvent open_ad ".length())));
    }
}
