/*
 * Shows the delivery history of one order. The activity reads the order id from its intent, finds
 * a header row for the carrier name and tracking number, and hosts a fragment that posts the id to
 * the delivery-info endpoint each time it resumes. The fragment fills its list with the delivery
 * steps in reverse of the server's order, then shows or hides the activity's header row. When the
 * order has carrier entries, tapping the row opens LogisticsOddInfoActivity with them. Because the
 * fragment writes into the activity's fields, the activity's views must be found before the
 * fragment resumes.
 */
package net.velrotia.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.adapter.LogiticsAdapter;
import net.velrotia.bean.LogistivsVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.DateUtil;

public class LogisticsActivity extends AbstractActivity{
    private static final String TAG = LogisticsActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    public LinearLayout orderLogisticsInfoLL;
    public TextView logisticsName;
    public TextView logisticsNumber;
    private View divideLine;
    private ImageView rightArrowIV;
    /**
     * Holds the orderId intent extra, or 0 when the extra is absent. The fragment reads it when it
     * was recreated without its own id.
     */
    private Long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("物流明细信息");

        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        orderLogisticsInfoLL = (LinearLayout) findViewById(R.id.logistics_orderLogisticsInfo_LL);
        logisticsName = (TextView) findViewById(R.id.logistics_name_TV);
        logisticsNumber = (TextView) findViewById(R.id.logistics_number_TV);
        divideLine = (View) findViewById(R.id.divide_line);
        rightArrowIV = (ImageView) findViewById(R.id.logistics_rightArrow_IV);

        Intent intent = getIntent();
        orderId = intent.getLongExtra("orderId", 0L);
        // Only the first creation adds the fragment. After a recreation the FragmentManager
        // restores the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.logistics_container, new PlaceholderFragment(orderId))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Silences the lint rule that fragments take no constructor arguments. The framework recreates
     * this static class through its no-argument constructor, and that copy takes the order id from
     * its activity.
     */
    @SuppressLint("ValidFragment")
    public static class PlaceholderFragment extends Fragment {
        private LogiticsAdapter logiticsAdapter;
        private ListView listView = null;
        private SimpleAdapter simpleAdapter;
        /**
         * The rows the adapter shows. In this class it is only cleared and refilled in place by
         * loadDataOk, never replaced.
         */
        private List<LogistivsVO.DataBean.DeliveryInfoBean> viewList = new LinkedList<>();
        private Long orderId;

        public PlaceholderFragment() {
        }

