/*
 * Builds two static lookup tables once, when the class loads. One maps each BusinessType
 * constant's name to the constant; the other maps a business type to the drawable used as its
 * message icon. Both are public, mutable maps shared by every caller.
 */
package net.velrotia.util;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.activity.R;
import net.velrotia.chaim.util.BusinessType;

public abstract class BusinessTypeUtil {

    public static Map<String, BusinessType> businessTypeMap = null;
    public static Map<BusinessType, Integer> businessAvatar = null;

    static {
        // For an unknown name this lookup gives null, where BusinessType.valueOf would throw; for
        // example get("finance") yields BusinessType.finance.
        businessTypeMap = new HashMap<String, BusinessType>();
        for(BusinessType businessType : BusinessType.values()) {
            businessTypeMap.put(businessType.name(), businessType);
        }

        // All 21 types listed here map to the same drawable, icon_msg_notice. A type that is not
        // listed gets null from get, so callers must handle a missing icon.
        businessAvatar = new HashMap<BusinessType, Integer>();
        businessAvatar.put(BusinessType.purchaseorder, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.aftersale, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.finance, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.logistics, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.notice, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.product, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.promotion, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.system, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.admin, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.serviceorder, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.demandservice, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.ownerreservation, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.givecoins, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.im, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.stopmember, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.wenda, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.news, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.enquiry, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.quotation, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.saleorder, R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.loanonline, R.drawable.icon_msg_notice);

    }
}
