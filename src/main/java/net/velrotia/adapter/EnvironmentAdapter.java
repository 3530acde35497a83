package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.CollectionInfoImage;

public class EnvironmentAdapter extends BaseAdapter {
    /**
     * Never null after construction. When the caller passes a list it is used directly, so both
     * sides see the same entries.
     */
    private List<ImgBean> imgList;
    private List<ImgBean> otherList = new ArrayList<ImgBean>();
    private Context context;
    LayoutInflater inflater;

    public EnvironmentAdapter(Context ctx, List<ImgBean> imgeList) {
        this.context = ctx;
        if (imgeList == null) {
            imgList = new ArrayList<ImgBean>();
        } else {
            imgList = imgeList;
        }
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Keeps the trailing entry last. That entry is removed and replaced by a new bean with a fixed
     * drawable URI that copies its checked flag and name, and imgBean is inserted just before it,
     * so [a, p] becomes [a, imgBean, p']. An empty list makes get(-1) throw.
     */
    public void addItem(ImgBean imgBean) {
        ImgBean img = imgList.get(imgList.size()-1);
        ImgBean tmpImgBean = new ImgBean("drawable://2130838005", img.isChecked, img.imgName);
        imgList.remove(img);
        imgList.add(imgBean);
        imgList.add(tmpImgBean);
        notifyDataSetChanged();
    }

    public void addReturnGoodsItem(ImgBean imgBean) {
        // Caps the list at five, but only when it holds exactly five: the oldest entry at index 0
        // is dropped before appending, so [1..5] becomes [2..5, new]. A list already above five
        // just grows.
        if (imgList.size() == 5) {
            imgList.remove(0);
            imgList.add(imgBean);
        } else {
            imgList.add(imgBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the last entry. On an empty list only the redraw happens.
     */
    public void hideItem() {

        if (imgList.size() > 0) {
            imgList.remove(imgList.size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the checked flag of one slot, so the row then shows or hides its caption and close
     * button.
     */
    public void setChooseImg(int postion) {
        ImgBean imgBean = imgList.get(postion);
        if (imgBean.isChecked) {
            imgBean.isChecked  = false;
        } else {
            imgBean.isChecked = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only unchecked entries, in order, so every checked slot is removed. Copying into a
     * fresh list and then refilling imgList keeps the same list object the caller may hold.
     */
    public void deleteItem() {

        if (imgList.size() > 0) {
            List<ImgBean> list = new ArrayList<ImgBean>();
            for (int i=0; i<imgList.size();i++) {
                ImgBean imgBean = imgList.get(i);
                if (!imgBean.isChecked) {
                    list.add(imgBean);
                }
            }
            imgList.clear();
            imgList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Resets the slot at posistion to the drawable URI built from resId and clears its checked
     * flag, but only if that slot was checked. All other entries are kept unchanged and in place.
     */
    public void deleteImg(int resId, int posistion, String type) {
        if (imgList.size() > 0) {
            List<ImgBean> list = new ArrayList<ImgBean>();
            for (int i=0; i<imgList.size();i++) {
                ImgBean imgBean = imgList.get(i);
                if (type.equals("flag_oth")) {
                    if (i == posistion && imgBean.isChecked()) {
                        imgBean.setImgUrl(String.valueOf("drawable://" + resId));
                        imgBean.setIsChecked(false);
                    }
                    list.add(imgBean);
                } else {
                    if (i == posistion && imgBean.isChecked()) {
                        imgBean.setImgUrl(String.valueOf("drawable://" + resId));
                        imgBean.setIsChecked(false);
                    }
                    list.add(imgBean);
                }

            }
            imgList.clear();
            imgList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the entry at posistion by rebuilding the list without it. A position outside the
     * list leaves the list unchanged.
     */
    public void deleteReturnGoods(int posistion) {
        if (imgList.size() > 0) {
            List<ImgBean> list = new ArrayList<ImgBean>();
            for (int i=0; i<imgList.size();i++) {
                ImgBean imgBean = imgList.get(i);
                if (i != posistion) {
                    list.add(imgBean);
                }
            }
            imgList.clear();
            imgList.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Sets the URL and checked flag directly, so position must be valid.
     */
    public void setImage(int position, String imgeUrl, boolean isChecked) {
        ImgBean imgBean = imgList.get(position);
        imgBean.setIsChecked(isChecked);
        imgBean.setImgUrl(imgeUrl);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public ImgBean getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.environment_image_item, null);
            holder.largeImg = (SimpleDraweeView) convertView.findViewById(R.id.ItemImage);
            holder.bottomImg = (ImageView) convertView.findViewById(R.id.img_bottom);
            holder.bottomTextView = (TextView) convertView.findViewById(R.id.tv_bottom);
            holder.closeImg = (ImageView) convertView.findViewById(R.id.img_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImgBean imgBean = getItem(position);
        // Checked means filled: the caption, bottom bar and close button show only then. Hiding
        // them in the else branch clears state left over from a recycled row.
        if (imgBean.isChecked()) {
            holder.bottomImg.setVisibility(View.VISIBLE);
            holder.bottomTextView.setVisibility(View.VISIBLE);
            holder.bottomTextView.setText(imgBean.getImgName());
            holder.closeImg.setVisibility(View.VISIBLE);
        } else {
            holder.bottomImg.setVisibility(View.GONE);
            holder.bottomTextView.setVisibility(View.GONE);
            holder.closeImg.setVisibility(View.GONE);
        }

        // A null URI falls back to the bean's resource id, which is how the close button's reset
        // below takes effect.
        if (imgBean.getImgUrl() == null) {
            holder.largeImg.setImageResource(imgBean.getResId());
        } else {
            holder.largeImg.setImageURI(Uri.parse(imgBean.getImgUrl()));
        }


        // A new listener on each bind captures this row's bean. Clearing the URI and defaulting a
        // zero resId to img_default_no_pic makes the next redraw show that drawable.
        holder.closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBean.setImgUrl(null);
                imgBean.setIsChecked(false);
                if (imgBean.getResId() == 0) {
                    imgBean.setResId(R.drawable.img_default_no_pic);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    /**
     * Position 0 takes frontUrl, and each indexed image goes to position getIndex()+1, so index 0
     * fills position 1 and index 2 fills position 3. The counter i only limits how many images are
     * read (at most size-1), not where they go, so every index+1 must be a valid position. Null
     * images are skipped but still counted.
     */
    public void setRealImages(String frontUrl, List<CollectionInfoImage> imageList) {
        int i = 0;
        if (frontUrl != null && getItem(i) != null) {
            getItem(i).setImgUrl(frontUrl);
            getItem(i).setIsChecked(true);
        }
        i++;
        if (imageList != null) {
            for (CollectionInfoImage img : imageList) {
                if (i >= imgList.size()) {
                    break;
                }
                if (img != null) {
                    getItem(img.getIndex() + 1).setImgUrl(img.getUrl());
                    getItem(img.getIndex() + 1).setIsChecked(true);
                }
                i++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Fills positions 0, 1, 2 and so on in list order, stopping at the list size. A null string
     * leaves its slot untouched but still advances the position.
     */
    public void setRealImages(List<String> imageList) {
        if (imageList != null) {
            int i = 0;
            for (String img : imageList) {
                if (i >= imgList.size()) {
                    break;
                }
                if (img != null && getItem(i) != null) {
                    getItem(i).setImgUrl(img);
                    getItem(i).setIsChecked(true);
                }
                i++;
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the whole list with one checked bean per non-null image, captioned 其它. A null
     * argument leaves the list as it was, and no trailing slot is added here.
     */
    public void setOtherRealImages(List<CollectionInfoImage> otherImgs) {
        if (otherImgs != null) {
            imgList.clear();
            for (CollectionInfoImage img : otherImgs) {
                if (img != null) {
                    imgList.add(new ImgBean(img.getUrl(), true, "其它"));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Prepends one checked bean per image, then swaps the current last entry for a fresh unchecked
     * bean with the fixed drawable URI. With [a, p] and two images the result is [x, y, a, new
     * slot].
     */
    public void insertOtherRealImages(List<CollectionInfoImage> otherImgs) {
        if (otherImgs != null && otherImgs.size() > 0) {
            List<ImgBean> temp = new LinkedList<ImgBean>();
            int i = 1;
            for (CollectionInfoImage img : otherImgs) {
                temp.add(new ImgBean(img.getUrl(), true, "其他"));
                i++;
            }
            imgList.addAll(0, temp);
            imgList.remove(imgList.size() - 1);
            imgList.add(new ImgBean("drawable://2130838005", false, "其它"));
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so edits the caller makes change what the adapter shows.
     */
    public List<ImgBean> getImgList() {
        return imgList;
    }

    public List<CollectionInfoImage> getOtherImgs() {
        List<CollectionInfoImage> list = new LinkedList<CollectionInfoImage>();

        int i = 0;
        for (ImgBean img: imgList) {
            if (i != imgList.size() - 1) {
                if (img.getImgUrl() != null)
                    list.add(new CollectionInfoImage(i, img.getImgUrl().replace("file://", ""), null));
                i++;
            }

        }
        return list;
    }

    /**
     * Mirrors setRealImages(frontUrl, ...): position 0 is skipped and position p yields index p-1,
     * so position 3 comes back as index 2. Entries without a URI are skipped, and the last entry
     * is included.
     */
    public List<CollectionInfoImage> getIndoorList() {

        List<CollectionInfoImage> list = new LinkedList<CollectionInfoImage>();

        int i = 0;
        for (ImgBean img: imgList) {
            if (i == 0) {
                i++;
                continue;
            }
            if (img.getImgUrl() != null)
                list.add(new CollectionInfoImage(i-1, img.getImgUrl().replace("file://", ""), null));
            i++;
        }
        return list;
    }

    public String getItemImageUrl(int position) {
        ImgBean im = getItem(position);
        if (im != null && im.getImgUrl() != null)
            return im.getImgUrl().replace("file://", "");
        else return null;
    }

    /**
     * One grid slot. A null imgUrl makes getView fall back to resId.
     */
    public static class ImgBean {
        private String imgUrl;

        public ImgBean(String imgUrl, boolean isChecked, String imgName) {
            super();
            this.imgUrl = imgUrl;
            this.isChecked = isChecked;
            this.imgName = imgName;
        }

        /**
         * True when the slot holds an image; getView shows the caption and close button only then.
         */
        private boolean isChecked;
        private String imgName;
        private int resId;
        private int postion;

        public ImgBean(boolean isChecked, int resId, String imgName, int postion) {
            super();
            this.postion = postion;
            this.isChecked = isChecked;
            this.resId = resId;
            this.imgName = imgName;
        }

        public ImgBean(boolean isChecked, int resId, String imgName) {
            super();
            this.postion = postion;
            this.isChecked = isChecked;
            this.resId = resId;
            this.imgName = imgName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getImgName() {
            return imgName;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public int getPostion() {
            return postion;
        }

        public void setPostion(int postion) {
            this.postion = postion;
        }


    }

    /**
     * Cached child views for one grid cell, stored as the cell's tag.
     */
    class ViewHolder {
        SimpleDraweeView largeImg;
        ImageView bottomImg;
        TextView bottomTextView;
        ImageView closeImg;
    }
}
