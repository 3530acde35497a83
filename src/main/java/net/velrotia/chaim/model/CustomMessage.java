/*
 * Wraps an instant-messaging message that carries one custom element, mirroring that element's
 * data, description and extension text in the data, desc and ext fields. One constructor decodes
 * them from a received TIMMessage, and the other builds a new TIMMessage from three strings and
 * keeps the strings too. showMessage renders a chat row. It reads ext as JSON, and when the tag is
 * "product" it reads data as product JSON. It then shows the product's name and image in the
 * bubble, and tapping the bubble opens the product detail screen with that product's id.
 */
package net.velrotia.chaim.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;

import net.velrotia.chaim.R;
import net.velrotia.chaim.adapter.ChatAdapter;
import net.velrotia.chaim.util.ImageLoadHeadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  自定义消息，可以以此为基础扩展更多消息类型。
 */
public class CustomMessage extends Message {
    private String TAG = getClass().getSimpleName();

    private final int TYPE_TYPING = 14;
    /**
     * Holds the Universal Image Loader singleton, so every message shares one loader and its
     * cache.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private String desc;
    private String data;
    private String ext;

    /**
     * 自定义消息类型
     *
     */
    public enum Type {
        /**
         * 对方正在输入
         */
        TYPING,
        /**
         * 该条消息无效
         */
        INVALID,
    }

    private Type type; // 消息类型

    /**
     * Element 0 must be a TIMCustomElem; any other type throws ClassCastException before the try.
     * Decoding stops at the first failure and later fields stay null, so a failure on ext also
     * leaves data and desc null. Neither constructor sets type, so getType returns null until
     * setType is called.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        try {
            ext = new String(elem.getExt(), "UTF-8");
            data = new String(elem.getData(), "UTF-8");
            desc = elem.getDesc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data and ext must be non-null because getBytes is called on them. Their bytes use the
     * platform default charset, while the other constructor decodes with UTF-8.
     */
    public CustomMessage(String data,String desc,String ext) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        elem.setDesc(desc);
        elem.setExt(ext.getBytes());
        message.addElement(elem);
        // The element is already attached to the message, so these setters only mirror the same
        // strings for getData, getDesc and getExt.
        this.setData(data);
        this.setDesc(desc);
        this.setExt(ext);
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Type getType() {
        return type;
    }
    public void setType(Type type) {
        this.type = type;
    }

    private void parse(byte[] data) {
        //消息内容都是json格式，可以自己定义格式
        type = Type.INVALID;
        try {
            String str = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(str);
            int action = jsonObj.getInt("userAction");
            switch (action) {
                case TYPE_TYPING:
                    type = Type.TYPING;
                    this.data = jsonObj.getString("actionParam");
                    if(this.data.equals("EIMAMSG_InputStatus_End")) {
                        type = Type.INVALID;
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        // clearView runs before any content is added. When checkRevoke reports true, the method
        // returns without adding a card or calling showStatus.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        // Only a non-empty ext is parsed. Gson maps it onto CustomExtVO, and TextUtils.equals
        // tolerates a null tag. An empty ext or any other tag adds nothing to the bubble but still
        // reaches showStatus.
        if(!TextUtils.isEmpty(this.getExt())){
            CustomExtVO customExtVO=new Gson().fromJson(this.getExt(),CustomExtVO.class);
            if(TextUtils.equals(customExtVO.getCustMsgTag(),"product")){
                View view = View.inflate(context, R.layout.item_message_custom, null);
                final ImageView iv_product_img= (ImageView) view.findViewById(R.id.iv_product_img);
                TextView tv_product_name= (TextView) view.findViewById(R.id.tv_product_name);
                // With empty data the inflated card is dropped, so no card is added and no click
                // listener is set.
                if(!TextUtils.isEmpty(this.getData())){
                    final CustomVO customVO=new Gson().fromJson(this.getData(),CustomVO.class);
                    tv_product_name.setText(customVO.getName());
                    // Loads the product image URL asynchronously into the card's ImageView using
                    // ImageLoadHeadUtil.options, with no loading listener.
                    imageLoader.displayImage(customVO.getPrIMG(), iv_product_img,ImageLoadHeadUtil.options,null);
                    getBubbleView(viewHolder).addView(view);
                    // The listener goes on the whole bubble, not just the card. It captures
                    // customVO and context, which is why both are final.
                    getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The product card opens this app's product detail screen,
                                // resolved by name at runtime.
                                Class<?> managerClass = Class.forName("net.velrotia.activity.MerchandiseDetailActivity");
                                Intent intent = new Intent(context, managerClass);
                                // The product id string must be a decimal int, so "1024" becomes
                                // 1024; anything else makes Integer.parseInt throw
                                // NumberFormatException, and only ClassNotFoundException is caught
                                // below.
                                intent.putExtra("productId", Integer.parseInt(customVO.getProductid()));
                                intent.putExtra("isShowInsertGoods", false);
                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
        // Runs for every message that was not stopped by checkRevoke, whatever its ext held.
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void save(Context context) {

    }
}
