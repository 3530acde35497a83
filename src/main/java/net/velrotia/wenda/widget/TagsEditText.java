/*
 * Keeps the tags as a list of Tag objects and renders them through rebuild as one spannable text:
 * each tag has a background span and is followed by a space, with any untagged typing after them.
 * User edits reach onUserInput through the TextWatcher. It compares the text with prefix(), the
 * joined tags, to decide whether a tag was deleted, confirmed or just typed. Every tag change
 * passes through changeTags, which lets the listener edit the list before rebuild redraws it.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题输入框：已确定的话题显示为带底色的标签，后面是正在输入的文字。文字显示为
 * “标签1 标签2 输入的文字”。
 * <ul>
 * <li>setText(文字) 把文字加为一个新标签；</li>
 * <li>输入的文字以换行结束（未允许标签含空格时空格也可）时成为新标签；</li>
 * <li>删除到标签里时删掉最后一个标签。</li>
 * </ul>
 * 标签变化时回调 onTagsChanged(标签文字列表)，回调可以从列表中删掉标签，显示以回调后的列表为准；
 * 每次文字变化回调 onTextChanged(全部文字)。
 */
public class TagsEditText extends EditText {
    private static final String SEPARATOR = " ";

    private List<Tag> tags;
    private TagsEditListener listener;
    private boolean tagsWithSpacesEnabled;
    /** 正在由本类改写文字，不当作用户输入处理 */
    private boolean updating;

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tags = new ArrayList<Tag>();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    onUserInput(s.toString());
                }
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTagsWithSpacesEnabled(boolean tagsWithSpacesEnabled) {
        this.tagsWithSpacesEnabled = tagsWithSpacesEnabled;
    }

    /**
     * 用给出的文字替换全部标签
     */
    public void setTags(String... sources) {
        List<String> list = new ArrayList<String>();
        for (String source : sources) {
            list.add(source);
        }
        // Goes straight to rebuild, so neither onTagsChanged nor onTextChanged is called, and any
        // text typed after the tags is dropped.
        rebuild(list);
    }

    public List<Tag> getTags() {
        // Returns the live list, but rebuild replaces it with a new one, so a reference kept by a
        // caller stops reflecting later changes.
        return tags;
    }

    /**
     * 文字作为一个新标签加在已有标签后面（构造期间按普通文字设置）
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // tags is still null while the EditText constructor runs, and updating is set during
        // rebuild; in both cases the text must reach super unchanged.
        if (tags == null || updating) {
            super.setText(text, type);
            return;
        }
        // Only tag sources are kept, so text typed but not yet confirmed is lost. Blank text adds
        // nothing but still triggers a rebuild, and duplicate tags are not checked.
        List<String> list = sources();
        if (text != null && text.toString().trim().length() > 0) {
            list.add(text.toString().trim());
        }
        changeTags(list);
    }

    private void onUserInput(String text) {
        String prefix = prefix();
        // Example: tags a and b give the prefix "a b ". A backspace leaves "a b", which no longer
        // starts with the prefix, so b is removed. An edit inside an earlier tag likewise removes
        // only the last tag.
        if (text.length() < prefix.length() || !text.startsWith(prefix)) {
            // 删到了标签里：去掉最后一个标签
            List<String> list = sources();
            if (!list.isEmpty()) {
                list.remove(list.size() - 1);
            }
            changeTags(list);
            return;
        }
        String typed = text.substring(prefix.length());
        // With spaces disabled, prefix "a " and text "a car " give typed "car ", which ends the
        // input and adds the tag car. A lone space trims to empty and stays plain text.
        boolean ended = typed.endsWith("\n") || (!tagsWithSpacesEnabled && typed.endsWith(SEPARATOR));
        if (ended && typed.trim().length() > 0) {
            List<String> list = sources();
            list.add(typed.trim());
            changeTags(list);
            return;
        }
        if (listener != null) {
            listener.onTextChanged(text);
        }
    }

    private void changeTags(List<String> list) {
        if (listener != null) {
            // Called before rebuild with the same list, so any removals the listener makes are
            // what gets shown.
            listener.onTagsChanged(list);
        }
        rebuild(list);
        if (listener != null) {
            listener.onTextChanged(getText().toString());
        }
    }

    private List<String> sources() {
        List<String> list = new ArrayList<String>();
        for (Tag tag : tags) {
            list.add(tag.getSource());
        }
        return list;
    }

    private String prefix() {
        StringBuilder builder = new StringBuilder();
        for (Tag tag : tags) {
            builder.append(tag.getSource()).append(SEPARATOR);
        }
        return builder.toString();
    }

    private void rebuild(List<String> list) {
        tags = new ArrayList<Tag>();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            int start = builder.length();
            builder.append(list.get(i));
            builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FFE0B2")), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(SEPARATOR);
            tags.add(new Tag(list.get(i)));
        }
        // super.setText fires the TextWatcher; the flag makes afterTextChanged skip it, and the
        // cursor is moved to the end before the flag clears.
        updating = true;
        super.setText(builder, BufferType.EDITABLE);
        setSelection(length());
        updating = false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus, not the last keystroke, is what triggers onEditingFinished.
        if (!focused && listener != null) {
            listener.onEditingFinished();
        }
    }

    /**
     * 一个已确定的标签（显示为带底色的 span）
     */
    public static class Tag {
        private String source;

        Tag(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }

        public boolean isSpan() {
            return true;
        }
    }

    public interface TagsEditListener {
        void onTagsChanged(List<String> tags);

        void onEditingFinished();

        void onTextChanged(String text);
    }
}
