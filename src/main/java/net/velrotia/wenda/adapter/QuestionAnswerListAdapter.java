/*
 * Shows the comments under an answer, one row per comment, with the author's avatar, name, date
 * and text. When the comment replies to someone, the row also shows a reply marker and that user's
 * name. Tapping the avatar, the author's name or the replied-to name opens OtherIndexActivity with
 * that user's id as a string extra named userId. The listeners are anonymous classes created on
 * each bind that capture the row's comment, so a recycled row always opens the user of the comment
 * it currently shows. Child views are found once and kept in a ViewHolder in the view's tag.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.OtherIndexActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionAnswersVO;

public class QuestionAnswerListAdapter extends BaseAdapter {
    private List<QuestionAnswersVO.AnswerComment> data;
    private LayoutInflater layoutInflater;
    /**
     * Kept so the click handlers can build intents and start OtherIndexActivity.
     */
    private Context context;

    public QuestionAnswerListAdapter(Context context, List<QuestionAnswersVO.AnswerComment> data) {
        this.data = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionAnswersVO.AnswerComment getItem(int position) {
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
            convertView = layoutInflater.inflate(R.layout.item_question_answer_list, parent, false);

            holerView.masterImg = (SimpleDraweeView) convertView.findViewById(R.id.masterImg);
            holerView.replyFromText = (TextView) convertView.findViewById(R.id.replyFromText);
            holerView.replyText = (TextView) convertView.findViewById(R.id.replyText);
            holerView.replyToText = (TextView) convertView.findViewById(R.id.replyToText);
            holerView.replyDateText = (TextView) convertView.findViewById(R.id.replyDateText);
            holerView.replyContentText = (TextView) convertView.findViewById(R.id.replyContentText);

            convertView.setTag(holerView);
        } else {
            holerView = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners below can capture it. Each bind replaces the
        // listeners, which ties them to this comment.
        final QuestionAnswersVO.AnswerComment answerComment = data.get(position);

        // The reply marker and the target user's name are shown or hidden together, depending on
        // whether the comment replies to another user.
        if (answerComment.getToUser() != null) {
            holerView.replyText.setVisibility(View.VISIBLE);
            holerView.replyToText.setVisibility(View.VISIBLE);
            holerView.replyToText.setText(answerComment.getToUser().getUserName());
            holerView.replyToText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent indexIntent = new Intent(context, OtherIndexActivity.class);
                    // OtherIndexActivity receives the id as a String made with String.valueOf, not
                    // as a number.
                    indexIntent.putExtra("userId", String.valueOf(answerComment.getToUser().getUserId()));
                    context.startActivity(indexIntent);
                }
            });
        } else {
            holerView.replyText.setVisibility(View.GONE);
            holerView.replyToText.setVisibility(View.GONE);
        }
        // getUser() must not be null, because the author's name, avatar and click targets all read
        // from it.
        holerView.replyFromText.setText(answerComment.getUser().getUserName());
        holerView.replyDateText.setText(answerComment.getModifyDateMsg());
        holerView.replyContentText.setText(answerComment.getContent());

        // A null avatar clears the image, so a recycled row drops the previous author's picture.
        if (answerComment.getUser().getImage() != null) {
            holerView.masterImg.setImageURI(Uri.parse(answerComment.getUser().getImage()));
        } else {
            holerView.masterImg.setImageURI((Uri) null);
        }

        holerView.masterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent indexIntent = new Intent(context, OtherIndexActivity.class);
                indexIntent.putExtra("userId", String.valueOf(answerComment.getUser().getUserId()));
                context.startActivity(indexIntent);
            }
        });
        // The name leads to the same author page as the avatar, so either one can be tapped.
        holerView.replyFromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent indexIntent = new Intent(context, OtherIndexActivity.class);
                indexIntent.putExtra("userId", String.valueOf(answerComment.getUser().getUserId()));
                context.startActivity(indexIntent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private SimpleDraweeView masterImg;
        private TextView replyFromText;
        private TextView replyText;
        private TextView replyToText;
        private TextView replyDateText;
        private TextView replyContentText;
    }
}
