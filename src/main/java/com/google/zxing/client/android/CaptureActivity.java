/*
 * Scans codes continuously from camera preview frames and submits each newly seen code to the
 * delivery scan endpoint, for the user and order given in the intent. All frame traffic goes
 * through one main-thread Handler. requestPreviewFrame posts MSG_FRAME with a bitmap, handleFrame
 * decodes it, and a delayed MSG_NEXT_FRAME asks for the next frame. While a submission is in
 * flight no frame is requested, because the request's onFinish schedules the next one. lastCode is
 * the shared state that keeps a code still in view from being submitted again.
 */
package com.google.zxing.client.android;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.model.VO.DistributionScanVO;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import net.velrotia.R;
import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;

/**
 * 配送扫码：连续识别相机画面里的条码/二维码，每识别到一个新码就提交到配送扫码接口。
 * 有码提交成功时结果为 RESULT_OK，配送单详情据此刷新。
 */
public class CaptureActivity extends AppCompatActivity {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * MSG_FRAME carries a Bitmap, or null, in obj from the camera. MSG_NEXT_FRAME has no payload
     * and only triggers a new frame request.
     */
    private static final int MSG_FRAME = 1;
    private static final int MSG_NEXT_FRAME = 2;
    /** 没识别到码时，隔多久取下一帧 */
    private static final long FRAME_INTERVAL = 300;
    /** 提交一个码之后，隔多久继续扫描 */
    private static final long SCAN_INTERVAL = 1500;
    /**
     * Shown both when the permission is denied and when openDriver throws.
     */
    private static final String NO_CAMERA = "无法打开相机，请检查相机权限";

    private ImageButton backBtn;
    private TextView titleText;
    private ImageView ivPreview;
    private TextView tvScanResult;

    private String userId;
    private String sendOrderId;
    /**
     * The last code handed to sendScanCode. Each decoded frame is compared with it, and it is
     * reset to null only when the request itself fails.
     */
    private String lastCode;

    private CameraManager cameraManager;
    /**
     * One reader is reused for every frame. Its hints are set once in onCreate, and reset() runs
     * after each decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private RestRequest scanRest;

    /**
     * Bound to the main looper, so frame handling, decoding and view updates all run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FRAME) {
                // Because of this cast, the camera side must post MSG_FRAME with a Bitmap or null
                // in obj.
                handleFrame((Bitmap) msg.obj);
            } else if (msg.what == MSG_NEXT_FRAME) {
                cameraManager.requestPreviewFrame(handler, MSG_FRAME);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        userId = getIntent().getStringExtra("userId");
        sendOrderId = getIntent().getStringExtra("sendOrderId");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        tvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        titleText.setText("扫一扫");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // TRY_HARDER makes ZXing spend more time per frame looking for a code, in exchange for
        // finding harder ones.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        cameraManager = new CameraManager();
        // 和其他拍照页面一样，先申请相机权限；拒绝时显示无法打开相机
        if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            // Only reached without the permission. When it is already held, onResume opens the
            // camera instead.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                @Override
                public boolean onGranted() {
                    startCamera();
                    return false;
                }

                @Override
                public void onDenied(String permission) {
                    tvScanResult.setText(NO_CAMERA);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result so the PermissionsResultAction registered in onCreate gets
        // onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            startCamera();
        }
    }

    /** 打开相机开始取帧；授权回调和 onResume 都可能调用，先停掉已有的取帧 */
    private void startCamera() {
        // Clearing all pending messages keeps a second start from leaving two frame loops running.
        handler.removeCallbacksAndMessages(null);
        try {
            cameraManager.openDriver();
        } catch (IOException e) {
            tvScanResult.setText(NO_CAMERA);
            return;
        }
        cameraManager.requestPreviewFrame(handler, MSG_FRAME);
    }

    @Override
    protected void onPause() {
        // Messages are dropped before the camera closes, so no queued MSG_NEXT_FRAME asks a closed
        // camera for a frame.
        handler.removeCallbacksAndMessages(null);
        cameraManager.closeDriver();
        super.onPause();
    }

    /**
     * Picks the wait before the next frame. No code waits FRAME_INTERVAL (300 ms), and a code
     * equal to lastCode waits SCAN_INTERVAL (1500 ms). A new code schedules nothing here, because
     * sendScanCode's onFinish does.
     */
    private void handleFrame(Bitmap frame) {
        String code = null;
        if (frame != null) {
            ivPreview.setImageBitmap(frame);
            code = decode(frame);
        }
        if (code == null) {
            handler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, FRAME_INTERVAL);
        } else if (code.equals(lastCode)) {
            // 画面里还是刚提交过的码
            handler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, SCAN_INTERVAL);
        } else {
            // Set before the request, so frames seen while it runs, or after a rejection, do not
            // resubmit the code. For example, if code A is rejected it stays in lastCode, so A is
            // sent again only after some other code B has been scanned in between.
            lastCode = code;
            sendScanCode(code);
        }
    }

    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel; for example, a 640x480 frame needs 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // Returns null only for NotFoundException, which handleFrame treats as "no code in
            // this frame".
            return reader.decodeWithState(binaryBitmap).getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Runs on success and failure alike, so state from this frame does not carry into the
            // next decode.
            reader.reset();
        }
    }

    private void sendScanCode(final String sn) {
        tvScanResult.setText("正在提交：" + sn);
        // Only the code is URL-encoded, since scanned text may hold characters such as & or spaces
        // that would break the query. userId and sendOrderId go in as they are.
        String url = "https://api.service.example/deliveryman/sendOrder/mobileScan.jhtml" +
                "?userId=" + userId +
                "&sendOrderId=" + sendOrderId +
                "&sn=" + Uri.encode(sn);
        scanRest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(DistributionScanVO.class)
                .setContext(getBaseContext())
                .build();
        scanRest.request(new RestCallbackUtils<DistributionScanVO>(getBaseContext()) {
            @Override
            public void onSuccess(DistributionScanVO response) {
                if (response.getSuccess()) {
                    tvScanResult.setText("扫描成功：" + sn);
                    // Once any code is accepted, the result stays RESULT_OK for the rest of the
                    // page, even if later codes fail.
                    setResult(RESULT_OK);
                } else {
                    tvScanResult.setText(response.getMsg());
                    Toast.makeText(CaptureActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                tvScanResult.setText("提交失败：" + sn);
                // 没提交成功的码，再识别到时重新提交
                lastCode = null;
            }

            @Override
            public void onFinish(Object... tags) {
                // Restarts the frame loop with the 1500 ms pause. This callback is the only place
                // a frame is requested after a new code.
                handler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, SCAN_INTERVAL);
            }
        });
    }
}
