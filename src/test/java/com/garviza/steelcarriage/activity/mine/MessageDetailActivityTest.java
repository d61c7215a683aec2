/*
 * Exercises the message detail screen against the test server. The first test pushes a message to
 * one account and opens it from the message center. It waits until the unread count on the
 * settings tab drops by one, then deletes the message and checks the center no longer lists it
 * first. The second test starts the detail directly on an id the server doesn't know and checks
 * that a refused delete keeps the screen open.
 */
package com.garviza.steelcarriage.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.adapter.mine.MsgCenterAdapter;
import com.garviza.steelcarriage.net.data.setting.UnreadMsgCountResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageDetailActivityTest extends AppTest {

    @Test
    public void tapShowsTheMessageMarksItReadAndDeleteRemovesIt() {
        // The pushed message's id is kept so the list row, and later the deletion, can be matched
        // to it rather than to seeded messages.
        String pkid = pkidOf(SERVER.push("13800000003", 2, "运单通知", "运单已签收"));
        logIn("13800000003", "111111");
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);
        until(() -> unread(main) > 0);
        // The count before reading: reading one message must lower it by exactly one.
        int before = unread(main);

        click(main, R.id.ll_msg);
        MsgCenterActivity center = open(MsgCenterActivity.class);
        RecyclerView list = list(center, R.id.urv_message_list_view);
        MsgCenterAdapter adapter = (MsgCenterAdapter) list.getAdapter();
        // Waits for both the data and a bound view holder, since the click needs row 0's item view
        // and that row must be the pushed message.
        until(() -> adapter.getItem(0) != null && pkid.equals(adapter.getItem(0).getPkid())
                && list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_msg_item_body));
        MessageDetailActivity detail = open(MessageDetailActivity.class);
        until(() -> "运单已签收".equals(text(detail, R.id.activity_message_detail_content_detail_show_textview)));
        // back on the settings tab, which asks the server again whenever it shows
        until(() -> {
            // Pausing and resuming makes the tab ask for the unread count again; the loop repeats
            // this until a successful reply shows the message read.
            controller(main).pause().resume();
            return awaitResult(UnreadMsgCountResult.class).isReturnOk() && unread(main) == before - 1;
        });

        click(detail, R.id.menu_item_delete_message);
        click(dialog(), "确定");
        until(detail::isFinishing);
        // RESULT_OK is what the center gets back after a delete; handing it back makes the pushed
        // message leave the list's head.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        returnResult(detail, center);
        until(() -> adapter.getItem(0) == null || !pkid.equals(adapter.getItem(0).getPkid()));
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheDetailOpen() {
        logIn("13800000001", "123456");
        // The server doesn't know this id, so loading already fails and toasts the same message
        // the delete will.
        Intent intent = new Intent().putExtra("msg_pkid", "MSGgone").putExtra("msg_flag01", 1);
        MessageDetailActivity detail = start(MessageDetailActivity.class, intent);
        until(() -> lastToast().contains("消息不存在"));
        // Toasts are counted because the same text was already toasted on load; only a new toast
        // shows that the delete answered.
        int toasts = ShadowToast.shownToastCount();

        click(detail, R.id.menu_item_delete_message);
        click(dialog(), "确定");
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("消息不存在", lastToast());
        assertFalse(detail.isFinishing());
    }
}
