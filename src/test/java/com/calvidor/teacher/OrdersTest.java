/*
 * Robolectric tests for the home screen and the lesson flow: tab titles, the waiting-orders badge,
 * double-back exit, pushes that open order screens, the schedule list's grouping, paging and empty
 * state, the notification menu, and finishing a lesson on the server. Each test signs in, starts
 * screens through the base class and polls with waitFor for asynchronous loads. The static helpers
 * are shared with OrderDetailTest: scrollToEnd drives a list's own scroll listener, and
 * scrollsThrough25 uses it to check ten-row paging up to 25 items. settle spends a fixed number of
 * polls so that loads started by events finish, and Finished counts FinishOrderEvents posted on
 * EventBus.
 */
package com.calvidor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvidor.teacher.event.FinishOrderEvent;
import com.calvidor.teacher.event.JPushEvent;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.model.JPushMessage;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.ui.HTabHomeScheduleFragment;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.ui.JPushDialogActivity;
import com.calvidor.teacher.ui.LetterToCoachActivity;
import com.calvidor.teacher.ui.OrderDetailActivity;
import com.calvidor.teacher.ui.StudentDetailActivity;
import com.calvidor.teacher.ui.StudyingCountActivity;
import com.calvidor.teacher.ui.SubscribeDetailActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestBase {

    @Test
    public void homeTitlesBadgeAndBack() throws Exception {
        signIn();
        addOrders(0, 15);
        HomeActivity home = start(HomeActivity.class);
        // The home's own tab strip follows its pager (the orders tab nests another "sliding_tabs").
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.viewpager).getParent()).getChildAt(2);
        TextView badge = (TextView) ((ViewGroup) tabs.getChildAt(0))
                .getChildAt(HomeActivity.TAB_ORDER).findViewById(R.id.new_subscribe_count);
        // All 18 waiting orders, though the to-deal page shows 10 of them.
        waitFor(() -> "18".equals(badge.getText().toString()) && ((View) badge.getParent()).getVisibility() == View.VISIBLE);

        TextView title = (TextView) home.findViewById(R.id.toolbar).findViewById(R.id.title);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // The toolbar title follows the pager's current page.
        pager.setCurrentItem(HomeActivity.TAB_ORDER);
        assertEquals(home.getString(R.string.home_tab_order), title.getText().toString());
        pager.setCurrentItem(HomeActivity.TAB_ME);
        assertEquals(home.getString(R.string.home_tab_me), title.getText().toString());

        // The first back press only warns with a toast and keeps the screen; the second one
        // finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.app_exit_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeOpensPushedOrders() {
        signIn();
        // Push type to screen: order_confirm opens SubscribeDetailActivity and order_cancel opens
        // OrderDetailActivity, each given the pushed id under "extra_orderid".
        String[][] cases = {{"order_confirm", SubscribeDetailActivity.class.getName()},
                {"order_cancel", OrderDetailActivity.class.getName()}};
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                    .putExtra("extra_jpush_type", c[0]).putExtra("extra_jpush_order_id", 109);
            HomeActivity home = start(HomeActivity.class, intent);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals(109, next.getIntExtra("extra_orderid", -1));
        }
        // While home is showing, a JPushEvent instead opens JPushDialogActivity, whose message
        // extra must mention order 101.
        HomeActivity home = start(HomeActivity.class);
        JPushMessage message = new JPushMessage();
        message.setType("order_confirm");
        message.setOrder_id(101);
        EventBus.getDefault().post(new JPushEvent(message));
        assertTrue(nextStarted(home, JPushDialogActivity.class).getStringExtra("extra_jpush_message").contains("101"));
    }

    @Test
    public void scheduleGroupsPagesAndOpensRows() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        HTabHomeScheduleFragment schedule = fragment(home, HTabHomeScheduleFragment.class);
        ListView list = (ListView) schedule.getView().findViewById(R.id.list);
        // Four schedule rows load; settle then lets the event-started loads end before the rows
        // are built.
        waitFor(() -> schedule.getData().size() == 4);
        settle();
        View first = list.getAdapter().getView(0, null, list);
        // The first row carries the date header; the second hides its time block as INVISIBLE,
        // keeping its space, while the third shows it.
        assertEquals("今天", ((TextView) first.findViewById(R.id.recent_date)).getText().toString());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.time_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.time_layout).getVisibility());
        assertNotLogged("13900000014");

        // A row opens the lesson; its RESULT_OK refreshes the list.
        list.performItemClick(first, 0, 0);
        Intent lesson = nextStarted(home, StudyingCountActivity.class);
        assertEquals(104, Order.parseObject(lesson.getStringExtra("extra_order_detail_finish")).getId_());
        // The phone button asks, then calls.
        first.findViewById(R.id.contact_student).performClick();
        // Idling commits the phone dialog tagged "contactservice" before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment phone = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("contactservice");
        phone.getView().findViewById(R.id.call).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000014", call.getDataString());

        // Scrolling to the end asks the next page; an empty one keeps the rows.
        scrollToEnd(list);
        settle();
        assertEquals(4, schedule.getData().size());
        assertEquals(View.GONE, schedule.getView().findViewById(R.id.no_order_page).getVisibility());

        // 25 recent orders: refresh gives page 1, each load-more the next page.
        JSONArray orders = addOrders(6, 21);
        schedule.onRefresh();
        scrollsThrough25(list, () -> schedule.getData().size());
        // A RESULT_OK from the lesson screen makes the schedule reload its first page of 10.
        shadowOf(home).receiveResult(lesson, Activity.RESULT_OK, null);
        waitFor(() -> schedule.getData().size() == 10);

        // No recent orders: the earnings page.
        orders.removeIf(o -> ((JSONObject) o).getIntValue("status") == 102);
        schedule.onRefresh();
        View noOrder = schedule.getView().findViewById(R.id.no_order_page);
        waitFor(() -> noOrder.getVisibility() == View.VISIBLE);
        assertEquals("￥840.00", ((TextView) schedule.getView().findViewById(R.id.total_earn)).getText().toString());
        assertTrue(schedule.getData().isEmpty());
        assertEquals(View.GONE, schedule.getEmptyView().getVisibility());
    }

    @Test
    public void scheduleNotificationOpensLetterThenBrowser() {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // The FAQ item is absent from the home toolbar menu.
        assertNull(toolbar.getMenu().findItem(R.id.action_faqs));
        // The notification item first opens the letter screen and hides itself until RESULT_OK
        // comes back; after that the same item opens the browser at a URL ending in "/letter".
        shadowOf(home).clickMenuItem(R.id.action_notification);
        Intent letter = nextStarted(home, LetterToCoachActivity.class);
        assertFalse(toolbar.getMenu().findItem(R.id.action_notification).isVisible());
        shadowOf(home).receiveResult(letter, Activity.RESULT_OK, null);
        assertTrue(toolbar.getMenu().findItem(R.id.action_notification).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_notification);
        assertTrue(nextStarted(home, BrowserActivity.class).getStringExtra("extra_url").endsWith("/letter"));
    }

    @Test
    public void lessonFinishesOnServer() throws Exception {
        signIn();
        // Registered before the lesson starts so the FinishOrderEvent is counted.
        Finished finished = new Finished();
        EventBus.getDefault().register(finished);
        ActivityController<StudyingCountActivity> controller = lesson(104);
        StudyingCountActivity lesson = controller.get();
        assertEquals("刘芳", ((TextView) lesson.findViewById(R.id.user_name)).getText().toString());
        lesson.findViewById(R.id.student_layout).performClick();
        // The extra holds only the user's JSON; wrapping it as {"user": ...} lets
        // Order.parseObject read the name.
        assertEquals("刘芳", Order.parseObject("{\"user\":" + nextStarted(lesson, StudentDetailActivity.class)
                .getStringExtra("extra_student_detail") + "}").getUser().getName());

        // The dialog, made anew as after a rotation, finishes the same order.
        lesson.findViewById(R.id.finished_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lesson = recreate(controller);
        finishDialog(lesson).getView().findViewById(R.id.sure).performClick();
        waitFor(lesson::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lesson).getResultCode());
        // Exactly one FinishOrderEvent was posted for the finished order.
        assertEquals(1, finished.count);
        for (Order o : OrdersLogic.hasAcceptOrder(1).getData()) {
            assertTrue(o.getId_() != 104);
        }
        assertEquals(104, OrdersLogic.doneOrder(1).getData().get(0).getId_());

        // Sure, then cancel before the reply (the server holds it meanwhile): the order ends and
        // the screen stays.
        StudyingCountActivity cancelled = lesson(105).get();
        click(cancelled.findViewById(R.id.finished_order));
        DialogFragment dialog = finishDialog(cancelled);
        // Sure sends the request while the lock holds the reply back; cancel then dismisses the
        // dialog, yet the order still ends on the server.
        synchronized (server) {
            dialog.getView().findViewById(R.id.sure).performClick();
            click(dialog.getView().findViewById(R.id.cancel));
        }
        waitFor(() -> OrdersLogic.doneOrder(1).getData().get(0).getId_() == 105);
        settle();
        assertFalse(cancelled.isFinishing());

        // Sure, then the screen is left before the reply: it still closes with RESULT_OK.
        controller = lesson(106);
        click(controller.get().findViewById(R.id.finished_order));
        synchronized (server) {
            finishDialog(controller.get()).getView().findViewById(R.id.sure).performClick();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        waitFor(controller.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    /**
     * Starts a lesson screen for the given order id with the order's JSON under
     * "extra_order_detail_finish", and returns the controller so that tests can drive its
     * lifecycle.
     */
    private static ActivityController<StudyingCountActivity> lesson(int id) {
        Order order = OrdersLogic.getOrderDetail(id).getData();
        return setup(StudyingCountActivity.class, new Intent(RuntimeEnvironment.getApplication(), StudyingCountActivity.class)
                .putExtra("extra_order_detail_finish", order.toJSONString()));
    }

    /**
     * Does not wait, so it returns null unless the dialog was already committed; callers idle the
     * looper or use click first.
     */
    private static DialogFragment finishDialog(StudyingCountActivity lesson) {
        return (DialogFragment) lesson.getSupportFragmentManager().findFragmentByTag("finish_dialog");
    }

    /**
     * EventBus of this library finds subscriber methods named onEvent by reflection, so the class
     * and its method stay public.
     */
    public static class Finished {
        int count;

        public void onEvent(FinishOrderEvent event) {
            count++;
        }
    }

    /**
     * Searches only the activity's own support fragment manager, not nested child managers; the
     * first instance of cls wins, and an AssertionError is thrown when there is none.
     */
    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Scrolls the list to its end as a finger does: the list's own scroll listener decides to load more. */
    static void scrollToEnd(ListView list) throws Exception {
        // The screen's listener lives in AbsListView's private field mOnScrollListener, which is
        // read by reflection so that the screen's own load-more logic runs.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        // First visible 0 with visible count equal to total count means the last row is on screen;
        // the idle state change that follows lets listeners that load on idle fire.
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** With 25 items on the server and page 1 shown, scrolling to the end shows 20, then 25; a page after the last keeps them. */
    static void scrollsThrough25(ListView list, Callable<Integer> count) throws Exception {
        // Pages hold 10 rows: 10 after the refresh, 20 and 25 after two scrolls; a third scroll
        // asks for a page past the last, and after settle the count must still be 25.
        waitFor(() -> count.call() == 10);
        for (int expected : new int[]{20, 25}) {
            scrollToEnd(list);
            waitFor(() -> count.call() == expected);
        }
        scrollToEnd(list);
        settle();
        assertEquals(25, (int) count.call());
    }

    /** Lets loads started by events (the to-deal page's count) run out. */
    static void settle() {
        // The counter sits in an array so the lambda can change it; the condition is false for the
        // first 40 calls, so settle lasts 41 polls of waitFor.
        int[] n = {0};
        waitFor(() -> ++n[0] > 40);
    }
}
