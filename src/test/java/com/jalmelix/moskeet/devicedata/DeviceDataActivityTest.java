/*
 * Checks the trap list screen against the stub data and both outcomes of tapping a row. Expected
 * averages are recomputed from TrapReportTest's catch records. The same row is tapped twice: once
 * normally to open the date graph, then after setting the intervention flag, to return the trap as
 * a result.
 */
package com.jalmelix.moskeet.devicedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.TrapReportTest;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.devicedata.dategraph.DeviceDateGraphActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataActivityTest extends TrapReportTest {

    @Test
    public void listsTheTrapsWithTheirAveragesAndARowOpensTheDateGraphOrReturnsTheTrapToTheIntervention() throws Exception {
        signIn();
        DeviceDataActivity activity = Robolectric.buildActivity(DeviceDataActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.device_data_recyclerview);
        // The average is over the days with catches of all the trap's records.
        List<String> expected = new ArrayList<>();
        for (String trap : Catch.TRAPS.keySet()) {
            List<Catch> all = Catch.of(trap, c -> true);
            // Counts distinct calendar dates with at least one catch; e.g. 9 caught over 2 days
            // gives Math.round(4.5) = 5, and a trap with no catches expects 0 instead of dividing
            // by zero.
            long days = all.stream().map(c -> c.time.toLocalDate()).distinct().count();
            expected.add(Catch.TRAPS.get(trap) + "|Avg: " + (days == 0 ? 0 : Math.round((double) Catch.sum(all) / days)));
        }
        waitForEquals(expected, () -> rows(list, row -> texts(row, R.id.trap_name_txt, R.id.avg_count_txt)));

        // Child 1 is the second row, and the assertions below expect it to be trap t2.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceDateGraphActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", next.getStringExtra("_id"));
        assertEquals(Catch.TRAPS.get("t2"), next.getStringExtra("trapName"));

        // Opened from the intervention form (which sets the flag), a row goes back to it with the trap.
        Util.saveBooleanInSP(activity, "isFromIntervention", true);
        list.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        // The trap comes back with result code 100 and the company id; "c1" is the stub account's
        // company.
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("t2", result.getStringExtra("_id"));
        assertEquals(Catch.TRAPS.get("t2"), result.getStringExtra("trapName"));
        assertEquals("c1", result.getStringExtra("companyID"));
    }
}
