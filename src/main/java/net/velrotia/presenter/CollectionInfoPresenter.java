package net.velrotia.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.bean.CollectionInfo;
import net.velrotia.bean.CollectionInfo2;
import net.velrotia.bean.CollectionInfoImage;
import net.velrotia.bean.MapBean;
import net.velrotia.bean.UploadVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.RestRequestUpload;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.CollectionInfoVO;
import net.velrotia.model.VO.UpImageVO;
import net.velrotia.util.FileUtil;
import net.velrotia.view.ICheckMobileView;
import net.velrotia.view.ICollectionInfoView;

public class CollectionInfoPresenter extends AbstractPresenter {
	private static final String TAG = "CollectionInfoPresenter";
	private ICollectionInfoView view;
	private ICheckMobileView checkView;

	/**
	 * The three predicates split the six values into disjoint pairs: the VIEW pair is read-only,
	 * the OLD add and edit pair answers isNotKeyCanEdit, and the NEW add and edit pair may edit
	 * everything.
	 */
	public enum Mode {
		NEW_ADD(0), NEW_EDIT(1), NEW_VIEW(2), OLD_ADD(3), OLD_EDIT(4), OLD_VIEW(
				5);
		private int mIntValue;

		Mode(int i) {
			mIntValue = i;
		}

		public boolean isReadOnly() {
			if (this == NEW_VIEW || this == OLD_VIEW)
				return true;
			return false;
		}

		public boolean isNotKeyCanEdit() {
			if (this == OLD_EDIT || this == OLD_ADD)
				return true;
			return false;
		}

		public boolean isAllCanEdit() {
			if (this == NEW_ADD || this == NEW_EDIT)
				return true;
			return false;
		}

		int getIntValue() {
			return mIntValue;
		}
	}

	private String collectionId;
	private String garageId;
	private String imagePath;

	/**
	 * NEW_ADD stays in place under the first constructor; the second always overwrites it with one
	 * of the ADD or EDIT values.
	 */
	private Mode mode = Mode.NEW_ADD;
	/**
	 * Kept so destory and cancelUpload can cancel an upload in flight; each upload call replaces
	 * it.
	 */
	RestRequestUpload uploadRequest;
	/**
	 * Collects comma-terminated image keys that imageParams marks for deletion; the edit form of
	 * toParams resets it at the start of each call.
	 */
	StringBuilder deleteImgs = new StringBuilder();
	private Context context;

	public CollectionInfoPresenter(ICheckMobileView check, String collId,
			String mob, Context context) {
		checkView = check;
		collectionId = collId;
		mobile = mob;
		this.context = context;
	}

	public CollectionInfoPresenter(ICollectionInfoView collInfoView,
			String galId, String collId, String path, Context context) {
		view = collInfoView;
		imagePath = path;
		garageId = galId;
		collectionId = collId;
		this.context = context;
		// no garage id means a new garage; a collection id means editing an existing collection
		if (TextUtils.isEmpty(garageId)) {
			if (TextUtils.isEmpty(collectionId))
				mode = Mode.NEW_ADD;
			else
				mode = Mode.NEW_EDIT;
		} else {
			if (TextUtils.isEmpty(collectionId))
				mode = Mode.OLD_ADD;
			else
				mode = Mode.OLD_EDIT;
		}
		// Called for every mode; the per-mode limits are applied later, when uploadCheck and
		// uploadEditCheck consult mode.
		view.setAllCanEdit();

	}

	/**
	 * Empties the local image directory given to the constructor before the form is used; destory
	 * empties it again.
	 */
	public void init() {
		clearDir();
	}

	public void clearDir() {
		FileUtil.clearDir(imagePath);
	}

	/**
	 * Cancels any pending upload, then deletes the local images, then lets the base class clean
	 * up.
	 */
	@Override
	public void destory() {
		if (uploadRequest != null)
			uploadRequest.cancelRequest();
		clearDir();
		super.destory();
	}

