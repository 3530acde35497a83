/*
 * Feeds a two-level expandable list in which each group is a shop from the supplied list and each
 * child is one of that shop's quotations. The constructor keeps the list by reference, and counts
 * and rows are read from it on each call, so callers change the list and then notify the adapter.
 * Group rows show the shop name, then either a quotation count or the shop's status name, and an
 * arrow that follows the expanded state. Child rows show the serial, item and piece totals, a
 * price formatted through a string resource, and an expiry time.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.InquriryShopListVO;

public class InquriyShopListAdapter extends BaseExpandableListAdapter{

    private List<InquriryShopListVO.InquiryDetailShop> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Format string loaded once in the constructor; getChildView passes the total price into it
     * with String.format, so the resource must hold a placeholder that accepts that value.
     */
    private String priceStr;
    /**
     * One formatter per adapter instance, reused for every child row's expiry date.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public InquriyShopListAdapter(Context context, List<InquriryShopListVO.InquiryDetailShop> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        //获取预置好的字符串
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A null quotation list counts as zero children, so a shop that has not quoted gives an
        // empty group instead of a crash here.
        return data.get(i).getQuotations() != null ? data.get(i).getQuotations().size() : 0;
    }

    @Override
    public InquriryShopListVO.InquiryDetailShop getGroup(int i) {
        return data.get(i);
    }

    @Override
    public InquriryShopListVO.InquiryQuotation getChild(int i, int i1) {
        return data.get(i).getQuotations().get(i1);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list does not use them to
     * track rows across data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Only a fresh row inflates the layout and looks up its views; a recycled row brings its
        // holder back through the tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_inquiry_detail_parent,viewGroup,false);

            viewHolder.shopNameText = (TextView) view.findViewById(R.id.shopNameText);
            viewHolder.quotedText = (TextView)view.findViewById(R.id.quotedText);
            viewHolder.quoteNotText = (TextView)view.findViewById(R.id.quoteNotText);
            viewHolder.menuImgLayout = (LinearLayout) view.findViewById(R.id.menuImgLayout);
            viewHolder.menuImg = (ImageView) view.findViewById(R.id.menuImg);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        InquriryShopListVO.InquiryDetailShop inquiryDetailShop = this.getGroup(i);
        viewHolder.shopNameText.setText(inquiryDetailShop.getShop().getShopName());
        // All three text views get the shop name first; the branch below then replaces the text of
        // whichever status view it leaves visible.
        viewHolder.quotedText.setText(inquiryDetailShop.getShop().getShopName());
        viewHolder.quoteNotText.setText(inquiryDetailShop.getShop().getShopName());

        // Null and empty quotation lists are treated alike as not quoted: the status name is shown
        // and the arrow is hidden, since there are no children to expand.
        if(inquiryDetailShop.getQuotations() == null || inquiryDetailShop.getQuotations().size() == 0){
            //未报价
            viewHolder.quoteNotText.setVisibility(View.VISIBLE);
            viewHolder.quotedText.setVisibility(View.GONE);

            viewHolder.quoteNotText.setText(inquiryDetailShop.getShop().getQuotationStatusName());
            viewHolder.menuImg.setVisibility(View.GONE);
        }else{
            //已报价
            viewHolder.quoteNotText.setVisibility(View.GONE);
            viewHolder.quotedText.setVisibility(View.VISIBLE);

            // For example, three quotations produce 已报价3单.
            viewHolder.quotedText.setText("已报价" + inquiryDetailShop.getQuotations().size() +"单");
            viewHolder.menuImg.setVisibility(View.VISIBLE);
        }

        // b is the expanded flag from the list: the arrow points up when the group is open and
        // down when it is closed. The image is set even while the arrow is hidden, so a recycled
        // row is already right when it shows the arrow again.
        if(b){
            //已展开
            viewHolder.menuImg.setImageResource(R.drawable.bg_arrow_top);
        }else{
            //未展开
            viewHolder.menuImg.setImageResource(R.drawable.bg_arrow_bottom);
        }

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        // Views inflated here fill only the child half of the shared holder; the group fields stay
        // null in them.
        ViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_inquiry_detail_child,viewGroup,false);

            viewHolder.inquirySnText = (TextView)view.findViewById(R.id.inquirySnText);
            viewHolder.inquiryNumText = (TextView)view.findViewById(R.id.inquiryNumText);
            viewHolder.priceText = (TextView)view.findViewById(R.id.priceText);
            viewHolder.dataText = (TextView)view.findViewById(R.id.dataText);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        InquriryShopListVO.InquiryQuotation inquiryQuotation = this.getChild(i,i1);
        viewHolder.inquirySnText.setText(inquiryQuotation.getSn());
        // For example, an item count of 2 and a total quantity of 5 give 共2项5件.
        viewHolder.inquiryNumText.setText("共" + inquiryQuotation.getItemCount() + "项" + inquiryQuotation.getTotalQuantity() + "件");
        //在string中设置占位
        viewHolder.priceText.setText(String.format(priceStr,inquiryQuotation.getTotalPrice()));
        // The Date constructor reads getExpireDate as epoch milliseconds; the result is printed in
        // the pattern above and followed by a suffix marking it as the expiry.
        viewHolder.dataText.setText(simpleDateFormat.format(new Date(inquiryQuotation.getExpireDate())) + "前有效");

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Shared by both row kinds: group views fill the first five fields and child views the last
     * four.
     */
    private static class ViewHolder {
        TextView shopNameText;
        TextView quotedText;
        TextView quoteNotText;
        LinearLayout menuImgLayout;
        ImageView menuImg;

        TextView inquirySnText;
        TextView inquiryNumText;
        TextView priceText;
        TextView dataText;
    }

}
