package com.jalmelix.moskeet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the stub trap server, which runs in this JVM (see README): signs in
 * as the data file's demo user and runs the main looper while the app's requests are answered.
 */
@RunWith(AppTestRunner.class)
public abstract class StubServerTest {

    protected Application app;

    @Before
    public void startServer() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs what a test left queued, e.g. ButterKnife's re-enabling of clicks after a click. */
    @After
    public void runQueuedTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the sign-in call and keeps what LoginPresenter keeps. */
    protected void signIn() throws Exception {
        List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("username", "demo"), new BasicNameValuePair("password", "demo123"));
        JSONObject answer = new JSONObject(Util.doHTTPRequest("https://auth-api.example/users/auth/login", "POST", null, null, Util.getQuery(params)));
        JSONObject profile = answer.getJSONArray("result").getJSONObject(0);
        Util.saveStringInSP(app, "token", answer.getString("token"));
        Util.saveStringInSP(app, "companyID", profile.getString("companyID"));
        Util.saveStringInSP(app, "user", profile.getString("username"));
        Util.saveStringInSP(app, "username", "demo");
        Util.saveStringInSP(app, "password", "demo123");
    }

    /** The stub server's data file. */
    protected static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds; the app's requests answer on it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
