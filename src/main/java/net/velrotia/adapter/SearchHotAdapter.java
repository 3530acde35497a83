/*
 * RecyclerView adapter for hot search terms: position 0 is a static header and each later position
 * shows one BannerNVO name, so a data index is the position minus one. Tapping a term first
 * records its name in the search history and then hands the banner to BannerSearchSkipUtil
 * together with sourceType. The item count adds one for the header, so an empty list still shows
 * the header.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.BannerNVO;
import net.velrotia.bean.SearchHistory;
import net.velrotia.util.BannerSearchSkipUtil;

public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<BannerNVO> data;
    private  Context context;
    /**
     * One Gson instance is shared by every adapter and passed to the navigation helper on each
     * click.
     */
    private static final Gson gson = new Gson();
    private String sourceType;

    public SearchHotAdapter(Context context,List<BannerNVO> data,String sourceType) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.sourceType = sourceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_search_hot, viewGroup, false);
            VIHolder vh = new VIHolder(view);
            vh.hotText = (TextView) view.findViewById(R.id.hotText);
            holder = vh;
        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.layout_search_hot_header, viewGroup, false);
            VHHeader vh = new VHHeader(view);
            holder = vh;
        } else {
            // Only the two types returned by getItemViewType are expected here; any other value
            // fails fast.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VIHolder) {
            // Offsets past the header: position 3 reads data index 2.
            final BannerNVO bannerNVO = (BannerNVO) data.get(position - 1);
            ((VIHolder) viewHolder).hotText.setText(bannerNVO.getName());
            ((VIHolder) viewHolder).hotText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The history is written before navigating, so the term is saved even if the
                    // jump opens another screen.
                    SearchHistory.addCheckBefore(bannerNVO.getName());
                    BannerSearchSkipUtil.bannerSkip(context,bannerNVO,gson,sourceType);
                }
            });
        } else if (viewHolder instanceof VHHeader) {


        }
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever terms are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    /**
     * Header row with no bound content; onBindViewHolder leaves it unchanged.
     */
    class VHHeader extends RecyclerView.ViewHolder {

        public VHHeader(View itemView) {
            super(itemView);
        }
    }

    class VIHolder extends RecyclerView.ViewHolder {
        private TextView hotText;

        public VIHolder(View itemView) {
            super(itemView);
        }
    }

}
