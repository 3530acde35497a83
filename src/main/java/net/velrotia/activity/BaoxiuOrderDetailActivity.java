/*
 * Loads one repair order by the orderId extra and shows it in a ListView. The order's vehicle
 * fields, photos, voice clip and video go into a header view, and its comment list goes into the
 * adapter rows. The voice clip is prepared off the main thread by InitPlay into a PlayHelper. The
 * helper's MediaPlayer callbacks post PLAY_* messages to the activity's handler, which calls the
 * PlayCallBack methods that switch the voice icon between its animation and a static image. The
 * remark and operator screens are started with request code 1013, and a RESULT_OK return reloads
 * the whole order through initData. The chat button first fetches IM user info, stores it in
 * preferences and then opens the chat screen.
 */
package net.velrotia.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.velrotia.adapter.BaoxiuOrderDetailAdapter;
import net.velrotia.bean.BaoxiuOrderDetailVO;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.UserInfoVO;
import net.velrotia.util.PlayCallBack;
import net.velrotia.util.PreferenceUtil;

/**
 * 报修单详情
 */

public class BaoxiuOrderDetailActivity extends AbstractActivity implements PlayCallBack {
    /**
     * Passed as the flag of both REST requests built here.
     */
    private static final String TAG = BaoxiuOrderDetailActivity.class.getSimpleName();

    /**
     * Read from preferences as a long, so a missing value becomes "0"; the string is sent as
     * adminId and compared with each admin id in updateData.
     */
    private String userId;

    private ImageButton backBtn;

    private LinearLayout callLayout,chatLayout;
    private TextView titleText;


    private ListView baoxiuOrderDetailListView;
    private BaoxiuOrderDetailAdapter baoxiuOrderDetailAdapter;

    private View headView;
    private RelativeLayout loadingLayout;

    TextView tvVin;

    TextView tvChexing;

    TextView tvFadongjihao;

    TextView tvPailiang;

    TextView tvBirthday;

    TextView tvMiles;

    TextView tvBiansuxiangType;

    TextView tvYinanProblem;

    TextView tvGuzhangDesc;

    TextView tvWeixiuHistory;
    private TextView jineText;

    SimpleDraweeView pic1;
    SimpleDraweeView pic2;
    SimpleDraweeView pic3;
    SimpleDraweeView pic4;
    SimpleDraweeView pic5;
    LinearLayout layoutImgs;
    ImageView videoView;
    View iconPlay;

    private TextView noticeShowText;

    /**
     * Taken from the intent extra in initUI; a null value would be formatted into the request URL
     * as the text "null".
     */
    private String orderId;

    private RestRequest distribuTionSendingOutRest;
    /**
     * The same list instance is handed to the adapter, so reloads must change it in place and then
     * call notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<BaoxiuOrderDetailVO.DataBean.CommentListBean> commentListBeenList;


    private TextView beizhuShowText;

    private LinearLayout voiceLL;
    private LinearLayout resouceLayout;
    private RelativeLayout clientVoiceRL;
    private ImageView clientVoiceIV;
    private TextView clientVoiceTV;
    private AnimationDrawable soundAnim;

    private HorizontalScrollView imgLayout;

    /**
     * Handed to ImagePagerActivity; position i here matches the tag i set on the i-th picture
     * view, so a tap opens the pager at the tapped photo.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private TextView garageNameText,memberNameText,commonText;//提交人的店名，ID;
    private ImageView commonNameArrowImg;//ID修改箭头
    private RelativeLayout commonLayout;

    /**
     * Message "what" codes posted by PlayHelper to the handler; PLAY_ERROR and PLAY_PREPARED carry
     * a String in obj, the others carry nothing.
     */
    public static final int PLAY_COMPLETE = 2000;
    public static final int PLAY_PAUSE = 2001;
    public static final int PLAY = 2002;
    public static final int PLAY_ERROR = 2003;
    public static final int PLAY_PREPARED = 2004;



    /**
     * Reached through PLAY_PREPARED with the rounded duration text, which becomes the label next
     * to the voice icon.
     */
    @Override
    public void onPrepared(String time) {
        clientVoiceTV.setText(time);
    }

