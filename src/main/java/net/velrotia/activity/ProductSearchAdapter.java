/*
 * Lists search suggestion words, one TextView row per string, backed by the list given to the
 * constructor.
 */
package net.velrotia.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索页的联想词列表，一行一个词
 */
public class ProductSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is used directly; addAll clears and refills it, so the caller's reference
     * sees the same words.
     */
    private List<String> list;

    public ProductSearchAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 换成当前输入的联想词：每次应答都是完整的一组，旧词先清掉
     */
    public void addAll(List<String> words) {
        list.clear();
        list.addAll(words);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; the word is rebound on every
        // call because recycled rows carry old text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_search, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.searchWordText)).setText(getItem(position));
        return convertView;
    }
}
