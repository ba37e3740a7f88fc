/*
 * Checks that AccountDetailAdapter groups rows by month. Each header id is year * 100 + month of
 * the row's gmt_time, e.g. 2027-01-01 gives 202701, and both December 2026 rows share 202612. The
 * header view shows the month as 2027年1月.
 */
package com.gallavo.horse.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.AccountDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailAdapterTest {

    /**
     * gmt_time is the epoch milliseconds of that local date and hour at minute 30; month is passed
     * 1-based and lowered by one because Calendar months start at 0.
     */
    private static AccountDetail at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, 30, 0);
        AccountDetail row = new AccountDetail();
        row.gmt_time = String.valueOf(c.getTimeInMillis());
        return row;
    }

    @Test
    public void rowsGroupUnderYearTimes100PlusMonth() {
        ArrayList<AccountDetail> rows = new ArrayList<>();
        rows.add(at(2027, 1, 1, 0));
        rows.add(at(2026, 12, 31, 23));
        rows.add(at(2026, 12, 1, 0));
        AccountDetailAdapter adapter = new AccountDetailAdapter(RuntimeEnvironment.getApplication());
        adapter.setList(rows);
        assertEquals(202701, adapter.getHeaderId(0));
        assertEquals(202612, adapter.getHeaderId(1));
        assertEquals(202612, adapter.getHeaderId(2));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("2027年1月", ((TextView) adapter.getHeaderView(0, null, parent).findViewById(R.id.tv_header_month)).getText().toString());
    }
}