    /**
     * The handler does not route here; it only toasts the given text.
     */
    @Override
    public void onError(boolean isInitComplete, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The tag is the boxed index set in setImages, so this cast only works on the picture views
     * wired there; the pager is opened with its indicator turned off.
     */
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            Intent intent = new Intent(BaoxiuOrderDetailActivity.this, ImagePagerActivity.class);
            intent.putStringArrayListExtra("image_urls", imageUrls);
            intent.putExtra("image_is_show_indicator", false);
            intent.putExtra("image_index", index);
            startActivity(intent);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so messages sent from
     * PlayHelper callbacks are handled there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_COMPLETE:
                    onPlayComplete();
                    break;
                case PLAY_PAUSE:
                    onPauseSound();
                    break;
                case PLAY:
                    onPlay();
                    break;
                case PLAY_ERROR:
                    onPlayError((String) msg.obj);
                    break;
                case PLAY_PREPARED:
                    onPrepared((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * A null message skips the toast but still resets the voice icon through onPlayComplete.
     */
    private void onPlayError(String msg) {
        if (msg != null) {
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
        }
        onPlayComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run first, because initData reads orderId, userId, loadingLayout and the
        // list view that it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_order_detail);
        initUI();
        initData();
    }

    private void initUI() {
        commentListBeenList = new ArrayList<>();
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("报修单详情");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoxiuOrderDetailActivity.this.finish();
            }
        });

        orderId = getIntent().getStringExtra("orderId");

        baoxiuOrderDetailListView = (ListView) findViewById(R.id.baoxiuOrderDetailListView);
        // Inflated with no parent; every order field below is looked up in this header, not in the
        // activity layout.
        headView = getLayoutInflater().inflate(R.layout.layout_baoxiu_order_detail_head, null);
        tvVin = (TextView) headView.findViewById(R.id.tv_vin);

        tvChexing = (TextView) headView.findViewById(R.id.tv_chexing);

        tvFadongjihao = (TextView) headView.findViewById(R.id.tv_fadongjihao);

        tvPailiang = (TextView) headView.findViewById(R.id.tv_pailiang);

        tvBirthday = (TextView) headView.findViewById(R.id.tv_birthday);

        tvMiles = (TextView) headView.findViewById(R.id.tv_miles);

        tvBiansuxiangType = (TextView) headView.findViewById(R.id.tv_biansuxiang_type);

        tvYinanProblem = (TextView) headView.findViewById(R.id.tv_yinan_problem);

        tvGuzhangDesc = (TextView) headView.findViewById(R.id.tv_guzhang_desc);

        tvWeixiuHistory = (TextView) headView.findViewById(R.id.tv_weixiu_history);
        jineText = (TextView) headView.findViewById(R.id.jineText);


        pic1 = (SimpleDraweeView) headView.findViewById(R.id.pic1);
        pic2 = (SimpleDraweeView) headView.findViewById(R.id.pic2);
        pic3 = (SimpleDraweeView) headView.findViewById(R.id.pic3);
        pic4 = (SimpleDraweeView) headView.findViewById(R.id.pic4);
        pic5 = (SimpleDraweeView) headView.findViewById(R.id.pic5);
        layoutImgs = (LinearLayout) headView.findViewById(R.id.layout_imgs);
        videoView = (ImageView) headView.findViewById(R.id.videoView);


        noticeShowText = (TextView) headView.findViewById(R.id.noticeShowText);
        iconPlay = headView.findViewById(R.id.img_play);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);


