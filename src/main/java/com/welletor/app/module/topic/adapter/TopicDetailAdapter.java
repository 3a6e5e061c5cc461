/*
 * Shows topic comments as an expandable list: each Comment is a group and its child_comments are
 * the replies under it. addComment appends a new group, and addCommentChild replaces the replies
 * of the comment with a matching id; both refresh the list. Group rows show author, content, an
 * optional image grid and a divider. Child rows show one reply line each. Clicks on rows and
 * images, and the refreshed group index, are passed to an optional TopicDetailAdapterListener.
 */
package com.welletor.app.module.topic.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.haha.lib.image.ImgHelper;
import com.priviren.haha.lib.utils.CheckUtil;
import com.priviren.haha.lib.utils.DebugLog;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.bean.topic.Comment;
import com.welletor.app.business.bean.topic.CommentChild;
import com.welletor.app.business.bean.topic.Image;

import java.util.List;

/**
 * Intro: topic detail adpper
 */
public class TopicDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Held directly rather than copied, so addComment and addCommentChild change the caller's list
     * too.
     */
    private List<Comment> mComments;
    private TopicDetailAdapterListener mlistener;

    public TopicDetailAdapter(List<Comment> comments) {
        mComments = comments;
    }

    public interface TopicDetailAdapterListener {
        /**
         * id and groupPosition both receive the group position when a group row is clicked.
         */
        void onItemClick(View v, int id, long groupPosition);

        void click(List<Image> imageUrls, int itemPosition);

        /**
         * Receives the index of the group whose replies were just replaced.
         */
        void commonCallback(int groupPosition);
    }

    /**
     * A null comment is ignored; otherwise it becomes the last group.
     */
    public void addComment(Comment comment) {
        if (comment != null) {
            mComments.add(comment);
            notifyDataSetChanged();
        }
    }

    public void addCommentChild(Comment comment) {
        if (comment != null) {
            // Only the first comment with the same id is updated; if none matches, nothing changes
            // and no callback fires.
            for (Comment data : mComments) {
                if (comment.id == data.id) {
                    DebugLog.d("TopicDetailActivity", "同一个id");
                    // The whole reply list is swapped for the incoming one rather than merged.
                    data.child_comments = comment.child_comments;
                    notifyDataSetChanged();
                    if (mlistener != null) {
                        // indexOf finds the group position of the updated comment so the listener
                        // can act on that group.
                        mlistener.commonCallback(mComments.indexOf(data));
                    }
                    break;
                } else {
                    DebugLog.d("不是同一个id");
                }
            }
        }
    }

    public void setListener(TopicDetailAdapterListener listener) {
        mlistener = listener;
    }

    @Override
    public int getGroupCount() {
        return mComments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // child_comments must be non-null for every comment, since it is read without a check here
        // and in getChild.
        return mComments.get(groupPosition).child_comments.size();
    }

    @Override
    public Comment getGroup(int groupPosition) {
        return mComments.get(groupPosition);
    }

    @Override
    public CommentChild getChild(int groupPosition, int childPosition) {
        return mComments.get(groupPosition).child_comments.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHoldGroup holdGroup;
        // A new row inflates the layout once and keeps its views in a ViewHoldGroup tag; a reused
        // row takes them back from the tag.
        if (convertView == null) {
            holdGroup = new ViewHoldGroup();
            convertView = App.getInstance().getLayoutInflater().inflate(R.layout.topic_detail_comment_group_item, parent, false);

            holdGroup.gridView = (GridView) convertView.findViewById(R.id.TopicCG_gv_images);
            holdGroup.imageView = (ImageView) convertView.findViewById(R.id.TopicCG_iv_portrait);
            holdGroup.content = (TextView) convertView.findViewById(R.id.TopicCG_tv_commentContent);
            holdGroup.created = (TextView) convertView.findViewById(R.id.TopicCG_tv_created);
            holdGroup.hospital = (TextView) convertView.findViewById(R.id.TopicCG_tv_hospital);
            holdGroup.name = (TextView) convertView.findViewById(R.id.TopicCG_tv_name);
            holdGroup.line = convertView.findViewById(R.id.TopicCG_line);

            convertView.setTag(holdGroup);
        } else {
            holdGroup = (ViewHoldGroup) convertView.getTag();
        }

        final Comment data = getGroup(groupPosition);

        holdGroup.content.setText(data.content);
        // doctor and its avatar must be set on every comment; they are read without null checks.
        holdGroup.hospital.setText(data.doctor.hospital);
        holdGroup.created.setText(data.created);
        holdGroup.name.setText(data.doctor.name);


        ImgHelper.displayRound(data.doctor.avatar.thumb_url, holdGroup.imageView, 150);
        // The divider under a group shows only when it has no replies; otherwise the last reply
        // row draws it.
        holdGroup.line.setVisibility(CheckUtil.isEmpty(data.child_comments) ? View.VISIBLE : View.GONE);
        holdGroup.gridView.setVisibility(!CheckUtil.isEmpty(data.images) ? View.VISIBLE : View.GONE);

        // A new image adapter is built only when there are images; with none the grid is hidden
        // instead.
        if (!CheckUtil.isEmpty(data.images)) {
            holdGroup.gridView.setAdapter(new TopicDetailGroupImageAdapter(data.images));
        }
        // Listeners are set again on every bind, so a reused row reports the comment it now shows
        // rather than an earlier one.
        holdGroup.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mlistener != null) {
                    mlistener.click(data.images, i);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mlistener != null) {
                    mlistener.onItemClick(view, groupPosition, groupPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holderChild;

        if (convertView == null) {
            holderChild = new ViewHolderChild();
            // Child rows follow the same holder pattern through a ViewHolderChild tag.
            convertView = App.getInstance().getLayoutInflater().inflate(R.layout.topic_detail_comment_child_item, null);
            holderChild.mTextView = (TextView) convertView.findViewById(R.id.topicCommentChild_tv_content);
            holderChild.line = convertView.findViewById(R.id.topicCommentChild_line);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }

        CommentChild data = getChild(groupPosition, childPosition);

        // An @mention is added only when at_doctor_name is set: doctor_name "A", at_doctor_name
        // "B" and content "hi" give "A: @B hi", and without the mention "A: hi".
        String atDoctor = TextUtils.isEmpty(data.at_doctor_name) ? "" : "@" + data.at_doctor_name + " ";
        holderChild.mTextView.setText(data.doctor_name + ": " + atDoctor + data.content);
        // The divider shows only under the last reply: with 3 replies only childPosition 2 shows
        // it.
        holderChild.line.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows are reported as selectable, so child clicks reach the list's listeners.
        return true;
    }


    static class ViewHoldGroup {
        GridView gridView;
        ImageView imageView;
        TextView content;
        TextView created;
        TextView hospital;
        TextView name;
        View line;
    }

    static class ViewHolderChild {
        TextView mTextView;
        View line;
    }
}