        public PlaceholderFragment(Long orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onResume() {
            // Reloads on every resume, including the return from the carrier detail screen, so the
            // list is refreshed each time the fragment becomes visible.
            loadLogisticsInfoByOrderId();
            super.onResume();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_logistics,
                    container, false);
            listView = (ListView) rootView.findViewById(R.id.frag_logistics_listView);
            // The adapter is handed viewList itself, which starts empty. Rows appear only after
            // loadDataOk fills it and notifies the adapter.
            logiticsAdapter = new LogiticsAdapter(getActivity(), viewList);
            listView.setAdapter(logiticsAdapter);
            return rootView;
        }
        public void loadLogisticsInfoByOrderId(){
            // The host is cast to LogisticsActivity, so this fragment only works inside that
            // activity. The reference is captured once here and used by the callback below.
            final LogisticsActivity activity = (LogisticsActivity) getActivity();
            // A fragment recreated through the no-argument constructor has a null orderId, so it
            // takes the activity's value, which is 0 if the intent carried none.
            if (orderId == null) {
                orderId = activity.orderId;
            }

            String url = "https://api.shop.example/orders/deliveryinfo.jhtml";
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", orderId);

            // Posts the single parameter orderId and parses the reply as LogistivsVO, with TAG
            // passed as the request flag.
            RestRequest restRequest = new RestRequest.Builder<>()
                    .url(url)
                    .params(map)
                    .method(HttpMethod.POST)
                    .setContext(getActivity())
                    .clazz(LogistivsVO.class)
                    .flag(TAG)
                    .build();
            restRequest.request(new RestCallbackUtils<LogistivsVO>(getActivity()){
                @Override
                public void onSuccess(LogistivsVO logistivsVO) {
                    super.onSuccess(logistivsVO);
                    if(logistivsVO.isSuccess()){
                        LogistivsVO.DataBean data = logistivsVO.getData();
                        List<LogistivsVO.DataBean.DeliveryInfoBean> list = data.getDeliveryInfo();
                        // 倒序显示
                        if(list != null){
                            // Reverses the response's list in place; e.g. steps [A, B, C] display
                            // as [C, B, A].
                            Collections.reverse(list);
                        }
                        // A null or empty history becomes one placeholder row with a
                        // no-information message and a create date of 0, so the list never shows
                        // blank.
                        if(list == null || list.size()<1){
                            list = new LinkedList<>();
                            LogistivsVO.DataBean.DeliveryInfoBean bean = new LogistivsVO.DataBean.DeliveryInfoBean();
                            bean.setContent("暂时没有物流信息");
                            bean.setCreateDate(0L);
                            list.add(bean);
                        }

                        String orderSn = data.getOrderSn();
                        String orderDate = DateUtil.toDateStr(data.getOrderDate());
                        loadDataOk(list, orderSn.toString(), orderDate.toString());

                        LogistivsVO.DataBean.OrderLogisticsInfoBean orderLogisticsInfo = data.getOrderLogisticsInfo();
                        final List<LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean> logisticsList = orderLogisticsInfo.getLogisticsList();
                        // Visibility of the row and divider depends only on the carrier name. With
                        // a name both show; without one both are hidden and the carrier entries
                        // are not offered.
                        if(orderLogisticsInfo.getLogisticsName()!=null){
                            activity.orderLogisticsInfoLL.setVisibility(View.VISIBLE);
                            activity.divideLine.setVisibility(View.VISIBLE);
                            // The arrow and click handler are added only when there is at least
                            // one carrier entry; e.g. an empty list shows the name and number with
                            // no arrow.
                            if(orderLogisticsInfo.getLogisticsList()!=null && orderLogisticsInfo.getLogisticsList().size()>0){
                                activity.rightArrowIV.setVisibility(View.VISIBLE);
                                activity.orderLogisticsInfoLL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(activity, LogisticsOddInfoActivity.class);
                                        // The entries are sent as an Object[] under logisticsList,
                                        // which LogisticsOddInfoActivity casts back one element at
                                        // a time. Each element must be serializable for the intent
                                        // to carry it.
                                        intent.putExtra("logisticsList", (Serializable) logisticsList.toArray());
                                        startActivity(intent);
                                    }
                                });
                            }else{
                                activity.rightArrowIV.setVisibility(View.GONE);
                            }

                            activity.logisticsName.setText(orderLogisticsInfo.getLogisticsName());
                            activity.logisticsNumber.setText(orderLogisticsInfo.getLogisticsSn());
                        }else{
                            activity.orderLogisticsInfoLL.setVisibility(View.GONE);
                            activity.divideLine.setVisibility(View.GONE);
                        }

                    } else{
                        // When isSuccess is false only the server message is toasted, using the
                        // callback's context, and the list and header keep what they last showed.
                        Toast.makeText(context, logistivsVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        private void loadDataOk(List<LogistivsVO.DataBean.DeliveryInfoBean> data, String orderSn, String orderDate) {
            // Clears and copies in order so viewList matches the new data exactly, then notifies
            // the adapter to redraw.
            viewList.clear();
            for (int i = 0; i < data.size(); i++) {
                LogistivsVO.DataBean.DeliveryInfoBean it = data.get(i);
                viewList.add(it);
            }
            logiticsAdapter.notifyDataSetChanged();
        }

    }
}
