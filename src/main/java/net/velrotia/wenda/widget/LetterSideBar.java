/*
 * Exposes the letter index bar from net.velrotia.widget under the wenda widget package, passing
 * both constructors through unchanged.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 品牌列表右侧的字母索引条，即应用的 LetterSideBar
 */
public class LetterSideBar extends net.velrotia.widget.LetterSideBar {

    public LetterSideBar(Context context) {
        super(context);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
