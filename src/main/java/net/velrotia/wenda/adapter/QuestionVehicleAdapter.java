/*
 * Shows related vehicles in a RecyclerView. Each bind sets the vehicle name and attaches a click
 * listener that opens VehicleDetailActivity for that vehicle, using the adapter's context.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.VehicleDetailActivity;
import net.velrotia.wenda.vo.VehicleDetailVO;

/**
 * 车辆详情里横向排列的相关车辆，点击打开该车辆
 */
public class QuestionVehicleAdapter extends RecyclerView.Adapter<QuestionVehicleAdapter.Holder> {
    private Context context;
    private List<VehicleDetailVO.Vehicle> data;

    public QuestionVehicleAdapter(Context context, List<VehicleDetailVO.Vehicle> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_question_related, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final VehicleDetailVO.Vehicle vehicle = data.get(position);
        holder.nameText.setText(vehicle.getVehicleName());
        // A new listener on each bind captures this position's vehicle, so a recycled holder opens
        // the vehicle it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VehicleDetailActivity.class);
                // The id goes under "vehicleId" with getVehicleId's own type, unlike the String
                // extra the topic adapter sends. VehicleDetailActivity must read it with the same
                // key and type.
                intent.putExtra("vehicleId", vehicle.getVehicleId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        private TextView nameText;

        Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.relatedNameText);
        }
    }
}
