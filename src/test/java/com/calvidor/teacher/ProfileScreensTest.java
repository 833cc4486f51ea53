/*
 * Robolectric tests for the profile-side screens: the order-time setting with its weekday boxes
 * and hour-picker dialog, the ratings list, the FAQ list, and the in-app browser. The setting test
 * walks the picker through the start hour, the end hour and both rejection messages, then saves
 * and reads the stored setting back through UserLogic. turn changes an hour wheel the way a user
 * would, so that the dialog's listener sees the change.
 */
package com.calvidor.teacher;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.ReceiveOrder;
import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.ui.FAQsActivity;
import com.calvidor.teacher.ui.GetOrderSettingActivity;
import com.calvidor.teacher.ui.OrderDetailActivity;
import com.calvidor.teacher.ui.StudentEvaluateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileScreensTest extends AppTestBase {

    /** Turns the hour wheel as a finger would: the picker's value changes and its listener hears it. */
    private static void turn(NumberPicker wheel, int hour) {
        int old = wheel.getValue();
        wheel.setValue(hour);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, hour);
    }

    @Test
    public void orderSettingLoadsPicksHoursAndSaves() {
        signIn();
        GetOrderSettingActivity activity = start(GetOrderSettingActivity.class);
        View root = activity.getWindow().getDecorView();
        TextView label = (TextView) root.findViewById(R.id.time_select);
        // The loaded setting shows 08 to 18, with the mon and fir boxes checked and sat and sun
        // unchecked.
        waitFor(() -> "08 : 00 - 18 : 00".equals(label.getText().toString()));
        CheckBox mon = (CheckBox) root.findViewById(R.id.mon);
        CheckBox sun = (CheckBox) root.findViewById(R.id.sun);
        assertTrue(mon.isChecked() && ((CheckBox) root.findViewById(R.id.fir)).isChecked());
        assertFalse(sun.isChecked() || ((CheckBox) root.findViewById(R.id.sat)).isChecked());

        click(root.findViewById(R.id.get_time_setting));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
        View picker = dialog.getView();
        // The test takes the time picker's first child as the hour wheel.
        NumberPicker wheel = (NumberPicker) ((android.view.ViewGroup) picker.findViewById(R.id.timepicker)).getChildAt(0);
        View button = picker.findViewById(R.id.control_button);
        // 10 is taken as the start hour and the button switches the title to end time; 10 again is
        // refused as equal to the start, 9 as earlier than it, and 20 is accepted, filling the
        // label and dismissing the dialog.
        turn(wheel, 10);
        click(button);
        assertEquals(activity.getString(R.string.end_time), text(picker, R.id.time_picker_title));
        click(button);
        assertEquals("起始和结束时间不能相同", ShadowToast.getTextOfLatestToast());
        turn(wheel, 9);
        click(button);
        assertEquals("结束时间必须大于起始时间", ShadowToast.getTextOfLatestToast());
        turn(wheel, 20);
        click(button);
        assertEquals("10 : 00 - 20 : 00", label.getText().toString());
        assertFalse(dialog.isAdded());

        // The stored week comes back as [0, 2, 3, 4, 5]: Sunday's box, now checked, gives 0, and
        // unchecking Monday drops 1 from the earlier 1 to 5.
        mon.setChecked(false);
        sun.setChecked(true);
        click(root.findViewById(R.id.save));
        waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ReceiveOrder kept = UserLogic.receiveOrder().getData();
        assertEquals(Arrays.asList(0, 2, 3, 4, 5), kept.getWeek());
        // Hours are stored as [start, end].
        assertEquals(Arrays.asList(10, 20), kept.getTime());
    }

    @Test
    public void myRatingsListStudentsCommentsAndOpenTheirOrder() throws Exception {
        signIn();
        StudentEvaluateActivity activity = start(StudentEvaluateActivity.class);
        ListView list = activity.getListView();
        // Position 0 is a header row counting all 3 ratings and naming the first student; position
        // 2 holds a comment and opens the detail of order 113 by id.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // One reply holds them all: the end of the list asks for no more.
        OrdersTest.scrollToEnd(list);
        OrdersTest.settle();
        assertEquals(3, list.getAdapter().getCount());
        // Pull to refresh stays enabled after the end of the list asks for more.
        assertTrue(activity.getPullToRefreshLayout().isEnabled());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("评价详情(3)", text(header, R.id.header_count));
        assertEquals("李小明", text(header, R.id.student_name));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("准时守信，推荐", text(row, R.id.content));

        list.performItemClick(row, 2, 0);
        Intent intent = nextStarted(activity, OrderDetailActivity.class);
        assertEquals(113, intent.getIntExtra("extra_orderid", -1));
    }

    @Test
    public void faqsOpenOneQuestionAtATime() {
        FAQsActivity activity = start(FAQsActivity.class);
        ListView list = activity.getListView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Each answer starts GONE; clicking a question opens it, and clicking another closes the
        // one that was open, rebinding the recycled view to check.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("如何设置接单时间？", text(first, R.id.title));
        assertEquals(View.GONE, first.findViewById(R.id.content).getVisibility());

        list.performItemClick(first, 0, 0);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, first, list).findViewById(R.id.content).getVisibility());
        list.performItemClick(first, 1, 0);
        assertEquals(View.GONE, list.getAdapter().getView(0, first, list).findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.content).getVisibility());
    }

    @Test
    public void browserLoadsUrlUnderItsTitle() {
        // The title comes from "extra_browser", and the shadow WebView records the URL from
        // "extra_url" as its last load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("extra_url", "http://www.coachapp.example/api/v2/about")
                .putExtra("extra_browser", "关于我们");
        BrowserActivity activity = start(BrowserActivity.class, intent);
        assertEquals("关于我们", activity.getTitle().toString());
        assertEquals("http://www.coachapp.example/api/v2/about",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
