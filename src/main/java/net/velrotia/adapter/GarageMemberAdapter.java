/*
 * Binds a list of garage member accounts to rows that show a main/sub-account label, the member's
 * name and user name, plus an action button whose behaviour depends on the account's status.
 * Locked accounts get an unlock action, normal main accounts get an instant-chat action, and every
 * row gets a reset-password action. Unlock and reset each go through a confirmation dialog and
 * then post the account id together with the current admin id. The chat action fetches IM user
 * info, stores it in preferences and then opens the chat screen.
 */
package net.velrotia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.GarageMemberAccountInfo;
import net.velrotia.bean.MapBean;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.ResetPasswordVO;
import net.velrotia.model.VO.UnlockGarageVO;
import net.velrotia.model.VO.UserInfoVO;
import net.velrotia.util.PreferenceUtil;

/**
 * 维修厂账号列表的Adapter
 */
public class GarageMemberAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row that has to be
     * inflated.
     */
    LayoutInflater inflater;
    private Context context;
    private List<GarageMemberAccountInfo> list;
    /**
     * Each confirmed reset or unlock builds a new request and replaces the reference held here.
     */
    private RestRequest resetPasswordRest, unlockRest;
    private static final String TAG = GarageMemberAdapter.class.getSimpleName();

    /**
     * The list is stored as given, and the count, the items and every click handler read this same
     * list.
     */
    public GarageMemberAdapter(Context context, List<GarageMemberAccountInfo> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so an id follows the slot in the list and not the
        // account.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When no recycled view is passed in, the row is inflated against parent for its layout
        // params without being attached, and the holder is stored as the tag so later binds skip
        // the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_garage_member_account_info, parent, false);
            holder.tvGarageMemberNameText = (TextView) convertView.findViewById(R.id.tv_garage_member_name_text);
            holder.tvGarageMemberName = (TextView) convertView.findViewById(R.id.tv_garage_member_name);
            holder.tvGarageMemberUserName = (TextView) convertView.findViewById(R.id.tv_garage_member_user_name);
            holder.ibResetPassword = (RelativeLayout) convertView.findViewById(R.id.ib_reset_password);
            holder.ibUnlock = (RelativeLayout) convertView.findViewById(R.id.ib_unlock);
            holder.chatIV= (ImageView) convertView.findViewById(R.id.chat_iv);
            holder.chatTV= (TextView) convertView.findViewById(R.id.chat_tv);
            holder.viewLine=convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GarageMemberAccountInfo garageMemberAccountInfo = list.get(position);
        // The label reads main account ("主账号") when isMaster() is true and sub-account ("子账号")
        // otherwise.
        holder.tvGarageMemberNameText.setText(garageMemberAccountInfo.isMaster() ? "主账号" : "子账号");
        if(garageMemberAccountInfo.isMaster()){
            holder.tvGarageMemberNameText.setText("主账号");
        }else {
            holder.tvGarageMemberNameText.setText("子账号");
        }
        holder.tvGarageMemberName.setText(garageMemberAccountInfo.getName());
        holder.tvGarageMemberUserName.setText(garageMemberAccountInfo.getUserName());
        // status is compared with equals, so it must be non-null; the "locked" branch is checked
        // first and applies whether or not the account is a main account.
        final String status = garageMemberAccountInfo.getStatus();
        // Locked rows reuse the chat icon and text views as an unlock button, showing the unlock
        // image and the text for unlocking the garage.
        if(status.equals("locked")){
            holder.chatIV.setVisibility(View.VISIBLE);
            holder.chatTV.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.chatIV.setImageResource(R.drawable.img_info_unlock);
            holder.chatTV.setText("解锁维修厂");
            // The listener is set again on every bind because a recycled row may still hold the
            // action of the row it showed before.
            holder.ibUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("确定要为此账号解锁？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the unlock; the negative button
                                // just closes the dialog.
                                doUnlock(list.get(position));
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
        }else if(garageMemberAccountInfo.getStatus().equals("normal")&&garageMemberAccountInfo.isMaster()){
            holder.chatIV.setVisibility(View.VISIBLE);
            holder.chatTV.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.chatIV.setImageResource(R.drawable.img_chat);
            holder.chatTV.setText("即时聊天");
            holder.ibUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The member's getHornBizUsername value is used as the IM user name to look
                    // up.
                    loadImUserInfo(list.get(position).getHornBizUsername());
                }
            });
        }else {
            // Hiding the views and clearing the listener keeps a recycled row from showing or
            // running the unlock or chat action of an earlier row.
            holder.chatIV.setVisibility(View.GONE);
            holder.chatTV.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
            holder.ibUnlock.setOnClickListener(null);
        }
        // Reset password is offered on every row, whatever the status or account type.
        holder.ibResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("确定要为此账号重置密码？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doResetPassword(list.get(position));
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

    private class ViewHolder {
        private TextView tvGarageMemberNameText, tvGarageMemberName, tvGarageMemberUserName;
        private RelativeLayout ibResetPassword, ibUnlock;
        private ImageView chatIV;
        private TextView chatTV;
        private View viewLine;
    }

    /**
     * Builds the id and adminId parameters, posts them, and on a response toasts the result text
     * from the data when isSuccess() is true or the server message otherwise.
     */
    private void doResetPassword(GarageMemberAccountInfo garage) {
        MapBean map = new MapBean();
        String idPre = String.valueOf(garage.getId());
        // getId() is rendered as text and cut before its first '.', so a value such as 42.0
        // becomes "42"; this relies on the text containing a '.'.
        String id = idPre.substring(0, idPre.indexOf("."));
        map.put("id", id);
        // adminId is the "userId" long from the app preferences, which becomes "0" when that key
        // is absent.
        map.put("adminId", String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0)));
        //重置密码
        resetPasswordRest = new RestRequest.Builder<ResetPasswordVO>()
                .method(HttpMethod.POST).url("https://api.garage-service.example/garages/password.jhtml").flag(TAG)
                .clazz(ResetPasswordVO.class).params(map).setContext(context).build();
        // Only onSuccess is overridden here; the other callback cases are left to
        // RestCallbackUtils.
        resetPasswordRest.request(new RestCallbackUtils<ResetPasswordVO>(context) {
            @Override
            public void onSuccess(ResetPasswordVO vo) {
                if (vo.isSuccess()) {
                    Toast.makeText(context, vo.getData().getResult(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Follows the same parameter building and toast handling as doResetPassword, but posts to the
     * unlock endpoint and parses an UnlockGarageVO.
     */
    private void doUnlock(GarageMemberAccountInfo garage) {
        MapBean map = new MapBean();
        String idPre = String.valueOf(garage.getId());
        String id = idPre.substring(0, idPre.indexOf("."));
        map.put("id", id);
        map.put("adminId", String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0)));
        unlockRest = new RestRequest.Builder<UnlockGarageVO>()
                .method(HttpMethod.POST).url("https://api.garage-service.example/garages/unlocker.jhtml")
                .flag(TAG)
                .clazz(UnlockGarageVO.class)
                .params(map)
                .setContext(context).build();
        unlockRest.request(new RestCallbackUtils<UnlockGarageVO>(context) {
            @Override
            public void onSuccess(UnlockGarageVO vo) {
                if (vo.isSuccess()) {
                    Toast.makeText(context, vo.getData().getResult(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The user name is concatenated into the request path as is, with fromUserType=Admin added as
     * a query parameter.
     */
    public void loadImUserInfo(String userName) {
        String url = "https://api.garage-service.example/horn/im/user/Garage/"+userName +".jhtml?fromUserType=Admin";
        RestRequest request = new RestRequest.Builder<UserInfoVO>()
                .url(url)
                .method(HttpMethod.GET)
                .setContext(context)
                .flag(TAG)
                .clazz(UserInfoVO.class).build();
        request.request(new RestCallback<UserInfoVO>() {
            @Override
            public void onFailure(Exception e) {
                // On failure, the exception message is shown as a toast and nothing is stored or
                // opened.
                Toast.makeText(GarageMemberAdapter.this.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserInfoVO userInfo) {
                // A response with no data ends here quietly, without a toast or navigation.
                if (userInfo.getData() == null) {
                    return;
                }
                // The IM info is written to preferences before navToChat is called with the same
                // user name.
                saveImUserInfo(userInfo);
                MyChatActivity.navToChat(context, userInfo.getData().getUsername());
            }
        });
    }
    /**
     * Stores "nickname,avatar" under the IM user name key (nickname "Bay3" and avatar "a.png" give
     * "Bay3,a.png"), then writes that user name under "userId" through PreferenceUtils, which is a
     * different class from the PreferenceUtil that doResetPassword and doUnlock read adminId from.
     */
    private void saveImUserInfo(UserInfoVO imUserInfo) {
        PreferenceUtils.setParam(context, imUserInfo.getData().getUsername(), imUserInfo.getData().getNickname() + "," + imUserInfo.getData().getAvatar());
        PreferenceUtils.setParam(context, "userId", imUserInfo.getData().getUsername());
    }
}
