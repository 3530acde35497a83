/*
 * Shows the answers to a question. Each row holds the author's avatar, name and group, the vote
 * counts, a comment count, a date, an adopted-answer mark and a body built from JSON content
 * blocks. The body is parsed with Gson into QuestionContentVO blocks and rebuilt on every bind:
 * product blocks open a product screen, text blocks render HTML with inline images, and img blocks
 * open an image viewer. For votes, the up and down icons carry the row position in their tags, and
 * QuestionLikeOnclick, which the caller subclasses, turns a tap into likeClick with that position
 * and a status of 1 or -1. editSelectedId sets which answer id shows the adopted mark.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.wenda.OtherIndexActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionContentVO;
import net.velrotia.wenda.vo.QuestionDetailVO;
import net.velrotia.wenda.widget.QueestionHtmlImageGetter;

public class QuestionDetailAdapter extends BaseAdapter {
    private List<QuestionDetailVO.Answer> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private Gson gson;
    /**
     * Id of the answer to mark as adopted, or null to mark none. It is read only in getView, so a
     * change appears after the rows are redrawn.
     */
    private Integer selectedId;
    /**
     * Shared by every row's vote icons. It learns which row was tapped from the position stored in
     * the icon's tag.
     */
    private QuestionLikeOnclick questionLikeOnclick;

    public QuestionDetailAdapter(Context context, List<QuestionDetailVO.Answer> data, QuestionLikeOnclick questionLikeOnclick) {
        this.data = data;
        this.context = context;
        this.questionLikeOnclick = questionLikeOnclick;
        // One Gson instance is reused to parse each answer's content on every bind.
        this.gson = new Gson();
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionDetailVO.Answer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holerView;
        if (null == convertView) {
            holerView = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_question_detail, parent, false);

            holerView.masterImg = (SimpleDraweeView) convertView.findViewById(R.id.masterImg);
            holerView.masterNameText = (TextView) convertView.findViewById(R.id.masterNameText);
            holerView.masterLevelText = (TextView) convertView.findViewById(R.id.masterLevelText);
            holerView.questionUpSizeText = (TextView) convertView.findViewById(R.id.questionUpSizeText);
            holerView.questionDownSizeText = (TextView) convertView.findViewById(R.id.questionDownSizeText);
            holerView.questionLastAnswerDateText = (TextView) convertView.findViewById(R.id.questionLastAnswerDateText);
            holerView.contextLayout = (LinearLayout) convertView.findViewById(R.id.contextLayout);
            holerView.questionUpImg = (ImageView) convertView.findViewById(R.id.questionUpImg);
            holerView.questionDownImg = (ImageView) convertView.findViewById(R.id.questionDownImg);
            holerView.questionAnswerContentText = (TextView) convertView.findViewById(R.id.questionAnswerContentText);
            holerView.adoptImg = (ImageView) convertView.findViewById(R.id.adoptImg);
            holerView.userLayout = (LinearLayout) convertView.findViewById(R.id.userLayout);

            convertView.setTag(holerView);
        } else {
            holerView = (ViewHolder) convertView.getTag();
        }

        // 回答内容
        final QuestionDetailVO.Answer answer = data.get(position);

        if (answer.getUser().getImage() != null) {
            holerView.masterImg.setImageURI(Uri.parse(answer.getUser().getImage()));
        } else {
            holerView.masterImg.setImageURI((Uri) null);
        }
        // Shows the comment count followed by a fixed label, for example 3 gives "3条评论".
        holerView.questionAnswerContentText.setText(answer.getCommentCount() + "条评论");
        holerView.masterNameText.setText(answer.getUser().getUserName());
        holerView.masterLevelText.setText(answer.getUser().getGroupName());
        holerView.questionUpSizeText.setText(String.valueOf(answer.getAgreeCount()));
        holerView.questionDownSizeText.setText(String.valueOf(answer.getAgainstCount()));
        holerView.questionLastAnswerDateText.setText(answer.getCreateDateMsg());

        // answerContent is a JSON array of blocks, each with a type. Gson returns null for null
        // content, and the check below treats that as having no blocks.
        List<QuestionContentVO> questionContentVOs = gson.fromJson(answer.getAnswerContent(), new TypeToken<List<QuestionContentVO>>() {
        }.getType());

        // Recycled rows still hold the previous answer's blocks, so the container is emptied
        // first. Without this, blocks from earlier answers would pile up in the row.
        holerView.contextLayout.removeAllViews();
        if (questionContentVOs != null && questionContentVOs.size() != 0) {
            for (int i = 0; i < questionContentVOs.size(); i++) {

                final QuestionContentVO questionContentVO = questionContentVOs.get(i);

                // Block types are matched exactly against product, text and img. Any other type
                // adds nothing to the row.
                if ("product".equals(questionContentVO.getType())) {

                    // Inflated with no parent, so the block root's layout_ attributes are dropped
                    // and the container applies its default layout params on addView.
                    View view = layoutInflater.inflate(R.layout.layout_question_product, null);

                    SimpleDraweeView questionProductImg = (SimpleDraweeView) view.findViewById(R.id.questionProductImg);
                    TextView questionProductNameText = (TextView) view.findViewById(R.id.questionProductNameText);
                    if (questionContentVO.getThumbnailImageUrl() != null) {
                        questionProductImg.setImageURI(Uri.parse(questionContentVO.getThumbnailImageUrl()));
                    }
                    questionProductNameText.setText(questionContentVO.getName());

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the activity class cannot be found or the id is not numeric, the
                            // exception is thrown inside the try and printed, and the tap does
                            // nothing.
                            try {
                                // Looked up by name at click time: the app's product detail screen.
                                Class<?> managerClass = Class.forName("net.velrotia.activity.MerchandiseDetailActivity");
                                Intent intent = new Intent(context, managerClass);
                                // The product id is sent as an int under "productId".
                                intent.putExtra("productId", Integer.parseInt(questionContentVO.getId()));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    holerView.contextLayout.addView(view);

                } else if ("text".equals(questionContentVO.getType())) {
                    View view = layoutInflater.inflate(R.layout.layout_question_detail_text, null);
                    TextView textView = (TextView) view.findViewById(R.id.questionAnswerText);

                    // HTML in the content is rendered as styled text. img tags are loaded through
                    // QueestionHtmlImageGetter with the target TextView, and no tag handler is
                    // given for unknown tags.
                    textView.setText(Html.fromHtml(questionContentVO.getContent(), new QueestionHtmlImageGetter(context, textView), null));

                    holerView.contextLayout.addView(view);
                } else if ("img".equals(questionContentVO.getType())) {
                    View view = layoutInflater.inflate(R.layout.layout_question_detail_img, null);

                    SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.questionImg);

                    // With a null url the image is simply left unset. Block views are inflated
                    // fresh on every bind, so no stale picture can carry over.
                    if (questionContentVO.getUrl() != null) {
                        imageView.setImageURI(Uri.parse(questionContentVO.getUrl()));
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The viewer gets a one-item list holding this block's url and
                                // starts at index 0, so it shows only this image.
                                ArrayList<CharSequence> imageListChar = new ArrayList<>();
                                imageListChar.add(questionContentVO.getUrl());

                                Class<?> managerClass = Class.forName("net.velrotia.activity.ImagePagerActivity");
                                Intent intent = new Intent(context, managerClass);
                                intent.putExtra("image_urls", imageListChar);
                                intent.putExtra("image_index", 0);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    holerView.contextLayout.addView(view);
                }
            }
        }

        // voteValue holds the user's current vote: 0 for none, 1 for up, -1 for down. The icon
        // already chosen is shown as selected and loses its listener, so only the other icon
        // responds, and with no vote both icons respond. For example, after an up vote only the
        // down icon can be tapped.
        int voteStatus = answer.getVoteValue();
        if (voteStatus == 0) {
            holerView.questionUpImg.setSelected(false);
            holerView.questionDownImg.setSelected(false);

            holerView.questionUpImg.setOnClickListener(questionLikeOnclick);
            holerView.questionDownImg.setOnClickListener(questionLikeOnclick);

        } else if (voteStatus == 1) {
            holerView.questionUpImg.setSelected(true);
            holerView.questionDownImg.setSelected(false);

            holerView.questionUpImg.setOnClickListener(null);
            holerView.questionDownImg.setOnClickListener(questionLikeOnclick);
        } else if (voteStatus == -1) {
            holerView.questionUpImg.setSelected(false);
            holerView.questionDownImg.setSelected(true);

            holerView.questionUpImg.setOnClickListener(questionLikeOnclick);
            holerView.questionDownImg.setOnClickListener(null);
        }

        // QuestionLikeOnclick passes this tag to likeClick as the position. It is reset on every
        // bind because rows are recycled across positions.
        holerView.questionUpImg.setTag(position);
        holerView.questionDownImg.setTag(position);

        // Compares with intValue so that two distinct Integer objects with the same value still
        // match. answer.getId() must not be null.
        if (selectedId != null && selectedId.intValue() == answer.getId().intValue()) {
            holerView.adoptImg.setVisibility(View.VISIBLE);
        } else {
            holerView.adoptImg.setVisibility(View.GONE);
        }

        // Tapping the author area opens that user's page, with the id sent as a string extra named
        // userId.
        holerView.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent indexIntent = new Intent(context, OtherIndexActivity.class);
                indexIntent.putExtra("userId", String.valueOf(answer.getUser().getUserId()));
                context.startActivity(indexIntent);
            }
        });

        return convertView;
    }

    /**
     * Only stores the id. The caller must call notifyDataSetChanged for the adopted mark to move
     * on screen.
     */
    public void editSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    private static class ViewHolder {
        private SimpleDraweeView masterImg;
        private TextView masterNameText;
        private TextView masterLevelText;
        private TextView questionUpSizeText;
        private TextView questionDownSizeText;
        private TextView questionLastAnswerDateText;
        private LinearLayout contextLayout;
        private ImageView questionUpImg;
        private ImageView questionDownImg;
        private TextView questionAnswerContentText;
        private ImageView adoptImg;
        private LinearLayout userLayout;
    }

    public static abstract class QuestionLikeOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The status is 1 for the up icon, -1 for the down icon and 0 for any other view,
            // which matches the voteValue encoding used in getView.
            int status = 0;
            if (v.getId() == R.id.questionUpImg) {
                status = 1;
            } else if (v.getId() == R.id.questionDownImg) {
                status = -1;
            }

            // The tag must hold the Integer position set in getView. Unboxing it into the int
            // parameter throws if the tag is null.
            likeClick((ImageView) v, (Integer) v.getTag(), status);
        }

        public abstract void likeClick(ImageView imageView, int position, int status);
    }
}
