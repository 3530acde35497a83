/*
 * Backs a single-choice list of ImgBean entries, each carrying a display name and a checked flag.
 * setChecked marks the given index checked, clears every other entry and then refreshes; getView
 * colours the checked row orange and the others white. Row 0 is treated specially: its text comes
 * from a format string resource instead of the bean's name.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;

public class MyGarageListPopupWindowAdapter extends BaseAdapter {
	private Context context;
	private List<ImgBean> imgList;
	LayoutInflater inflater;
	public MyGarageListPopupWindowAdapter(Context ctx, List<ImgBean> imgList) {
		this.context = ctx;
		this.imgList = imgList;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Refreshes the rows from the current beans without changing any flags.
	 */
	public void showItem() {
		this.notifyDataSetChanged();
	}
	/**设置被选中*/
	public void setChecked(int postion){
		// An index outside 0..size-1 clears every entry and leaves nothing checked.
		for (int i = 0; i < imgList.size(); i++) {
			ImgBean bean = imgList.get(i);
			if(postion==i){
				bean.setIsChecked(true);
			}else{
				bean.setIsChecked(false);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Besides the name and flag, it carries an optional id and tree path; this adapter reads only
	 * the name and flag.
	 */
	public static class ImgBean{
		private String selectName;
		private boolean isChecked;
		private int id;
		private String treePath;

		public String getTreePath() {
			return treePath;
		}

		public void setTreePath(String treePath) {
			this.treePath = treePath;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public ImgBean(String selectName, boolean isChecked) {
			super();
			this.selectName = selectName;
			this.isChecked = isChecked;
		}
		public ImgBean(String selectName, boolean isChecked, int id) {
			super();
			this.selectName = selectName;
			this.isChecked = isChecked;
			this.id = id;
		}
		public ImgBean(String selectName, boolean isChecked, int id,
					   String treePath) {
			super();
			this.selectName = selectName;
			this.isChecked = isChecked;
			this.id = id;
			this.treePath = treePath;
		}
		public String getSelectName() {
			return selectName;
		}
		public void setSelectName(String selectName) {
			this.selectName = selectName;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setIsChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

	}

	@Override
	public int getCount() {
		return  imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout_ attributes on the row's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.item_down_down, null);
			holder.selectNameTV=(TextView)convertView.findViewById(R.id.item_dd_title);
			holder.smallImg=(ImageView)convertView.findViewById(R.id.smalImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImgBean imgBean=(ImgBean) getItem(position);

		if(position==0){
			// The resource is a format string, and four spaces are passed as its argument, so row
			// 0 never shows its bean's own name.
			String selectNameAll = convertView.getResources().getString(R.string.text_garage_info_down_down_select_all);
			String selectName = String.format(selectNameAll,"    ");
			holder.selectNameTV.setText(selectName);
		}else{
			holder.selectNameTV.setText(imgBean.getSelectName());
		}
		// The small image is hidden in both branches; only the text colour shows the selection.
		if(imgBean.isChecked){
			holder.smallImg.setVisibility(View.GONE);
			holder.selectNameTV.setTextColor(convertView.getResources().getColor(R.color.new_orange));
		}else{
			holder.smallImg.setVisibility(View.GONE);
			holder.selectNameTV.setTextColor(convertView.getResources().getColor(R.color.white));

		}
		return convertView;
	}

	class ViewHolder {
		TextView selectNameTV;
		ImageView smallImg;

	}
}