	/**
	 * A collection id takes priority over a garage id, so only one key is sent; if both are empty
	 * the method returns without calling the view at all.
	 */
	public void request(String garageId, String collectionId) {
		if (TextUtils.isEmpty(garageId) && TextUtils.isEmpty(collectionId))
			return;
		Map<String, Object> params = new HashMap<>();
		if (!TextUtils.isEmpty(collectionId)) {
			params.put("collectionId", collectionId);
		} else {
			params.put("garageId", garageId);
		}
		RestRequest restRequest = new RestRequest.Builder<>()
				.url("https://api.garage-service.example/member/acquisition/acquisitionInfo.jhtml")
				.method(HttpMethod.POST).clazz(CollectionInfoVO.class).flag(TAG)
				.params(params).setContext(context).build();
		restRequest
				.request(new RestCallbackUtils<CollectionInfoVO>(context) {
					@Override
					public void onFailure(Exception e) {
						super.onFailure(e);
						view.onFailure(e.getMessage());
					}

					@Override
					public void onFinish(Object... objects) {
						super.onFinish(objects);
						view.afterRequest();
					}

					@Override
					public void onStart() {
						super.onStart();
						view.beforeRequest();
					}

					@Override
					public void onSuccess(CollectionInfoVO collectionInfoVO) {
						// Both image lists are put in their natural order before the view gets
						// them, because an edit upload later pairs new and old images by list
						// index.
						if (collectionInfoVO.isSuccess()) {
							CollectionInfo collectionInfo = collectionInfoVO
									.getData();
							if (collectionInfo.getIndoorImgs() != null) {
								Collections.sort(collectionInfo
										.getIndoorImgs());
							}
							if (collectionInfo.getOtherImgs() != null) {
								Collections.sort(collectionInfo.getOtherImgs());
							}
							view.onSuccess(collectionInfo);
							// The extra notice appears only in the two VIEW modes.
							if(mode.isReadOnly()){
								view.toast("当前信息已采集但未处理，编辑功能稍后上线。请先使用其他方式处理...");
							}
						} else {
							view.onFailure("获取采集信息失败");
						}
					}
				});
	}

	/**
	 * Returns the first failing rule's message, or null if every rule passes. The name is always
	 * required. Without a business card image, the mobile number must start with 1 and be exactly
	 * 11 characters long, and the legal name is required. With a card image, the mobile number may
	 * be empty, but if it is filled in it must pass the same format check. For example,
	 * "12345678901" passes, and "1234567890" fails on length.
	 */
	private String checkKey(CollectionInfo2 info) {
		String message = null;
		if (TextUtils.isEmpty(info.getGarageName())) {
			message = "维修厂名称不能为空！";
		} else if (TextUtils.isEmpty(info.getBizCardImg())) {
			if (TextUtils.isEmpty(info.getMobile())
					|| !info.getMobile().startsWith("1")
					|| info.getMobile().length() != 11) {
				message = "联系方式不能为空或格式不对";
			} else if (TextUtils.isEmpty(info.getGarageLegalName())) {
				message = "法人姓名不能为空";
			}
		} else if (!TextUtils.isEmpty(info.getMobile())) {
			if (!info.getMobile().startsWith("1")
					|| info.getMobile().length() != 11) {
				message = "联系方式不能为空或格式不对";
			}
		}
		return message;
	}

	/**
	 * The key-field rules apply only in NEW modes; the address is required in every mode.
	 */
	public String uploadCheck(CollectionInfo2 info) {
		String message = null;
		if (mode.isAllCanEdit()) {
			message = checkKey(info);
		}
		if (message == null) {
			if (TextUtils.isEmpty(info.getGarageAddress())) {
				message = "维修厂地址不能为空";
			}
		}
		return message;
	}

	/**
	 * Applies the same rules as uploadCheck; the old record is not consulted.
	 */
	private String uploadEditCheck(CollectionInfo2 info, CollectionInfo old) {
		String message = null;
		if (mode.isAllCanEdit()) {
			message = checkKey(info);
		}
		if (message == null) {
			if (TextUtils.isEmpty(info.getGarageAddress())) {
				message = "维修厂地址不能为空";
			}
		}
		return message;
	}

	private MapBean addNotImageParams(CollectionInfo2 info, String userName,
			String userId) {
		Gson gson = new Gson();
		MapBean params = new MapBean("userName", userName, "userId", userId);
		if (info.getGarageId() != null)
			params.put("garageId", String.valueOf(info.getGarageId()));

		if (info.getAcquisitionId() != null)
			params.put("acquisitionId", String.valueOf(info.getAcquisitionId()));
		params.put("garageName", info.getGarageName());
		params.put("garageLegalName", info.getGarageLegalName());
		params.put("mobile", info.getMobile());
		// The displayed sex values are mapped to "1" and "0"; any other value is sent unchanged.
		String legalSex = info.getSex();
		if (legalSex.equals("男"))
			legalSex = "1";
		else if (legalSex.equals("女"))
			legalSex = "0";
		params.put("legalSex", legalSex);
		// A zero id means no sales assistant was chosen, so the key is left out.
		if (info.getSaleAssistId() != 0) {
			params.put("saleAssistId", info.getSaleAssistId());
		}
		params.put("garageAddress", info.getGarageAddress());
		params.put("mapCoordinates", info.getMapCoordinates());

		// Business and brand selections are sent as JSON strings inside the form fields.
		if (info.getBusiness() != null) {
			String business = gson.toJson(info.getBusiness());
			params.put("business", business);
		}
		if (info.getBrands() != null) {
			String brands = gson.toJson(info.getBrands());
			params.put("brands", brands);
		}
		return params;
	}

