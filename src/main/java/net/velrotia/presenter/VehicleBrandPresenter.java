/*
 * Fetches the list of vehicle makes with a GET that has no parameters and passes the response's
 * data list to the view. The view's progress is dismissed when the request finishes, and a
 * failure's message is forwarded to it. Cancelling goes through a VehicleBrandModel built in the
 * constructor with the same TAG that flags the request.
 */
package net.velrotia.presenter;

import android.content.Context;

import java.util.List;

import net.velrotia.bean.VehicleBrand;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.RestModel;
import net.velrotia.model.VehicleBrandModel;
import net.velrotia.view.IVehicleBrandView;

public class VehicleBrandPresenter implements IVehicleBrandPresenter {
    private static final String TAG = VehicleBrandPresenter.class.getSimpleName();
    private IVehicleBrandView carBrandView;
    private RestModel restModel;
    Context context;
    public VehicleBrandPresenter(IVehicleBrandView carBrandView, Context context) {
        this.carBrandView = carBrandView;
        this.context = context;
        // Created once per presenter; cancelRequest only ever delegates to this instance.
        this.restModel = new VehicleBrandModel(context,TAG);

    }

    @Override
    public void request() {
        String url = "https://api.autoparts.example/owner/vehicle/makes.jhtml";
        RestRequest restRequest = new RestRequest.Builder<VehicleBrand>().url(url).method(HttpMethod.GET)
                .flag(TAG).setContext(context)
                .clazz(VehicleBrand.class).build();
        restRequest.request(new RestCallbackUtils<VehicleBrand>(context) {
            @Override
            public void onSuccess(VehicleBrand vehicleBrand) {
                super.onSuccess(vehicleBrand);
                // Only the inner data list is handed on; the wrapper's other fields are not used
                // here.
                List<VehicleBrand.DataBean> vehicleBrandList = vehicleBrand.getData();
                carBrandView.getCarBrandList(vehicleBrandList);

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish(Object... objects) {
                super.onFinish(objects);
                carBrandView.dimissProgress();
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                // The view gets the exception's message, which can be null.
                carBrandView.onFailure(error.getMessage());
            }
        });
    }

    @Override
    public void cancelRequest() {
        restModel.cancelRequest();
    }
}
