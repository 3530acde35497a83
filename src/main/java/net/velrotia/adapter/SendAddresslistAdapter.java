/*
 * ListView adapter for receive addresses, showing the name, phone, area plus street, and a
 * selected or normal icon for the default address. Click handling is passed to the caller. Each
 * clickable view is tagged with its row position and shares one AddressClickListener, whose
 * onClick reads the tag and calls myOnClick(position, view). loadDataList swaps in a new list and
 * redraws.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.ReceiveAddressVO;

//收货地址
public class SendAddresslistAdapter extends BaseAdapter{



	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Package-private and replaced outright by loadDataList; getView and getCount read whatever
	 * list is current.
	 */
	List<ReceiveAddressVO.DataEntity.ReceiverListEntity> list ;

	private AddressClickListener addressClickListener;

	public SendAddresslistAdapter(Context context,List<ReceiveAddressVO.DataEntity.ReceiverListEntity> list,AddressClickListener addressClickListener){
		this.context = context;
		if(list==null){
			this.list = new ArrayList<ReceiveAddressVO.DataEntity.ReceiverListEntity>();
		}else
			this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.addressClickListener=addressClickListener;

	}

	/**
	 * Unlike the constructor, this does not turn null into an empty list, so callers must pass a
	 * non-null list.
	 */
	public void loadDataList(List<ReceiveAddressVO.DataEntity.ReceiverListEntity> list){
		this.list = list;
		notifyDataSetChanged();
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

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so the row's root layout params are not resolved against
			// the list.
			convertView = layoutInflater.inflate(R.layout.item_receive_address, null);

			holder.tv_send_manname = (TextView) convertView.findViewById(R.id.tv_send_manname);
			holder.tv_send_phone = (TextView) convertView.findViewById(R.id.tv_send_phone);
			holder.tv_send_address = (TextView) convertView.findViewById(R.id.tv_send_address);
			holder.defaultShowText = (TextView) convertView.findViewById(R.id.defaultShowText);
			holder.selectDefaultCheckBox =(ImageView) convertView.findViewById(R.id.selectDefaultCheckBox);
			holder.rlDefaultAddress = (RelativeLayout)convertView.findViewById(R.id.rl_default_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ReceiveAddressVO.DataEntity.ReceiverListEntity sendAddress = list.get(position);

		holder.tv_send_manname.setText(sendAddress.getReceiverName());
		holder.tv_send_phone.setText(sendAddress.getMobile());
		// Area name and street are joined directly with no separator.
		holder.tv_send_address.setText(sendAddress.getAreaName() + sendAddress.getAddress());

		// The icon comes from another package's R class; both branches set it, so recycled rows
		// don't keep the previous state.
		if(sendAddress.isIsDefault()){
			holder.selectDefaultCheckBox.setImageResource(net.velrotia.wenda.R.drawable.btn_price_type_selected);
		}else{
			holder.selectDefaultCheckBox.setImageResource(net.velrotia.wenda.R.drawable.btn_price_type_normal);
		}
		// Tags are reset on every bind because rows are recycled; a stale tag would report another
		// row's position to the listener.
		holder.selectDefaultCheckBox.setTag(position);
		holder.defaultShowText.setTag(position);

		// The same listener instance serves all three views; myOnClick receives the view so the
		// caller can tell which one was tapped.
		holder.selectDefaultCheckBox.setOnClickListener(addressClickListener);
		holder.rlDefaultAddress.setTag(position);
		holder.rlDefaultAddress.setOnClickListener(addressClickListener);
		holder.defaultShowText.setOnClickListener(addressClickListener);

		return convertView;
	}

	class Holder{
		TextView tv_send_manname;
		TextView tv_send_phone;
		TextView tv_send_address;

		TextView defaultShowText;
		TextView deleteShowText;
		RelativeLayout rlDefaultAddress;//默认控件
		ImageView selectDefaultCheckBox;

		ImageView deleteImg;
	}


	/**
	 * Turns a click into a row position by unboxing the view's tag, so any view given this
	 * listener must carry an Integer tag.
	 */
	public static abstract  class AddressClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);

	}

}