	/**
	 * For a new record, only the business card image is added to the text fields, and only when it
	 * is a real path rather than a placeholder.
	 */
	private MapBean toParams(CollectionInfo2 info, String userName,
			String userId) {
		MapBean params = addNotImageParams(info, userName, userId);
		if (!TextUtils.isEmpty(info.getBizCardImg())
				&& info.getBizCardImg() != null) {
			if (!info.getBizCardImg().startsWith("drawable://"))
				params.put("bizCardFile", info.getBizCardImg());
		}
		return params;
	}

	private MapBean toParams(CollectionInfo2 info, CollectionInfo old,
			String userName, String userId) {
		// The builder is reset first because imageParams appends to it on every call.
		deleteImgs.setLength(0);
		MapBean params = addNotImageParams(info, userName, userId);
		imageParams(info.getBizCardImg(), old.getBizCardImg(), params,
				"bizCardFile");
		imageParams(info.getFrontDoorImg(), old.getFrontDoorImg(), params,
				"frontDoorFile");

		// number counts the non-placeholder images. Each indoor image is sent under its own file
		// name as the key, and it is diffed against the old image at the same index when that
		// index exists.
		if (info.getIndoorImgs() != null && info.getIndoorImgs().size() > 0) {
			int number = 0;
			for (int i = 0; i < info.getIndoorImgs().size(); i++) {
				UpImageVO.DataBean indoorImage = info.getIndoorImgs().get(i);
				if (!indoorImage.getUrl().startsWith("drawable://"))
					number++;
				if (old.getIndoorImgs() != null
						&& old.getIndoorImgs().size() > i) {
					CollectionInfoImage oldImage = old.getIndoorImgs().get(i);
					if (oldImage.getUrl() != null) {
						imageParams(indoorImage.getUrl(), oldImage.getUrl(), params,
								indoorImage.getFileName());
					} else if (oldImage.getUrl() == null) {
						if(indoorImage.getUrl().startsWith("drawable://")){
							params.remove(indoorImage.getFileName());
						}else{
							params.put(indoorImage.getFileName(),indoorImage.getUrl());
						}
					}
				} else {
					if (!indoorImage.getUrl().startsWith("drawable://"))
						params.put(indoorImage.getFileName(),
								indoorImage.getUrl());
				}
			}
			// The count is capped at 3: five real indoor images report indoorImgNum 3, while two
			// report 2.
			params.put("indoorImgNum", number);
			if (number > 3)
				params.put("indoorImgNum", 3);
		}

		imageParams(info.getBizLicenseImg(), old.getBizLicenseImg(), params,
				"businessLicenseFile");
		imageParams(info.getQualifyImg(), old.getQualifyImg(), params,
				"qualificationFile");
		imageParams(info.getOrganizationImg(), old.getOrganizationImg(),
				params, "organizationFile");
		imageParams(info.getTaxRegImg(), old.getTaxRegImg(), params,
				"taxRegFile");

		// Other images are keyed "otherImg_" plus their index, and an old entry counts only when
		// it has a real, non-placeholder URL; otherImgNum has no cap.
		if (info.getOtherImgs() != null && info.getOtherImgs().size() > 0) {
			int number = 0;
			for (int i = 0; i < info.getOtherImgs().size(); i++) {
				UpImageVO.DataBean otherImage = info.getOtherImgs().get(i);
				if (!otherImage.getUrl().startsWith("drawable://"))
					number++;
				if (old.getOtherImgs() != null && old.getOtherImgs().size() > i) {
					CollectionInfoImage oldImage = old.getOtherImgs().get(i);
					if (oldImage.getUrl() != null
							&& !oldImage.getUrl().startsWith("drawable://")) {
						imageParams(otherImage.getUrl(), oldImage.getUrl(), params,
								"otherImg_" + i);
					} else if (!otherImage.getUrl().startsWith("drawable://")) {
						params.put("otherImg_" + i, otherImage.getUrl());
					}
				} else {
					if (!otherImage.getUrl().startsWith("drawable://")) {
						if (otherImage.getUrl() != null)
							params.put("otherImg_" + i, otherImage.getUrl());
					}
				}
			}
			params.put("otherImgNum", number);
		}

		// For example, a builder holding "bizCardFile,taxRegFile," yields deleteImgs
		// "bizCardFile,taxRegFile".
		if (deleteImgs.toString().length() > 0) {
			// drop the trailing comma
			String images = deleteImgs.toString().substring(0,
					deleteImgs.toString().length() - 1);
			params.put("deleteImgs", images);
		}
		return params;
	}

