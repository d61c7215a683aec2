/*
 * Checks that the message center loads the newest messages ten at a time. Scrolling past the tenth
 * row must append a second page without reshuffling the first. A long press on a row must offer a
 * delete that removes the message on the server.
 */
package com.garviza.steelcarriage.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.mine.MsgCenterAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MsgCenterActivityTest extends AppTest {

    @Test
    public void listPagesAndALongPressDeletesOnTheServer() {
        String pkid = pkidOf(SERVER.push("13800000001", 1, "报价通知", "待删除"));
        logIn("13800000001", "123456");
        RecyclerView list = list(start(MsgCenterActivity.class, null), R.id.urv_message_list_view);
        MsgCenterAdapter adapter = (MsgCenterAdapter) list.getAdapter();
        // first page, newest first
        until(() -> adapter.getAdapterItemCount() == 10 && pkid.equals(adapter.getItem(0).getPkid()));

        // The tenth item must keep its place after the next page arrives, which shows that paging
        // appends rather than replaces.
        String last = adapter.getItem(9).getPkid();
        scrollUntil(list, 11);
        assertEquals(last, adapter.getItem(9).getPkid());
        assertNotEquals(pkid, adapter.getItem(10).getPkid());
        assertNotEquals(last, adapter.getItem(10).getPkid());

        list.scrollToPosition(0);
        // Running queued main-thread work lays out row 0 after the scroll, so its view holder
        // exists for the long press.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_msg_item_body).performLongClick();
        ((ListView) dialog().findViewById(R.id.lv_dialog_list)).performItemClick(null, 0, 0);
        click(dialog(), "确定");
        until(() -> adapter.getItem(0) != null && !pkid.equals(adapter.getItem(0).getPkid()));
    }
}
