package com.jalmelix.moskeet.interventions;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.StubServerTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.interventions.view.InterventionListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/**
 * The company's interventions, newest first, or the empty text. Interventions stay on the stub
 * server for the whole JVM, so counts are taken from what it lists.
 */
public class InterventionListActivityTest extends StubServerTest {

    static final String API = "https://api.vectortrap.example/interventions/";

    static HashMap<String, String> auth(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Util.getStringFromSP(context, "token"));
        return headers;
    }

    /** A session of the data file's other user, of a company without interventions or traps of its own. */
    static String otherToken() throws Exception {
        return new JSONObject(Util.doHTTPRequest("https://auth-api.example/users/auth/login", "POST", null, null, "username=other&password=other123")).getString("token");
    }

    /** The signed-in company's interventions as the server lists them. */
    static JSONArray serverList(Context context) throws Exception {
        return new JSONObject(Util.doHTTPRequest(API + "list", "POST", null, auth(context), null)).getJSONArray("result");
    }

    /** Records an intervention straight on the server; date is local time. */
    static void create(Context context, String trap, String date, String time, String target, String method, String activity, String remarks) throws Exception {
        JSONObject body = new JSONObject().put("deviceID", trap).put("date", date).put("time", time)
                .put("target", target).put("method", method).put("activity", activity).put("remarks", remarks);
        assertEquals(true, new JSONObject(Util.doHTTPRequest2(API + "create", "POST", null, auth(context), body.toString())).getBoolean("success"));
    }

    /** Waits for the list's answer and returns its recycler. */
    static RecyclerView loaded(InterventionListActivity list) throws Exception {
        waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list.findViewById(R.id.device_data_recyclerview);
    }

    /** Row position as the recycler binds it. */
    static View row(RecyclerView recycler, int position) {
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void assertRow(View row, String trap, String date, String target, String method, String activity, String remarks) {
        assertEquals(trap, text(row, R.id.trap_name_txt));
        assertEquals(date, text(row, R.id.date_txt));
        assertEquals("Target: " + target + "\nMethod: " + method + "\nActivity: " + activity + "\nRemarks: " + remarks, text(row, R.id.details_txt));
    }

    @Test
    public void listsTheCompanysInterventionsNewestFirst() throws Exception {
        signIn();
        create(app, "t3", "2025-03-01T08:00:00", "Day", "Larvae", "Larviciding", "Bti application", "first");
        create(app, "t4", "2025-03-02T21:30:00", "Night", "Human protection", "Bed nets", "Re-treatment of nets", "second");

        RecyclerView recycler = loaded(Robolectric.buildActivity(InterventionListActivity.class).setup().get());

        assertEquals(View.VISIBLE, recycler.getVisibility());
        assertEquals(serverList(app).length(), recycler.getAdapter().getItemCount());
        assertRow(row(recycler, 0), "Bus Depot", "02 Mar 2025 21:30 (Night)", "Human protection", "Bed nets", "Re-treatment of nets", "second");
        assertRow(row(recycler, 1), "Railway Colony", "01 Mar 2025 08:00 (Day)", "Larvae", "Larviciding", "Bti application", "first");
    }

    @Test
    public void showsTheEmptyTextWhenTheCompanyHasNone() throws Exception {
        // The data file's other user, of a company without interventions.
        Util.saveStringInSP(app, "token", otherToken());
        assertEquals(0, serverList(app).length());

        InterventionListActivity list = Robolectric.buildActivity(InterventionListActivity.class).setup().get();
        RecyclerView recycler = loaded(list);

        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(View.GONE, recycler.getVisibility());
    }
}