	private void imageParams(String newUrl, String oldUrl, MapBean params,
			String key) {
		if (oldUrl != null) {
			if (!oldUrl.equals(newUrl)) {
				if (newUrl.startsWith("drawable://")) {
					deleteImgs.append(key);
					deleteImgs.append(",");
					if (oldUrl != null)
						params.put(key, oldUrl);

				} else {
					params.put(key, newUrl);
				}
			} else {
				params.put(key, newUrl);
			}
		} else {
			if (!TextUtils.isEmpty(newUrl) && !newUrl.startsWith("drawable://")) {
				params.put(key, newUrl);
			}
		}
	}

	/**
	 * A non-null old record marks an edit. A failed check shows its message and returns before any
	 * request is built.
	 */
	public void upload(CollectionInfo2 info, CollectionInfo old,
			String userName, String userId) {
		String message = null;
		if (old != null)
			message = uploadEditCheck(info, old);
		else
			message = uploadCheck(info);
		if (message != null) {
			view.toast(message);
			return;
		}
		MapBean params = null;
		if (old != null)// 表示修改
		{
			params = toParams(info, old, userName, userId);
		} else {
			params = toParams(info, userName, userId);
		}

		uploadRequest = new RestRequestBuilder<>()
				.method(HttpMethod.POST)
				.url("https://api.garage-service.example/member/acquisition/upload.jhtml")
				.requestFlag(TAG).clazz(UploadVO.class).params((Map) params)
				.setContext(context).build();

		// The server's success flag decides between the upload-success callback and a toast of the
		// server message; transport errors are toasted from the exception.
		uploadRequest.uploadFile(new RestCallbackUtils<UploadVO>(context) {

			@Override
			public void onFinish(Object... objects) {
				Log.e("TAG", "finish");
				view.afterUpload();
			}

			@Override
			public void onStart() {
				Log.e("TAG", "onstart");
				view.beforeUpload();
			}

			@Override
			public void onSuccess(UploadVO UploadVO) {
				if (UploadVO.isSuccess()) {
					view.onUploadSuccess(UploadVO);
				} else {
					Log.e("TAG", "failure" + UploadVO.getMsg());
					view.toast(UploadVO.getMsg());
				}

			}

			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
				view.toast(e.getMessage());
			}
		});
	}

	/**
	 * Does nothing before the first upload has been started.
	 */
	public void cancelUpload() {
		if (uploadRequest != null)
			uploadRequest.cancelRequest();
	}

	public Mode getMode() {
		return mode;
	}

	private RestRequest checkMobileRest = null;
	private String mobile;

	/**
	 * The format check runs locally first: a null number, a number not starting with 1, or a
	 * number not 11 characters long is rejected with a toast and no request. Every result goes to
	 * checkView.
	 */
	public void checkMobile(CollectionInfo2 info) {
		MapBean params = new MapBean();
		if (info.getAcquisitionId() != null)
			params.put("acquisitionId", String.valueOf(info.getAcquisitionId()));
		if (info.getMobile() == null || !info.getMobile().startsWith("1")
				|| info.getMobile().length() != 11) {
			checkView.toast("手机号格式不对，请重新输入");
			return;
		}
		params.put("mobile", info.getMobile());
		checkMobileRest = new RestRequest.Builder<>().method(HttpMethod.POST)
				.url("https://api.garage-service.example/member/acquisition/isValidMobile.jhtml")
				.flag(TAG).clazz(UploadVO.class).params(params)
				.setContext(context).build();
		checkMobileRest.request(new RestCallbackUtils<UploadVO>(context) {
			@Override
			public void onFinish(Object... objects) {
				Log.e("TAG", "finish");
				checkView.afterCheckMobile();
			}

			@Override
			public void onStart() {
				checkView.beforeCheckMobile();
			}

			@Override
			public void onSuccess(UploadVO UploadVO) {
				if (UploadVO.isSuccess()) {
					checkView.onCheckMobileSuccess(UploadVO);
					Log.e("TAG", "suceess" + UploadVO.getMsg());
				} else {
					Log.e("TAG", "failure" + UploadVO.getMsg());
					checkView.toast(UploadVO.getMsg());
				}
			}
		});

	}
}
