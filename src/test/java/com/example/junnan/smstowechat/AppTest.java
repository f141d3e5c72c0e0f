package com.example.junnan.smstowechat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.example.junnan.smstowechat.Data.Const;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the tests: a local server standing in for the outside services, and Const put back as
 * compiled after each test, since its static fields outlive a test in Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();
    protected final MockWebServer server = new MockWebServer();
    protected String responseBody = "{}";
    protected int responseCode = 200;

    public AppTest() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(responseCode).setBody(responseBody);
            }
        });
    }

    @BeforeClass
    public static void keepDefaults() throws Exception {
        if (DEFAULTS.isEmpty()) {
            for (Field field : Const.class.getFields()) {
                if (!(field.get(null) instanceof HashMap)) {
                    DEFAULTS.put(field, field.get(null));
                }
            }
        }
    }

    @After
    public void resetConst() throws Exception {
        for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        Const.IsMonitor.clear();
        Const.hashMap_header.clear();
        Const.hashMap_body.clear();
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for work that ends on another thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    //a row made and bound by the list's own adapter
    protected static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    protected String serverUrl(String path) {
        return server.url(path).toString();
    }

    /** The next request the local server got: its path and body, URL-decoded. */
    protected String received() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the local server", request);
        return URLDecoder.decode(request.getPath() + " " + request.getBody().readUtf8(), "UTF-8");
    }

    protected boolean nothingReceived() throws Exception {
        return server.takeRequest(300, TimeUnit.MILLISECONDS) == null;
    }
}
