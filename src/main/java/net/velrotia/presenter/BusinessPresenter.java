/*
 * Fetches a category list with a GET request and passes its progress to an IBusinessView. onStart
 * leads to beforeRequest and onFinish to afterRequest. A failure hands the exception message to
 * the view. A response whose flag is true gives the view its data's categories, and a false flag
 * shows msg as a short toast.
 */
package net.velrotia.presenter;

import android.content.Context;
import android.widget.Toast;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.BusinessVO;
import net.velrotia.view.IBusinessView;

public class BusinessPresenter extends AbstractPresenter{
    Context context;

    private static final String TAG = BusinessPresenter.class.getSimpleName();

    private IBusinessView view;

    public BusinessPresenter(IBusinessView view, Context context){
        this.view=view;
        this.context=context;
    }

    public  void  request(){
        RestRequest restRequest=new RestRequest.Builder<BusinessVO>()
                .url("https://api.repairapp.example/owner/serviceCategory/list.jhtml")
                .method(HttpMethod.GET)
                .flag(TAG)
                .setContext(context)
                .clazz(BusinessVO.class).build();
        // Each override calls super first, so the shared RestCallbackUtils handling runs before
        // the view is told.
        restRequest.request(new RestCallbackUtils<BusinessVO>(context){
            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
              // getMessage can return null, and the view then receives null.
              view.onFailure(ex.getMessage());

            }

            @Override
            public void onFinish(Object... tags) {
                super.onFinish(tags);
                view.afterRequest();
            }

            @Override
            public void onStart() {
                super.onStart();
                view.beforeRequest();

            }

            @Override
            public void onSuccess(BusinessVO businessVO) {
                super.onSuccess(businessVO);
                // A response reaching onSuccess can still carry success false, and only this flag
                // chooses between the view and the toast.
                if(businessVO.isSuccess()){
                    view.onSuccess(businessVO.getData().getCategories());

                }else {
                    Toast.makeText(context, businessVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
