/*
 * Tests ABARate's promo choices: with no data, getUrl falls back to built-in default URLs and
 * getEmail to a default address. With data, getUrl gives the first ad URL that is not this app's
 * own Play page, and getEmail gives the sent mail unless it is empty or the ads list is missing.
 * The singleton's data is set by reflection and cleared after each test so it cannot leak between
 * tests.
 */
package hit.util;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * The promo list's rules: built-in defaults without data, never this app's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class ABARateTest {
    private static final String OWN_PAGE = "https://play.google.com/store/apps/details?id=aba.assistive.touch.assistivetouch";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Puts the list as the promo server would send it. */
    private void receive(String json) throws Exception {
        // Writes the private data field directly, parsing the JSON with Gson into the field's
        // declared type, so no network is needed.
        Field data = ABARate.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(ABARate.getInstance(), json == null ? null : new Gson().fromJson(json, data.getType()));
    }

    @After
    public void tearDown() throws Exception {
        receive(null);
    }

    @Test
    public void withoutDataDefaultsNeverPointAtTheAppItself() {
        assertEquals(ABARate.URL_DEFAULT1, ABARate.getInstance().getUrl(context));
        assertEquals(ABARate.URL_DEFAULT1, ABARate.getInstance().getUrl(null));
        Context flashRing = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "call.sms.flashring";
            }
        };
        // A context reporting package call.sms.flashring gets URL_DEFAULT2 instead of
        // URL_DEFAULT1.
        assertEquals(ABARate.URL_DEFAULT2, ABARate.getInstance().getUrl(flashRing));
        assertEquals("support@mail.example", ABARate.getInstance().getEmail());
    }

    @Test
    public void withDataTheFirstOtherAppAndTheSupportMailAreUsed() throws Exception {
        receive("{\"mail_support\":\"help@promo.example\",\"ads\":[{\"url_play\":\"" + OWN_PAGE + "\"},"
                + "{\"url_play\":\"https://play.google.com/store/apps/details?id=other.app\"}]}");
        assertEquals("https://play.google.com/store/apps/details?id=other.app", ABARate.getInstance().getUrl(context));
        assertEquals("help@promo.example", ABARate.getInstance().getEmail());

        receive("{\"mail_support\":\"\",\"ads\":[{\"url_play\":\"" + OWN_PAGE + "\"}]}");
        assertEquals(ABARate.URL_DEFAULT1, ABARate.getInstance().getUrl(context));
        assertEquals("support@mail.example", ABARate.getInstance().getEmail());

        // With no ads list, even a sent mail is ignored and getEmail gives the default.
        receive("{\"mail_support\":\"help@promo.example\"}");
        assertEquals("support@mail.example", ABARate.getInstance().getEmail());
    }
}
