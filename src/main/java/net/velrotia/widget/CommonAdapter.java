package net.velrotia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：子类只需在 convert 里把一条数据填到 ViewHolder 上。
 * 列表按引用保存，可以先传 null，之后再用 loadDataList/refreshDataList 给数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * 换成新的列表（保存的是该列表本身）并刷新
     */
    public void loadDataList(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 同 loadDataList
     */
    public void refreshDataList(List<T> datas) {
        loadDataList(datas);
    }

    /**
     * 把一页数据追加到当前列表末尾
     */
    public void addDataList(List<T> datas) {
        if (this.mDatas == null) {
            this.mDatas = new ArrayList<T>();
        }
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
