package com.garviza.steelcarriage.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garviza.steelcarriage.MessageAppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.adapter.mine.MsgCenterAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MessageDetailActivityTest extends MessageAppTest {

    @Test
    public void tapShowsTheMessageMarksItReadAndDeleteRemovesIt() throws Exception {
        String pkid = pkidOf(SERVER.push("13800000003", 2, "运单通知", "运单已签收"));
        ActivityController<MainTabActivity> main = startLoggedIn("13800000003", "111111");
        openSettings(main);
        runUntil("badge shown", () -> unread(main) > 0);
        int before = unread(main);

        main.get().findViewById(R.id.ll_msg).performClick();
        Intent centerIntent = waitForStart(MsgCenterActivity.class);
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class, centerIntent).setup().get();
        RecyclerView list = ((UltimateRecyclerView) center.findViewById(R.id.urv_message_list_view)).mRecyclerView;
        MsgCenterAdapter adapter = (MsgCenterAdapter) list.getAdapter();
        runUntil("listed", () -> adapter.getItem(0) != null && pkid.equals(adapter.getItem(0).getPkid()));
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_msg_item_body).performClick();
        Intent detailIntent = waitForStart(MessageDetailActivity.class);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        TextView content = detail.findViewById(R.id.activity_message_detail_content_detail_show_textview);
        runUntil("detail", () -> "运单已签收".contentEquals(content.getText()));
        // back on the settings tab, which asks the server again whenever it shows
        runUntil("badge dropped", () -> unread(main.pause().resume()) == before - 1);

        detail.findViewById(R.id.menu_item_delete_message).performClick();
        clickInDialog("确定");
        runUntil("closed", detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(center).receiveResult(detailIntent, Activity.RESULT_OK, null);
        runUntil("gone from the list", () -> adapter.getItem(0) == null || !pkid.equals(adapter.getItem(0).getPkid()));
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheDetailOpen() throws Exception {
        startLoggedIn("13800000001", "123456");
        Intent intent = new Intent().putExtra("msg_pkid", "MSGgone").putExtra("msg_flag01", 1);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        runUntil("load refused", () -> toast().contains("消息不存在"));
        int toasts = ShadowToast.shownToastCount();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        detail.findViewById(R.id.menu_item_delete_message).performClick();
        clickInDialog("确定");
        runUntil("delete refused", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("消息不存在|", toast());
        assertFalse(detail.isFinishing());
    }
}
