/*
 * Sends a return-goods application to the server as a multipart POST. doUpLoadData flattens a
 * ReturnGoodsApplyInfo into a MapBean of string fields plus the image files that exist on disk. It
 * then builds an upload request flagged with TAG and passes a successful UploadVO to the view. The
 * view is checked in the constructor, so the success callback always has a target.
 */
package net.velrotia.presenter;

import android.content.Context;

import java.io.File;

import junit.framework.Assert;

import net.velrotia.adapter.ReturnGoodsAdapter;
import net.velrotia.bean.MapBean;
import net.velrotia.bean.ReturnGoodsApplyInfo;
import net.velrotia.bean.UploadVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.RestRequestUpload;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.view.IReturnGoodsApplyView;

/**
 * Describe: 退货申请Presenter
 */

public class ReturnGoodsApplyPresenter extends AbstractPresenter{

    private IReturnGoodsApplyView returnGoodsView;
    private Context context;
    private RestRequestUpload uploadRequest = null;
    private static final String TAG = "uploadReturnGoodsInfo";


    public ReturnGoodsApplyPresenter(IReturnGoodsApplyView returnGoodsView ,Context context){
        // junit's Assert throws at once on a null view, instead of failing later inside the upload
        // callback.
        Assert.assertNotNull(returnGoodsView);
        this.returnGoodsView = returnGoodsView;
        this.context = context;
    }

    /**
     * 提交数据到Server
     * @param adminId
     * @param info
     */
    public void doUpLoadData(String adminId, ReturnGoodsApplyInfo info){

        MapBean params = new MapBean();
        params.put("adminId", adminId);
        params.put("orderItemId", String.valueOf(info.getOrderItemId()));
        params.put("returnQuantity", String.valueOf(info.getReturnQuantity()));
        params.put("returnAmount", String.valueOf(info.getReturnAmount()));
        params.put("reason", info.getReason());

        // Keys follow the list index, not a running count. If the second of three images is
        // missing, the request carries image0 and image2 with no image1.
        for(int i = 0 ; i < info.getImgList().size() ; i++){
            ReturnGoodsAdapter.ImgBean imgBean = info.getImgList().get(i);
            File file = new File(imgBean.getImgUrl().replace("file://",""));

            //文件存在才添加到Params中
            if(file.isFile() && file.exists()){
                params.put("image"+i, file);
            }
        }
        // The built request is stored in uploadRequest, so each call replaces the previous one.
        uploadRequest = new RestRequestBuilder<UploadVO>()
                .method(HttpMethod.POST)
                .url("https://api.autoparts.example/orders/returnOrderApply.jhtml")
                .requestFlag(TAG)
                .clazz(UploadVO.class)
                .params(params).setContext(context).build();

        // Only onSuccess is overridden, so start, finish and failure are left to RestCallbackUtils
        // and never reach the view.
        uploadRequest.uploadFile(new RestCallbackUtils<UploadVO>(context) {
            @Override
            public void onSuccess(UploadVO uploadVO) {
                returnGoodsView.onSuccess(uploadVO);
            }
        });

    }



}
