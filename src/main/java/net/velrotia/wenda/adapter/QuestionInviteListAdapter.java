/*
 * Binds a list of users who can be invited to answer a question to list rows, reusing row views
 * through a cached ViewHolder. Each row shows the user's photo, name with group, and
 * HTML-formatted good-at topics, plus either an invite button or an "already invited" label with a
 * cancel button, chosen by getIsInitedAnswer. The visible button carries the user's id as its view
 * tag. A single caller-supplied InviteOnClickListener serves every row and routes a click to
 * addClick or delClick by the clicked button's view id.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionInviteVO.InviteUser;

public class QuestionInviteListAdapter extends BaseAdapter{

    private List<InviteUser> data;
    private Context context;
    /**
     * One listener instance is attached to both button types in every row, so it tells them apart
     * only by view id.
     */
    private InviteOnClickListener inviteOnClickListener;

    public QuestionInviteListAdapter(Context context, List<InviteUser> data, InviteOnClickListener inviteOnClickListener){
        this.data = data;
        this.context = context;
        this.inviteOnClickListener = inviteOnClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InviteUser getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes if the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holerView;
        // A new row is inflated only when there is no recycled view. Its child views are looked up
        // once and kept in the tag, so later calls skip findViewById.
        if (convertView == null){
            holerView = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_invitel, parent, false);
            holerView.myHeadImg = (SimpleDraweeView) convertView.findViewById(R.id.myHeadImg);
            holerView.deleteInviteBtn = (Button) convertView.findViewById(R.id.deleteInviteBtn);
            holerView.addInviteBtn = (Button) convertView.findViewById(R.id.addInviteBtn);
            holerView.topicTitleText = (TextView) convertView.findViewById(R.id.topicTitleText);
            holerView.topicDescribeText = (TextView) convertView.findViewById(R.id.topicDescribeText);
            holerView.hasInviteText = (TextView) convertView.findViewById(R.id.hasInviteText);
            convertView.setTag(holerView);
        } else {
            holerView = (ViewHolder) convertView.getTag();
        }

        InviteUser inviteUser = data.get(position);

        // Any value other than 0 or 1 leaves the buttons and the label as the recycled row had
        // them. An invited user's row offers cancelling the invitation.
        if (inviteUser.getIsInitedAnswer() == 0) {
            holerView.addInviteBtn.setVisibility(View.VISIBLE);
            holerView.hasInviteText.setVisibility(View.GONE);
            // The listener casts this tag back to String, so the user id stored here must be a
            // String.
            holerView.addInviteBtn.setTag(inviteUser.getUserId());
            holerView.addInviteBtn.setOnClickListener(inviteOnClickListener);
            holerView.deleteInviteBtn.setVisibility(View.GONE);
        } else if (inviteUser.getIsInitedAnswer() == 1) {
            holerView.addInviteBtn.setVisibility(View.GONE);
            holerView.hasInviteText.setVisibility(View.VISIBLE);
            holerView.deleteInviteBtn.setVisibility(View.VISIBLE);
            holerView.deleteInviteBtn.setTag(inviteUser.getUserId());
            holerView.deleteInviteBtn.setOnClickListener(inviteOnClickListener);
        }

        // Name and group are joined with two spaces, so name "A" and group "B" render as "A  B".
        holerView.topicTitleText.setText(inviteUser.getUserName() + "  " + inviteUser.getGroupName());
        // The topics message is parsed as HTML, so its markup renders as styled text instead of
        // literal tags.
        holerView.topicDescribeText.setText(Html.fromHtml(inviteUser.getGoodAtTopicsMsg()));
        // A null image clears the view, so a recycled row shows no previous user's photo.
        if (null != inviteUser.getImage()) {
            holerView.myHeadImg.setImageURI(Uri.parse(inviteUser.getImage()));
        } else {
            holerView.myHeadImg.setImageURI((Uri) null);
        }
        return convertView;
    }

    private static class ViewHolder{
        private SimpleDraweeView myHeadImg;
        private Button deleteInviteBtn;
        private Button addInviteBtn;
        private TextView hasInviteText;
        private TextView topicTitleText;
        private TextView topicDescribeText;
    }

    /**
     * Subclasses implement only addClick and delClick. onClick maps the delete button to delClick
     * and the add button to addClick, passing the tag as the user id. Clicks from views with any
     * other id are ignored.
     */
    public static abstract class InviteOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.deleteInviteBtn) {
                delClick((String)v.getTag());

            } else if (v.getId() == R.id.addInviteBtn) {
                addClick((String)v.getTag());
            }
        }

        public abstract void addClick(String userId);
        public abstract void delClick(String userId);
    }
}