        voiceLL = (LinearLayout) headView.findViewById(R.id.inquiry_details_Voice_LL);
        resouceLayout = (LinearLayout) headView.findViewById(R.id.resouceLayout);
        clientVoiceRL = (RelativeLayout) headView.findViewById(R.id.inquiry_details_clientVoice_RL);
        clientVoiceIV = (ImageView) headView.findViewById(R.id.inquiry_details_clientVoice_IV);
        clientVoiceTV = (TextView) headView.findViewById(R.id.inquiry_details_clientVoice_TV);
        // A single AnimationDrawable shared by onPlay, onPauseSound and onPlayComplete, so
        // stopping it in one place stops the icon shown by the others.
        soundAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.item_voice_inquiry);


        imgLayout = (HorizontalScrollView) headView.findViewById(R.id.imgLayout);

        // The header is added before setAdapter, which older ListView versions require.
        baoxiuOrderDetailListView.addHeaderView(headView);
        baoxiuOrderDetailAdapter = new BaoxiuOrderDetailAdapter(this, commentListBeenList);
        baoxiuOrderDetailListView.setAdapter(baoxiuOrderDetailAdapter);


        // These views belong to the activity layout, not the header, so they stay put while the
        // list scrolls.
        beizhuShowText = (TextView) findViewById(R.id.beizhuShowText);

        chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
        callLayout = (LinearLayout) findViewById(R.id.callLayout);
        garageNameText = (TextView) findViewById(R.id.garageNameText);
        memberNameText = (TextView) findViewById(R.id.memberNameText);
        commonText = (TextView) findViewById(R.id.commonText);

        commonNameArrowImg = (ImageView) findViewById(R.id.commonNameArrowImg);
        commonLayout = (RelativeLayout) findViewById(R.id.commonLayout);

    }

    private void initData() {
        // The list stays hidden behind the loading view until onFinish, so old or empty content is
        // not shown during a reload.
        loadingLayout.setVisibility(View.VISIBLE);
        baoxiuOrderDetailListView.setVisibility(View.GONE);
        // orderId fills the path and userId fills adminId.
        String url = String.format("https://api.carservice.example/admin/repairOrder/%1$s.jhtml?adminId=%2$s", orderId, userId);
        distribuTionSendingOutRest = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag(TAG).setContext(this).clazz(BaoxiuOrderDetailVO.class).build();
        distribuTionSendingOutRest.request(new RestCallbackUtils<BaoxiuOrderDetailVO>(this) {
            @Override
            public void onSuccess(BaoxiuOrderDetailVO o) {
                // On a failed result only the server message is shown, and the header keeps
                // whatever a previous load put there.
                if (o.isSuccess()) {
                    updateData(o.getData());
                } else {
                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... whats) {
                // onFinish restores the list even after a failure; the try block keeps a view
                // error from propagating out of the callback.
                try {
                    loadingLayout.setVisibility(View.GONE);
                    baoxiuOrderDetailListView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateData(final BaoxiuOrderDetailVO.DataBean o) {
        // Plain concatenation, so a null value or description shows up as the text "null".
        jineText.setText(o.getRewardTypeValue()+o.getRewardTypeDesc());

        // Only the VIN falls back to "暂无" when empty; the other fields are set as returned.
        tvVin.setText(TextUtils.isEmpty(o.getVin())?"暂无":o.getVin());

        // Make, model and submodel joined by single spaces; for example "A", "B", "C" gives "A B
        // C".
        String vehicleName=o.getVehicleMakeName()+" "+o.getVehicleModelName()+" "+o.getVehicleSubmodelName();
        tvChexing.setText(vehicleName);

        tvFadongjihao.setText(o.getEngine());

        tvPailiang.setText(o.getEngineCapacity());
        tvBirthday.setText(o.getProductionDate());
        // %s turns a null mileage into "null", followed by the unit suffix.
        tvMiles.setText(String.format("%s公里",o.getMileagesh()));
        tvBiansuxiangType.setText(o.getTransmission());
        tvYinanProblem.setText(o.getDifficultRequest());
        tvGuzhangDesc.setText(o.getRemark());
        tvWeixiuHistory.setText(o.getRepairHistory());
        // The photos value is a comma-separated URL list, split in setImages.
        if (!TextUtils.isEmpty(o.getPhotos())) {
            imgLayout.setVisibility(View.VISIBLE);
            setImages(o.getPhotos());
        } else {
            imgLayout.setVisibility(View.GONE);
        }

        // Any non-null audio value shows the voice row and starts an async prepare. Until InitPlay
        // finishes, playHelper is null and a tap on the clip does nothing.
        final String voice = o.getAudios();
        if (voice != null) {
            voiceLL.setVisibility(View.VISIBLE);
            initPlay(voice);
            clientVoiceRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playHelper != null) {
                        // The first check reports an error recorded earlier; the second reports an
                        // error flag seen once playOrPause has returned.
                        if (playHelper.isError == true) {
                            Toast.makeText(getBaseContext(), playHelper.msg, Toast.LENGTH_LONG).show();
                        } else {
                            playHelper.playOrPause();
                            if (playHelper.isError == true) {
                                Toast.makeText(getBaseContext(), playHelper.msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
        } else {
            voiceLL.setVisibility(View.GONE);
        }

        setVideo(o.getVideos());

        // Cleared before refilling so a reload after 1013 does not duplicate comments; the notice
        // text shows only when at least one comment exists.
        commentListBeenList.clear();
        if (o.getCommentList() != null && o.getCommentList().size() != 0
                ) {
            noticeShowText.setVisibility(View.VISIBLE);
            commentListBeenList.addAll(o.getCommentList());
        }else {
            noticeShowText.setVisibility(View.GONE);
        }
        baoxiuOrderDetailAdapter.notifyDataSetChanged();

        // The whole resource section hides only when voice, video and photos are all empty.
        if (TextUtils.isEmpty(voice)&&TextUtils.isEmpty(o.getVideos())&&TextUtils.isEmpty(o.getPhotos())){
            resouceLayout.setVisibility(View.GONE);
        }else {
            resouceLayout.setVisibility(View.VISIBLE);
        }


        // Remarks are allowed for an admin order or when the logged-in id matches any listed
        // admin; for example userId "12" matches an admin whose id is 12 via String.valueOf.
        boolean isCanBeizhu = false;
        if (o.isIsAdmin()){
            isCanBeizhu = true;
        }else if (o.getAdminList() != null && o.getAdminList().size() != 0){
            for (int i = 0; i < o.getAdminList().size(); i++) {
                BaoxiuOrderDetailVO.AdminList adminList = o.getAdminList().get(i);
                if (TextUtils.equals(userId,String.valueOf(adminList.getId()))){
                    isCanBeizhu = true;
                }
            }
        }
        if (isCanBeizhu){
            beizhuShowText.setVisibility(View.VISIBLE);
        }else {
            beizhuShowText.setVisibility(View.GONE);
        }

        garageNameText.setText(o.getMemberName());
        memberNameText.setText(o.getMemberUserName());

        // Each admin name is followed by two spaces, so names A and B give "A  B  "; "暂无" is shown
        // only when the list is null or empty.
        String operator = "";
        if (o.getAdminList() != null && o.getAdminList().size() != 0) {
            for (int i = 0; i < o.getAdminList().size(); i++) {
                operator += (o.getAdminList().get(i).getName() + "  ");
            }
        }
        if (!TextUtils.isEmpty(operator)) {
            commonText.setText(operator);
        } else {
            commonText.setText("暂无");
        }
        // Only admins get the arrow and a clickable operator row. Otherwise the listener is
        // cleared, so a reload where the role has changed drops the old one.
        if (o.isIsAdmin()){
            commonNameArrowImg.setVisibility(View.VISIBLE);
            commonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaoxiuOrderDetailActivity.this,BaoxiuCommonSettingActivity.class);
                    intent.putExtra("baoxiuOrderId", String.valueOf(o.getId()));
                    startActivityForResult(intent,1013);
                }
            });
        }else {
            commonNameArrowImg.setVisibility(View.GONE);
            commonLayout.setOnClickListener(null);
        }

        // Set on every load, but a tap can only happen while the remark view is visible, which the
        // isCanBeizhu check above decides.
        beizhuShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoxiuOrderDetailActivity.this,BaoxiuRemarkActivity.class);
                intent.putExtra("baoxiuOrderId", String.valueOf(o.getId()));
                startActivityForResult(intent,1013);
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time from the captured order; ACTION_DIAL only opens the dialer with
                // the number filled in.
                String phone = o.getMemberUserPhone();
                if (!TextUtils.isEmpty(phone)) {
                    Intent i = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(i);
                } else {
                    Toast.makeText(BaoxiuOrderDetailActivity.this, "无手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chat opens only after the IM user lookup succeeds.
                loadImUserInfo(o.getMemberUserHxSn());
            }
        });
    }
    /**
     * Puts userName directly into the URL path. A response without data ends silently, with no
     * toast. On success the info is stored first and the chat screen is then opened for the
     * returned username.
     */
    public void loadImUserInfo(String userName) {
        String url = "https://api.carservice.example/horn/im/user/Garage/"+userName+".jhtml?fromUserType=Admin";
        RestRequest request = new RestRequest.Builder<UserInfoVO>()
                .url(url).method(HttpMethod.GET).setContext(this).flag(TAG).clazz(UserInfoVO.class).build();
        request.request(new RestCallback<UserInfoVO>() {
            @Override
            public void onSuccess(UserInfoVO userInfoVO) {
                if (userInfoVO.getData() == null) {
                    return;
                }
                saveImUserInfo(userInfoVO);
                MyChatActivity.navToChat(BaoxiuOrderDetailActivity.this, userInfoVO.getData().getUsername());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(BaoxiuOrderDetailActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... whats) {

            }
        });
    }

    private void saveImUserInfo(UserInfoVO imUserInfo) {
        // Stores "nickname,avatar" under the username key and overwrites the "userId" key in
        // PreferenceUtils, which is a separate store from the PreferenceUtil read in initUI.
        PreferenceUtils.setParam(this,imUserInfo.getData().getUsername(),imUserInfo.getData().getNickname()+","+imUserInfo.getData().getAvatar());
        PreferenceUtils.setParam(this,"userId",imUserInfo.getData().getUsername());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the remark and the operator screens use 1013, so either one returning RESULT_OK
        // reloads the whole order.
        if (requestCode == 1013 && resultCode == RESULT_OK){
            initData();
        }
    }

    private void setImages(String urls) {
        if (urls != null) {
            // the list is rebuilt on every reload of the order
            imageUrls.clear();
            // Only the first five URLs are used. For example, "a,b" sets pic1 and pic2, hides pic3
            // to pic5 and leaves imageUrls as [a, b].
            String[] urlArr = urls.split(",");
            SimpleDraweeView[] images = {
                    pic1, pic2, pic3, pic4, pic5
            };
            for (int i = 0; i < 5; i++) {
                if (i < urlArr.length) {
                    if (urlArr[i] != null) {
                        images[i].setImageURI(Uri.parse(urlArr[i]));
                    } else {
                        images[i].setImageURI(Uri.parse("drawable://2130837924"));
                    }
                    images[i].setTag(i);
                    imageUrls.add(urlArr[i]);
                    images[i].setOnClickListener(mImageClickListener);
                } else {
                    images[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An empty URL hides both the thumbnail and the play icon; otherwise the thumbnail is loaded
     * asynchronously and a tap hands the URL to an external player.
     */
    private void setVideo(final String url) {
        if (TextUtils.isEmpty(url)) {
            videoView.setVisibility(View.GONE);
            iconPlay.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            iconPlay.setVisibility(View.VISIBLE);
            // The frame is read off the main thread and scaled to 640x480. A null result from
            // createVideoThumbnail leaves the view without an image.
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    return createVideoThumbnail(params[0], 640, 480);
                }

                @Override
                protected void onPostExecute(Bitmap bmp) {
                    videoView.setImageBitmap(bmp);
                }
            }.execute(url);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent videoIntent = new Intent("android.intent.action.VIEW");
                    videoIntent.setDataAndType(Uri.parse(url), "video/*");
                    try {
                        startActivity(videoIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BaoxiuOrderDetailActivity.this, "未找到播放设备", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * The header map overload is used from ICE_CREAM_SANDWICH on so network URLs can be read. Bad
     * sources are caught and give null, and the retriever is released on every path.
     * extractThumbnail recycles the full frame and returns a center-cropped width by height copy.
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // With no time argument, the retriever chooses a representative frame of the video.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (bitmap == null) return null;

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Assigned only in InitPlay.onPostExecute, so it stays null while a clip is still being
     * prepared.
     */
    PlayHelper playHelper = null;

    private void initPlay(String voice) {
        // A reload prepares a new helper, so the previous player is released first.
        if (playHelper != null) {
            playHelper.release();
            playHelper = null;
        }
        new InitPlay().execute(voice);
    }

    /**
     * Releases the current player; a helper still being prepared by InitPlay is not assigned yet
     * at this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playHelper != null) {
            playHelper.release();
        }
    }

    /**
     * prepare() blocks while the audio source is opened, so it runs in doInBackground; the
     * finished helper is published on the main thread in onPostExecute.
     */
    class InitPlay extends AsyncTask<String, String, PlayHelper> {

        @Override
        protected PlayHelper doInBackground(String... params) {
            PlayHelper playHelper = new PlayHelper(params[0], BaoxiuOrderDetailActivity.this);
            playHelper.prepare();
            return playHelper;
        }

        @Override
        protected void onPostExecute(PlayHelper playHelper) {
            BaoxiuOrderDetailActivity.this.playHelper = playHelper;
        }
    }

    /**
     * Wraps one MediaPlayer for one audio URL. The isPlay, isPause and isPlayComplete flags choose
     * what a tap does, and isError with msg records the first failure. Every state change is
     * reported as a handler message.
     */
    class PlayHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
        private MediaPlayer player;
        private PlayCallBack callBack;

        private boolean isError = false;
        private boolean isReady = false;
        private boolean isPlay = false;
        private boolean isPause = false;
        private boolean isPlayComplete = false;

        private String msg = null;

        /**
         * If setDataSource fails, isError is set and PLAY_ERROR is posted at once, so prepare and
         * playOrPause then do nothing but return msg.
         */
        public PlayHelper(String url, PlayCallBack callBack) {
            this.callBack = callBack;
            player = new MediaPlayer();

            player.setLooping(false);

            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);
            try {
                player.setDataSource(BaoxiuOrderDetailActivity.this, Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
                isError = true;
                msg = "找不到语音文件，无法播放！";
                sendMessage(PLAY_ERROR, msg);
            }
        }

        /**
         * obj is attached only when non-null, so PLAY and PLAY_PAUSE messages carry no payload.
         */
        private void sendMessage(int what, Object obj) {
            Message message = handler.obtainMessage(what);
            if (obj != null) {
                message.obj = obj;
            }
            handler.sendMessage(message);
        }

        /**
         * The duration in milliseconds is rounded up to whole seconds; for example 4200 ms becomes
         * 4.2, then 5, giving "5''秒".
         */
        public String getTime() {
            if (isError) {
                return msg;
            } else {
                double size = player.getDuration();
                final String second = (int) Math.ceil((size / 1000.0)) + "''";
                return second + "秒";
            }
        }

        /**
         * An IllegalStateException is ignored without setting isError. The return value is null
         * unless an error message has been recorded.
         */
        public String prepare() {
            if (!isError) {
                try {
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    isError = true;
                    msg = "语音不可播放！";
                    sendMessage(PLAY_ERROR, msg);
                } catch (IllegalStateException e) {
                    // ignore
                }
            }
            return msg;
        }

        /**
         * Synchronized so taps are handled one at a time. Completed, paused or not yet started all
         * lead to start() plus a PLAY message, and a playing clip leads to pause() plus
         * PLAY_PAUSE. If isPlay is set but the player is not actually playing, no branch runs.
         */
        public synchronized String playOrPause() {
            if (isError) {
                return msg;
            } else {

                if (isPlayComplete) {
                    isPlay = true;
                    isPlayComplete = false;
                    isPause = false;
                    sendMessage(PLAY, null);
                    player.start();
                } else if (isPause) {
                    // 暂停
                    isPause = false;
                    isPlay = true;
                    isPlayComplete = false;
                    sendMessage(PLAY, null);
                    player.start();
                } else if (!isPlay) {
                    // 准备完成前  | 播放完成
                    isPlay = true;
                    isPause = false;
                    isPlayComplete = false;
                    sendMessage(PLAY, null);
                    player.start();
                } else if (isPlay && player.isPlaying()) {
                    // 停止
                    isPlay = false;
                    isPause = true;
                    isPlayComplete = false;
                    player.pause();
                    sendMessage(PLAY_PAUSE, null);
                }
            }
            return msg;
        }

        /**
         * Exceptions from release are logged and not rethrown, so calling it again after onError
         * has already released the player does not crash the caller.
         */
        public void release() {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlay = false;
            isPause = false;
            isPlayComplete = true;
            sendMessage(PLAY_COMPLETE, null);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            isError = true;
            msg = "语音文件有误，无法正常播放！";
            sendMessage(PLAY_ERROR, msg);
            release();
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Uses the same rounding as getTime, so the label matches what getTime would return.
            isReady = true;
            double size = player.getDuration();
            final String second = (int) Math.ceil((size / 1000.0)) + "''";
            sendMessage(PLAY_PREPARED, second + "秒");
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }
    }


    /**
     * Stops the shared animation and swaps in the static icon; onPlayComplete does the same.
     */
    @Override
    public void onPauseSound() {
        soundAnim.stop();
        clientVoiceIV.setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.img_voice_narmal));
    }
    @Override
    public void onPlay() {
        clientVoiceIV.setImageDrawable(soundAnim);
        soundAnim.start();
    }
    @Override
    public void onPlayComplete() {
        soundAnim.stop();
        clientVoiceIV.setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.img_voice_narmal));
    }


}
