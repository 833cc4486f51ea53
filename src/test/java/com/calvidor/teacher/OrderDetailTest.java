/*
 * Robolectric tests that drive the order screens end to end against the shared `server`: the three
 * pages of the home screen's orders tab, accepting and rejecting a booking, the detail screen for
 * each order state, rating a student and opening a student's record. Each test signs in first. It
 * then starts activities with an intent that carries either a whole order as JSON under an extra
 * key or a bare id under "extra_orderid", and polls with waitFor until the asynchronous loads
 * land. Effects on the server are checked afterwards through OrdersLogic and EvaluateStudentLogic,
 * not only through the views. The private helpers fetch an order by id before building an intent,
 * so they too need the signed-in state.
 */
package com.calvidor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.teacher.event.EvaluateEvent;
import com.calvidor.teacher.event.FinishOrderEvent;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.event.ToDealEvent;
import com.calvidor.teacher.logic.EvaluateStudentLogic;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.ui.EvaluateStudentActivity;
import com.calvidor.teacher.ui.HTabOrderFragment;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.ui.OrderChildFragment;
import com.calvidor.teacher.ui.OrderDetailActivity;
import com.calvidor.teacher.ui.StudentDetailActivity;
import com.calvidor.teacher.ui.SubscribeDetailActivity;
import com.calvidor.teacher.ui.WaitingOrderDetailActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTestBase {

    @Test
    public void ordersTabPagesOpenTheirScreensAndReload() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        HTabOrderFragment tab = OrdersTest.fragment(home, HTabOrderFragment.class);
        // Pages are placed by the "type" argument that each child fragment carries, so pages[0..2]
        // line up with sizes, opens, keys and ids whatever order the fragment manager returns them
        // in; a type outside 0..2 would throw here.
        OrderChildFragment[] pages = new OrderChildFragment[3];
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            pages[f.getArguments().getInt("type")] = (OrderChildFragment) f;
        }
        // Expected first-load row counts for pages 0, 1 and 2, reused after each event below to
        // prove that every page reloaded.
        int[] sizes = {3, 4, 6};
        // Waits until all three first loads have landed; settle then lets the loads started by
        // events run out, so the rows read below are stable.
        waitFor(() -> pages[0].getData().size() == 3 && pages[1].getData().size() == 4 && pages[2].getData().size() == 6);
        OrdersTest.settle();
        String[] opens = {SubscribeDetailActivity.class.getName(), WaitingOrderDetailActivity.class.getName(),
                OrderDetailActivity.class.getName()};
        // Pages 0 and 1 pass the order under the same key although they open different screens;
        // page 2 uses its own key.
        String[] keys = {"extra_subscribe", "extra_subscribe", "extra_order_detail"};
        int[] ids = {101, 104, 108};
        for (int i = 0; i < 3; i++) {
            ListView list = (ListView) pages[i].getView().findViewById(R.id.list);
            // Row 0 is built straight from the adapter rather than from a laid-out list, so the
            // clicks below reach that row's own listeners.
            View row = list.getAdapter().getView(0, null, list);
            row.findViewById(R.id.order_detail).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(opens[i], next.getComponent().getClassName());
            assertEquals(ids[i], Order.parseObject(next.getStringExtra(keys[i])).getId_());
            // The first page's row also has a deal button, labelled order_item_deal_now, which
            // opens the same subscribe screen for the same order, 101.
            if (i == 0) {
                assertEquals(home.getString(R.string.order_item_deal_now), ((TextView) row.findViewById(R.id.deal_button)).getText().toString());
                row.findViewById(R.id.deal_button).performClick();
                assertEquals(101, Order.parseObject(nextStarted(home, SubscribeDetailActivity.class)
                        .getStringExtra("extra_subscribe")).getId_());
            } else if (i == 2) {
                assertEquals("学员未评价", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
            }
        }

        // For each event, every list is cleared first, so the wait can only pass once a fresh load
        // has refilled all three pages to their sizes; a page that ignored the event would hang
        // the wait.
        Object[] events = {new ToDealEvent(), new FinishOrderEvent(), new EvaluateEvent(), new NetWorldConnectEvent()};
        for (Object event : events) {
            for (OrderChildFragment page : pages) {
                page.getData().clear();
            }
            EventBus.getDefault().post(event);
            waitFor(() -> pages[0].getData().size() == sizes[0] && pages[1].getData().size() == sizes[1]
                    && pages[2].getData().size() == sizes[2]);
        }

        // 25 finished orders: scrolling shows them all; a refresh starts again at page 1.
        addOrders(7, 19);
        // The refresh makes page 2 start again from page 1 with the enlarged data before the
        // scroll check.
        pages[2].onRefresh();
        OrdersTest.scrollsThrough25((ListView) pages[2].getView().findViewById(R.id.list), () -> pages[2].getData().size());
        // A second refresh drops the 25 rows and reloads only the first page of 10.
        pages[2].onRefresh();
        waitFor(() -> pages[2].getData().size() == 10);
    }

    @Test
    public void acceptAndRejectChangeTheServer() throws Exception {
        signIn();
        // Accept, then close the success dialog.
        SubscribeDetailActivity accept = subscribe(101).get();
        accept.findViewById(R.id.get_order).performClick();
        // The success dialog and the reject question share the tag "is_get_order", so dialog()
        // finds whichever one is showing.
        DialogFragment done = dialog(accept);
        assertEquals("接单成功", ((TextView) done.getView().findViewById(R.id.is_get_info)).getText().toString());
        // Closing the success dialog also finishes the subscribe screen.
        done.getView().findViewById(R.id.gray_cancel).performClick();
        assertTrue(accept.isFinishing());
        // Accept, leave the screen before the reply, come back, then call the student.
        ActivityController<SubscribeDetailActivity> controller = subscribe(102);
        SubscribeDetailActivity call = controller.get();
        // Holding the server's lock keeps the reply from being served until the block ends, so
        // pause, save and stop all happen while the accept is still in flight.
        synchronized (server) {
            call.findViewById(R.id.get_order).performClick();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        // The reply's dialog must still appear although the screen was stopped when the reply
        // came.
        dialog(call);
        controller.start().resume();
        // The green button on that dialog dials the booked student with ACTION_CALL.
        dialog(call).getView().findViewById(R.id.green_sure).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000012", dial.getDataString());
        // Reject asks first; the question, made anew as after a rotation, still rejects.
        controller = subscribe(103);
        controller.get().findViewById(R.id.reject_order).performClick();
        // Idling commits the question dialog before recreate destroys and rebuilds the activity as
        // a rotation does; the restored fragment, found again by tag, must still reject order 103.
        shadowOf(Looper.getMainLooper()).idle();
        SubscribeDetailActivity reject = recreate(controller);
        DialogFragment ask = (DialogFragment) reject.getSupportFragmentManager().findFragmentByTag("is_get_order");
        assertEquals("是否拒接该订单？", ((TextView) ask.getView().findViewById(R.id.is_get_message)).getText().toString());
        ask.getView().findViewById(R.id.green_sure).performClick();
        waitFor(reject::isFinishing);
        assertEquals("已拒接该订单", ShadowToast.getTextOfLatestToast());

        // After 101 and 102 were accepted and 103 rejected, page 1 of waiting orders is empty,
        // page 1 of accepted orders holds 6, and 103 heads page 1 of done orders.
        assertTrue(OrdersLogic.waitingOrder(1).getData().isEmpty());
        assertEquals(6, OrdersLogic.hasAcceptOrder(1).getData().size());
        assertEquals(103, OrdersLogic.doneOrder(1).getData().get(0).getId_());

        // An order that does not load: accept sends nothing.
        SubscribeDetailActivity missing = start(SubscribeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscribeDetailActivity.class).putExtra("extra_orderid", 999));
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        missing.findViewById(R.id.get_order).performClick();
        assertEquals("数据接收错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailShowsEachState() throws Exception {
        signIn();
        // Parallel arrays: order id, expected state text, and whether the evaluate button shows;
        // of these five only 109 shows it.
        int[] ids = {104, 108, 109, 110, 111};
        String[] states = {"已确定", "学员未评价", "学员已评价", "双方已评", "学员已取消"};
        boolean[] evaluate = {false, false, true, false, false};
        for (int i = 0; i < ids.length; i++) {
            OrderDetailActivity detail = detail(ids[i]);
            assertEquals(states[i], text(detail, R.id.order_state));
            assertEquals(evaluate[i], detail.findViewById(R.id.evaluate_student).getVisibility() == View.VISIBLE);
        }
        // The contact button shows for order 108.
        assertEquals(View.VISIBLE, detail(108).findViewById(R.id.contact_student).getVisibility());
        // By id, as a push opens it; the student's comment loads.
        OrderDetailActivity rated = start(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("extra_orderid", 109));
        waitFor(() -> "王教练讲解很细致，倒车入库一次就过了".equals(text(rated, R.id.content)));
        assertEquals("学员已评价", text(rated, R.id.order_state));
        assertNotLogged("13900000011");
        // A load that succeeds without an order says so.
        rated.onLoadComplete(new Result<Order>());
        assertEquals("数据接收错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingAStudentReloadsTheOrder() throws Exception {
        signIn();
        OrderDetailActivity detail = detail(109);
        // The evaluate button passes only the bare order id, 109, under "extra_orderid".
        detail.findViewById(R.id.evaluate_student).performClick();
        Intent intent = nextStarted(detail, EvaluateStudentActivity.class);
        assertEquals(109, intent.getIntExtra("extra_orderid", 0));
        EvaluateStudentActivity rate = start(EvaluateStudentActivity.class, intent);
        // A submit with no preset picked and nothing typed puts an error on the text field and
        // sends nothing.
        rate.findViewById(R.id.submit).performClick();
        assertEquals("请输入评价内容", ((EditText) rate.findViewById(R.id.evaluate_content)).getError().toString());
        // Picking preset item_1 is enough content; after the rating screen finishes, the detail
        // screen that is still open reloads and moves on to the next state text.
        rate.findViewById(R.id.item_1).performClick();
        rate.findViewById(R.id.submit).performClick();
        waitFor(rate::isFinishing);
        waitFor(() -> "双方已评".equals(text(detail, R.id.order_state)));
        // The preset's label is what gets stored: it must be the newest comment held for student
        // id 11.
        String preset = ((TextView) rate.findViewById(R.id.item_1)).getText().toString();
        assertEquals(preset, comments(11).get(0).getContent());

        // Typed text; a missing order id is refused.
        EvaluateStudentActivity typed = start(EvaluateStudentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EvaluateStudentActivity.class).putExtra("extra_orderid", 108));
        ((EditText) typed.findViewById(R.id.evaluate_content)).setText("路线熟练");
        typed.findViewById(R.id.submit).performClick();
        waitFor(typed::isFinishing);
        assertEquals("路线熟练", comments(14).get(0).getContent());
        // Started with no extras, so the order id is missing; a preset is picked so that only the
        // id check can refuse the submit and keep the screen open.
        EvaluateStudentActivity noId = start(EvaluateStudentActivity.class);
        noId.findViewById(R.id.item_2).performClick();
        noId.findViewById(R.id.submit).performClick();
        assertEquals("订单号无效", ShadowToast.getTextOfLatestToast());
        assertFalse(noId.isFinishing());
    }

    @Test
    public void studentDetailFromAcceptedBooking() throws Exception {
        signIn();
        // Order 106 is fetched and passed as JSON under "extra_subscribe", as the list page does.
        Order order = OrdersLogic.getOrderDetail(106).getData();
        WaitingOrderDetailActivity waiting = start(WaitingOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WaitingOrderDetailActivity.class).putExtra("extra_subscribe", order.toJSONString()));
        assertEquals("张丽", text(waiting, R.id.user_name));
        // The student row opens StudentDetailActivity, whose list holds 3 rows: row 0 shows the
        // student's name and row 2 a comment.
        waiting.findViewById(R.id.student_layout).performClick();
        StudentDetailActivity student = start(StudentDetailActivity.class, nextStarted(waiting, StudentDetailActivity.class));
        waitFor(() -> student.getData().size() == 3);
        ListView list = student.getListView();
        assertEquals("张丽", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_name)).getText().toString());
        assertEquals("学习认真，进步很快",
                ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.content)).getText().toString());

        // Without its order the screen opens no student.
        WaitingOrderDetailActivity empty = start(WaitingOrderDetailActivity.class);
        empty.findViewById(R.id.student_layout).performClick();
        assertEquals("数据接收错误", ShadowToast.getTextOfLatestToast());
        // No intent is started when the order is absent.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /**
     * Returns the controller rather than the activity, so callers can pause, stop, restart or
     * recreate the screen; the order is fetched by id first.
     */
    private static ActivityController<SubscribeDetailActivity> subscribe(int id) {
        Order order = OrdersLogic.getOrderDetail(id).getData();
        return setup(SubscribeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubscribeDetailActivity.class)
                .putExtra("extra_subscribe", order.toJSONString()));
    }

    /**
     * Polls until a fragment tagged "is_get_order" is attached, then looks it up again to return
     * it.
     */
    private static DialogFragment dialog(SubscribeDetailActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("is_get_order") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("is_get_order");
    }

    /**
     * Starts the detail screen with the whole order as JSON under "extra_order_detail", as the
     * finished-orders page does, unlike the by-id start that a push uses.
     */
    private static OrderDetailActivity detail(int id) {
        Order order = OrdersLogic.getOrderDetail(id).getData();
        return start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("extra_order_detail", order.toJSONString()));
    }

    /**
     * Reads the stored comments for the given student id; callers check index 0.
     */
    private static ArrayList<Comment> comments(int student) {
        return EvaluateStudentLogic.getComment(student).getData();
    }
}
