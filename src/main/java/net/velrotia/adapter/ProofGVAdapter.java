/*
 * Backs a grid of proof images: each map in the list becomes one item_proof_gv cell, and getView
 * picks what that cell shows from the map's keys on every bind.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;

import net.velrotia.activity.R;

/**
 * 凭证图片格子：每项的 "url" 为已上传图片的地址，还没有地址时显示 "resId" 指定的添加图标
 */
public class ProofGVAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; putting a url into a map changes that cell on the
     * grid's next redraw.
     */
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;

    public ProofGVAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_proof_gv, parent, false);
        }
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.item_proof_iv);
        Map<String, Object> item = list.get(position);
        String url = (String) item.get("url");
        // A url takes priority. Without one, the map must hold an Integer under "resId", because a
        // missing value unboxes null and throws.
        if (url != null) {
            image.setImageURI(Uri.parse(url));
        } else {
            image.setImageResource((Integer) item.get("resId"));
        }
        return convertView;
    }
}
