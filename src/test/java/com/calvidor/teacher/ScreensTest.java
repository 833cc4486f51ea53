/*
 * Exercises a set of the app's remaining screens under Robolectric: the letter screen, the
 * new-bookings and today lists, the home dashboard, plain screens, the order progress fragment and
 * the receive-order dialog. Fragments are placed in Host, a bare themed activity that also records
 * what the receive dialog hands back. ListView rows only exist after layout, so row() forces a
 * measure and layout before a row is read or clicked. Several checks are repeated after recreate()
 * so that state restored as after a rotation is covered too. Async loads are awaited with waitFor,
 * and idle() runs work queued on the main looper.
 */
package com.calvidor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvidor.teacher.event.JPushEvent;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.JPushMessage;
import com.calvidor.teacher.ui.AllBillActivity;
import com.calvidor.teacher.ui.AwardRuleActivity;
import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.ui.CommentListActivity;
import com.calvidor.teacher.ui.ContactPhoneDialogFragment;
import com.calvidor.teacher.ui.FAQsActivity;
import com.calvidor.teacher.ui.HTabHomeFragment;
import com.calvidor.teacher.ui.InformationActivity;
import com.calvidor.teacher.ui.LetterToCoachActivity;
import com.calvidor.teacher.ui.NewSubscribeActivity;
import com.calvidor.teacher.ui.OrderProgressFragment;
import com.calvidor.teacher.ui.OrderReceiveDialogFragment;
import com.calvidor.teacher.ui.StudyingCountActivity;
import com.calvidor.teacher.ui.SubscribeDetailActivity;
import com.calvidor.teacher.ui.SubscribeTableActivity;
import com.calvidor.teacher.ui.TeacherInfoActivity;
import com.calvidor.teacher.ui.TodayManageActivity;
import com.calvidor.teacher.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain host with the app theme, as a caller that adds a fragment or shows the receive dialog would have. */
    public static class Host extends AppCompatActivity implements OrderReceiveDialogFragment.ManageOrderListener {
        /**
         * Holds the phone at index 0 and the order id at index 1, as the receive dialog passes
         * them.
         */
        final Object[] handed = new Object[2];

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat window is set up with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        public void onReceiveOrderClick(String phone, int orderId) {
            handed[0] = phone;
            handed[1] = orderId;
        }
    }

    private static ActivityController<Host> host(Fragment fragment) {
        // The activity is fully set up first; commitNow then attaches the fragment at once, so its
        // view exists when this returns.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return controller;
    }

    private static View row(ListView list, int position) {
        idle();
        // Lays the list out 480 px wide and 4000 px tall so that enough rows exist as children to
        // be looked up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Children are indexed from the first visible row, so the position is shifted by it; a
        // position not laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void clickRow(ListView list, int position) {
        // Clicks through the list's item listener with the row's view and id, as a tap would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void letterSlidesInFadesInAndOpensTheLetter() {
        // Only created, not started, so the entry state can be seen before the animation runs.
        ActivityController<LetterToCoachActivity> controller = Robolectric.buildActivity(LetterToCoachActivity.class).create();
        LetterToCoachActivity activity = controller.get();
        View dialog = activity.findViewById(R.id.dialog_layout);
        assertEquals(View.GONE, dialog.getVisibility());
        // The line starts moved upward and slides down into place once shown.
        assertTrue(activity.findViewById(R.id.move_line).getTranslationY() < 0);
        controller.start().resume().visible();
        // One second of looper time lets the slide and fade run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.findViewById(R.id.move_line).getTranslationY(), 0f);
        assertEquals(View.VISIBLE, dialog.getVisibility());

        dialog.performClick();
        // The letter opens in the browser at a URL ending in /letter, and the screen then ends
        // with RESULT_OK.
        assertTrue(nextStarted(activity, BrowserActivity.class).getStringExtra("extra_url").endsWith("/letter"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = start(LetterToCoachActivity.class);
        // Closing also returns RESULT_OK and finishes.
        activity.findViewById(R.id.close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newBookingsListPagesAndOpensTheBooking() throws Exception {
        signIn();
        NewSubscribeActivity activity = start(NewSubscribeActivity.class);
        waitFor(() -> activity.getItemCount() == 3);
        ListView list = activity.getListView();
        assertEquals("陈伟", ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
        // Page 2 is empty: load-more keeps the three rows and asks for no page twice.
        activity.onLoadMore();
        final int[] polls = {0};
        // The counter ends the wait after 40 polls even if the count never changes, which is the
        // outcome expected here.
        waitFor(() -> ++polls[0] > 40 || activity.getItemCount() != 3);
        assertEquals(3, activity.getItemCount());

        clickRow(list, 0);
        Intent intent = nextStarted(activity, SubscribeDetailActivity.class);
        // Each row carries its booking as JSON; the first row's id is 103.
        assertEquals(103, Order.parseObject(intent.getStringExtra("extra_subscribe")).getId_());

        // With 22 more orders on the server, a refresh has the 3 listed plus 22, the 25 rows the
        // shared helper scrolls through.
        addOrders(0, 22);
        activity.onRefresh();
        OrdersTest.scrollsThrough25(list, activity::getItemCount);
    }

    @Test
    public void todayListBindsRowsCallsAndRefreshesAfterTheLesson() throws Exception {
        signIn();
        ActivityController<TodayManageActivity> controller = setup(TodayManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodayManageActivity.class));
        TodayManageActivity activity = controller.get();
        waitFor(() -> activity.getItemCount() == 2);
        ListView list = activity.getListView();
        View first = row(list, 0);
        assertEquals("刘芳", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
        assertEquals("08:00 - 10:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
        assertEquals("今天", ((TextView) first.findViewById(R.id.recent_date)).getText().toString());
        // The second row hides its time block but keeps its space.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.time_layout).getVisibility());
        assertNotLogged("13900000014");

        first.findViewById(R.id.contact_student).performClick();
        idle();
        // Contacting the student opens the phone dialog under the same tag the me tab uses.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("contactservice") instanceof ContactPhoneDialogFragment);

        clickRow(list, 0);
        Intent lesson = nextStarted(activity, StudyingCountActivity.class);
        // A row click opens the lesson screen with the order as JSON; its id is 104.
        assertEquals(104, Order.parseObject(lesson.getStringExtra("extra_order_detail_finish")).getId_());
        // Clearing the rows first means the two rows seen after the result prove that the result
        // triggered a reload.
        activity.getData().clear();
        shadowOf(activity).receiveResult(lesson, Activity.RESULT_OK, null);
        waitFor(() -> activity.getItemCount() == 2);

        // 2 listed plus 23 added make the same 25 rows for the scroll helper.
        addOrders(3, 23);
        activity.onRefresh();
        OrdersTest.scrollsThrough25(list, activity::getItemCount);
        // No lesson today any more: a refresh empties the list.
        serverOrders().removeIf(o -> ((JSONObject) o).getIntValue("status") >= 102);
        activity.onRefresh();
        waitFor(() -> activity.getItemCount() == 0);

        // Made anew, as after a rotation, the phone dialog still asks to call the student.
        DialogFragment phone = (DialogFragment) recreate(controller).getSupportFragmentManager().findFragmentByTag("contactservice");
        // For a student call the dialog hides its title.
        assertEquals(View.GONE, phone.getView().findViewById(R.id.title).getVisibility());
        phone.getView().findViewById(R.id.call).performClick();
        // The call button dials the student's number through a tel: URI.
        assertEquals("tel:13900000014", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeDashboardShowsNameCountsPushesLoadsAdsAndOpensScreens() throws Exception {
        signIn();
        HTabHomeFragment fragment = HTabHomeFragment.newInstance();
        AppCompatActivity activity = host(fragment).get();
        View view = fragment.getView();
        assertEquals("王建国", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
        // The loaded ads list is private, so it is read by reflection.
        Field ads = HTabHomeFragment.class.getDeclaredField("mAdsList");
        ads.setAccessible(true);
        waitFor(() -> ((List<?>) ads.get(fragment)).size() == 2);
        // A reload that succeeds without data keeps the ads.
        Field served = ApiServer.class.getDeclaredField("mAds");
        served.setAccessible(true);
        // The stub server is set to return no ads; the success without data below must not clear
        // the two shown.
        served.set(server, null);
        EventBus.getDefault().post(new NetWorldConnectEvent());
        // Lets the reload triggered by the event finish before the ads are counted.
        OrdersTest.settle();
        assertEquals(2, ((List<?>) ads.get(fragment)).size());

        EventBus.getDefault().post(new JPushEvent(new JPushMessage()));
        EventBus.getDefault().post(new JPushEvent(new JPushMessage()));
        // Each JPushEvent raises the new-bookings count; two give "2" and show the dot.
        assertEquals(View.VISIBLE, view.findViewById(R.id.new_point).getVisibility());
        assertEquals("2", ((TextView) view.findViewById(R.id.new_subscribe_count)).getText().toString());

        view.findViewById(R.id.new_subscribe).performClick();
        nextStarted(activity, NewSubscribeActivity.class);
        // Opening the new bookings hides the dot and resets the count, so the next push shows "1".
        assertEquals(View.GONE, view.findViewById(R.id.new_point).getVisibility());
        EventBus.getDefault().post(new JPushEvent(new JPushMessage()));
        assertEquals("1", ((TextView) view.findViewById(R.id.new_subscribe_count)).getText().toString());

        view.findViewById(R.id.today_task).performClick();
        nextStarted(activity, TodayManageActivity.class);

        // The fragment adds its FAQ item to the host's options menu.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_faqs));
        shadowOf(activity).clickMenuItem(R.id.action_faqs);
        nextStarted(activity, FAQsActivity.class);
    }

    @Test
    public void plainScreensOpenAndShowWhatTheyAreGiven() {
        for (Class<? extends Activity> cls : new Class[]{AwardRuleActivity.class, SubscribeTableActivity.class,
                TeacherInfoActivity.class, InformationActivity.class, CommentListActivity.class, WXEntryActivity.class}) {
            // Each screen must stay open after start; the class name is the failure message.
            assertFalse(cls.getName(), start(cls).isFinishing());
        }

        AllBillActivity bills = start(AllBillActivity.class);
        ExpandableListView groups = (ExpandableListView) bills.findViewById(R.id.list);
        assertEquals(3, groups.getCount());
        // A click on the first group expands it and adds its three children to the visible count.
        groups.performItemClick(row(groups, 0), 0, groups.getItemIdAtPosition(0));
        assertTrue(groups.isGroupExpanded(0));
        assertEquals(6, groups.getCount());

        // Each status, also when made anew as after a rotation.
        for (int status : new int[]{0, 1, 2, 101, 102, 103, 104}) {
            ActivityController<Host> controller = host(OrderProgressFragment.newInstance(status, false, "2016-01-01 09:00:00"));
            for (int i = 0; i < 2; i++) {
                // Looked up through controller.get() each pass, so the second pass checks the
                // recreated activity.
                View layoutOne = controller.get().findViewById(R.id.layout_1);
                // Only status 0 hides the first step layout.
                assertEquals(status == 0 ? View.GONE : View.VISIBLE, layoutOne.getVisibility());
                recreate(controller);
            }
        }

        // Shown, then made anew: the dialog hands its phone and id to its host.
        ActivityController<Host> controller = host(new Fragment());
        OrderReceiveDialogFragment.newInstance(controller.get(), 101, "13900000011")
                .show(controller.get().getSupportFragmentManager(), "receive");
        idle();
        Host activity = recreate(controller);
        DialogFragment receive = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("receive");
        receive.getDialog().findViewById(R.id.receive_order).performClick();
        idle();
        // The recreated host receives the values, so after recreation the dialog reaches its
        // current activity rather than the one passed to newInstance.
        assertEquals("13900000011", activity.handed[0]);
        assertEquals(101, activity.handed[1]);
        // Pressing receive also dismisses the dialog.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("receive") == null);
    }
}
