/*
 * Fetches the vehicle models of one make. The make id is fixed in the constructor and appended to
 * the URL as the makeId query value. A response is checked for its success flag: on success its
 * data goes to the view, otherwise the server's message is shown as a short toast. The view's
 * progress is shown when the request starts and dismissed when it finishes, and exceptions reach
 * the view as their message.
 */
package net.velrotia.presenter;

import android.content.Context;
import android.widget.Toast;

import net.velrotia.bean.VehicleType;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.RestModel;
import net.velrotia.view.IVehicleTypeView;

public class VehicleTypePresenter implements IVehicleTypePresenter {
    private static final String TAG = VehicleTypePresenter.class.getSimpleName();
    private IVehicleTypeView carTypeView;
    Context context;
    private String id;
    private RestModel restModel;
    public VehicleTypePresenter(String id, IVehicleTypeView carTypeView, Context context) {
        this.id = id;
        this.carTypeView = carTypeView;
        this.context = context;
    }

    @Override
    public void requestCarType() {
        // The id is concatenated as given, so it must already be a valid query value; a null id
        // produces makeId=null.
        String url = "https://api.autoparts.example/owner/vehicle/models.jhtml?makeId=" + id;
        RestRequest restRequest = new RestRequest.Builder<VehicleType>().url(url).method(HttpMethod.GET)
                      .flag(TAG).setContext(context)
                .clazz(VehicleType.class).build();
        restRequest.request(new RestCallbackUtils<VehicleType>(context) {
            @Override
            public void onSuccess(VehicleType vehicleType) {
                super.onSuccess(vehicleType);
                // A response can arrive without a transport error and still carry a failure flag;
                // that case is shown as a toast and does not reach the view.
                if (vehicleType.isSuccess()) {
                    carTypeView.getCarTypeList(vehicleType.getData());
                }else {
                    Toast.makeText(context,vehicleType.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                carTypeView.showProgress();
            }

            @Override
            public void onFinish(Object... objects) {
                super.onFinish(objects);
                carTypeView.dimissProgress();
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                carTypeView.onFailure(error.getMessage());
            }
        });
    }

    @Override
    public void requestCarSubType() {

    }

    @Override
    public void cancelRequest() {
        // With no model set, cancelling does nothing.
        if(restModel != null) {
            restModel.cancelRequest();
        }
    }
}
