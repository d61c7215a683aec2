package com.garviza.steelcarriage.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldanor.gdimagepicker.imagepicker.Picker;

import com.bumptech.glide.Glide;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.CompleteInfoEntity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.setting.CommitRegCompleteResult;
import com.garviza.steelcarriage.net.data.setting.CompleteRegInfoResult;

import java.util.ArrayList;

/**
 * 完善资料
 */
public class CompleteRegistrationActivity extends BaseActionBarActivity {
    private EditText etMbname;
    private EditText etLogname;
    private EditText etCardno;
    private ImageView ivShno1;
    private ImageView ivShno2;
    private ImageView ivShno3;
    private View llShno3;
    private TextView tvStr02;
    private Button btnCommit;
    // 未认证状态，原样提交
    private String str02;
    // 服务器上已有的身份证正面、反面照片地址
    private String shno1url;
    private String shno2url;
    // 本次从相册选择的身份证正面、反面照片路径
    private String shno1Path;
    private String shno2Path;
    // 正在选择的照片：1 正面，2 反面
    private int mPickWhich;

    /**
     * 身份证照片单击监听器：打开相册选择一张照片
     */
    private CustomOnClickListener ivShnoClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            mPickWhich = (v == ivShno1) ? 1 : 2;
            Picker.pick().loadMediaStore(getContext()).start(CompleteRegistrationActivity.this);
        }
    };

    /**
     * 提交按钮单击监听器
     */
    private CustomOnClickListener btnCommitClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            if (checkInput()) {
                commitRegComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_registration);
        setBackButtonEnable(true);
        setTitleBarText("完善资料");
        initViews();
        // 先显示对话框再请求，响应再快也能关掉它
        showProgressDialogCancelable("");
        RequestManager.requestCompleteRegInfo(this, getDataCache().getUserId());
    }

    private void initViews() {
        etMbname = (EditText) findViewById(R.id.et_complete_mbname);
        etLogname = (EditText) findViewById(R.id.et_complete_logname);
        etCardno = (EditText) findViewById(R.id.et_complete_cardno);
        ivShno1 = (ImageView) findViewById(R.id.iv_complete_shno1);
        ivShno2 = (ImageView) findViewById(R.id.iv_complete_shno2);
        ivShno3 = (ImageView) findViewById(R.id.iv_complete_shno3);
        llShno3 = findViewById(R.id.ll_complete_shno3);
        tvStr02 = (TextView) findViewById(R.id.tv_complete_str02);
        btnCommit = (Button) findViewById(R.id.btn_complete_commit);
        ivShno1.setOnClickListener(ivShnoClickListener);
        ivShno2.setOnClickListener(ivShnoClickListener);
        btnCommit.setOnClickListener(btnCommitClickListener);
    }

    /**
     * 获取资料响应
     *
     * @param event
     */
    public void onEventBackgroundThread(final CompleteRegInfoResult event) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    if (event.getSdata() != null) {
                        fillViews(event.getSdata());
                    }
                } else {
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    private void fillViews(CompleteInfoEntity entity) {
        etMbname.setText(entity.getMbname());
        etLogname.setText(entity.getLogname());
        etCardno.setText(entity.getCardno());
        str02 = entity.getStr02();
        if (!TextUtils.isEmpty(str02)) {
            tvStr02.setText(str02);
            tvStr02.setVisibility(View.VISIBLE);
        }
        shno1url = entity.getShno1url();
        shno2url = entity.getShno2url();
        showImage(shno1url, ivShno1);
        showImage(shno2url, ivShno2);
        if (!TextUtils.isEmpty(entity.getShno3url())) {
            llShno3.setVisibility(View.VISIBLE);
            showImage(entity.getShno3url(), ivShno3);
        }
    }

    private void showImage(String url, ImageView target) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(target);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Picker.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(Picker.EXTRA_PICK_RESULT);
            if (result != null && !result.isEmpty()) {
                // 选择结果是 file:// 地址，上传需要文件路径
                String path = Uri.parse(result.get(0)).getPath();
                if (mPickWhich == 1) {
                    shno1Path = path;
                    showImage(path, ivShno1);
                } else {
                    shno2Path = path;
                    showImage(path, ivShno2);
                }
            }
        }
    }

    /**
     * 检查输入
     *
     * @return
     */
    private boolean checkInput() {
        boolean bSucc = false;
        String mbname = etMbname.getText().toString();
        String cardno = etCardno.getText().toString();
        if (TextUtils.isEmpty(mbname)) {
            showToast("请输入姓名");
            etMbname.setSelection(etMbname.getText().length());
        } else if (TextUtils.isEmpty(cardno)) {
            showToast("请输入身份证号");
            etCardno.setSelection(etCardno.getText().length());
        } else if (TextUtils.isEmpty(shno1Path) && TextUtils.isEmpty(shno1url)) {
            showToast("请选择身份证正面照片");
        } else if (TextUtils.isEmpty(shno2Path) && TextUtils.isEmpty(shno2url)) {
            showToast("请选择身份证反面照片");
        } else {
            bSucc = true;
        }
        return bSucc;
    }

    /**
     * 提交资料，只上传本次选择的照片
     */
    private void commitRegComplete() {
        showProgressDialog("");
        RequestManager.commitRegComplete(this, getDataCache().getUserId(),
                etMbname.getText().toString(), etLogname.getText().toString(),
                etCardno.getText().toString(), str02, shno1Path, shno2Path, null);
    }

    /**
     * 提交资料响应
     *
     * @param event
     */
    public void onEventBackgroundThread(final CommitRegCompleteResult event) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk() && event.isSdata()) {
                    showToast("提交成功，请等待审核");
                    LoginEntity loginEntity = getDataCache().getLoginEntity();
                    loginEntity.setFlag00(1);
                    getDataCache().saveLoginEntity(loginEntity);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(event.getErrmsg());
                }
            }
        });
    }
}
