package com.garviza.steelcarriage.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garviza.steelcarriage.AccountTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.util.GDUtils;

import org.junit.Test;

public class LoginActivityTest extends AccountTest {

    static {
        // The device's location, read by the Baidu location stand-in when the application starts.
        System.setProperty("baidu.location.address", "江苏省,南京市,鼓楼区");
    }

    @Test
    public void goodsRowTapWithoutLoginOpensLoginThatLogsIn() throws Exception {
        DataCacheHelper cache = CustomApplication.getDataCache();
        MainTabActivity main = start(MainTabActivity.class, null);
        // the goods list is anonymous: it loads without a login
        View[] row = new View[1];
        await("goods row", () -> (row[0] = main.findViewById(R.id.tv_supply_list_item_start_loc)) != null);
        while (!(row[0].getParent() instanceof RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        click(row[0]);

        LoginActivity login = start(LoginActivity.class, waitForStart(LoginActivity.class));
        type(login, R.id.tv_login_user_input_text, "13800000001");
        type(login, R.id.tv_login_password_input_text, "123456");
        click(login, R.id.btn_login_ensure);
        await("login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("CY0001", cache.getHydm());
        assertEquals(GDUtils.getMD5(GDUtils.getMD5("123456")), cache.getUserPassword());
        assertTrue(cache.getCookieValid());
        assertEquals("南京市", cache.getLoginArea());
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.tv_login_user_input_text, "13800000001");
        type(login, R.id.tv_login_password_input_text, "1234567");
        click(login, R.id.btn_login_ensure);
        await("toast", () -> lastToast() != null);

        assertEquals("账号或密码错误", lastToast());
        assertFalse(login.isFinishing());
        assertNull(CustomApplication.getDataCache().getLoginEntity());
    }
}
