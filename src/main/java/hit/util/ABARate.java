/*
 * Fetches a JSON promotion list once in the background and uses it to pick which store link to
 * open for "more apps" and which address to use for feedback. Until the fetch succeeds, or if it
 * fails, both answers come from the built-in constants. loadData writes the shared data field from
 * a worker thread, and getUrl and getEmail only read it.
 */
package hit.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class ABARate {
    private static final String URL = "https://promo.example/moreapp.json";
    private static final String EMAIL_DEFAULT = "support@mail.example";
    public static final String URL_DEFAULT1 = "https://play.google.com/store/apps/details?id=call.sms.flashring";
    public static final String URL_DEFAULT2 = "https://play.google.com/store/apps/details?id=aba.assistive.touch.assistivetouch";
    private Data data;
    private OkHttpClient client;
    /**
     * Eagerly created singleton; with the private constructor, getInstance is the only way to
     * reach it.
     */
    private static ABARate instance =  new ABARate();
    private ABARate () {
        client =  new OkHttpClient();
    }
    public void loadData() {
        new AsyncTask<Void, Void, Void> () {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String strData = run(URL);
                    DebugLog.d("ABARate get data: %s",strData);
                    // On any failure (network, body read or JSON parse) this assignment is
                    // skipped, so data keeps its previous value, which is null on the first load.
                    data = new Gson().fromJson(strData, Data.class);

                } catch (Exception e) {
                    DebugLog.e("ABARate error when load adv aba");
                }
                return null;
            }
        }.execute();
    }
    /**
     * Blocking call, so it must run off the main thread, as loadData does through doInBackground.
     */
    String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    public String getUrl(Context context) {
        boolean isDontHaveData = data == null || data.ads == null;

        if (isDontHaveData) {
            if (context == null) {
                DebugLog.i("ABARate can not get data & context null get url defaul 1");
                return URL_DEFAULT1;
            } else {
                DebugLog.i("ABARate can not get data get url defaul 1 or 2");
                // When this app is the one URL_DEFAULT1 points to, the second default is returned
                // so the link never leads back to the current app.
                return "call.sms.flashring".equalsIgnoreCase(context.getPackageName()) ? URL_DEFAULT2 : URL_DEFAULT1;
            }

        } else {
            // This app's own store link; ads whose url_play equals it exactly, case and query
            // included, are skipped.
            String packageName = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            // Pick the first advertised app that is not this app itself
            for (Adv adv : data.ads) {
                if (!TextUtils.equals(adv.url_play, packageName)) {
                    DebugLog.i("ABARate have data get url_play: %s",adv.url_play);
                    return adv.url_play;
                }
            }

            // Reached when ads is empty or every entry is this app's own link.
            DebugLog.i("ABARate have data but has bug here men");
            return URL_DEFAULT1;
        }
    }

    public String getEmail() {
        boolean isDontHaveData = data == null || data.ads == null;

        if (isDontHaveData) {
            return EMAIL_DEFAULT;
        } else {
            // mail_support is read only when ads is present too; an empty or missing address falls
            // back to the default.
            return TextUtils.isEmpty(data.mail_support) ? EMAIL_DEFAULT : data.mail_support;
        }

    }

    public static ABARate getInstance() {
        return instance;
    }

    /**
     * Gson fills these by matching JSON keys to field names, so renaming a field changes the JSON
     * the code expects.
     */
    private class Adv {
        private String url_play;
        private String url_image;
        private String description;
        private String name;
    }

    private class Data {
        private String mail_support;
        private List<Adv> ads;
    }
}
