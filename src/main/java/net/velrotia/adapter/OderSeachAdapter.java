/*
 * Backs a single-choice list of ImgBean entries, each holding a display name, a checked flag and
 * an optional Long id. setChecked marks one index, clears the others and then refreshes; getView
 * shows the bean name in orange when it is checked and in white otherwise.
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

public class OderSeachAdapter extends BaseAdapter {
	private Context context;
	private List<ImgBean> imgList;
	LayoutInflater inflater;
	public OderSeachAdapter(Context ctx, List<ImgBean> imgList) {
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

	public static class ImgBean{
		private String selectName;
		private boolean isChecked;
		/**
		 * The boxed Long stays null when the two-argument constructor is used, so callers of getId
		 * must allow for null.
		 */
		private Long id ;

		public ImgBean(String selectName, boolean isChecked, Long id) {
			this.selectName = selectName;
			this.isChecked = isChecked;
			this.id = id;
		}

		public ImgBean(String selectName, boolean isChecked) {
			super();
			this.selectName = selectName;
			this.isChecked = isChecked;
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

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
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
			convertView = inflater.inflate(R.layout.item_order_search, null);
			holder.selectNameTV=(TextView)convertView.findViewById(R.id.item_dd_title);
			holder.smallImg=(ImageView)convertView.findViewById(R.id.smalImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImgBean imgBean=(ImgBean) getItem(position);

		holder.selectNameTV.setText(imgBean.getSelectName());

		// The small image is hidden in both branches; only the text colour marks the checked
		// entry.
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
