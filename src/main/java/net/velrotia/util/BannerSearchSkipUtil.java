/*
 * Opens a banner's target page: for a "url" action with a non-empty target, it starts HtmlActivity
 * with that url and an optional questionType extra.
 */
package net.velrotia.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.velrotia.activity.HtmlActivity;
import net.velrotia.bean.BannerNVO;

public class BannerSearchSkipUtil {

    /**
     * Returns true only when an activity was started. Any other action, an empty target, or an
     * exception caught below gives false. bannerNVO must be non-null, since getAction is read
     * before the try.
     */
    public static boolean bannerSkip(Context context, BannerNVO bannerNVO, Gson gson, String questionType){
        boolean flag = false;
        String type = bannerNVO.getAction();
        try {
            if(type != null && type.equals("url")){
                String url = bannerNVO.getTarget();
                if(!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(context, HtmlActivity.class);
                    intent.putExtra("url", url);
                    if(questionType != null){
                        intent.putExtra("questionType",questionType);
                    }
                    context.startActivity(intent);
                    flag = true;

                }
            } else if(type != null && type.equals("app")) {

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
