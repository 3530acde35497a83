/*
 * Turns incoming IM messages into navigation intents. parseEMMessage reads a custom message's JSON
 * payload and takes its actionUrl and params. parseActivityByAction then picks a target activity
 * and its extras from that action. The result is copied into an Intent. When nothing usable comes
 * out, the caller gets a MainActivity intent if it asked for one, otherwise null. A shared Gson
 * instance decodes the question payloads.
 */
package net.velrotia.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMMessage;

import java.io.Serializable;
import java.util.Iterator;

import net.velrotia.activity.HtmlActivity;
import net.velrotia.activity.MainActivity;
import net.velrotia.activity.OrderDetailsActivity;
import net.velrotia.activity.SystemMessageActivity;
import net.velrotia.bean.ActivityExra;
import net.velrotia.bean.BusinessType;
import net.velrotia.bean.MapBean;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.wenda.QuestionDetailActivity;
import net.velrotia.wenda.bean.QuestionAnswerHXVO;
import net.velrotia.wenda.bean.QuestionHXVO;

public abstract class MessageUtil {

    private final static Gson GSON = new Gson();




    private static final String ORDER_SN_START = "【SO";
    private static final String ORDER_SN_END = "】";

    private static boolean isAftersale = false;
    /**
     * rewriteMainActivityIntent does two things: it picks which marker extra is set to true, and
     * it makes a MainActivity intent the fallback instead of null.
     */
    public static Intent parseEMMessage(Context context, TIMMessage message, boolean rewriteMainActivityIntent) {
        Intent intent = null;
        if(message != null) {
            String conversationName = message.getSender();
            Message msg = MessageFactory.getMessage(message);
            JsonObject jsonObject = null;

            if(msg instanceof CustomMessage) {
                // Other message types leave jsonObject null. The lookup below then throws inside
                // the try, so those messages reach the fallback path.
                jsonObject = new JsonParser().parse(((CustomMessage) msg).getData()).getAsJsonObject();
            }
            ActivityExra activityExra = null ;
            try {
                // toString() on a JSON string keeps its quotes, so they are stripped here. A
                // missing actionUrl also throws and is caught.
                String title = jsonObject.get("actionUrl").toString().replaceAll("\"","");
                JsonElement paramsElement = jsonObject.get("params");
                // A string value is unwrapped to its raw text, while an object is kept as JSON
                // text, for example {"id":"7"}, for the question handlers to decode.
                String params = paramsElement.isJsonPrimitive() ? paramsElement.getAsString() : paramsElement.toString();
                  if(title != null ) {
                     // Exceptions from parsing the params, such as a bad number, are thrown in
                     // here and caught below, leaving activityExra null.
                     activityExra = parseActivityByAction(title, params);
                 }
            }catch (Exception e) {
                e.printStackTrace();
            }

            if(activityExra != null) {
                // An unrecognised action yields an ActivityExra with no class, which is treated
                // like no result.
                if(activityExra.getActivityClass() != null) {
                    intent = new Intent(context, activityExra.getActivityClass());
                    intent.putExtra(rewriteMainActivityIntent ? "_MESSAGE_FROM" : "_MESSAGE_CONTENT_FROM", true);
                    if((activityExra.getExra() != null) && (activityExra.getExra().size() > 0)) {
                        Iterator<String> iterator = activityExra.getExra().keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Each extra is cast to Serializable. The Long, Integer and String
                            // values that parseActivityByAction stores all qualify.
                            intent.putExtra(key, (Serializable)activityExra.getExra().get(key));
                        }
                    }
                }
            }
        }
        if(intent == null && rewriteMainActivityIntent) {
            intent = new Intent(context, MainActivity.class);
        }
        return intent;
    }

    /**
     * Always yields SystemMessageActivity with fromName as the userId extra, whatever the business
     * type and title.
     */
    public static ActivityExra parseActivityByBusinessType(BusinessType businessType, String title, String fromName) {
        ActivityExra ret = new ActivityExra();
        ret.setActivityClass(SystemMessageActivity.class);
        ret.setExra(new MapBean("userId", fromName));
        return ret;
    }

    public static ActivityExra parseActivityByAction(String action, String params) {
        ActivityExra ret = new ActivityExra();
        if(action != null) {
            // Example: action "html:page?a=1" with params "b=2" gives url "page?a=1&b=2"; action
            // "html:page" with the same params gives "page?b=2".
            if(action.startsWith("html:")) {
                String url = action.replace("html:", ""); // action(html跳转)

                if(!TextUtils.isEmpty(params)) { //  params 为url后面的跳转参数
                    if(url.contains("?")) {
                        url += "&" + params;
                    }else {
                        url += "?" + params;
                    }
                }
                ret.setActivityClass(HtmlActivity.class);
                ret.setExra(new MapBean("url", url));
            }else if(action.equals("app:productDetail")) { // 商品详情
                // This branch and the next only log, leaving the result with no activity class.
                Log.i("消息", "商品详情信息");
            }else if(action.equals("app:products")) { // 商品列表
                Log.i("消息", "商品列表信息");
            }else if(action.equals("app:orderDetail")) { // 订单详情
                ret.setActivityClass(OrderDetailsActivity.class);
                // A params value of "\"42\"" loses its quotes and parses to 42L. A non-numeric
                // value throws NumberFormatException, which parseEMMessage catches.
                ret.setExra(new MapBean("orderId", Long.parseLong(params.replaceAll("\"", ""))));
            }else if (action.equals("answer")) { //问答
                // params is JSON whose questionId is read as a string and parsed to an int, so a
                // value of "7" becomes 7.
                QuestionAnswerHXVO questionVO = GSON.fromJson(params, QuestionAnswerHXVO.class);
                ret.setActivityClass(QuestionDetailActivity.class);
                ret.setExra(new MapBean("questionId", Integer.parseInt(questionVO.getQuestionId())));
            }else if (action.equals("question")) { //问答
                // This payload carries the question's id in a field named id instead of
                // questionId, but it leads to the same activity and the same extra key.
                QuestionHXVO questionVO = GSON.fromJson(params, QuestionHXVO.class);
                ret.setActivityClass(QuestionDetailActivity.class);
                ret.setExra(new MapBean("questionId", Integer.parseInt(questionVO.getId())));
            }
        }
        return ret;
    }

}
