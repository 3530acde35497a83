/*
 * Shows a one-dimensional barcode for the serial passed under "sn", both in a normal layout and as
 * an enlarged, rotated copy. onCreate encodes the serial and snapshots the whole barcode layout to
 * a bitmap, then scales that by 1.6 and turns it 90° clockwise. Tapping either view swaps which
 * one is visible. onDestroy recycles the bitmaps created here.
 */
package net.velrotia.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;

import net.velrotia.util.ZxingUtils;

public class BarcodeActivity extends AbstractActivity {

    ImageButton ivBack;
    ImageView ivBarcode;
    TextView tvBarcode;
    Bitmap bitmap = null;
    LinearLayout llBarcode;
    ImageView ivBarcodeBig;
    Bitmap bitmap1;
    Bitmap bigBitmap;
    TextView mTittleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);

        ivBarcode = (ImageView) findViewById(R.id.iv_barcode);
        tvBarcode = (TextView) findViewById(R.id.tv_barcode);
        llBarcode = (LinearLayout) findViewById(R.id.ll_barcode);
        ivBarcodeBig = (ImageView) findViewById(R.id.iv_barcode_big);
        ivBack = (ImageButton) findViewById(R.id.backBtn);
        mTittleText = (TextView) findViewById(R.id.titleText);
        mTittleText.setText("条形码");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String sn = getIntent().getStringExtra("sn");
        tvBarcode.setText(sn);

        try {
            // If encoding throws, bitmap stays null and the image view is given null.
            bitmap = ZxingUtils.createOneDCode(this, sn);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        ivBarcode.setImageBitmap(bitmap);

        // The enlarged image is built from this snapshot of the whole layout rather than from the
        // barcode bitmap alone.
        bitmap1 = ZxingUtils.convertViewToBitmap(llBarcode);

        Matrix matrix = new Matrix();
        matrix.postScale(1.6f, 1.6f); //长和宽放大缩小的比例
        matrix.postRotate(90, 0, 0); //顺时针旋转90度


        // createBitmap fits the transformed image to its bounds, so width and height swap. A
        // 500×200 snapshot becomes 800×320 after scaling and 320×800 after rotation.
        bigBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

        ivBarcodeBig.setImageBitmap(bigBitmap);


        llBarcode.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                llBarcode.setVisibility(View.GONE);
                ivBarcodeBig.setVisibility(View.VISIBLE);
            }
        });

        ivBarcodeBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llBarcode.setVisibility(View.VISIBLE);
                ivBarcodeBig.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap stays null when barcode encoding failed
        if (bitmap != null) {
            bitmap.recycle();
        }
        // These two are assigned in onCreate outside any try block, so only bitmap has a path that
        // leaves it null.
        bitmap1.recycle();
        bigBitmap.recycle();
    }
}
