/*
 * Drives the teacher's profile screens in Robolectric against the stub server: the me tab in
 * HomeActivity, name and motto in ModifyProfileActivity, the training fields, the subject picker
 * and the bank card editor. Each test starts with signIn(), which sets the current user and the
 * session cookie that later requests rely on. Async replies are awaited with waitFor polling a
 * view or the static User.getCurrentUser(). Results are then read back from the server through
 * UserLogic.userInfo(), so a test passes only when the screen and the server agree. EventBus
 * events (NetWorldConnectEvent, UserProfileChangedEvent) make the screens reload.
 */
package com.calvidor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calvidor.teacher.api.ApiClient;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.event.UserProfileChangedEvent;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.AwardRuleActivity;
import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.ui.EditBankCardActivity;
import com.calvidor.teacher.ui.FAQsActivity;
import com.calvidor.teacher.ui.GetOrderSettingActivity;
import com.calvidor.teacher.ui.HTabMeZoomFragment;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.ui.ModifyProfileActivity;
import com.calvidor.teacher.ui.PickFieldFragment;
import com.calvidor.teacher.ui.PickSubjectFragment;
import com.calvidor.teacher.ui.SettingsActivity;
import com.calvidor.teacher.ui.StudentEvaluateActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Looks the id up under root only, so a view outside that subtree (such as a toolbar or dialog
     * button) needs the right root passed in.
     */
    private static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /**
     * Uses text.equals(...) rather than the toast's equals, so it simply keeps polling while no
     * toast has been shown yet and the latest text is null.
     */
    private static void waitToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void meTabShowsCachedThenServerProfileAndOpensEachRow() {
        // signIn() returns the user it stored; the test edits that object and puts it back as the
        // current user.
        User user = signIn();
        // Kept so the valid session can be restored after the deliberately refused load below.
        String cookie = ApiClient.getCookie();
        // A name and city that differ from the server's let the asserts tell the cached user from
        // a freshly loaded one.
        user.setName("旧名字");
        user.setCity("020");
        User.setCurrentUser(user);
        // A refused load leaves the cached user on show.
        ApiClient.setCookie("session=none");
        HomeActivity home = start(HomeActivity.class);
        // The me tab (the third); the orders tab nests its own sliding_tabs, so look beside the pager.
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.viewpager).getParent();
        // indexOfChild(pager) + 1 picks the sibling right after the pager; its first child is the
        // strip whose children are the tab buttons, so index 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) bar.getChildAt(bar.indexOfChild(home.findViewById(R.id.viewpager)) + 1)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        // The last matching fragment wins; if none is found, me stays null and the getView() call
        // below throws.
        HTabMeZoomFragment me = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HTabMeZoomFragment) {
                me = (HTabMeZoomFragment) f;
            }
        }
        View v = me.getView();
        assertEquals("旧名字", text(v, R.id.user_name));
        // The rank row stays hidden while only the cached user is shown and appears once the
        // server reply arrives.
        assertEquals(View.GONE, v.findViewById(R.id.coach_rank).getVisibility());

        ApiClient.setCookie(cookie);
        // With the cookie restored, this event is what triggers the fragment's reload; no other
        // call refreshes it here.
        EventBus.getDefault().post(new NetWorldConnectEvent());
        waitFor(() -> "王建国".equals(text(v, R.id.user_name)));
        // The load also overwrites the static current user, not just the views, so the city
        // changes from the cached value to the server's.
        assertEquals("0755", User.getCurrentUser().getCity());
        assertEquals(View.VISIBLE, v.findViewById(R.id.coach_rank).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.earn_layout).getVisibility());
        // The server's earnings are shown with two decimals and a unit suffix.
        assertEquals("840.00元", text(v, R.id.all_money));

        // Pulling the header down at the top enlarges it by half the pull; it springs back on release.
        View header = ((ViewGroup) ((ViewGroup) v.findViewById(R.id.scroll_view)).getChildAt(0)).getChildAt(0);
        // Read from the layout params, which is what the pull changes, rather than from the
        // measured height.
        int height = header.getLayoutParams().height;
        v.findViewById(R.id.scroll_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves from y=10 to y=110, a 100 px pull, so the header should grow by 50 px.
        v.findViewById(R.id.scroll_view).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 110, 0));
        assertEquals(height + 50, header.getLayoutParams().height);
        v.findViewById(R.id.scroll_view).dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 110, 0));
        // Half a second of main-looper time lets the spring-back animation run to its end before
        // the height is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(height, header.getLayoutParams().height);

        // A change made elsewhere shows after UserProfileChangedEvent.
        UserLogic.modifyInfo(null, null, null, 1, new UserLogic.ModifyProfileCallback() {
            public void onModifyProfileSuccess() {
                EventBus.getDefault().post(new UserProfileChangedEvent());
            }

            public void onModifyProfileFailure(int code, String msg) {
            }

            public void onModifyProfileError(Exception exception) {
            }
        });
        waitFor(() -> "科目二".equals(text(v, R.id.teach_subject)));

        // rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.modify_profile, R.id.student_evaluate, R.id.get_order_setting, R.id.normal_question, R.id.award_rule};
        Class<?>[] screens = {ModifyProfileActivity.class, StudentEvaluateActivity.class, GetOrderSettingActivity.class,
                FAQsActivity.class, AwardRuleActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(v, rows[i]);
            // nextStarted consumes the started intent, so each row is checked against its own
            // screen and not a leftover one.
            nextStarted(home, screens[i]);
        }
        click(v, R.id.coach_rank);
        String rank = nextStarted(home, BrowserActivity.class).getStringExtra("extra_url");
        // The rank page URL must carry the current token and teacher_id=1 as its tail; the message
        // shows the actual URL when it differs.
        assertTrue(rank, rank.endsWith("rank?token=" + User.getCurrentToken() + "&teacher_id=1"));
        click(v, R.id.paid_record);
        Intent paid = nextStarted(home, BrowserActivity.class);
        assertTrue(paid.getStringExtra("extra_url").endsWith("pay_record?token=" + User.getCurrentToken() + "&teacher_id=1"));
        // extra_browser carries the title the browser screen shows.
        assertEquals("打款记录", paid.getStringExtra("extra_browser"));
        click(v, R.id.customer_call);
        // Customer service opens a dialog fragment tagged "contactservice" instead of starting an
        // activity.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("contactservice"));

        // Settings lives in the activity's options menu, not in the fragment's view.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        nextStarted(home, SettingsActivity.class);

        // Its view made anew (detached, then attached again) still reloads on the events.
        HTabMeZoomFragment tab = me;
        // Detach destroys the fragment's view; attach builds a new one from the same fragment
        // instance.
        home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        // Resetting the cached name before re-attaching means the new view first shows the old
        // name, so the later change proves a reload happened.
        User.getCurrentUser().setName("旧名字");
        home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals("旧名字", text(tab.getView(), R.id.user_name));
        EventBus.getDefault().post(new NetWorldConnectEvent());
        waitFor(() -> "王建国".equals(text(tab.getView(), R.id.user_name)));
    }

    @Test
    public void modifyProfileSavesNameAndMottoOnTheServer() throws Exception {
        signIn();
        SettingsActivity settings = start(SettingsActivity.class);
        // The settings rows are the children of the layout set as content; the first row opens
        // profile editing.
        ViewGroup rows = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(0).performClick();
        Intent intent = nextStarted(settings, ModifyProfileActivity.class);

        ModifyProfileActivity modify = start(ModifyProfileActivity.class, intent);
        EditText name = (EditText) modify.findViewById(R.id.name);
        assertEquals("王建国", name.getText().toString());
        name.setText("");
        // With an empty name the OK action only sets an error on the field and saves nothing.
        shadowOf(modify).clickMenuItem(R.id.action_ok);
        assertEquals(modify.getString(R.string.error_required_name), String.valueOf(name.getError()));

        name.setText("王建华");
        ((EditText) modify.findViewById(R.id.motto)).setText("稳字当头");
        shadowOf(modify).clickMenuItem(R.id.action_ok);
        // The activity finishes only after the save, so finishing marks the end of the request.
        waitFor(modify::isFinishing);
        assertEquals("王建华", User.getCurrentUser().getName());
        // A fresh fetch shows both fields were stored on the server, not just in the local user.
        User kept = UserLogic.userInfo().getData();
        assertEquals("王建华", kept.getName());
        assertEquals("稳字当头", kept.getMotto());
    }

    @Test
    public void trainFieldsAreListedDeletedAndAdded() {
        signIn();
        ModifyProfileActivity modify = start(ModifyProfileActivity.class);
        ViewGroup fields = (ViewGroup) modify.findViewById(R.id.train_fields);
        // Starts from the server's two kept fields.
        waitFor(() -> fields.getChildCount() == 2);
        assertEquals("南山训练场", text(fields.getChildAt(0), R.id.field_name));

        // Deleting the first row leaves only the other field, after a success toast.
        click(fields.getChildAt(0), R.id.delete_field);
        waitToast("删除成功");
        waitFor(() -> fields.getChildCount() == 1 && "福田训练场".equals(text(fields.getChildAt(0), R.id.field_name)));

        // The add button sits outside the fields list, so it is found from the window's decor
        // view.
        click(modify.getWindow().getDecorView(), R.id.add_field);
        DialogFragment pick = (DialogFragment) modify.getSupportFragmentManager().findFragmentByTag(PickFieldFragment.TAG);
        View dialog = pick.getView();
        click(dialog, R.id.sure);
        // Confirming with nothing selected only shows a toast; the dialog stays open for the next
        // steps.
        assertEquals("请选选择需要添加的训练场!", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) dialog.findViewById(R.id.list);
        // The pickable list loads asynchronously, so its four entries are awaited before any row
        // is used.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The field already kept is refused by the server.
        list.getAdapter().getView(1, null, list).findViewById(R.id.list_item).performClick();
        click(dialog, R.id.sure);
        waitToast("已添加该训练场");

        View row = list.getAdapter().getView(2, null, list);
        // Clicking the row's item toggles its selection in the adapter.
        row.findViewById(R.id.list_item).performClick();
        // Rebinding with the same row as convertView still shows the box checked, so the selection
        // is held by the adapter and not only by the view.
        assertTrue(((CheckBox) list.getAdapter().getView(2, row, list).findViewById(R.id.select)).isChecked());
        click(dialog, R.id.sure);
        waitToast("添加成功");
        // The newly added field is appended as the second row.
        waitFor(() -> fields.getChildCount() == 2 && "宝安训练场".equals(text(fields.getChildAt(1), R.id.field_name)));
        // A successful add dismisses the picker.
        assertFalse(pick.isAdded());
    }

    @Test
    public void subjectAndBankCardFollowTheServer() throws Exception {
        signIn();
        // A controller is kept so the activity can be recreated near the end.
        ActivityController<ModifyProfileActivity> controller = setup(ModifyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyProfileActivity.class));
        ModifyProfileActivity modify = controller.get();
        View root = modify.getWindow().getDecorView();

        click(root, R.id.subject_layout);
        PickSubjectFragment pick = (PickSubjectFragment) modify.getSupportFragmentManager().findFragmentByTag(PickSubjectFragment.TAG);
        View dialog = pick.getView();
        CheckBox two = (CheckBox) dialog.findViewById(R.id.subject_2);
        CheckBox three = (CheckBox) dialog.findViewById(R.id.subject_3);
        // The picker opens preset from the user's current subjects, here both of them.
        assertTrue(two.isChecked() && three.isChecked());
        two.setChecked(false);
        three.setChecked(false);
        click(dialog, R.id.sure);
        // Confirming with no subject checked only shows a toast and saves nothing.
        assertEquals("请选择所教科目", ShadowToast.getTextOfLatestToast());
        three.setChecked(true);
        click(dialog, R.id.sure);
        waitFor(() -> "科目三".equals(text(root, R.id.teach_subject)));
        // Choosing only the third subject stores tech_type 2 on the current user.
        assertEquals(2, User.getCurrentUser().getTech_type());
        assertEquals("科目三", UserLogic.userInfo().getData().getTech_type_word());

        click(root, R.id.bank_card_layout);
        // The card editor is started for a result, so its intent is taken from the for-result
        // record and started by hand.
        Intent intent = shadowOf(modify).getNextStartedActivityForResult().intent;
        EditBankCardActivity card = start(EditBankCardActivity.class, intent);
        EditText owner = (EditText) card.findViewById(R.id.card_ower);
        EditText number = (EditText) card.findViewById(R.id.card_num);
        // The editor opens filled with the card the server keeps.
        assertEquals("6225880212345678", number.getText().toString());
        owner.setText("");
        click(card.getWindow().getDecorView(), R.id.sure);
        // An empty holder name blocks saving with an error on that field.
        assertEquals("请输入持卡人姓名", String.valueOf(owner.getError()));
        owner.setText("王建国");
        number.setText("6222020000001111");
        click(card.getWindow().getDecorView(), R.id.sure);
        waitFor(card::isFinishing);
        // Saving finishes the editor with RESULT_OK, which the edit screen waits for.
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        User kept = UserLogic.userInfo().getData();
        assertEquals("6222020000001111", kept.getBank_card());
        // Saving the card leaves the subject chosen earlier untouched.
        assertEquals("科目三", kept.getTech_type_word());

        // Nothing links the two activities here, so the result is handed back to the edit screen
        // explicitly; only then does it show the new card.
        shadowOf(modify).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("6222020000001111", text(root, R.id.bank_card));

        // Opened again and made anew, as after a rotation, the dialog shows the saved subject and
        // its change reaches the screen.
        click(root, R.id.subject_layout);
        // The picker is open when the activity is recreated, so the restored fragment is found
        // again by its tag.
        ModifyProfileActivity again = recreate(controller);
        View picked = ((PickSubjectFragment) again.getSupportFragmentManager().findFragmentByTag(PickSubjectFragment.TAG)).getView();
        // The restored dialog reflects the saved subject (only the third), not its first preset.
        assertFalse(((CheckBox) picked.findViewById(R.id.subject_2)).isChecked());
        ((CheckBox) picked.findViewById(R.id.subject_2)).setChecked(true);
        ((CheckBox) picked.findViewById(R.id.subject_3)).setChecked(false);
        click(picked, R.id.sure);
        // Reads from the recreated activity, since the old instance's views no longer change.
        waitFor(() -> "科目二".equals(text(again, R.id.teach_subject)));
    }
}
