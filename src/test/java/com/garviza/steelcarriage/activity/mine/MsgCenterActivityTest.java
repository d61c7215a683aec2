package com.garviza.steelcarriage.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.garviza.steelcarriage.MessageAppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.mine.MsgCenterAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MsgCenterActivityTest extends MessageAppTest {

    @Test
    public void listPagesAndALongPressDeletesOnTheServer() throws Exception {
        String pkid = pkidOf(SERVER.push("13800000001", 1, "报价通知", "待删除"));
        startLoggedIn("13800000001", "123456");
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        RecyclerView list = ((UltimateRecyclerView) center.findViewById(R.id.urv_message_list_view)).mRecyclerView;
        MsgCenterAdapter adapter = (MsgCenterAdapter) list.getAdapter();
        runUntil("first page, newest first", () -> adapter.getAdapterItemCount() == 10
                && pkid.equals(adapter.getItem(0).getPkid()));

        String last = adapter.getItem(9).getPkid();
        list.scrollToPosition(adapter.getItemCount() - 1);
        runUntil("next page", () -> adapter.getAdapterItemCount() > 10);
        assertEquals(last, adapter.getItem(9).getPkid());
        assertNotEquals(pkid, adapter.getItem(10).getPkid());
        assertNotEquals(last, adapter.getItem(10).getPkid());

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_msg_item_body).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list)).performItemClick(null, 0, 0);
        clickInDialog("确定");
        runUntil("deleted", () -> adapter.getItem(0) != null && !pkid.equals(adapter.getItem(0).getPkid()));
    }
}
