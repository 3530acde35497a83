/*
 * Lists the vehicles a user follows. Each row shows the vehicle name and either the vehicle's logo
 * image or, when no logo is given, a colored text badge with a short name. The choice is made on
 * each bind from the logo string, and both views have their visibility set every time, so a
 * recycled row never shows both. Child views are found once and kept in a ViewHolder in the view's
 * tag.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.MineVehicleFollowVO;

public class MineVehicleFollowAdapter extends BaseAdapter {
    private List<MineVehicleFollowVO.MineVehicleData> data;
    private Context context;

    public MineVehicleFollowAdapter(Context context, List<MineVehicleFollowVO.MineVehicleData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MineVehicleFollowVO.MineVehicleData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holerView;
        if (null == convertView) {
            holerView = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_vehicle_follow, parent, false);

            holerView.topicImg = (SimpleDraweeView) convertView.findViewById(R.id.topicImg);
            holerView.topicTitleText = (TextView) convertView.findViewById(R.id.topicTitleText);
            holerView.vehicleNameText = (TextView) convertView.findViewById(R.id.vehicleNameText);

            convertView.setTag(holerView);
        } else {
            holerView = (ViewHolder) convertView.getTag();
        }

        MineVehicleFollowVO.MineVehicleData mineVehicleData = data.get(position);

        holerView.topicTitleText.setText(mineVehicleData.getVehicleName());

        // TextUtils.isEmpty is true for both null and zero-length strings, so either one sends the
        // row to the text badge branch.
        if (!TextUtils.isEmpty(mineVehicleData.getLogo())) {
            holerView.topicImg.setVisibility(View.VISIBLE);
            holerView.vehicleNameText.setVisibility(View.GONE);
            if (mineVehicleData.getLogo() != null) {
                holerView.topicImg.setImageURI(Uri.parse(mineVehicleData.getLogo()));
            }
        } else {
            holerView.topicImg.setVisibility(View.GONE);
            holerView.vehicleNameText.setVisibility(View.VISIBLE);
            holerView.vehicleNameText.setText(mineVehicleData.getShowName());
            // The item's color value is used as a color resource id and resolved through the
            // context's resources. A value that is not a valid resource id makes getColor throw
            // Resources.NotFoundException.
            holerView.vehicleNameText.setBackgroundColor(context.getResources().getColor(mineVehicleData.getColor()));
        }

        return convertView;
    }

    private static class ViewHolder {
        private SimpleDraweeView topicImg;
        private TextView topicTitleText;
        private TextView vehicleNameText;
    }
}
