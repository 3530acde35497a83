/*
 * Shows a flat list of collection records, one row each with the garage name, formatted last
 * collection time, legal person, status and phone. The constructor keeps the given list, or starts
 * an empty one when given null. Each mutator changes that list in place and then calls
 * notifyDataSetChanged so the list view redraws from it.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.CollectionList;
import net.velrotia.util.DateUtil;

public class CollectionListAdapter extends BaseAdapter {

    /**
     * Never null after construction. The caller's list is used directly rather than copied, so
     * changes made to it elsewhere show up on the next redraw.
     */
    private List<CollectionList> dataList = null;

    private LayoutInflater mInflater = null;


    private Context context;

    public CollectionListAdapter(List<CollectionList> dataList, Context context) {
        if (dataList != null) {
            this.dataList = dataList;
        } else {
            this.dataList = new LinkedList<CollectionList>();
        }

        this.context = context;

        mInflater = LayoutInflater.from(context);
    }


    /**
     * Empties the held list and copies the new items into it. A null argument leaves the list
     * empty.
     */
    public void resetData(List<CollectionList> dataList) {
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }

        this.notifyDataSetChanged();

    }

    public void deleteItem(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position >= 0 && position < this.dataList.size()) {
            this.dataList.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void addItem(CollectionList CollectionList) {
        this.dataList.add(CollectionList);
        this.notifyDataSetChanged();
    }

    public void addItems(List<CollectionList> CollectionList) {
        this.dataList.addAll(CollectionList);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return this.dataList.size();
    }

    @Override
    public CollectionList getItem(int position) {

        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the row layout's root are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.item_collection_list, null);
        }
        // A holder is created whenever the view has no tag yet, which covers freshly inflated
        // rows. Recycled rows reuse the cached TextViews.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();

            viewHolder.garageNameTv = (TextView) convertView.findViewById(R.id.garageNameTv);
            viewHolder.lastCollectionTimeTv = (TextView) convertView.findViewById(R.id.lastCollectionTimeTv);
            viewHolder.legalPersonNameTv = (TextView) convertView.findViewById(R.id.legalPersonNameTv);
            viewHolder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
            viewHolder.phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);

            convertView.setTag(viewHolder);
        }

        CollectionList collectionList = getItem(position);
        viewHolder.garageNameTv.setText(collectionList.getGarageName());
        // The timestamp is turned into display text through DateUtil rather than shown raw.
        viewHolder.lastCollectionTimeTv.setText(DateUtil.toDateStrSimple(collectionList.getLastCollectionTime()));
        viewHolder.legalPersonNameTv.setText(collectionList.getLegalPersonName());
        // When a front-door file is present and the state text equals this exact literal, a suffix
        // is appended to the status. Otherwise the state text is shown unchanged.
        if(!TextUtils.isEmpty(collectionList.getFrontDoorFile()) && collectionList.getGarageStateStr().equals("未关联图片")){
            viewHolder.statusTv.setText(collectionList.getGarageStateStr() + "(待审核)");
        }else{
            viewHolder.statusTv.setText(collectionList.getGarageStateStr());
        }
        viewHolder.phoneTv.setText(collectionList.getPhone());

        return convertView;
    }


    private static class ViewHolder {
        TextView garageNameTv;

        TextView lastCollectionTimeTv;

        TextView legalPersonNameTv;

        TextView statusTv;

        TextView phoneTv;
    }
}
