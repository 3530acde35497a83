/*
 * Shows a supplier's member accounts as list rows and starts actions from them. Each row labels
 * the account as main or sub account, shows its real name and mobile number, and offers a
 * reset-password button behind a confirmation dialog. Only main-account rows show the chat entry,
 * whose click fetches the account's IM profile, stores it in preferences and opens the chat
 * screen. Requests are built with RestRequest using this class's simple name as flag, and results
 * are reported as Toasts on the adapter's context.
 */
package net.velrotia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.MapBean;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.ResetPasswordVO;
import net.velrotia.model.VO.SupplierDetailsVO;
import net.velrotia.model.VO.UnlockGarageVO;
import net.velrotia.model.VO.UserInfoVO;
import net.velrotia.util.PreferenceUtil;

public class SupplierMemberAdapter extends BaseAdapter {
    private static final String TAG = SupplierMemberAdapter.class.getSimpleName();
    private Context context;
    private List<SupplierDetailsVO.DataBean.SupplierUserListBean> datas;//所有供应商会员账号信息
    /**
     * Each call replaces the matching field with a newly built request, so only the latest reset
     * or unlock request stays referenced.
     */
    private RestRequest resetPasswordRest;
    private RestRequest unlockRest;

    public SupplierMemberAdapter(Context context, List<SupplierDetailsVO.DataBean.SupplierUserListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Rows are recycled, so the holder kept in the tag is reused and every field and listener
        // below must be set again for each position.
        ViewHolder viewHolder=null;
        if(convertView == null) {
            viewHolder=new ViewHolder();
            convertView = View.inflate(context, R.layout.item_garage_member_account_info, null);
            viewHolder.tvGarageMemberNameText= (TextView) convertView.findViewById(R.id.tv_garage_member_name_text);
            viewHolder.tvGarageMemberName= (TextView) convertView.findViewById(R.id.tv_garage_member_name);
            viewHolder.tvGarageMemberUserName= (TextView) convertView.findViewById(R.id.tv_garage_member_user_name);
            viewHolder.ibResetPassword= (RelativeLayout) convertView.findViewById(R.id.ib_reset_password);
            viewHolder.ibUnlock= (RelativeLayout) convertView.findViewById(R.id.ib_unlock);
            viewHolder.chatIV = (ImageView) convertView.findViewById(R.id.chat_iv);
            viewHolder.chatTV = (TextView) convertView.findViewById(R.id.chat_tv);
            viewHolder.viewLine = (View) convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final SupplierDetailsVO.DataBean.SupplierUserListBean supplierMemberAccountInfo = datas.get(position);
        // isMaster picks the label: true shows 主账号 (main account), false shows 子账号 (sub account).
        viewHolder.tvGarageMemberNameText.setText(supplierMemberAccountInfo.isMaster()?"主账号":"子账号");
        viewHolder.tvGarageMemberName.setText(supplierMemberAccountInfo.getRealName());
        viewHolder.tvGarageMemberUserName.setText(supplierMemberAccountInfo.getMobile());
        if(supplierMemberAccountInfo.isMaster()){//主账号显示即时聊天入口，子账号隐藏
            viewHolder.chatIV.setVisibility(View.VISIBLE);
            viewHolder.chatTV.setVisibility(View.VISIBLE);
            viewHolder.viewLine.setVisibility(View.VISIBLE);
            viewHolder.chatIV.setImageResource(R.drawable.img_chat);
            viewHolder.chatTV.setText("即时聊天");
            // The chat click is wired to the ibUnlock container; it reads the username from the
            // list at click time using the bound position.
            viewHolder.ibUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadImUserInfo(datas.get(position).getHornBizUsername());
                }
            });
        }else{
            // Hiding the chat views and clearing the listener undo what a recycled main-account
            // row may have left on this view.
            viewHolder.chatIV.setVisibility(View.GONE);
            viewHolder.chatTV.setVisibility(View.GONE);
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.ibUnlock.setOnClickListener(null);
        }
        // The listener only opens a confirmation dialog; the request is sent from the positive
        // button, and cancelling just dismisses the dialog.
        viewHolder.ibResetPassword.setOnClickListener(new View.OnClickListener() {//重置密码
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("确定要为此账号重置密码？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The account is read from datas when the user confirms, not when the row
                        // was bound.
                        doResetPassword(datas.get(position));//重置密码
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
        return convertView;
    }
    /***
     * 解锁请求
     */
    private void doUnlock(SupplierDetailsVO.DataBean.SupplierUserListBean supplierMemberAccountInfo) {
        // Posts the account id and the logged-in admin's userId from preferences, which defaults
        // to 0 when none is stored, to the unlock endpoint. On a success flag the server's result
        // text is shown, otherwise its msg; a transport failure runs the base callback handling
        // before toasting the exception message.
        MapBean map = new MapBean();
        String idPre = String.valueOf(supplierMemberAccountInfo.getId());
        String id = idPre.substring(0,idPre.indexOf("."));
        map.put("id", id);
        map.put("adminId", String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0)));
        unlockRest = new RestRequest.Builder().method(HttpMethod.POST).url("https://api.autoservice.example/garages/unlocker.jhtml").flag(TAG).clazz(UnlockGarageVO.class).params(map).setContext(context).build();
        unlockRest.request(new RestCallbackUtils<UnlockGarageVO>(context) {
            @Override
            public void onSuccess(UnlockGarageVO vo) {
                if (vo.isSuccess()){
                    Toast.makeText(context,((UnlockGarageVO)vo).getData().getResult(),Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context,vo.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 重置密码
     */
    private void doResetPassword(SupplierDetailsVO.DataBean.SupplierUserListBean supplierMemberAccountInfo) {
        // Sends the stored userId (0 if absent) as the acting user and the member account's id as
        // supplierUserId; the toast shows the result text when the response reports success and
        // the server message otherwise.
        String url = "https://api.autoservice.example/admin/suppliers/users/resetPassword.jhtml";
        MapBean map = new MapBean();
        long supplierUserId = supplierMemberAccountInfo.getId();
        map.put("userId", PreferenceUtil.getInstance(context).get().getLong("userId",0) );
        map.put("supplierUserId",supplierUserId);

        // Built fresh on every confirm; only the most recent request stays referenced by the
        // field.
        resetPasswordRest = new RestRequest.Builder().method(HttpMethod.POST).url(url).flag(TAG).clazz(ResetPasswordVO.class).params(map).setContext(context).build();
        resetPasswordRest.request(new RestCallbackUtils<ResetPasswordVO>(context) {
            @Override
            public void onSuccess(ResetPasswordVO vo) {
                if (vo.isSuccess()){
                    Toast.makeText(context,((ResetPasswordVO)vo).getData().getResult(),Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context,vo.getMsg(),Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Exception e) {
                // super.onFailure runs the shared RestCallbackUtils handling first, and the Toast
                // then adds the exception message.
                super.onFailure(e);
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the IM profile for a supplier username with a GET that carries fromUserType=Admin in
     * the query, e.g. userName s01 requests
     * .../horn/im/user/Supplier/s01.jhtml?fromUserType=Admin. It uses a plain RestCallback, so no
     * shared handling runs, and the start and finish hooks do nothing.
     */
    public void loadImUserInfo(String userName){
        String url = "https://api.autoservice.example/horn/im/user" + "/Supplier/"+userName+".jhtml?fromUserType=Admin";
        RestRequest request = new RestRequest.Builder()
                .url(url)
                .method(HttpMethod.GET)
                .setContext(context)
                .flag(TAG)
                .clazz(UserInfoVO.class)
                .build();
        request.request(new RestCallback<UserInfoVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoVO userInfoVO) {
                // A response without data ends silently: nothing is stored and no chat is opened.
                if (userInfoVO.getData() == null) {
                    return;
                }
                // The profile is written to preferences before navToChat is called with the same
                // username.
                saveImUserInfo(userInfoVO);
                MyChatActivity.navToChat(context,userInfoVO.getData().getUsername());
            }
        });
    }

    private void saveImUserInfo(UserInfoVO userInfoVO) {
        // Stores two entries: the IM username as key with the value "nickname,avatar", and the key
        // userId set to that same username, replacing whatever userId this preference store held.
        PreferenceUtils.setParam(context,userInfoVO.getData().getUsername(), userInfoVO.getData().getNickname()+","+ userInfoVO.getData().getAvatar());
        PreferenceUtils.setParam(context, "userId", userInfoVO.getData().getUsername());
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        private TextView tvGarageMemberNameText;
        private TextView tvGarageMemberName;
        private TextView tvGarageMemberUserName;
        private RelativeLayout ibResetPassword;
        private RelativeLayout ibUnlock;
        private ImageView chatIV;
        private TextView chatTV;
        private View viewLine;
    }
}
