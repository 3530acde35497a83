/*
 * Backs a list of image slots for a return-goods form. Each ImgBean holds an image URL or resource
 * id, a checked flag and a caption, and getView shows the caption only on checked slots. Every
 * mutator edits the shared imgList in place and then calls notifyDataSetChanged so the view
 * redraws; getImgList returns that same list object. Several methods treat the last entry as a
 * placeholder slot: addItem inserts before it, insertOtherRealImages rebuilds it, and getOtherImgs
 * leaves it out. setRealImages and getIndoorList instead reserve the first entry and shift the
 * other indexes by one.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.CollectionInfoImage;

public class ReturnGoodsAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private List<ImgBean> imgList;

	private Context context;

	private List<ImgBean> otherList = new ArrayList<ImgBean>();

	public ReturnGoodsAdapter(Context context, List<ImgBean> mDate){
		this.context =context;
		if(mDate==null){
			imgList = new ArrayList<ImgBean>();
		}else{
			// The caller's list is kept by reference, so changes made here and by the caller are
			// seen by both.
			this.imgList = mDate;
		}
		inflater = LayoutInflater.from(context);
	}

	//增加item
	public void addItem(ImgBean imgBean){
		// Expects at least one entry. The last entry is replaced by a fresh placeholder copy that
		// keeps its checked flag and name, so the new image lands just before it: [A, P] becomes
		// [A, new, P'].
		ImgBean img = imgList.get(imgList.size() - 1);

		ImgBean tmpImgBean = new ImgBean("drawable://2130838005", img.isChecked, img.imgName);
		imgList.remove(img);
		imgList.add(imgBean);

		imgList.add(tmpImgBean);

		notifyDataSetChanged();
	}


	//增加退货商品
	public void addReturnGoodsItem(ImgBean imgBean){
		// Caps the list at five only when it holds exactly five: the oldest entry at index 0 is
		// dropped first, so [a,b,c,d,e] plus f gives [b,c,d,e,f].
		if(imgList.size()== 5){
			imgList.remove(0);
			imgList.add(imgBean);
		}else{
			imgList.add(imgBean);
		}
		notifyDataSetChanged();
	}


	//隐藏一个item
	public void hideItem(){
		// Drops the last entry if there is one; the redraw is requested even when the list was
		// empty.
		if(imgList.size()>0){
			imgList.remove(imgList.size() -1);
		}
		notifyDataSetChanged();
	}

	//设置选择
	public void setChooseImg(int postion) {
		// Toggles the checked flag of one slot; the position must be a valid index.
		ImgBean imgBean = imgList.get(postion);
		if (imgBean.isChecked) {
			imgBean.isChecked = false;
		} else {
			imgBean.isChecked = true;
		}

		notifyDataSetChanged();
	}

	//删除
	public void deleteItem(){
		if(imgList.size()>0){

			// Keeps only unchecked entries, copying them to a temporary list and refilling imgList
			// so the shared list object stays the same.
			List<ImgBean> list = new ArrayList<ImgBean>();

			for(int i = 0 ; i< imgList.size();i++){
				ImgBean imgBean = imgList.get(i);
				if(!imgBean.isChecked){
					list.add(imgBean);
				}
			}
			imgList.clear();
			imgList.addAll(list);

			notifyDataSetChanged();
		}
	}


	/**
	 * Resets the slot at posistion to the drawable URL built from resId and unchecks it, but only
	 * if that slot was checked; every entry is kept, so the list length does not change.
	 */
	public void deleteImg(int resId,int posistion,String type) {
		if(imgList.size()>0){
			List<ImgBean> list = new ArrayList<ImgBean>();
			for(int i = 0;i<imgList.size();i++){
				ImgBean imgBean = imgList.get(i);
				if(type.equals("flag_oth")){
					if(i==posistion&&imgBean.isChecked()){
						imgBean.setImgUrl(String.valueOf("drawable://"+resId));
						imgBean.setIsChecked(false);
				}
					list.add(imgBean);
				}else{
					if(i==posistion&&imgBean.isChecked()){
						imgBean.setImgUrl(String.valueOf("drawable://"+resId));
						imgBean.setIsChecked(false);
					}
					list.add(imgBean);
				}
			}
			imgList.clear();
			imgList.addAll(list);
			notifyDataSetChanged();
		}
	}

	//退货商品的删除
	public void deleteReturnGoods(int posistion){
		if(imgList.size()>0){
			List<ImgBean> list = new ArrayList<ImgBean>();
			for(int i = 0 ; i< imgList.size();i++){
				ImgBean imgBean = imgList.get(i);
				// Removes the single entry at posistion; an out-of-range position leaves the
				// contents unchanged.
				if(i!=posistion){
					list.add(imgBean);
				}
			}
			imgList.clear();
			imgList.addAll(list);
			notifyDataSetChanged();
		}
	}


	public void setImage(int position,String imgeUrl,boolean isChecked){

		ImgBean imgBean = imgList.get(position);
		imgBean.setIsChecked(isChecked);
		imgBean.setImgUrl(imgeUrl);

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return imgList.size();
	}

	@Override
	public ImgBean getItem(int position){
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;

		if(convertView==null){
			holder = new ViewHolder();

			// Inflated without a parent, so the row uses the root layout's own size rather than
			// the parent's layout params.
			convertView = inflater.inflate(R.layout.item_return_goods, null);

			holder.largeImg = (SimpleDraweeView) convertView.findViewById(R.id.ItemImage);
			holder.bottomImg = (ImageView) convertView.findViewById(R.id.img_bottom);
			holder.bottomTextView = (TextView) convertView.findViewById(R.id.tv_bottom);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ImgBean imgBean = getItem(position);
		// Only checked slots show their name; the bottom image stays hidden in both cases.
		if(imgBean.isChecked()){
			holder.bottomImg.setVisibility(View.GONE);
			holder.bottomTextView.setVisibility(View.VISIBLE);
			holder.bottomTextView.setText(imgBean.getImgName());
		}else{
			holder.bottomImg.setVisibility(View.GONE);
			holder.bottomTextView.setVisibility(View.GONE);
		}

		// A null URL falls back to the resource id; otherwise the URL is parsed and loaded by the
		// drawee view.
		if(imgBean.getImgUrl()==null)
			holder.largeImg.setImageResource(imgBean.getResId());
		else
			holder.largeImg.setImageURI(Uri.parse(imgBean.getImgUrl()));

		return convertView;
	}

	/**
	 * Slot 0 takes frontUrl. Each CollectionInfoImage then goes to slot getIndex()+1, so index+1
	 * must be a valid slot. The counter i starts at 1 and stops the loop at the list size, so with
	 * 4 slots at most 3 images are applied.
	 */
	public void setRealImages(String frontUrl, List<CollectionInfoImage> imageList){
		int i = 0;
		if(frontUrl!=null&&getItem(i)!=null) {
			getItem(i).setImgUrl(frontUrl);
			getItem(i).setIsChecked(true);
		}
		i++;
		if(imageList!=null)
			for(CollectionInfoImage image: imageList){
				if(i>=imgList.size()){
					break;
				}
				if(image!=null) {
					getItem(image.getIndex()+1).setImgUrl(image.getUrl());
					getItem(image.getIndex()+1).setIsChecked(true);
				}
				i++;
			}
		notifyDataSetChanged();
	}

	/**
	 * Fills slots by position, stopping when the list runs out. A null string skips its slot but
	 * still advances the counter.
	 */
	public void setRealImages(List<String> list){
		if(list!=null) {
			int i = 0;
			for(String image: list){
				if(i>=imgList.size()){
					break;
				}
				if(image!=null&&getItem(i)!=null){
					getItem(i).setImgUrl(image);
					getItem(i).setIsChecked(true);
				}
				i++;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all contents with one checked entry per non-null image. No placeholder is appended
	 * here.
	 */
	public void setOtherRealImages(List<CollectionInfoImage> otherImgs) {
		if(otherImgs!=null) {
			imgList.clear();
			for(CollectionInfoImage otherImg: otherImgs){
				if(otherImg!=null) {
					imgList.add(new ImgBean(otherImg.getUrl(), true, "其它"));
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Prepends the images, then swaps the last entry for a fresh unchecked placeholder: [P] plus
	 * [x, y] gives [x, y, P'].
	 */
	public void insertOtherRealImages(List<CollectionInfoImage> otherImgs){
		if(otherImgs!=null&&otherImgs.size()>0) {
			List<ImgBean> temp = new LinkedList<>();
			int i=1;
			for(CollectionInfoImage otherImg: otherImgs){
				temp.add(new ImgBean(otherImg.getUrl(), true, "其他"));
				i++;
			}
			imgList.addAll(0, temp);
			imgList.remove(imgList.size()-1);
			imgList.add(new ImgBean("drawable://2130838005", false, "其它"));
			notifyDataSetChanged();
		}
	}

	public List<ImgBean> getImgList(){
		return imgList;
	}

	public List<CollectionInfoImage> getOtherImgs(){
		List<CollectionInfoImage> list = new LinkedList<CollectionInfoImage>();
		int i = 0;
		for(ImgBean imgBean: imgList){
			if(i!=imgList.size()-1) {
				if (imgBean.getImgUrl() != null)
					list.add(new CollectionInfoImage(i, imgBean.getImgUrl().replace("file://", ""), null));
				i++;
			}
		}
		return list;
	}

	public List<CollectionInfoImage> getIndoorList() {
		List<CollectionInfoImage> list = new LinkedList<CollectionInfoImage>();
		int i=0;
		for (ImgBean imgBean : imgList) {
			// The first slot is skipped and later slots are numbered from zero, the reverse of the
			// +1 offset in setRealImages: [F, a, b] gives (0,a) and (1,b).
			if(i==0){
				i++;
				continue;
			}
			if (imgBean.getImgUrl() != null)
				list.add(new CollectionInfoImage(i-1, imgBean.getImgUrl().replace("file://",""), null));
			i++;
		}
		return list;
	}

	public String getItemImageUrl(int position){
		ImgBean im = getItem(position);
		return im!=null&&im.getImgUrl()!=null?im.getImgUrl().replace("file://",""):null;
	}

	/**
	 * One slot: a URL or resource id to display, a checked flag that controls whether the caption
	 * shows, and the caption text.
	 */
	public static class ImgBean{

		private String imgUrl;
		private boolean isChecked;
		private String imgName;
		private int resId;

		/**
		 * Set only through the four-argument constructor and setPostion; the adapter itself never
		 * reads it.
		 */
		private int postion;

		public ImgBean(String imgUrl, boolean isChecked, String imgName){
			this.imgUrl =imgUrl;
			this.isChecked = isChecked;
			this.imgName = imgName;
		}

		public ImgBean(boolean isChecked, int resId, String imgName){
			this.postion = postion;
			this.isChecked = isChecked;
			this.resId = resId;
			this.imgName = imgName;
		}

		public ImgBean(boolean isChecked, int resId, String imgName,int postion){
			this.postion = postion;
			this.isChecked = isChecked;
			this.resId = resId;
			this.imgName = imgName;
		}

		public String getImgUrl(){
			return imgUrl;
		}

		public void setImgUrl(String imgUrl){
			this.imgUrl = imgUrl;
		}

		public boolean isChecked()
		{
			return isChecked;
		}

		public void setIsChecked(boolean isChecked){
			this.isChecked = isChecked;
		}

		public String getImgName()
		{
			return imgName;
		}

		public void setImgName(String imgName){
			this.imgName = imgName;
		}


		public int getResId()
		{
			return resId;
		}


		public void setResId(int resId){
			this.resId = resId;
		}

		public int getPostion()
		{
			return postion;
		}

		public void setPostion(int postion){
			this.postion = postion;
		}

	}



	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		SimpleDraweeView largeImg;
		ImageView bottomImg;
		TextView bottomTextView;
	}

}
