/*
 * Loads a page of suppliers for a user through a POST, filtered by delivery center and by ranges
 * of order count and order amount. Every filter value is fixed in the constructor, so each
 * request() call sends the same parameters; changing a filter needs a new presenter. The callback
 * reports to the view: beforeRequest when the request starts, afterRequest when it finishes, and
 * onSuccess or onFailure with the result.
 */
package net.velrotia.presenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.SupplierListVO;
import net.velrotia.view.ISupplierListView;

public class SupplierListPresenter {

    private static final String TAG = SupplierListPresenter.class.getSimpleName();
    private Context context;
    private ISupplierListView view;
    long userId;
    private long deliveryCenterId = -1L;
    //筛选的条件
    int minOrderNum = -1;
    int maxOrderNum = -1;
    int minOrderAmount = -1;
    int maxOrderAmount = -1;

    /**
     * Any filter argument of -1 is dropped from the request, while userId is always sent.
     */
    public SupplierListPresenter(Context context, ISupplierListView View, long userId, long deliveryCenterId, int minOrderNum, int maxOrderNum, int minOrderAmount, int maxOrderAmount) {
        this.context = context;
        this.view = View;
        this.userId = userId;
        this.deliveryCenterId = deliveryCenterId;
        this.minOrderNum = minOrderNum;
        this.maxOrderNum = maxOrderNum;
        this.minOrderAmount = minOrderAmount;
        this.maxOrderAmount = maxOrderAmount;
    }


    public void request() {
        String url = "https://api.autoparts.example/admin/suppliers/page.jhtml";
        // Example: with deliveryCenterId 3, minOrderNum 10 and the other filters -1, the map holds
        // only userId, deliveryCenterId=3 and minOrderNum=10. Values go in as boxed long and int,
        // not as strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        // -1 means no filter, so that value is left out of the request.
        if (deliveryCenterId != -1) {
            map.put("deliveryCenterId", deliveryCenterId);
        }
        if (minOrderNum != -1) {
            map.put("minOrderNum", minOrderNum);
        }
        if (maxOrderNum != -1) {
            map.put("maxOrderNum", maxOrderNum);
        }
        if (minOrderAmount != -1) {
            map.put("minOrderAmount", minOrderAmount);
        }
        if (maxOrderAmount != -1) {
            map.put("maxOrderAmount", maxOrderAmount);
        }

        RestRequest restRequest = new RestRequest.Builder<SupplierListVO>().url(url).method(HttpMethod.POST).params(map)
                .clazz(SupplierListVO.class).flag(TAG).setContext(context).build();

        restRequest.request(new RestCallbackUtils<SupplierListVO>(context) {
            @Override
            public void onSuccess(SupplierListVO supplierListVO) {
                // Each override calls super first, so RestCallbackUtils' own handling runs before
                // the view is told.
                super.onSuccess(supplierListVO);
                view.onSuccess(supplierListVO);
            }
            @Override
            public void onStart() {// 在HTTP请求开始之前被调用
                super.onStart();
                view.beforeRequest();
            }

            @Override
            public void onFinish(Object... objects) {// 在HTTP请求结束后被调用
                super.onFinish(objects);
                view.afterRequest();
            }
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                // Only the exception's message reaches the view, and that is null for exceptions
                // created without one.
                view.onFailure(error.getMessage());
            }
        });
    }
}
