/*
 * Lets the user confirm a delivery by entering the arrived weight and piece count and attaching a
 * cropped photo of the arrival bill, then sends it all to the server. The waybill details come in
 * through Intent extras in fillViews; in update mode the earlier values and bill image are shown
 * too. The bill photo goes from the camera or gallery, through the system crop activity, to
 * compression and display, with onActivityResult linking those steps by request code and the path
 * fields. The confirm button runs checkInput, which stores the parsed numbers, and then
 * commitArrivalConfirm sends them; the result handler closes the screen on success.
 */
package com.garviza.steelcarriage.activity.waybill;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldanor.gdimagepicker.imagepicker.Picker;
import cn.peldanor.gdimagepicker.imagepicker.util.PickUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.event.ArrivalComfirmSuccessEvent;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.waybill.CommitArrivalComfirmResult;
import com.garviza.steelcarriage.util.DoubleInputFilter;
import com.garviza.steelcarriage.util.GDUtils;
import com.garviza.steelcarriage.view.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：到货确认
 */
public class ArrivalConfirmActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys read by fillViews; the caller must put these extras to fill the screen and
     * choose update mode.
     */
    public static final String KEY_UPDATE_FLAG = "key_update_flag";
    public static final String KEY_ARRIVAL_NO = "key_arrival_no";
    public static final String KEY_START_PLACE = "key_start_palce";
    public static final String KEY_END_PLACE = "key_end_place";
    private TextView tvArrivalNo, tvStartPlace, tvEndPlace, tvGoodsName, tvTonNum, tvPieceNum, tvSendTime, tvPrice;
    private EditText etArrivalTonSum, etArrivalPieceSum;
    private View rlArrivalBill;
    private TextView tvUploadArrivalBill;
    private Button btnArrivalConfirm;
    private ImageView ivArrivalBill;
    /**
     * Extras for the earlier arrival values, read as doubles, and the earlier bill image path;
     * they are shown only in update mode.
     */
    public static final String KEY_ARRIVAL_TON_SUM = "key_arrival_ton_sum";
    public static final String KEY_ARRIVAL_PIECE_SUM = "key_arrival_piece_sum";
    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final String KEY_GOODS_NAME = "key_goods_name";
    public static final String KEY_TON_NUM = "key_ton_num";
    public static final String KEY_PIECE_NUM = "key_piece_num";
    public static final String KEY_SEND_TIME = "key_send_time";
    public static final String KEY_PRICE = "KEY_PRICE";
    // 拍照
    private static final int REQUEST_CODE_CAPTURE = 11011;
    // 选择图片
    private static final int REQUEST_CODE_PICK = 11012;
    // 裁剪
    private static final int REQUEST_CODE_CROP = 11013;
    /**
     * Largest crop output size, applied only when the source is bigger on both sides; the aspect
     * values keep every crop at 14:8, the same ratio as 1400x800.
     */
    public static final int UPLOAD_IMG_WIDTH = 1400;
    public static final int UPLOAD_IMG_HEIGHT = 800;
    public static final int UPLOAD_IMG_ASPECT_X = 14;
    public static final int UPLOAD_IMG_ASPECT_Y = 8;
    // 实际图片控件目标宽度
    private int mTargetWidth = 350;
    // 实际图片控件目标高度
    private int mTargetHeight = 200;

    // 提货单号
    private String arrivalNo = "";
    // 到货重量
    private Double arrivalTonSumDou = null;
    // 到货件数
    private Long arrivalPieceSumLon = null;
    // 是否上传过图片
    private boolean isUploadImage = false;
    // 是否是修改
    private boolean isUpdateFlag = false;
    // 用户选择直接拍照后的图片地址
    private String mCapturedPath;
    // 裁剪后保存图片的地址
    private String mCroppedPath;
    // 正在进行的裁剪写入的地址，裁剪成功后才成为 mCroppedPath
    private String mCropOutputPath;

    /**
     * Existing bill image from the Intent; if it is non-empty, the button may be enabled without a
     * new upload.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrival_confirm);

        WindowManager wm = getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mTargetWidth = dm.widthPixels;
        // Keeps the image view at the 14:8 crop ratio: for a 1080 px wide screen, 1080 / 14 * 8 =
        // 617.14, cast to 617 px high.
        mTargetHeight = (int) (mTargetWidth / (float) UPLOAD_IMG_ASPECT_X * UPLOAD_IMG_ASPECT_Y);
        setTitleBarText("到货确认");
        setBackButtonEnable(true);
        // initViews must run first, since fillViews and changeButtonState use the views it finds.
        initViews();
        fillViews();
    }

    private void initViews() {
        tvArrivalNo = (TextView) findViewById(R.id.tv_arrival_no);
        tvStartPlace = (TextView) findViewById(R.id.tv_start_palce);
        tvEndPlace = (TextView) findViewById(R.id.tv_end_place);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvTonNum = (TextView) findViewById(R.id.tv_ton_num);
        tvPieceNum = (TextView) findViewById(R.id.tv_piece_num);
        tvSendTime = (TextView) findViewById(R.id.tv_send_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        etArrivalTonSum = (EditText) findViewById(R.id.et_arrival_ton_sum);
        etArrivalPieceSum = (EditText) findViewById(R.id.et_arrival_piece_sum);
        etArrivalTonSum.setFilters(new DoubleInputFilter[]{new DoubleInputFilter(10, 3)});
        etArrivalPieceSum.setFilters(new DoubleInputFilter[]{new DoubleInputFilter(10, 0)});
        ivArrivalBill = (ImageView) findViewById(R.id.iv_arrival_bill);
        // Only the height is set, from the screen-width-based mTargetHeight computed in onCreate,
        // so the displayed bill keeps the crop ratio.
        ViewGroup.LayoutParams lp = ivArrivalBill.getLayoutParams();
        lp.height = mTargetHeight;
        ivArrivalBill.setLayoutParams(lp);
        rlArrivalBill = findViewById(R.id.rl_arrival_bill);
        rlArrivalBill.setOnClickListener(rlArrivalBillClickListener);
        tvUploadArrivalBill = (TextView) findViewById(R.id.tv_upload_arrival_bill);
        tvUploadArrivalBill.setOnClickListener(tvUploadArrivalBillClickListener);
        btnArrivalConfirm = (Button) findViewById(R.id.btn_arrival_confirm);
        btnArrivalConfirm.setOnClickListener(btnArrivalConfirmClickListener);
    }

    private void fillViews() {
        Intent intent = this.getIntent();
        this.arrivalNo = intent.getStringExtra(KEY_ARRIVAL_NO);
        String startPlace = intent.getStringExtra(KEY_START_PLACE);
        String endPlace = intent.getStringExtra(KEY_END_PLACE);
        String goodsName = intent.getStringExtra(KEY_GOODS_NAME);
        String tonNum = intent.getStringExtra(KEY_TON_NUM);
        String pieceNum = intent.getStringExtra(KEY_PIECE_NUM);
        String sendTime = intent.getStringExtra(KEY_SEND_TIME);
        String price = intent.getStringExtra(KEY_PRICE);

        // A missing extra yields 0, so update mode without these extras shows "0.0" and "0".
        Double arrivalTonSum = intent.getDoubleExtra(KEY_ARRIVAL_TON_SUM, 0);
        Double arrivalPieceSum = intent.getDoubleExtra(KEY_ARRIVAL_PIECE_SUM, 0);
        imagePath = intent.getStringExtra(KEY_IMAGE_PATH);
        isUpdateFlag = intent.getBooleanExtra(KEY_UPDATE_FLAG, false);
        tvArrivalNo.setText(arrivalNo);
        tvStartPlace.setText(startPlace);
        tvEndPlace.setText(endPlace);
        tvGoodsName.setText(goodsName);
        tvTonNum.setText(tonNum);
        tvPieceNum.setText(pieceNum);
        tvSendTime.setText(sendTime);
        tvPrice.setText(price);
        // In update mode the previous weight, count and bill image are shown. A new image is then
        // optional because imagePath already holds one.
        if (isUpdateFlag) {
            etArrivalTonSum.setText(arrivalTonSum.toString());
            // The count arrives as a double and is shown as a whole number, so 12.0 becomes "12".
            etArrivalPieceSum.setText(arrivalPieceSum.intValue() + "");
            fetchImage(imagePath, ivArrivalBill);
        }
        // The watchers are added after the prefill, so they do not fire for the setText calls
        // above; changeButtonState then sets the first button state by hand.
        etArrivalTonSum.addTextChangedListener(inputTextWatcher);
        etArrivalPieceSum.addTextChangedListener(inputTextWatcher);
        changeButtonState();
    }

    private final CustomOnClickListener rlArrivalBillClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            // Tapping the bill area previews the existing server image only in update mode; a
            // newly cropped image is not previewed here.
            if (isUpdateFlag && !TextUtils.isEmpty(imagePath)) {
                ArrayList<String> uris = new ArrayList<>();
                uris.add(imagePath);
                Picker.preview().loadUris(uris).start(ArrivalConfirmActivity.this);
            }
        }
    };

    private final CustomOnClickListener tvUploadArrivalBillClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            // Position 0 is the camera and position 1 the gallery; the switch below depends on
            // this order.
            ArrayList<String> list = new ArrayList<String>();
            list.add("拍照");
            list.add("从相册选择");
            DialogHelper.showListDialog(getContext(), list, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera returns no path of its own, so the temp file path is kept
                            // in mCapturedPath for onActivityResult to pick up.
                            mCapturedPath = GDUtils.getTempPicFilePath(getContext());
                            Uri uri = Uri.parse("file://" + mCapturedPath);
                            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(capture, REQUEST_CODE_CAPTURE);
                            break;
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_CODE_PICK);
                            break;
                    }
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current image and button state stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE:
                    startCrop(mCapturedPath);
                    // Cleared once it has been handed to startCrop, so a later capture cannot
                    // reuse the old path.
                    mCapturedPath = "";
                    break;
                case REQUEST_CODE_PICK:
                    String picturePath = "";
                    try {
                        Uri selectedImage = data.getData();
                        if (selectedImage.toString().startsWith("file://")) {
                            // 已是文件地址，直接使用
                            picturePath = selectedImage.getPath();
                        } else {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            // For content URIs the file path is read from the MediaStore DATA
                            // column of the first row.
                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            if (cursor != null) {
                                try {
                                    cursor.moveToFirst();
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    picturePath = cursor.getString(columnIndex);
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    startCrop(picturePath);
                    break;
                case REQUEST_CODE_CROP:
                    // Only a successful crop promotes the output path, so a cancelled crop keeps
                    // the last accepted image for the commit.
                    mCroppedPath = mCropOutputPath;
                    GDUtils.compressImageFile(mCroppedPath);
                    fetchImage(mCroppedPath, ivArrivalBill);
                    // Marks a new image so that checkInput and changeButtonState accept it even
                    // outside update mode.
                    isUploadImage = true;
                    changeButtonState();
                    break;
            }
        }
    }

    /**
     * An empty path is a no-op. Only the bounds are decoded to read the size, so no bitmap is
     * allocated. The crop result is written to mCropOutputPath, which becomes mCroppedPath (later
     * sent with the commit) only when the crop succeeds; a cancelled crop keeps the previous image.
     */
    private void startCrop(String picturePath) {
        if (!TextUtils.isEmpty(picturePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            mCropOutputPath = GDUtils.getTempPicFilePath(getContext());
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.parse("file://" + picturePath), "image/*");
            intent.putExtra("crop", "true");
            // Both sides must be larger: a 4000x3000 photo is cropped to 1400x800, while a
            // 1200x900 one gets no output size and keeps only the 14:8 aspect.
            if (width > UPLOAD_IMG_WIDTH
                    && height > UPLOAD_IMG_HEIGHT) {
                intent.putExtra("outputX", UPLOAD_IMG_WIDTH);
                intent.putExtra("outputY", UPLOAD_IMG_HEIGHT);
            }
            intent.putExtra("aspectX", UPLOAD_IMG_ASPECT_X);
            intent.putExtra("aspectY", UPLOAD_IMG_ASPECT_Y);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + mCropOutputPath));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // With return-data false, the result is read from the EXTRA_OUTPUT file and not from
            // the Intent.
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, REQUEST_CODE_CROP);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and returns false; on
     * success arrivalTonSumDou and arrivalPieceSumLon hold the parsed values that
     * commitArrivalConfirm sends, so it must only run after this returns true.
     */
    private boolean checkInput() {
        boolean canCommit = false;
        String arrivalTonSum = etArrivalTonSum.getText().toString();
        String arrivalPieceSum = etArrivalPieceSum.getText().toString();
        if (TextUtils.isEmpty(this.arrivalNo)) {
            showToast("数据异常：未获取到提货单号");
        } else if (TextUtils.isEmpty(arrivalTonSum)) {
            showToast("请填写到货重量");
            etArrivalTonSum.setSelection(arrivalTonSum.length());
        } else {
            try {
                // "0.000" parses to 0 and is rejected as not greater than zero; text that is not a
                // number, such as "abc", is a format error.
                arrivalTonSumDou = Double.parseDouble(arrivalTonSum);
                if (0 >= arrivalTonSumDou) {
                    showToast("到货重量必须大于0吨");
                    return canCommit;
                }
            } catch (Exception e) {
                showToast("到货重量格式错误");
                etArrivalTonSum.setSelection(arrivalTonSum.length());
                return canCommit;
            }
            if (TextUtils.isEmpty(arrivalPieceSum)) {
                showToast("请填写到货重量");
                etArrivalPieceSum.setSelection(arrivalPieceSum.length());
            } else {
                try {
                    // The count must be a whole number: "12.5" fails Long.parseLong and is
                    // reported as a format error.
                    arrivalPieceSumLon = Long.parseLong(arrivalPieceSum);
                    if (0 >= arrivalPieceSumLon) {
                        showToast("到货件数必须大于0件");
                        return canCommit;
                    }
                } catch (Exception e) {
                    showToast("到货件数格式错误");
                    return canCommit;
                }
                // A new image is required unless the screen is in update mode, where the image
                // already on the server stands.
                if (!isUploadImage && !isUpdateFlag) {
                    showToast("请上传到货单");
                } else {
                    canCommit = true;
                }
            }
        }
        return canCommit;
    }

    private void commitArrivalConfirm() {
        // With no cached login, nothing is sent and no progress dialog appears.
        LoginEntity entity = getDataCache().getLoginEntity();
        if (entity != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("hydm", entity.getHydm());
            params.put("userid", entity.getUserid());
            params.put("waybillno", arrivalNo);
            params.put("number01", arrivalPieceSumLon);
            params.put("weight01", arrivalTonSumDou);
            // The image path is sent only when a crop succeeded, so an update without a new photo
            // keeps the server's image.
            if (!TextUtils.isEmpty(mCroppedPath)) {
                params.put("imagePath", mCroppedPath);
            }
            RequestManager.commitArrivalConfirm(this, params);
            // The dialog is dismissed in the result handler below, whatever the outcome.
            showProgressDialog("");
        }
    }

    private CustomOnClickListener btnArrivalConfirmClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            if (checkInput()) {
                commitArrivalConfirm();
            }
        }
    };

    /**
     * Receives the commit result; the UI work is posted to the main thread because this runs on a
     * background thread.
     */
    public void onEventBackgroundThread(CommitArrivalComfirmResult event) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    // On success the path is cleared and other screens are told through the
                    // success event; RESULT_OK also reaches the caller if it was started for a
                    // result.
                    mCroppedPath = "";
                    ArrivalComfirmSuccessEvent successEvent = new ArrivalComfirmSuccessEvent();
                    successEvent.dispatchEvent();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * The button is enabled only when both fields are non-empty and there is either a new image or
     * an existing imagePath. The value ranges are checked later in checkInput.
     */
    private void changeButtonState() {
        String arrivalTonSum = etArrivalTonSum.getText().toString();
        String arrivalPieceSum = etArrivalPieceSum.getText().toString();
        boolean enabled = !TextUtils.isEmpty(arrivalTonSum) && !TextUtils.isEmpty(arrivalPieceSum) && (isUploadImage || !TextUtils.isEmpty(imagePath));
        btnArrivalConfirm.setEnabled(enabled);
    }

    /**
     * Re-checks the button state after each edit of either field.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButtonState();
        }
    };

    /**
     * Downloads the source to a local file, rotates that file through PickUtils, then loads the
     * rotated file into target, so the image is shown only after the rotation.
     */
    private void fetchImage(String url, final ImageView target) {
        Glide.with(getContext())
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        PickUtils.rotateImageFile(resource);
                        Glide.with(getContext())
                                .load(resource.getAbsolutePath())
                                .into(target);
                    }
                });
    }
}
