/*
 * Renders each quotation item of an inquiry as a row with image, name, part number, price,
 * quantity, quality, warranty and place of origin. A remark button appears when the item has a
 * remark and opens a dialog sized to the screen. Rows are recycled through a ViewHolder kept in
 * the view's tag, so each bind sets every text or visibility for the current item. The price text
 * is built from a resource format string read once in the constructor.
 */
package net.velrotia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.InquiryDetailQuotationVO;

/**
 * 报价列表
 */
public class InquiryDetailQuotationAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryDetailQuotationVO.QuotationItem> data;
    private String priceStr;

    public InquiryDetailQuotationAdapter(Context context, List<InquiryDetailQuotationVO.QuotationItem> data) {
        this.context = context;
        this.data = data;
        // R.string.price is used as a format string with the quotation price as its only argument,
        // so its placeholder must match that value's type.
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * The return type is narrowed to the quotation item, so callers can skip the cast.
     */
    @Override
    public InquiryDetailQuotationVO.QuotationItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            // The row is inflated against parent for its layout params but is not attached; the
            // list attaches it.
            view = LayoutInflater.from(context).inflate(R.layout.item_inquiry_detail_quotation, parent, false);
            vh.productImg = (SimpleDraweeView) view.findViewById(R.id.productImg);
            vh.productNameText = (TextView) view.findViewById(R.id.productNameText);
            vh.productOemText = (TextView) view.findViewById(R.id.productOemText);
            vh.productPriceText = (TextView) view.findViewById(R.id.productPriceText);
            vh.productNumText = (TextView) view.findViewById(R.id.productNumText);
            vh.warrantyNameText = (TextView) view.findViewById(R.id.warrantyNameText);
            vh.originalLocationText = (TextView) view.findViewById(R.id.originalLocationText);
            vh.noticeText = (TextView) view.findViewById(R.id.noticeText);
            vh.partQualityText = (TextView) view.findViewById(R.id.partQualityText);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final InquiryDetailQuotationVO.QuotationItem quotationItem = data.get(position);
        vh.productNameText.setText(quotationItem.getProductName());
        vh.productOemText.setText(quotationItem.getProductSn());

        // priceStr is formatted with the quotation price from this item on every bind.
        vh.productPriceText.setText(String.format(priceStr, quotationItem.getQuotationPrice()));

        vh.partQualityText.setText(quotationItem.getQuality());
        // A quantity of 2 is shown as "x2".
        vh.productNumText.setText("x" + quotationItem.getQuantity());

        // When there is no product image, a fixed drawable URI is loaded instead of leaving the
        // recycled image in place.
        if (quotationItem.getProductImage() != null) {
            vh.productImg.setImageURI(Uri.parse(quotationItem.getProductImage()));
        } else {
            vh.productImg.setImageURI(Uri.parse("drawable://2130837924"));
        }
        // An empty warranty leaves the view visible with blank text, so it keeps its space in the
        // layout; a present one is prefixed with the warranty label "三包：".
        if (!TextUtils.isEmpty(quotationItem.getWarrantyName())) {
            vh.warrantyNameText.setText("三包：" + quotationItem.getWarrantyName());
        } else {
            vh.warrantyNameText.setText("");
        }
        // Unlike the warranty, an empty place of origin hides the view entirely; a present one is
        // prefixed with "产地：" (place of origin).
        if (!TextUtils.isEmpty(quotationItem.getOriginalLocation())) {
            vh.originalLocationText.setText("产地：" + quotationItem.getOriginalLocation());
            vh.originalLocationText.setVisibility(View.VISIBLE);
        } else {
            vh.originalLocationText.setVisibility(View.GONE);
        }
        // The remark button is shown only when there is a remark, and its listener captures this
        // bind's item, so the dialog shows that item's remark.
        if (!TextUtils.isEmpty(quotationItem.getRemark())) {
            vh.noticeText.setVisibility(View.VISIBLE);

            vh.noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog layout is inflated with no parent because it is set directly as
                    // the window content below.
                    View layoutView = LayoutInflater.from(context).inflate(R.layout.layout_inquiry_part_dialog, null);
                    TextView descText = (TextView) layoutView.findViewById(R.id.descText);
                    TextView titleText = (TextView) layoutView.findViewById(R.id.titleText);
                    descText.setText(quotationItem.getRemark());
                    titleText.setText("备注");

                    // show() runs before setContentView because an AlertDialog installs its own
                    // content when first shown, which would otherwise replace the custom layout.
                    Dialog dialogNum = new AlertDialog.Builder(context).create();
                    dialogNum.show();
                    dialogNum.getWindow().setContentView(layoutView);
                    // Clearing these two flags lets the dialog window take focus and interact with
                    // the input method, and the soft input mode then asks for the keyboard to be
                    // shown.
                    dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    // The context must be an Activity for this cast. The dialog is set to 80% of
                    // the display width, for example 864 pixels on a 1080-pixel-wide display, and
                    // its height is left unchanged.
                    WindowManager wm = ((Activity) context).getWindowManager();
                    Display d = wm.getDefaultDisplay();
                    WindowManager.LayoutParams lp = dialogNum.getWindow().getAttributes();
                    lp.width = (int) (d.getWidth() * 0.8);
                    dialogNum.getWindow().setAttributes(lp);
                }
            });
        } else {
            vh.noticeText.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder {
        SimpleDraweeView productImg;
        TextView partQualityText, productNameText, productOemText, productPriceText, productNumText, warrantyNameText;
        TextView originalLocationText;
        TextView noticeText;
    }
}
